/*
 * Drives the TX-TRTCVoiceRoom module through the Host bridge under Robolectric. Each call is a
 * JSON descriptor, and each result is read back from the '$' name that was passed as its callback.
 * Every test starts with the room destroyed and a delegate whose events collect under "$ev". It
 * then goes through login, rooms, seats, audio, room messages and invitations, and checks both the
 * returned codes and the private state of the shared TRTCCloud, read by reflection. Many tests log
 * in as a second user partway through to play the other party, so the order of the login calls is
 * part of what they check.
 */
package com.tx.trtc;

import android.Manifest;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric supplies the Application that TRTCCloud.sharedInstance needs and the host activity
 * whose permission requests shadowOf can read.
 */
@RunWith(RobolectricTestRunner.class)
public class TRTCVoiceRoomModuleTest {
    /**
     * JUnit builds a new test object for each test method, so each test gets a Host of its own.
     */
    private final Host host = new Host();

    /** A voice room made afresh on today's TRTCCloud, its events going to "$ev". */
    @Before
    public void start() throws Exception {
        // The host's printed output goes to a null stream; the tests look only at the callbacks it
        // records.
        host.start(new PrintStream(OutputStream.nullOutputStream()));
        // Neither '$reset' nor '$added' is asserted; only "$ev" is read later, by events().
        host.run("{module:'TX-TRTCVoiceRoom',method:'destroy',args:['$reset']}");
        host.run("{module:'TX-TRTCVoiceRoom',method:'addDelegate',args:['$ev','$added']}");
    }

    /** Calls a method whose last argument is a callback and returns what that callback got. */
    private JSONObject voice(String method, String args) throws Exception {
        // The callback name comes from the method name, so voice("login", ...) listens on
        // "$login".
        String cb = "$" + method;
        // Dropping older answers means host.last can only return what this call produced, not an
        // earlier call of the same method, as when login runs twice.
        host.got.remove(cb);
        // For example, voice("destroyRoom", "") sends args:['$destroyRoom'] with no leading comma,
        // while voice("enterRoom", "{roomId:1}") sends args:[{roomId:1},'$enterRoom'].
        host.run("{module:'TX-TRTCVoiceRoom',method:'" + method + "',args:[" + args + (args.isEmpty() ? "" : ",") + "'" + cb + "']}");
        JSONObject result = host.last(cb);
        // Each answer names its method in "type", which ties the callback to the call that was
        // made.
        assertEquals(method, result.getString("type"));
        return result;
    }

    /**
     * Used for methods that take no callback; their effect is checked on the cloud's fields
     * instead.
     */
    private void call(String method, String args) throws Exception {
        host.run("{module:'TX-TRTCVoiceRoom',method:'" + method + "',args:[" + args + "]}");
    }

    private void login(String userId) throws Exception {
        // The test fails at once unless the login answers code 0.
        assertEquals(0, voice("login", "{sdkAppId:1400000001,userId:'" + userId + "',userSig:'sig'}").getIntValue("code"));
    }

    private void createRoom(String owner, int roomId, int seatCount) throws Exception {
        login(owner);
        assertEquals(0, voice("createRoom", "{roomId:" + roomId + ",roomName:'room " + roomId + "',coverUrl:'http://c/"
                + roomId + ".png',seatCount:" + seatCount + ",needRequest:true}").getIntValue("code"));
    }

    private int code(String method, String args) throws Exception {
        // Returns only the answer's code; a missing code reads as 0 through fastjson's
        // getIntValue.
        return voice(method, args).getIntValue("code");
    }

    /** The delegate's events of one type, in order. */
    private List<JSONObject> events(String type) {
        List<JSONObject> list = new ArrayList<>();
        // Falls back to an empty list when the delegate has heard nothing, so a test that expects
        // no events gets an empty list rather than a null.
        for (Object event : host.got.getOrDefault("$ev", new ArrayList<>())) {
            if (type.equals(((JSONObject) event).getString("type"))) {
                list.add((JSONObject) event);
            }
        }
        return list;
    }

