/*
 * Drives the TX-TRTCCalling module the way page script does. Each call is a JSON string passed to
 * the shared Host, whose named callbacks ("$login", "$ev", "$sig" and so on) collect the answers
 * that the asserts read. Setup destroys any call left over and then adds "$ev" as the delegate, so
 * each test starts with one listener. Two-party flows log one user in, act, log out, and then log
 * the other user in; the events that user has waiting show up after that login. Media state that
 * script gets no answer about is read from fields of the shared TRTCCloud by reflection.
 */
package com.tx.trtc;

import android.Manifest;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKManager;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import host.Host;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** TX-TRTCCalling as JavaScript calls it; "$ev" is the delegate that hears every call event. */
@RunWith(RobolectricTestRunner.class)
public class TRTCCallingModuleTest {
    private final Host host = new Host();
    /**
     * True only once a test has added the TX-TencentIM signaling listener, so stop removes that
     * listener only in tests that added it.
     */
    private boolean signals;

    @Before
    public void start() throws Exception {
        host.start(new PrintStream(OutputStream.nullOutputStream()));
        run("destroy", "'$gone'"); // a call left by another test ends here
        // The delegate is added after destroy because destroy drops it, as
        // destroyEndsTheCallAndDropsTheDelegate shows; in the other order, no test would hear any
        // event.
        run("addDelegate", "'$ev','$added'");
    }

    @After
    public void stop() throws Exception {
        if (signals) { // the page removes its listener as it leaves
            host.run("{module:'TX-TencentIM',method:'removeSignalingListener',args:[]}");
        }
    }

    /** The caller's page hears the signaling through TX-TencentIM's listener, "$sig". */
    private void listenToSignals() throws Exception {
        signals = true;
        host.run("{module:'TX-TencentIM',method:'addSignalingListener',args:['$sig']}");
    }

    /**
     * The method name and the raw text of the argument list are spliced in verbatim, so string
     * arguments must carry their own quotes; for example, run("hangup", "") sends args:[] and
     * run("setMicMute", "true") sends args:[true].
     */
    private Object run(String method, String args) throws Exception {
        return host.run("{module:'TX-TRTCCalling',method:'" + method + "',args:[" + args + "]}");
    }

    private void login(String userId) throws Exception {
        // The login uses a fixed userSig, and the test fails here unless "$login" answers with
        // code 0.
        run("login", "{sdkAppId:1400000001,userId:'" + userId + "',userSig:'sig'},'$login'");
        assertEquals(0, host.last("$login").getIntValue("code"));
    }

    /** Logs a user in and out once, so that the IM server knows it. */
    private void register(String userId) throws Exception {
        login(userId);
        run("logout", "'$logout'");
    }

    /**
     * Collects the type of each event "$ev" has heard, in order. If it heard none, the result is
     * an empty list, so tests can compare the whole sequence with List.of(...).
     */
    private List<String> events() {
        List<String> types = new ArrayList<>();
        for (Object event : host.got.getOrDefault("$ev", new ArrayList<>())) {
            types.add(((JSONObject) event).getString("type"));
        }
        return types;
    }

    /**
     * This is the same shared instance that other modules may also have used; room() and state()
     * both read from it.
     */
    private TRTCCloud cloud() {
        return TRTCCloud.sharedInstance(host.activity);
    }

    /** The TRTC stand-in's state, which JavaScript gets no answer about. */
    private <T> T state(String field) {
        // The cast to T is unchecked, so the caller's variable type must match the field's real
        // type, or a ClassCastException surfaces at the assignment.
        return ReflectionHelpers.getField(cloud(), field);
    }

    /** The room the local user is in (null outside one). */
    private TRTCCloudDef.TRTCParams room() {
        return state("mRoom");
    }

