/*
 * Builds TX-AVPlayer components through the Host, each under its own ref with a url prop, and
 * reads the statechange events recorded under that ref. The first test checks which url forms
 * start playing and which produce no event. The second drives config, cache strategy, pause,
 * resume, stop and restart, and counts events to show when playback has begun.
 */
package com.tx.trtc;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class TXAVPlayerTest {
    private final Host host = new Host();

    @Before
    public void start() {
        host.start(new PrintStream(OutputStream.nullOutputStream()));
    }

    /**
     * The ref is also the key under which host.got records the component's events.
     */
    private void player(String ref, String url) throws Exception {
        host.run("{component:'TX-AVPlayer',ref:'" + ref + "',props:{url:'" + url + "'}}");
    }

    /** The EvtID of the last statechange the page got from ref. */
    private int lastEvent(String ref) {
        // Takes the detail.EvtID of the newest event; it fails with an exception if the ref has
        // had none.
        return host.last(ref).getJSONObject("detail").getIntValue("EvtID");
    }

    @Test
    public void urlPropPlaysEachStreamTypeAndSkipsOthers() throws Exception {
        // The rtmp scheme, an http .flv url and an https .m3u8 url each get their own play type.
        player("av-rtmp", "rtmp://127.0.0.1/live/av");
        player("av-flv", "http://127.0.0.1/live/av.flv");
        player("av-hls", "https://127.0.0.1/live/av.m3u8");
        for (String ref : List.of("av-rtmp", "av-flv", "av-hls")) {
            assertEquals(2004, lastEvent(ref)); // play begin, so the url got its play type
        }
        player("av-local", "/sdcard/av.mp4");
        assertEquals(-2301, lastEvent("av-local")); // played as flv, which the file is not
        player("av-ftp", "ftp://127.0.0.1/live/av.flv");
        player("av-empty", "");
        // A url with an ftp scheme or an empty url sends nothing at all, so host.got has no list
        // for the ref.
        assertNull(host.got.get("av-ftp"));
        assertNull(host.got.get("av-empty"));
    }

    @Test
    public void configCacheStrategiesPauseResumeAndStop() throws Exception {
        player("av-ctl", "rtmp://127.0.0.1/live/ctl");
        // The config and each cache strategy 0 to 2 are only checked for running without error.
        host.run("{ref:'av-ctl',method:'setConfig',args:[{enableAEC:true,cacheTime:2}]}");
        for (int strategy = 0; strategy <= 2; strategy++) {
            host.run("{ref:'av-ctl',method:'setCacheStrategy',args:[" + strategy + "]}");
        }
        host.run("{ref:'av-ctl',method:'pause',args:[]}");
        host.run("{ref:'av-ctl',method:'resume',args:[]}");
        host.run("{ref:'av-ctl',method:'startPlayWithUrl',args:['http://127.0.0.1/live/ctl.flv',1]}");
        assertEquals(2, host.got.get("av-ctl").size());
        host.run("{ref:'av-ctl',method:'stopPlay',args:[]}");
        assertEquals(2, host.got.get("av-ctl").size()); // no events after stopPlay
        host.run("{ref:'av-ctl',method:'startPlay',args:[]}");
        assertEquals(3, host.got.get("av-ctl").size()); // the restart's play begin
        assertEquals(2004, lastEvent("av-ctl"));
        // The component is taken straight from Weex's render manager by instance id and ref, so
        // that startPlay and destroy run back to back.
        TXAVPlayer player = (TXAVPlayer) WXSDKManager.getInstance().getWXRenderManager().getWXComponent(host.instance.getInstanceId(), "av-ctl");
        player.startPlay();
        player.destroy(); // the page closes before the stream begins
        // A wait of 0 lets queued work run; the count staying at 3 shows that the destroyed player
        // sent no play begin.
        host.run("{wait:0}");
        assertEquals(3, host.got.get("av-ctl").size());
    }
}