    private JSONObject lastEvent(String type) {
        List<JSONObject> list = events(type);
        // Throws IndexOutOfBoundsException, and so fails the test, when no event of that type has
        // arrived.
        return list.get(list.size() - 1);
    }

    private static TRTCCloud cloud() {
        // The shared TRTCCloud for the application context; the helpers below read its private
        // fields.
        return TRTCCloud.sharedInstance(RuntimeEnvironment.getApplication());
    }

    private static Object setting(String name) {
        // Reads one entry of the cloud's mSettings map by key, such as "role", "muteLocalAudio" or
        // "muteRemoteAudio/audio-x"; the result is null for a key never set.
        return ReflectionHelpers.<Map<String, Object>>getField(cloud(), "mSettings").get(name);
    }

    private static int micQuality() {
        // The tests expect a quality value while the microphone runs and -1 after it stops.
        return ReflectionHelpers.<Integer>getField(cloud(), "mAudioQuality");
    }

    @Test
    public void checkPermissionAsksForCameraAndMicrophone() throws Exception {
        // 7 is passed as the request code and must come back unchanged on the permission request.
        call("checkPermission", "7");
        ShadowActivity.PermissionsRequest request = shadowOf(host.activity).getLastRequestedPermission();
        assertEquals(7, request.requestCode);
        // containsAll allows other permissions in the same request besides camera and microphone.
        assertTrue(Arrays.asList(request.requestedPermissions).containsAll(List.of(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)));
    }

    @Test
    public void delegateGetsEventsUntilRemovedAndDestroyLeavesTheRoom() throws Exception {
        // A second delegate, "$d1", is added alongside the "$ev" one from start().
        host.run("{module:'TX-TRTCVoiceRoom',method:'addDelegate',args:['$d1','$add']}");
        assertEquals(0, host.last("$add").getIntValue("code"));
        createRoom("del-a", 73001, 2);
        // The first thing the new delegate hears from createRoom is the room info.
        assertEquals("onRoomInfoChange", ((JSONObject) host.got.get("$d1").get(0)).getString("type"));
        // The count is taken now so that silence after removeDelegate can be shown by comparing
        // counts.
        int heard = host.got.get("$d1").size();
        assertEquals(0, code("removeDelegate", ""));
        // enterSeat would normally produce seat events; the unchanged count at the next step shows
        // that "$d1" was removed even though removeDelegate takes no argument.
        assertEquals(0, code("enterSeat", "{seatIndex:0}"));
        assertEquals(heard, host.got.get("$d1").size());

        // mRoom is set while in a room and cleared by destroy; after that, sending a room message
        // fails.
        assertNotNull(ReflectionHelpers.getField(cloud(), "mRoom"));
        assertEquals(0, code("destroy", ""));
        assertNull(ReflectionHelpers.getField(cloud(), "mRoom"));
        assertNotEquals(0, code("sendRoomTextMsg", "{msg:'gone'}"));
    }

    @Test
    public void loginWithAndWithoutUserSigThenLogout() throws Exception {
        // Nobody has initialized the IM SDK: the voice room does it itself.
        host.run("{module:'TX-TencentIM',method:'unInitSDK',args:['$uninit']}");
        // Logging in with sdkAppKey and no userSig still succeeds, even though the IM SDK was
        // uninitialized just before.
        assertEquals(0, code("login", "{sdkAppId:1400000001,sdkAppKey:'key',userId:'login-a'}"));
        // host.run returns the called method's direct return value, here the logged-in IM user.
        assertEquals("login-a", host.run("{module:'TX-TencentIM',method:'getLoginUser',args:[]}"));
        login("login-b");
        assertEquals("login-b", host.run("{module:'TX-TencentIM',method:'getLoginUser',args:[]}"));
        // An empty userId is refused.
        assertNotEquals(0, code("login", "{sdkAppId:1400000001,userId:'',userSig:'sig'}"));

        // Logs in again so that the first logout has a user; the second logout has none and fails.
        login("login-b");
        assertEquals(0, code("logout", ""));
        assertNotEquals(0, code("logout", ""));
    }

