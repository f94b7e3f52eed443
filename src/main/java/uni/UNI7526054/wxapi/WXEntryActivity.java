/*
 * Empty subclass; all WeChat sign-in callback handling comes from the inherited base activity.
 */
package uni.UNI7526054.wxapi;

import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity {
}
