// Stand-in for the uni-app host (DCloud's runtime), which no registry serves: only what this plug-in uses.
package io.dcloud.feature.payment.weixin;

import android.app.Activity;

/** WeChat payment's callback page: payment is WeChat's and is not rebuilt; this plain Activity never reports a payment as made. */
public class AbsWXPayCallbackActivity extends Activity {
}
