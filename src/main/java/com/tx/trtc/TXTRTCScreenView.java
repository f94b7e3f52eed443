/*
 * Same shape as TX-PlayView: a Weex component whose host view is its own TXCloudVideoView, used
 * for a remote user's screen-share (sub) stream.
 */
package com.tx.trtc;

import android.content.Context;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * 屏幕分享画面组件 TX-TRTCScreenView：远端辅流（屏幕分享）渲染在其 TXCloudVideoView 上
 */
public class TXTRTCScreenView extends WXComponent<TXCloudVideoView> {

    public TXTRTCScreenView(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected TXCloudVideoView initComponentHostView(Context context) {
        // Each instance gets a new view, separate from any camera video view.
        return new TXCloudVideoView(context);
    }
}