    @Test
    public void setSelfProfileIsWhatGetUserInfoListFinds() throws Exception {
        // prof-b logs in once so that the user exists when its info is fetched later.
        login("prof-b");
        login("prof-a");
        assertEquals(0, code("setSelfProfile", "{userName:'Ann',userAvatar:'http://a/ann.png'}"));
        JSONArray users = voice("getUserInfoList", "{userIdList:['prof-a','prof-b']}").getJSONArray("userInfos");
        // The answer follows the order of userIdList, with prof-a first.
        assertEquals(2, users.size());
        assertEquals("prof-a", users.getJSONObject(0).getString("userId"));
        assertEquals("Ann", users.getJSONObject(0).getString("userName"));
        assertEquals("http://a/ann.png", users.getJSONObject(0).getString("userAvatar"));
        assertEquals("prof-b", users.getJSONObject(1).getString("userId"));
    }

    @Test
    public void createEnterAndExitRoom() throws Exception {
        createRoom("room-a", 73002, 2);
        JSONObject info = lastEvent("onRoomInfoChange").getJSONObject("roomInfo");
        assertEquals("room-a", info.getString("ownerId"));
        assertEquals(2, lastEvent("onSeatListChange").getJSONArray("seatInfoList").size());
        // The cloud's room params carry the id that was created.
        assertEquals(73002, ReflectionHelpers.<TRTCCloudDef.TRTCParams>getField(cloud(), "mRoom").roomId);
        // Creating a room whose id is already taken fails.
        assertNotEquals(0, code("createRoom", "{roomId:73002,roomName:'again',seatCount:1}"));

        login("room-b");
        // Clearing "$ev" makes the lastEvent reads below see only what enterRoom sent.
        host.got.remove("$ev");
        assertEquals(0, code("enterRoom", "{roomId:73002}"));
        assertEquals("room-a", lastEvent("onRoomInfoChange").getJSONObject("roomInfo").getString("ownerId"));
        assertEquals(2, lastEvent("onSeatListChange").getJSONArray("seatInfoList").size());
        // Entering as a non-owner leaves the cloud in the audience role.
        assertEquals(TRTCCloudDef.TRTCRoleAudience, setting("role"));
        assertEquals(0, code("exitRoom", ""));
        assertNull(ReflectionHelpers.getField(cloud(), "mRoom"));
        // 73999 was never created, so entering it fails.
        assertNotEquals(0, code("enterRoom", "{roomId:73999}"));
    }

    @Test
    public void getRoomInfoListOfTwoRooms() throws Exception {
        // list-b's room goes through the createRoom helper, so its needRequest is true.
        createRoom("list-b", 73004, 1);
        login("list-a");
        // The profile name set here shows up as the ownerName of the room made next.
        assertEquals(0, code("setSelfProfile", "{userName:'Al',userAvatar:''}"));
        // needRequest is left out, so this room reports false.
        assertEquals(0, code("createRoom", "{roomId:73003,roomName:'first',coverUrl:'http://c/1.png',seatCount:2}"));
        JSONObject result = voice("getRoomInfoList", "{roomIdList:[73003,73004]}");
        assertEquals(0, result.getIntValue("code"));
        JSONArray rooms = result.getJSONArray("roomInfos");
        assertEquals(2, rooms.size());
        JSONObject first = rooms.getJSONObject(0), second = rooms.getJSONObject(1);
        assertEquals(73003, first.getIntValue("roomId"));
        assertEquals("first", first.getString("roomName"));
        assertEquals("http://c/1.png", first.getString("coverUrl"));
        assertEquals("list-a", first.getString("ownerId"));
        assertEquals("Al", first.getString("ownerName"));
        assertFalse(first.getBooleanValue("needRequest"));
        // Only the owner is counted as a member of the room.
        assertEquals(1, first.getIntValue("memberCount"));
        assertEquals(73004, second.getIntValue("roomId"));
        assertEquals("list-b", second.getString("ownerId"));
        assertTrue(second.getBooleanValue("needRequest"));
    }

