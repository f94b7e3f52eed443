/*
 * Registers the plugin's Weex modules and components under the names that JS pages use to look
 * them up, as the app starts. A WXException during registration is printed, and the entries not
 * yet registered are skipped.
 */
package com.tx.trtc;

import android.app.Application;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

import io.dcloud.weex.AppHookProxy;

public class TRTCAppProxy implements AppHookProxy {
    @Override
    public void onCreate(Application application) {
        try {
            // Modules expose callable methods to JS, and the components below are native views
            // that pages place in their layout.
            WXSDKEngine.registerModule("TX-TencentIM", TXTencentIM.class);
            WXSDKEngine.registerModule("TX-TRTCCloud", TXTRTCCloud.class);
            WXSDKEngine.registerModule("TX-TRTCCalling", TRTCCallingModule.class);
            WXSDKEngine.registerModule("TX-TRTCVoiceRoom", TRTCVoiceRoomModule.class);
            WXSDKEngine.registerComponent("TX-PlayView", TXPlayView.class);
            WXSDKEngine.registerComponent("TX-AVPlayer", TXAVPlayer.class);
            WXSDKEngine.registerComponent("TX-TRTCScreenView", TXTRTCScreenView.class);
        } catch (WXException e) {
            e.printStackTrace();
        }
    }
}
