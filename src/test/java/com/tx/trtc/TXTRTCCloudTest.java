/*
 * Exercises the TX-TRTCCloud module through the Host: room entry and roles, local and remote video
 * views with snapshots, remote events faked through the cloud's listener, audio, music and
 * effects, screen capture, recording, cross-room links and publishing, downloads, permissions, the
 * float window and destroying the instance. Room events collect under the "$room" callback passed
 * to enterRoom, and types() turns them into an ordered list of event names for comparison.
 * TRTCCloud is shared across tests, so @After exits the room after every test. Tests that wait on
 * time or the network advance the host with {wait:n}.
 */
package com.tx.trtc;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

import host.Host;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TXTRTCCloudTest {
    private final Host host = new Host();

    @Before
    public void start() {
        host.start(new PrintStream(OutputStream.nullOutputStream()));
    }

    @After
    public void leaveTheRoom() throws Exception {
        trtc("exitRoom", ""); // the media cloud is one for the process
    }

    private Object trtc(String method, String args) throws Exception {
        // Returns the method's direct return value, which the volume getters use.
        return host.run("{module:'TX-TRTCCloud',method:'" + method + "',args:[" + args + "]}");
    }

    /** Enters room 8 as userId; the room's events go to $room. */
    private void enter(String userId) throws Exception {
        // Every test uses room 8 and the same sdkAppId, with only the userId changed.
        trtc("enterRoom", "{sdkAppId:1400000001,userId:'" + userId + "',userSig:'sig',roomId:8},'$room'");
    }

    private List<String> types(String callback) {
        // Names in arrival order; the list is empty when the callback never fired.
        List<String> types = new ArrayList<>();
        for (Object event : host.got.getOrDefault(callback, new ArrayList<>())) {
            types.add(((JSONObject) event).getString("type"));
        }
        return types;
    }

    /** snapshotVideo's answer for config, as JavaScript gets it. */
    private JSONObject snapshot(String config) throws Exception {
        // The config comes first and the callback last, for example snapshot("{userId:'rv-bob'}")
        // sends args:[{userId:'rv-bob'},'$snap'].
        trtc("snapshotVideo", config + ",'$snap'");
        return host.last("$snap");
    }

    @Test
    public void enterSwitchRoleAndExit() throws Exception {
        enter("room-amy");
        assertEquals("onEnterRoom", host.last("$room").getString("type"));
        // A successful entry reports a positive result.
        assertTrue(host.last("$room").getLongValue("result") > 0);
        // switchRole answers with code 0 on the room callback.
        trtc("switchRole", "21");
        assertEquals(0, host.last("$room").getIntValue("code"));
        trtc("exitRoom", "");
        assertEquals(List.of("onEnterRoom", "onSwitchRole", "onExitRoom"), types("$room"));
    }

    @Test
    public void enterRoomRefusesMissingKeysAndMakesTheUserSigFromTheKey() throws Exception {
        // Each config leaves out one of sdkAppId, userId, userSig or roomId in turn.
        for (String config : List.of("{userId:'bad-amy',userSig:'s',roomId:8}", "{sdkAppId:1400000001,userSig:'s',roomId:8}",
                "{sdkAppId:1400000001,userId:'bad-amy',roomId:8}", "{sdkAppId:1400000001,userId:'bad-amy',userSig:'s'}")) {
            trtc("enterRoom", config + ",'$bad'");
            // The first event for a refused config is onError, and the latest has a negative
            // result.
            assertEquals("onError", ((JSONObject) host.got.get("$bad").get(0)).getString("type"));
            assertTrue(host.last("$bad").getLongValue("result") < 0);
            // Clearing "$bad" means the next config is judged only on its own events.
            host.got.remove("$bad");
        }
        // No userSig is given, only sdkAppKey, and the room is named by strRoomId instead of
        // roomId; entry still succeeds.
        trtc("enterRoom", "{sdkAppId:1400000001,userId:'bad-amy',sdkAppKey:'key',strRoomId:'bad'},'$room'");
        assertTrue(host.last("$room").getLongValue("result") > 0);
    }

    @Test
    public void localPreviewOnAPlayViewAndCameraCalls() throws Exception {
        enter("cam-amy");
        host.run("{component:'TX-PlayView',ref:'cam-local',props:{}}");
        // The preview is bound to the PlayView with ref 'cam-local' and answers onCameraDidReady.
        trtc("startLocalPreview", "true,'cam-local'");
        assertEquals("onCameraDidReady", host.last("$room").getString("type"));
        host.run("{component:'TX-PlayView',ref:'cam-other',props:{}}"); // the preview stays on its own view
        assertEquals(List.of("onEnterRoom", "onCameraDidReady"), types("$room"));
        trtc("switchCamera", "");
        trtc("muteLocalVideo", "true");
        trtc("setLocalViewMirror", "1");
        trtc("setLocalViewRotation", "90");
        trtc("setLocalViewFillMode", "1");
        trtc("setLocalRenderParams", "{rotation:180,fillMode:0}");
        trtc("setVideoEncoderParam", "{videoResolution:110,videoFps:20}");
        trtc("setVideoEncoderMirror", "true");
        trtc("setGSensorMode", "1");
        trtc("setBeautyStyle", "1,5,5");
        // An empty config snapshots the local preview; only the image bounds are decoded to check
        // it is 320 by 240.
        JSONObject shot = snapshot("{}");
        assertEquals(0, shot.getIntValue("code"));
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(shot.getString("filePath"), size);
        assertEquals(320, size.outWidth);
        assertEquals(240, size.outHeight);
        trtc("stopLocalPreview", "");
        // With the preview stopped, there is nothing to snapshot, and the answer is -1.
        assertEquals(-1, snapshot("{}").getIntValue("code"));
    }

    @Test
    public void remoteViewsOnPlayAndScreenViews() throws Exception {
        enter("rv-amy");
        // The main stream shows on a PlayView and the sub stream on a TRTCScreenView.
        host.run("{component:'TX-PlayView',ref:'rv-big',props:{}}");
        host.run("{component:'TX-TRTCScreenView',ref:'rv-sub',props:{}}");
        String big = "{userId:'rv-bob'}";
        // streamType 2 selects the sub stream for the snapshot.
        String sub = "{userId:'rv-bob',streamType:2}";
        trtc("startRemoteView", "'rv-bob','rv-big'");
        trtc("startRemoteSubStreamView", "'rv-bob','rv-sub'");
        assertEquals(0, snapshot(big).getIntValue("code"));
        assertEquals(0, snapshot(sub).getIntValue("code"));
        trtc("muteRemoteVideoStream", "'rv-bob',true");
        trtc("muteAllRemoteVideoStreams", "true");
        trtc("setRemoteViewRotation", "'rv-bob',90");
        trtc("setRemoteRenderParams", "{userId:'rv-bob',streamType:2,fillMode:1}");
        trtc("stopRemoteView", "'rv-bob'");
        // Stopping the main view leaves the sub stream's view still able to snapshot.
        assertEquals(-1, snapshot(big).getIntValue("code"));
        assertEquals(0, snapshot(sub).getIntValue("code"));
        trtc("stopRemoteSubStreamView", "'rv-bob'");
        assertEquals(-1, snapshot(sub).getIntValue("code"));
        trtc("startRemoteView", "'rv-bob','rv-big'");
        // stopAllRemoteView also stops a view that was started again.
        trtc("stopAllRemoteView", "");
        assertEquals(-1, snapshot(big).getIntValue("code"));
    }

    @Test
    public void remoteEventsAndMessagesReachTheRoomCallback() throws Exception {
        enter("ev-amy");
        trtc("sendCustomCmdMsg", "1,'hello',true,true");
        trtc("sendSEIMsg", "'sei',2");
        // The cloud's private listener is taken so that remote events can be fired as if they came
        // from the SDK.
        TRTCCloudListener listener = ReflectionHelpers.getField(TRTCCloud.sharedInstance(host.activity), "mListener");
        listener.onRemoteUserEnterRoom("ev-bob");
        listener.onUserVideoAvailable("ev-bob", true);
        listener.onRecvCustomCmdMsg("ev-bob", 1, 3, "hi".getBytes(StandardCharsets.UTF_8));
        // The two sends add no room events; only the three faked listener calls do.
        assertEquals(List.of("onEnterRoom", "onRemoteUserEnterRoom", "onUserVideoAvailable", "onRecvCustomCmdMsg"), types("$room"));
        // The custom command bytes reach JavaScript as the text "hi".
        assertEquals("hi", host.last("$room").getString("message"));
        assertEquals("ev-bob", host.last("$room").getString("userId"));
    }

    @Test
    public void audioVolumesAndVolumeEvaluation() throws Exception {
        enter("au-amy");
        trtc("setAudioCaptureVolume", "60");
        // The getters return the volumes set just before, so host.run hands back an int.
        assertEquals(60, trtc("getAudioCaptureVolume", ""));
        trtc("setAudioPlayoutVolume", "70");
        assertEquals(70, trtc("getAudioPlayoutVolume", ""));
        trtc("setAuidoQuality", "3");
        trtc("startLocalAudio", "");
        assertEquals("onMicDidReady", host.last("$room").getString("type"));
        trtc("muteLocalAudio", "true");
        trtc("muteRemoteAudio", "'au-bob',true");
        trtc("muteAllRemoteAudio", "true");
        trtc("setRemoteAudioVolume", "'au-bob',50");
        trtc("setAudioRoute", "1");
        trtc("setSystemVolumeType", "1");
        // With a 300 ms interval, a 700 ms wait delivers two volume reports, at 300 and 600 ms.
        trtc("enableAudioVolumeEvaluation", "300");
        host.run("{wait:700}");
        assertEquals(List.of("onEnterRoom", "onMicDidReady", "onUserVoiceVolume", "onUserVoiceVolume"), types("$room"));
        // The first entry in userVolumes has an empty userId.
        assertEquals("", host.last("$room").getJSONArray("userVolumes").getJSONObject(0).getString("userId"));
        // After evaluation is turned off and the audio stopped, the next wait adds no events, so
        // the count stays at 4.
        trtc("enableAudioVolumeEvaluation", "0");
        trtc("stopLocalAudio", "");
        host.run("{wait:700}");
        assertEquals(4, types("$room").size());
    }

    /** A silent WAV of ms milliseconds in the cache dir. */
    private String wav(String name, int ms) throws Exception {
        // Mono 16-bit audio at 8000 Hz is 16000 bytes a second, or 16 per millisecond; for
        // example, 1500 ms gives 24000 data bytes and a RIFF size of 36 + 24000.
        int bytes = ms * 16; // 8000 Hz, 16 bit, mono
        ByteBuffer head = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // A standard 44-byte PCM WAV header: fmt size 16, format 1, one channel, 8000 Hz, 16000
        // bytes a second, block align 2, 16 bits, then the data size.
        head.put("RIFF".getBytes()).putInt(36 + bytes).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(bytes);
        File file = new File(host.activity.getCacheDir(), name);
        Files.write(file.toPath(), head.array());
        // The silent samples are appended after the header as zero bytes.
        Files.write(file.toPath(), new byte[bytes], StandardOpenOption.APPEND);
        return file.getPath();
    }

    @Test
    public void musicPlaysItsLoopsAndPausesById() throws Exception {
        // The start answer arrives on "$music" with the music id.
        trtc("startPlayMusic", "{id:7,path:'" + wav("mu-song.wav", 1500) + "',loopCount:1,publish:true},'$music'");
        assertEquals(7, host.last("$music").getIntValue("id"));
        trtc("setMusicPublishVolume", "{id:7,volume:30}");
        trtc("setMusicPlayoutVolume", "{id:7,volume:30}");
        trtc("setAllMusicVolume", "{volume:40}");
        // While paused for 5 s, no progress or completion events arrive.
        trtc("pausePlayMusic", "{id:7}");
        host.run("{wait:5000}");
        assertEquals(List.of("onStart"), types("$music"));
        trtc("resumePlayMusic", "{id:7}");
        host.run("{wait:2900}"); // two times 1.5 s
        assertEquals("onPlayProgress", host.last("$music").getString("type"));
        // At 3.1 s in total, both passes have ended.
        host.run("{wait:200}");
        assertEquals("onComplete", host.last("$music").getString("type"));
        trtc("startPlayMusic", "{id:8,path:'" + wav("mu-short.wav", 500) + "'},'$stopped'");
        // Stopped before its 0.5 s end, the music sends only onStart and never completes.
        trtc("stopPlayMusic", "{id:8}");
        host.run("{wait:1000}");
        assertEquals(List.of("onStart"), types("$stopped"));
        trtc("startPlayMusic", "{id:9,path:'/no/such.mp3'},'$missing'");
        // A path that does not exist answers with a negative code.
        assertTrue(host.last("$missing").getIntValue("code") < 0);
    }

    @Test
    public void bgmAndAudioEffectsRun() throws Exception {
        String song = wav("fx-song.wav", 1000);
        // These calls make no assertions and pass as long as none of them throws; one file serves
        // as both the BGM and effect 3.
        trtc("playBGM", "'" + song + "'");
        trtc("pauseBGM", "");
        trtc("resumeBGM", "");
        trtc("stopBGM", "");
        trtc("playAudioEffect", "{effectId:3,path:'" + song + "',volume:50}");
        trtc("setAudioEffectVolume", "3,60");
        trtc("pauseAudioEffect", "3");
        trtc("resumeAudioEffect", "3");
        trtc("setAllAudioEffectsVolume", "20");
        trtc("stopAudioEffect", "3");
        trtc("stopAllAudioEffects", "");
    }

    @Test
    public void screenCaptureAnswersRetAndItsEvents() throws Exception {
        enter("sc-amy");
        for (String step : List.of("start", "pause", "resume", "stop")) {
            // Each step takes the same config, answers ret 0 on "$scr", and adds its own event to
            // "$room" in order.
            trtc(step + "ScreenCapture", "{videoFps:15},'$scr'");
            assertEquals(0, host.last("$scr").getIntValue("ret"));
        }
        assertEquals(List.of("onEnterRoom", "onScreenCaptureStarted", "onScreenCapturePaused", "onScreenCaptureResumed",
                "onScreenCaptureStopped"), types("$room"));
    }

    @Test
    public void audioRecordingWritesTheFileAsked() throws Exception {
        String path = new File(host.activity.getCacheDir(), "rec-amy.aac").getPath();
        trtc("startAudioRecording", "{filePath:'" + path + "'},'$rec'");
        // The answer echoes the requested path, and the file exists at once.
        assertEquals(0, host.last("$rec").getIntValue("code"));
        assertEquals(path, host.last("$rec").getString("filePath"));
        assertTrue(new File(path).exists());
        trtc("startAudioRecording", "{},'$rec'");
        // The second start is refused while a recording is running.
        assertEquals(-1, host.last("$rec").getIntValue("code")); // one recording at a time
        trtc("stopAudioRecording", "");
        // With no filePath given, a path ending in .aac is chosen and the file is created.
        trtc("startAudioRecording", "{},'$rec'");
        assertTrue(host.last("$rec").getString("filePath").endsWith(".aac"));
        assertTrue(new File(host.last("$rec").getString("filePath")).exists());
        trtc("stopAudioRecording", "");
    }

    @Test
    public void otherRoomAndCdnPublishing() throws Exception {
        enter("or-amy");
        // The argument is a JSON string; the userId in the event comes from it.
        trtc("connectOtherRoom", "'{\"roomId\":9,\"userId\":\"or-bob\"}'");
        assertEquals("or-bob", host.last("$room").getString("userId"));
        assertEquals(0, host.last("$room").getIntValue("code"));
        trtc("disconnectOtherRoom", "");
        // A plain userId that is not JSON is answered on the room callback with code -1.
        trtc("connectOtherRoom", "'or-bob'");
        assertEquals(-1, host.last("$room").getIntValue("code"));
        trtc("setDefaultStreamRecvMode", "true,false");
        trtc("startPublishing", "'or-stream',0");
        trtc("stopPublishing", "");
        assertEquals(List.of("onEnterRoom", "onConnectOtherRoom", "onDisConnectOtherRoom", "onConnectOtherRoom",
                "onStartPublishing", "onStopPublishing"), types("$room"));
    }

    @Test
    public void downloadUrlsSavesEachFileUnderDownload() throws Exception {
        // Port 0 picks a free port; each response body is its own request path, so every saved
        // file shows which url it came from.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = path.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(path.contains("missing") ? 404 : 200, path.contains("chunked") ? 0 : body.length); // 0: no Content-Length
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/dl-";
        try {
            // All three urls go in one comma-separated string, and each gets its own answer on
            // "$dl".
            trtc("downloadUrls", "'" + base + "a.txt," + base + "chunked.txt," + base + "missing.txt','$dl'");
            // The loop polls for up to 10 s until three answers arrive, advancing the host loop
            // each time.
            for (long end = System.currentTimeMillis() + 10000; host.got.getOrDefault("$dl", List.of()).size() < 3
                    && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
                host.run("{wait:20}");
            }
        } finally {
            // The server is stopped whether or not the waiting succeeded.
            server.stop(0);
        }
        assertEquals(3, host.got.get("$dl").size());
        for (Object got : host.got.get("$dl")) {
            JSONObject answer = (JSONObject) got;
            if (answer.getString("url").endsWith("missing.txt")) {
                assertEquals(-1, answer.getIntValue("code")); // the 404 is told
                continue;
            }
            // base ends in "/dl-", so this keeps the request path; for example, ".../dl-a.txt"
            // gives "/dl-a.txt", saved as Download/dl-a.txt with those same bytes.
            String name = answer.getString("url").substring(base.length() - 4);
            File file = new File(Environment.getExternalStorageDirectory().getCanonicalFile(), "Download" + name);
            assertEquals(file.getPath(), answer.getString("filePath"));
            assertArrayEquals(name.getBytes(StandardCharsets.UTF_8), Files.readAllBytes(file.toPath()));
        }
    }

    @Test
    public void checkPermissionAsksForWhatIsNotGranted() throws Exception {
        // The camera is already granted, so only the microphone should be requested.
        shadowOf(host.activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        trtc("checkPermission", "100");
        ShadowActivity.PermissionsRequest request = shadowOf(host.activity).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);
    }

    @Test
    public void floatWindowReopensTheAppOnClick() throws Exception {
        File img = new File(host.activity.getCacheDir(), "float-img.png");
        try (OutputStream out = new FileOutputStream(img)) {
            // A 40 by 40 PNG gives Glide a real image to load.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        trtc("showFloatView", "{img:'" + img + "',x:10,y:20},'$float'");
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf(
                (WindowManager) host.activity.getApplication().getSystemService(Context.WINDOW_SERVICE));
        View floatView = null;
        // Keeps the last FloatView among the window manager's views.
        for (View view : windows.getViews()) {
            floatView = view instanceof FloatView ? view : floatView;
        }
        assertNotNull(floatView);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) floatView.getLayoutParams();
        assertEquals(10, params.x);
        assertEquals(20, params.y);
        assertEquals(150, params.width); // no width or height given
        ImageView image = floatView.findViewById(R.id.float_img);
        // The loop polls for up to 10 s while the host loop runs, until the image view has a
        // drawable.
        for (long end = System.currentTimeMillis() + 10000; image.getDrawable() == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            host.run("{wait:20}");
        }
        assertNotNull(image.getDrawable()); // Glide loaded img
        // Clicking answers floatCallback with code 0, starts this package's launcher activity and
        // removes the window.
        floatView.performClick();
        assertEquals(0, host.last("$float").getIntValue("code"));
        assertEquals("floatCallback", host.last("$float").getString("type"));
        Intent started = shadowOf(host.activity.getApplication()).getNextStartedActivity();
        assertEquals(host.activity.getPackageName(), started.getComponent().getPackageName());
        assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertFalse(windows.getViews().contains(floatView));
        // FloatService is created and started directly, and the newest window is then clicked
        // before the service is destroyed.
        ServiceController<FloatService> service = Robolectric.buildService(FloatService.class).create().startCommand(0, 1);
        windows.getViews().get(windows.getViews().size() - 1).performClick();
        service.destroy(); // its window is gone already
        trtc("showFloatView", "{width:80,height:90},'$float'"); // the image takes the size given
        // The new window takes the given width of 80.
        assertEquals(80, windows.getViews().get(windows.getViews().size() - 1).getLayoutParams().width);
    }

    @Test
    public void destroySharedInstanceStartsAfresh() throws Exception {
        enter("ds-amy");
        trtc("setAudioCaptureVolume", "30");
        trtc("destroySharedInstance", "");
        // After destroySharedInstance, the capture volume of 30 no longer holds and reads 100.
        assertEquals(100, trtc("getAudioCaptureVolume", ""));
        // The fresh instance no longer reports to "$room", so switchRole adds no event.
        trtc("switchRole", "21");
        assertEquals(List.of("onEnterRoom"), types("$room"));
    }
}