    @Test
    public void initAndCheckPermissionAskForCameraAndMicrophone() throws Exception {
        run("init", "'$init'");
        assertEquals("init", host.last("$init").getString("type"));
        assertEquals(0, host.last("$init").getIntValue("code"));
        String[] both = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        assertArrayEquals(both, shadowOf(host.activity).getLastRequestedPermission().requestedPermissions);
        shadowOf(host.activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        run("checkPermission", "");
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                shadowOf(host.activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void delegateHearsEventsUntilRemoved() throws Exception {
        assertEquals("addDelegate", host.last("$added").getString("type"));
        register("dlg-bob");
        run("call", "{userId:'dlg-bob',type:1}"); // a call while logged out
        // A call made while nobody is logged in reaches the delegate as an error with code 6014. A
        // second logout in loginWithAndWithoutUserSigThenLogout gets the same code.
        assertEquals(6014, host.last("$ev").getIntValue("code"));
        assertEquals("error", host.last("$ev").getString("type"));
        run("removeDelegate", "'$removed'");
        assertEquals("removeDelegate", host.last("$removed").getString("type"));
        run("call", "{userId:'dlg-bob',type:1}");
        // The list still holds one event: after removeDelegate, the second call reached no
        // delegate.
        assertEquals(1, host.got.get("$ev").size());
        run("addDelegate", "'$ev2','$added'");
        // removeCallback silences the newly added "$ev2" in the same way, so the third call
        // records nothing under that name.
        run("removeCallback", "'$x'");
        run("call", "{userId:'dlg-bob',type:1}");
        assertNull(host.got.get("$ev2"));
    }

    @Test
    public void destroyEndsTheCallAndDropsTheDelegate() throws Exception {
        register("ds-bob");
        login("ds-amy");
        run("call", "{userId:'ds-bob',type:1}");
        assertNotNull(room());
        run("destroy", "'$destroyed'");
        assertEquals("destroy", host.last("$destroyed").getString("type"));
        assertNull(room());
        // No event at all follows this call, because destroy dropped the delegate and no new one
        // was added.
        run("call", "{userId:'ds-bob',type:1}");
        assertEquals(List.of(), events());
    }

    @Test
    public void loginWithAndWithoutUserSigThenLogout() throws Exception {
        host.run("{module:'TX-TencentIM',method:'unInitSDK',args:['$uninit']}"); // TX-TRTCCalling initializes IM itself
        run("login", "{sdkAppId:1400000001,userId:'lg-ann',userSig:'sig'},'$login'");
        assertEquals("login", host.last("$login").getString("type"));
        assertEquals(0, host.last("$login").getIntValue("code"));
        // This second login passes sdkAppKey instead of userSig, and the call below shows the room
        // entered with a non-empty userSig for this user.
        run("login", "{sdkAppId:1400000001,userId:'lg-ben',sdkAppKey:'secret'},'$login'");
        assertEquals(0, host.last("$login").getIntValue("code"));
        run("call", "{userId:'lg-ann',type:2}"); // the room is entered with the generated UserSig
        assertEquals("lg-ben", room().userId);
        assertEquals(1400000001, room().sdkAppId);
        assertFalse(room().userSig.isEmpty());
        run("logout", "'$logout'");
        assertEquals("logout", host.last("$logout").getString("type"));
        assertEquals(0, host.last("$logout").getIntValue("code"));
        assertNull(room());
        // The first logout already left the room and signed out, so this second one is answered
        // with code 6014.
        run("logout", "'$logout'");
        assertEquals(6014, host.last("$logout").getIntValue("code"));
    }

    @Test
    public void callThenHangupBeforeTheAnswerCancelsTheInvitation() throws Exception {
        register("ch-bob");
        login("ch-amy");
        run("call", "{userId:'ch-bob',type:1}");
        assertTrue(room().roomId > 0);
        assertEquals(TRTCCloudDef.TRTC_AUDIO_QUALITY_DEFAULT, (int) state("mAudioQuality"));
        run("hangup", "");
        assertNull(room());
        run("logout", "'$logout'");
        login("ch-bob");
        assertEquals(List.of("invited", "callingCancel"), events());
        assertEquals("ch-amy", host.last("$ev").getString("userId"));
    }

    @Test
    public void groupCallInvitesEachMemberInTheGroup() throws Exception {
        // Both members are registered first so that the group can be created with them. When
        // gc-cat logs in, its invitation lists only the other invitee, gc-bob, carries isFromGroup
        // true and call type 2. Accepting then joins the roomId the caller created.
        register("gc-bob");
        register("gc-cat");
        login("gc-amy");
        host.run("{module:'TX-TencentIM',method:'createGroupWithMemberList',args:[{groupType:'Work',groupId:'gc-group',"
                + "groupName:'g',memberList:[{userId:'gc-bob'},{userId:'gc-cat'}]},'$group']}");
        assertEquals(0, host.last("$group").getIntValue("code"));
        run("groupCall", "{userIdList:['gc-bob','gc-cat'],type:2,groupId:'gc-group'}");
        int roomId = room().roomId;
        run("logout", "'$logout'");
        login("gc-cat");
        JSONObject invited = host.last("$ev");
        assertEquals("invited", invited.getString("type"));
        assertEquals("gc-amy", invited.getString("sponsor"));
        assertEquals(List.of("gc-bob"), invited.getJSONArray("userIdList"));
        assertTrue(invited.getBooleanValue("isFromGroup"));
        assertEquals(2, invited.getIntValue("callType"));
        run("accept", "");
        assertEquals(roomId, room().roomId);
    }

    @Test
    public void invitedUserAcceptsAndHangsUp() throws Exception {
        // With the signaling listener on, amy's "$sig" hears bob's answer when she logs back in at
        // the end.
        listenToSignals();
        register("ac-bob");
        login("ac-amy");
        run("call", "{userId:'ac-bob',type:2}");
        int roomId = room().roomId;
        run("logout", "'$logout'");
        login("ac-bob");
        JSONObject invited = host.last("$ev");
        assertEquals("invited", invited.getString("type"));
        assertEquals("ac-amy", invited.getString("sponsor"));
        assertFalse(invited.getBooleanValue("isFromGroup"));
        assertEquals(2, invited.getIntValue("callType"));
        run("accept", "");
        // Accepting puts bob in the same roomId that amy's call created, under bob's own userId.
        assertEquals(roomId, room().roomId);
        assertEquals("ac-bob", room().userId);
        run("hangup", ""); // after the answer: leaves the room
        assertNull(room());
        // amy hears on her next login that bob accepted, named as the invitee.
        login("ac-amy");
        assertEquals("onInviteeAccepted", host.last("$sig").getString("type"));
        assertEquals("ac-bob", host.last("$sig").getString("invitee"));
    }

    @Test
    public void invitedUserRejects() throws Exception {
        listenToSignals();
        register("rj-bob");
        login("rj-amy");
        run("call", "{userId:'rj-bob',type:1}");
        run("logout", "'$logout'");
        login("rj-bob");
        assertEquals("invited", host.last("$ev").getString("type"));
        // Rejecting leaves bob without a room, and amy's "$sig" hears onInviteeRejected naming bob
        // on her next login.
        run("reject", "");
        assertNull(room());
        login("rj-amy");
        assertEquals("onInviteeRejected", host.last("$sig").getString("type"));
        assertEquals("rj-bob", host.last("$sig").getString("invitee"));
    }

    @Test
    public void remoteUserEntersAndLeavingEndsTheCall() throws Exception {
        register("rm-bob");
        login("rm-amy");
        run("call", "{userId:'rm-bob',type:2}");
        TRTCCloudListener listener = state("mListener"); // the media cloud's events for this room
        // Calling the listener directly plays the remote side. The enter gives userEnter, and the
        // leave with reason 0 gives userLeave then callEnd and takes the local user out of the
        // room.
        listener.onRemoteUserEnterRoom("rm-bob");
        assertEquals("userEnter", host.last("$ev").getString("type"));
        assertEquals("rm-bob", host.last("$ev").getString("userId"));
        listener.onRemoteUserLeaveRoom("rm-bob", 0);
        assertEquals(List.of("userEnter", "userLeave", "callEnd"), events());
        assertNull(room());
    }

    @Test
    public void unansweredCallTimesOut() throws Exception {
        register("to-bob");
        login("to-amy");
        run("call", "{userId:'to-bob',type:1}");
        // After 31000 ms with no answer, the delegate has heard noResp naming to-bob, then
        // callEnd, and the room has been left.
        host.run("{wait:31000}");
        assertEquals(List.of("noResp", "callEnd"), events());
        assertEquals("to-bob", ((JSONObject) host.got.get("$ev").get(0)).getString("userId"));
        assertNull(room());
    }

    @Test
    public void invitationToNobodyIsAnError() throws Exception {
        login("nb-amy");
        TRTCCloudDef.TRTCParams before = room(); // another module may have left the shared TRTCCloud in a room
        // An empty userId fails at once with code -1 and leaves the room as it was. An unknown
        // user gets a second error with code 20003, then callEnd, and ends with no room. That
        // makes three events in all, with the 20003 error at index 1.
        run("call", "{userId:'',type:1}");
        assertEquals(-1, host.last("$ev").getIntValue("code"));
        assertSame(before, room());
        run("call", "{userId:'nb-nobody',type:1}");
        assertEquals(List.of("error", "error", "callEnd"), events());
        assertEquals(20003, ((JSONObject) host.got.get("$ev").get(1)).getIntValue("code"));
        assertNull(room());
    }

    @Test
    public void cameraViewsAndAudioReachTheCloud() throws Exception {
        // The PlayView registered under ref "dev-view" is the view that openCamera and
        // startRemoteView both receive by that ref.
        host.run("{component:'TX-PlayView',ref:'dev-view',props:{}}");
        Object view = WXSDKManager.getInstance().getWXRenderManager().getWXComponent("1", "dev-view").getHostView();
        // openCamera(true, ref) selects the front camera and binds the view as the local view.
        // switchCamera(false) then selects the back camera, and closeCamera clears the local view.
        run("openCamera", "true,'dev-view'");
        assertSame(view, state("mLocalView"));
        assertTrue(cloud().getDeviceManager().isFrontCamera());
        run("switchCamera", "false");
        assertFalse(cloud().getDeviceManager().isFrontCamera());
        run("closeCamera", "");
        assertNull(state("mLocalView"));
        run("startRemoteView", "'dev-bob','dev-view'");
        Map<String, Object> remote = state("mRemoteViews");
        // Remote views are keyed as userId + "/" + stream type, and only the big stream is checked
        // here. stopRemoteView removes that key.
        assertSame(view, remote.get("dev-bob/" + TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG));
        run("stopRemoteView", "'dev-bob'");
        assertFalse(remote.containsKey("dev-bob/" + TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG));
        Map<String, Object> settings = state("mSettings");
        run("setMicMute", "true");
        assertEquals(true, settings.get("muteLocalAudio"));
        // setHandsFree(true) routes audio to the speaker, and setHandsFree(false) routes it to the
        // earpiece.
        run("setHandsFree", "true");
        assertEquals(TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER, settings.get("audioRoute"));
        run("setHandsFree", "false");
        assertEquals(TRTCCloudDef.TRTC_AUDIO_ROUTE_EARPIECE, settings.get("audioRoute"));
    }
}