    @Test
    public void destroyRoomByTheOwnerOnly() throws Exception {
        createRoom("gone-a", 73005, 1);
        // gone-b enters as a guest, and its destroyRoom is refused.
        login("gone-b");
        assertEquals(0, code("enterRoom", "{roomId:73005}"));
        assertNotEquals(0, code("destroyRoom", ""));

        // After switching back, the owner has to enter again before destroyRoom succeeds.
        login("gone-a");
        assertEquals(0, code("enterRoom", "{roomId:73005}"));
        assertEquals(0, code("destroyRoom", ""));
        assertNull(ReflectionHelpers.getField(cloud(), "mRoom"));
        assertNotEquals(0, code("enterRoom", "{roomId:73005}"));
        // A destroyed room drops out of getRoomInfoList, leaving an empty list.
        assertTrue(voice("getRoomInfoList", "{roomIdList:[73005]}").getJSONArray("roomInfos").isEmpty());
    }

    @Test
    public void enterAndLeaveSeatSwitchTheAudioRole() throws Exception {
        createRoom("seat-a", 73006, 2);
        // Seat 1 is chosen rather than 0, so the index checks below prove the index is passed
        // through.
        assertEquals(0, code("enterSeat", "{seatIndex:1}"));
        JSONObject entered = lastEvent("onAnchorEnterSeat");
        assertEquals(1, entered.getIntValue("index"));
        assertEquals("seat-a", entered.getString("userId"));
        assertEquals("seat-a", lastEvent("onSeatListChange").getJSONArray("seatInfoList").getJSONObject(1).getString("userId"));
        // Taking a seat switches the cloud to the anchor role and starts the microphone at the
        // default quality.
        assertEquals(TRTCCloudDef.TRTCRoleAnchor, setting("role"));
        assertEquals(TRTCCloudDef.TRTC_AUDIO_QUALITY_DEFAULT, micQuality());

        assertEquals(0, code("leaveSeat", ""));
        assertEquals("seat-a", lastEvent("onAnchorLeaveSeat").getString("userId"));
        assertEquals(1, lastEvent("onAnchorLeaveSeat").getIntValue("index"));
        // Leaving the seat returns to the audience role, and micQuality drops to -1.
        assertEquals(TRTCCloudDef.TRTCRoleAudience, setting("role"));
        assertEquals(-1, micQuality());
        // A second leaveSeat fails because the user no longer holds a seat.
        assertNotEquals(0, code("leaveSeat", ""));
    }

    @Test
    public void ownerPicksMutesClosesAndKicks() throws Exception {
        // own-b logs in first so that it exists to be picked.
        login("own-b");
        createRoom("own-a", 73007, 3);
        assertEquals(0, code("enterSeat", "{seatIndex:0}"));
        assertEquals(0, code("pickSeat", "{seatIndex:1,userId:'own-b'}"));
        assertEquals("own-b", lastEvent("onAnchorEnterSeat").getString("userId"));
        assertEquals(1, lastEvent("onAnchorEnterSeat").getIntValue("index"));

        // Seat 0 holds the owner, so muting it also mutes the local audio on the cloud.
        assertEquals(0, code("muteSeat", "{seatIndex:0,isMute:true}"));
        assertEquals(0, lastEvent("onSeatMute").getIntValue("index"));
        assertTrue(lastEvent("onSeatMute").getBooleanValue("isMute"));
        assertEquals(true, setting("muteLocalAudio"));

        assertEquals(0, code("closeSeat", "{seatIndex:2,isClose:true}"));
        assertEquals(2, lastEvent("onSeatClose").getIntValue("index"));
        assertTrue(lastEvent("onSeatClose").getBooleanValue("isClose"));

        assertEquals(0, code("kickSeat", "{seatIndex:1}"));
        assertEquals("own-b", lastEvent("onAnchorLeaveSeat").getString("userId"));
        JSONArray seats = lastEvent("onSeatListChange").getJSONArray("seatInfoList");
        assertEquals("own-a", seats.getJSONObject(0).getString("userId"));
        assertTrue(seats.getJSONObject(0).getBooleanValue("mute"));
        // A kicked seat keeps its slot in seatInfoList with an empty userId.
        assertEquals("", seats.getJSONObject(1).getString("userId"));
        assertTrue(seats.getJSONObject(2).getBooleanValue("close"));
    }

