/*
 * Wraps a TXCloudVideoView as a Weex component, so a page can lay out the view on which TRTC draws
 * a local preview or a remote user's picture.
 */
package com.tx.trtc;

import android.content.Context;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * 视频画面组件 TX-PlayView：本地预览与远端画面渲染在其 TXCloudVideoView 上
 */
public class TXPlayView extends WXComponent<TXCloudVideoView> {

    public TXPlayView(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected TXCloudVideoView initComponentHostView(Context context) {
        // Each component instance gets a new video view of its own.
        return new TXCloudVideoView(context);
    }
}
