/*
 * Empty subclass; all WeChat payment result handling comes from the inherited base activity.
 */
package uni.UNI7526054.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

public class WXPayEntryActivity extends AbsWXPayCallbackActivity {
}