    @Test
    public void seatRulesAndOwnerOnlyCalls() throws Exception {
        createRoom("rule-a", 73008, 2);
        // Seat 1 is closed before the guest arrives.
        assertEquals(0, code("closeSeat", "{seatIndex:1,isClose:true}"));
        login("rule-b");
        assertEquals(0, code("enterRoom", "{roomId:73008}"));
        // The closed seat, index 2 (past the last of two seats) and -1 are each refused.
        assertNotEquals(0, code("enterSeat", "{seatIndex:1}"));
        assertNotEquals(0, code("enterSeat", "{seatIndex:2}"));
        assertNotEquals(0, code("enterSeat", "{seatIndex:-1}"));
        assertEquals(0, code("enterSeat", "{seatIndex:0}"));
        // Each of these owner-only calls fails for the guest.
        assertNotEquals(0, code("pickSeat", "{seatIndex:1,userId:'rule-b'}"));
        assertNotEquals(0, code("kickSeat", "{seatIndex:0}"));
        assertNotEquals(0, code("muteSeat", "{seatIndex:0,isMute:true}"));
        assertNotEquals(0, code("closeSeat", "{seatIndex:0,isClose:true}"));
        assertNotEquals(0, code("destroyRoom", ""));
        // None of the refused calls moved rule-b off seat 0.
        assertEquals("rule-b", lastEvent("onSeatListChange").getJSONArray("seatInfoList").getJSONObject(0).getString("userId"));

        login("rule-a");
        assertEquals(0, code("enterRoom", "{roomId:73008}"));
        // Seat 0 is already taken by rule-b, index 2 is past the end, and -1 is below range, so
        // each owner call fails.
        assertNotEquals(0, code("pickSeat", "{seatIndex:0,userId:'rule-a'}"));
        assertNotEquals(0, code("kickSeat", "{seatIndex:2}"));
        assertNotEquals(0, code("muteSeat", "{seatIndex:-1,isMute:true}"));
        assertEquals(0, code("exitRoom", ""));
        // After exitRoom, enterSeat fails.
        assertNotEquals(0, code("enterSeat", "{seatIndex:0}"));
    }

    @Test
    public void audioCallsReachTheCloud() throws Exception {
        call("startMicrophone", "");
        // With no quality set, startMicrophone uses the default.
        assertEquals(TRTCCloudDef.TRTC_AUDIO_QUALITY_DEFAULT, micQuality());
        // The new quality takes effect only on the next startMicrophone: stopping gives -1, and
        // starting again gives 1.
        call("setAudioQuality", "1");
        call("stopMicrophone", "");
        assertEquals(-1, micQuality());
        call("startMicrophone", "");
        assertEquals(1, micQuality());
        // setAuidoQuality also sets the quality, to 3 on the next start.
        call("setAuidoQuality", "3");
        call("startMicrophone", "");
        assertEquals(3, micQuality());

        call("muteLocalAudio", "true");
        assertEquals(true, setting("muteLocalAudio"));
        call("setSpeaker", "false");
        // setSpeaker false sets the earpiece route, and true sets the speaker route.
        assertEquals(TRTCCloudDef.TRTC_AUDIO_ROUTE_EARPIECE, setting("audioRoute"));
        call("setSpeaker", "true");
        assertEquals(TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER, setting("audioRoute"));
        call("setAudioCaptureVolume", "60");
        call("setAudioPlayoutVolume", "70");
        assertEquals(60, cloud().getAudioCaptureVolume());
        assertEquals(70, cloud().getAudioPlayoutVolume());
        call("muteRemoteAudio", "'audio-x',true");
        // Per-user mutes are stored under "muteRemoteAudio/" followed by the userId.
        assertEquals(true, setting("muteRemoteAudio/audio-x"));
        call("muteAllRemoteAudio", "true");
        assertEquals(true, setting("muteAllRemoteAudio"));
    }

