/*
 * Smoke tests for the Host that runs page script under Robolectric. The first test sends one call
 * to each of four module names and checks the event type each answers with. It then renders three
 * component names and checks that each shows a TXCloudVideoView. The second test checks that the
 * two wxapi activities resolve from the manifest as exported and can be fully set up.
 */
package com.tx.trtc;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.taobao.weex.WXSDKManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;

import host.Host;
import uni.UNI7526054.BuildConfig;
import uni.UNI7526054.wxapi.WXEntryActivity;
import uni.UNI7526054.wxapi.WXPayEntryActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HostTest {
    private final Host host = new Host();

    @Before
    public void start() {
        // Output goes to a null stream, so nothing the host prints shows up in the test log.
        host.start(new PrintStream(OutputStream.nullOutputStream()));
    }

    @Test
    public void callsReachEveryRegisteredName() throws Exception {
        // Each module answers on the callback name given as its last argument, and host.last
        // returns the latest event delivered to that name.
        host.run("{module:'TX-TencentIM',method:'initSDK',args:[{sdkAppID:1400000001},'$sdk']}");
        assertEquals("onConnectSuccess", host.last("$sdk").getString("type"));
        host.run("{module:'TX-TRTCCloud',method:'enterRoom',args:[{sdkAppId:1400000001,userId:'host-a',userSig:'sig',roomId:9},'$room']}");
        assertEquals("onEnterRoom", host.last("$room").getString("type"));
        host.run("{module:'TX-TRTCCalling',method:'init',args:['$init']}");
        assertEquals("init", host.last("$init").getString("type"));
        host.run("{module:'TX-TRTCVoiceRoom',method:'addDelegate',args:['$voice','$added']}");
        assertEquals("addDelegate", host.last("$added").getString("type"));
        for (String type : List.of("TX-PlayView", "TX-TRTCScreenView", "TX-AVPlayer")) {
            // Each component is given its own type as ref, and that ref is the name getWXComponent
            // later looks it up by under instance "1".
            host.run("{component:'" + type + "',ref:'" + type + "',props:{}}");
            assertTrue(WXSDKManager.getInstance().getWXRenderManager().getWXComponent("1", type).getHostView() instanceof TXCloudVideoView);
        }
    }

    @Test
    public void wxapiActivitiesStartFromTheManifest() {
        for (Class<? extends Activity> page : List.of(WXEntryActivity.class, WXPayEntryActivity.class)) {
            // The intent names the activity only by package and class, so resolving it depends on
            // the manifest entry rather than on a class reference.
            Intent intent = new Intent().setClassName(BuildConfig.APPLICATION_ID, page.getName());
            ActivityInfo info = host.activity.getPackageManager().resolveActivity(intent, 0).activityInfo;
            assertTrue(info.exported);
            assertNotNull(Robolectric.buildActivity(page, intent).setup().get());
        }
    }
}
