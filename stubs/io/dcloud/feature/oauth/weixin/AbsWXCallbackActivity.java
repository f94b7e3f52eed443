// Stand-in for the uni-app host (DCloud's runtime), which no registry serves: only what this plug-in uses.
package io.dcloud.feature.oauth.weixin;

import android.app.Activity;

/** WeChat sign-in's callback page: sign-in is WeChat's and is not rebuilt, so this is a plain Activity. */
public class AbsWXCallbackActivity extends Activity {
}