    @Test
    public void roomMessagesStandInTheRoomsGroup() throws Exception {
        createRoom("msg-a", 73009, 1);
        // Both messages go to the room's IM group, whose group id is the room id as a string.
        assertEquals(0, code("sendRoomTextMsg", "{msg:'hello room'}"));
        assertEquals(0, code("sendRoomCustomMsg", "{cmd:'like',msg:'3'}"));
        // A direct TX-TencentIM login as the owner is used to read the group's history.
        host.run("{module:'TX-TencentIM',method:'login',args:[{userId:'msg-a',userSig:'sig'},'$im']}");
        // count 2 with an empty msgId fetches the two newest messages.
        host.run("{module:'TX-TencentIM',method:'getGroupHistoryMessageList',args:[{groupId:'73009',count:2,msgId:''},'$history']}");
        JSONArray msgs = host.last("$history").getJSONArray("msgs");
        // Newest comes first: the custom message sent second is at index 0, and its customMsg is a
        // JSON string holding cmd and msg.
        JSONObject custom = JSONObject.parseObject(msgs.getJSONObject(0).getJSONObject("customElem").getString("customMsg"));
        assertEquals("like", custom.getString("cmd"));
        assertEquals("3", custom.getString("msg"));
        assertEquals("hello room", msgs.getJSONObject(1).getJSONObject("textElem").getString("msg"));
        assertEquals("msg-a", msgs.getJSONObject(1).getString("sender"));
    }

    @Test
    public void invitationsAreSentAnsweredAndCancelled() throws Exception {
        // inv-b logs in first so that it exists as an invitee.
        login("inv-b");
        createRoom("inv-a", 73010, 2);
        JSONObject sent = voice("sendInvitation", "{cmd:'pickSeat',userId:'inv-b',content:'1'}");
        assertEquals(0, sent.getIntValue("code"));
        // Three invitations carry contents 1, 2 and 3; the second is cancelled and the third is
        // rejected later.
        String accepted = sent.getString("inviteId"), cancelled = voice("sendInvitation", "{cmd:'pickSeat',userId:'inv-b',content:'2'}").getString("inviteId"),
                rejected = voice("sendInvitation", "{cmd:'pickSeat',userId:'inv-b',content:'3'}").getString("inviteId");
        assertNotEquals(accepted, cancelled);
        assertEquals(0, code("cancelInvitation", "{inviteId:'" + cancelled + "'}"));
        // Inviting a user who never logged in fails.
        assertNotEquals(0, code("sendInvitation", "{cmd:'pickSeat',userId:'inv-nobody',content:''}"));

        login("inv-b");
        // Once inv-b logs in, its invitations and the cancellation arrive as delegate events under
        // "$ev", which keeps collecting across logins.
        JSONObject received = events("onReceiveNewInvitation").get(0);
        assertEquals(accepted, received.getString("inviteId"));
        assertEquals("inv-a", received.getString("inviter"));
        assertEquals("73010", received.getString("roomId"));
        assertEquals("pickSeat", received.getString("cmd"));
        assertEquals("1", received.getString("content"));
        assertEquals(cancelled, lastEvent("onInvitationCancelled").getString("inviteId"));
        assertEquals(0, code("acceptInvitation", "{inviteId:'" + accepted + "'}"));
        assertEquals(0, code("rejectInvitation", "{inviteId:'" + rejected + "'}"));
        // A cancelled invitation can no longer be accepted.
        assertNotEquals(0, code("acceptInvitation", "{inviteId:'" + cancelled + "'}"));

        // Back as the inviter, the accept and the reject arrive as events carrying their invite
        // ids.
        login("inv-a");
        assertEquals(accepted, lastEvent("onInviteeAccepted").getString("inviteId"));
        assertEquals("inv-b", lastEvent("onInviteeAccepted").getString("invitee"));
        assertEquals(rejected, lastEvent("onInviteeRejected").getString("inviteId"));
    }
}
