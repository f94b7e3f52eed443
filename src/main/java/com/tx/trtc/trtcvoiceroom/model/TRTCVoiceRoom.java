/*
 * Keeps the room's group attributes in mAttrs and the parsed room info in mRoomInfo. Every change
 * goes through apply: changes written here by commit, changes arriving from the group listener,
 * and the initial load in enter. apply compares old and new seats, emits events and switches this
 * user's TRTC role. Owner and seat operations first check the local state with refused, then write
 * a partial attribute map. login must come first, because its credentials enter the TRTC room. A
 * room must be entered before any seat, message or exit call, because those calls need mRoomId.
 */
package com.tx.trtc.trtcvoiceroom.model;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMGroupListener;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMSignalingListener;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.tx.trtc.trtcvoiceroom.model.TRTCVoiceRoomCallback.ActionCallback;
import com.tx.trtc.trtcvoiceroom.model.TRTCVoiceRoomCallback.RoomInfoCallback;
import com.tx.trtc.trtcvoiceroom.model.TRTCVoiceRoomCallback.UserListCallback;
import com.tx.trtc.trtcvoiceroom.model.TRTCVoiceRoomDef.RoomInfo;
import com.tx.trtc.trtcvoiceroom.model.TRTCVoiceRoomDef.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Voice chat room. A room is an IM group (AVChatRoom) whose id is the room id; its info and seats
 * are the group's attributes "roomInfo" and "seat0".."seatN-1" (JSON), its messages are group
 * messages and its invitations are signaling. The audio goes through TRTC: an anchor on a seat
 * publishes, the audience listens. Events go to the delegate as JSON objects with a "type".
 */
public class TRTCVoiceRoom {
    /**
     * AVChatRoom is the IM group type created for each room.
     */
    private static final String GROUP_TYPE = "AVChatRoom";
    private static final String ROOM_INFO = "roomInfo";
    /**
     * Default for a seat that has no attribute yet; seat() falls back to it, so every seat object
     * has userId, mute and close.
     */
    private static final String EMPTY_SEAT = "{\"userId\":\"\",\"mute\":false,\"close\":false}";
    // Key that marks the signaling data of voice-room invitations (its value is the room id).
    private static final String MARK = "voiceRoomId";
    // IM errors: the SDK is not initialized; one is already a member of the group.
    private static final int NOT_INITIALIZED = 6013;
    /**
     * enterRoom treats joining a group one already belongs to as success.
     */
    private static final int ALREADY_MEMBER = 10013;

    private static TRTCVoiceRoom sInstance;

    private final Context mContext;
    /**
     * Last known group attributes as raw JSON strings, keyed "roomInfo" and "seat0" onward; apply
     * compares incoming values with these to decide which events to send.
     */
    private final Map<String, String> mAttrs = new HashMap<>();
    /**
     * Parsed "roomInfo": its seatCount bounds every seat loop, and its ownerId decides isOwner.
     */
    private JSONObject mRoomInfo = new JSONObject();
    private JSCallback mCallback;
    private int mSdkAppId;
    private String mUserId;
    private String mUserSig;
    private String mRoomId;
    private int mAudioQuality = TRTCCloudDef.TRTC_AUDIO_QUALITY_DEFAULT;

    private final V2TIMSimpleMsgListener mMsgListener = new V2TIMSimpleMsgListener() {
        @Override
        public void onRecvGroupTextMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, String text) {
            // Messages of other groups are dropped, including any that arrive while no room is
            // entered and mRoomId is null.
            if (groupID.equals(mRoomId)) {
                emit(user("onRecvRoomTextMsg", sender).fluentPut("message", text));
            }
        }

        @Override
        public void onRecvGroupCustomMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, byte[] customData) {
            if (groupID.equals(mRoomId)) {
                // Custom payloads are the JSON {cmd, msg} that sendRoomCustomMsg writes; any other
                // payload gives a null cmd and message.
                JSONObject data = parse(new String(customData));
                emit(user("onRecvRoomCustomMsg", sender).fluentPut("cmd", data.getString("cmd")).fluentPut("message", data.getString("msg")));
            }
        }
    };

    private final V2TIMGroupListener mGroupListener = new V2TIMGroupListener() {
        @Override
        public void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList) {
            if (groupID.equals(mRoomId)) {
                for (V2TIMGroupMemberInfo member : memberList) {
                    // Each joining member becomes its own event.
                    emit(user("onAudienceEnter", member));
                }
            }
        }

        @Override
        public void onMemberLeave(String groupID, V2TIMGroupMemberInfo member) {
            if (groupID.equals(mRoomId)) {
                emit(user("onAudienceExit", member));
            }
        }

        @Override
        public void onGroupDismissed(String groupID, V2TIMGroupMemberInfo opUser) {
            if (groupID.equals(mRoomId)) {
                // leave runs first, so a dismissed room no longer counts as entered; the event
                // names groupID because mRoomId is null by then.
                leave();
                emit(event("onRoomDestroy").fluentPut("roomId", groupID));
            }
        }

        @Override
        public void onGroupAttributeChanged(String groupID, Map<String, String> groupAttributeMap) {
            if (groupID.equals(mRoomId)) {
                // apply merges whatever keys arrive and reacts only to values that differ from
                // mAttrs.
                apply(groupAttributeMap);
            }
        }
    };

    private final V2TIMSignalingListener mSignalingListener = new V2TIMSignalingListener() {
        @Override
        public void onReceiveNewInvitation(String inviteID, String inviter, String groupID, List<String> inviteeList, String data) {
            JSONObject invitation = parse(data);
            // Only invitations whose data carries the voiceRoomId key belong to voice rooms; the
            // calling module's invitations lack it and are ignored here.
            if (invitation.containsKey(MARK)) {
                emit(event("onReceiveNewInvitation").fluentPut("inviteId", inviteID).fluentPut("inviter", inviter)
                        .fluentPut("roomId", invitation.getString(MARK)).fluentPut("cmd", invitation.getString("cmd"))
                        .fluentPut("content", invitation.getString("content")));
            }
        }

        @Override
        public void onInviteeAccepted(String inviteID, String invitee, String data) {
            answer("onInviteeAccepted", inviteID, "invitee", invitee, data);
        }

        @Override
        public void onInviteeRejected(String inviteID, String invitee, String data) {
            answer("onInviteeRejected", inviteID, "invitee", invitee, data);
        }

        @Override
        public void onInvitationCancelled(String inviteID, String inviter, String data) {
            answer("onInvitationCancelled", inviteID, "inviter", inviter, data);
        }
    };

    private final TRTCCloudListener mTRTCListener = new TRTCCloudListener() {
        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {
            emit(event("onError").fluentPut("code", errCode).fluentPut("message", errMsg));
        }
    };

    private TRTCVoiceRoom(Context context) {
        // The application context outlives any Activity. The three listeners registered here stay
        // active until destroySharedInstance removes them.
        mContext = context.getApplicationContext();
        V2TIMManager.getInstance().addSimpleMsgListener(mMsgListener);
        V2TIMManager.getInstance().addGroupListener(mGroupListener);
        V2TIMManager.getSignalingManager().addSignalingListener(mSignalingListener);
    }

    // TX-TRTCCloud's destroySharedInstance may replace the shared TRTCCloud, so it is looked up each time.
    private TRTCCloud trtc() {
        return TRTCCloud.sharedInstance(mContext);
    }

    public static synchronized TRTCVoiceRoom sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TRTCVoiceRoom(context);
        }
        return sInstance;
    }

    public static synchronized void destroySharedInstance() {
        if (sInstance != null) {
            // leave only exits the TRTC room and clears local state; the IM group is not quit.
            sInstance.leave();
            V2TIMManager.getInstance().removeSimpleMsgListener(sInstance.mMsgListener);
            V2TIMManager.getInstance().removeGroupListener(sInstance.mGroupListener);
            V2TIMManager.getSignalingManager().removeSignalingListener(sInstance.mSignalingListener);
            sInstance = null;
        }
    }

    public void setVoiceRoomCallback(JSCallback callback) {
        mCallback = callback;
    }

    public void login(int sdkAppId, String userId, String userSig, ActionCallback callback) {
        V2TIMManager.getInstance().login(userId, userSig, im((code, msg) -> {
            // Unless TX-TencentIM has initialized the IM SDK, do it here and log in again.
            if (code == NOT_INITIALIZED && V2TIMManager.getInstance().initSDK(mContext, sdkAppId, new V2TIMSDKConfig(), null)) {
                login(sdkAppId, userId, userSig, callback);
                return;
            }
            // Credentials are kept only after a successful login; enter uses them for the TRTC
            // room.
            if (code == 0) {
                mSdkAppId = sdkAppId;
                mUserId = userId;
                mUserSig = userSig;
            }
            callback.onCallback(code, msg);
        }));
    }

    public void logout(ActionCallback callback) {
        V2TIMManager.getInstance().logout(im((code, msg) -> {
            if (code == 0) {
                // A successful logout leaves the TRTC room and forgets the room locally, without
                // quitting the group.
                leave();
                mUserId = null;
            }
            callback.onCallback(code, msg);
        }));
    }

    public void setSelfProfile(String userName, String avatarURL, ActionCallback callback) {
        V2TIMUserFullInfo info = new V2TIMUserFullInfo();
        info.setNickname(userName);
        info.setFaceUrl(avatarURL);
        V2TIMManager.getInstance().setSelfInfo(info, im(callback));
    }

    /**
     * Creates the room's group and enters it as its owner. The room info goes both into the group's
     * introduction (cover as its face), which anyone can read, and with the empty seats into its attributes.
     */
    public void createRoom(int roomId, TRTCVoiceRoomDef.RoomParam param, ActionCallback callback) {
        String id = String.valueOf(roomId);
        // ownerId is the current mUserId, so a login must come before createRoom, or isOwner never
        // holds for the creator.
        String roomInfo = new JSONObject().fluentPut("roomName", param.roomName).fluentPut("coverUrl", param.coverUrl)
                .fluentPut("needRequest", param.needRequest).fluentPut("seatCount", param.seatCount)
                .fluentPut("ownerId", mUserId).toJSONString();
        V2TIMGroupInfo group = new V2TIMGroupInfo();
        group.setGroupType(GROUP_TYPE);
        group.setGroupID(id);
        group.setGroupName(param.roomName);
        group.setFaceUrl(param.coverUrl);
        group.setIntroduction(roomInfo);
        V2TIMManager.getGroupManager().createGroup(group, null, new V2TIMValueCallback<String>() {
            @Override
            public void onSuccess(String groupID) {
                HashMap<String, String> attrs = new HashMap<>();
                attrs.put(ROOM_INFO, roomInfo);
                // Seats seat0..seat{seatCount-1} start empty: a seatCount of 3 gives seat0, seat1
                // and seat2.
                for (int i = 0; i < param.seatCount; i++) {
                    attrs.put("seat" + i, EMPTY_SEAT);
                }
                V2TIMManager.getGroupManager().initGroupAttributes(id, attrs, im((code, msg) -> {
                    if (code == 0) {
                        // The creator enters with the same map it just wrote, so apply loads the
                        // room info and emits the first seat list.
                        enter(id, attrs);
                    }
                    // If the attributes cannot be set, the group stays created but the room is not
                    // entered, and the callback gets that error.
                    callback.onCallback(code, msg);
                }));
            }

            @Override
            public void onError(int code, String desc) {
                callback.onCallback(code, desc);
            }
        });
    }

    /** Dismisses the room's group (owner only); the members hear onRoomDestroy. */
    public void destroyRoom(ActionCallback callback) {
        if (!refused(callback, true, null, false)) {
            // leave also runs from onGroupDismissed if this client hears the dismissal; whichever
            // call comes second finds mRoomId null and does nothing.
            V2TIMManager.getInstance().dismissGroup(mRoomId, im((code, msg) -> {
                if (code == 0) {
                    leave();
                }
                callback.onCallback(code, msg);
            }));
        }
    }

    public void enterRoom(int roomId, ActionCallback callback) {
        String id = String.valueOf(roomId);
        V2TIMManager.getInstance().joinGroup(id, null, im((code, msg) -> {
            // ALREADY_MEMBER, for example when the owner enters again, still goes on to load the
            // attributes.
            if (code != 0 && code != ALREADY_MEMBER) {
                callback.onCallback(code, msg);
                return;
            }
            // An empty key list requests every attribute of the group.
            V2TIMManager.getGroupManager().getGroupAttributes(id, new ArrayList<>(), new V2TIMValueCallback<Map<String, String>>() {
                @Override
                public void onSuccess(Map<String, String> attrs) {
                    // enter first leaves any other room, then joins this one as audience; apply
                    // makes this user an anchor if a seat already holds their id.
                    enter(id, attrs);
                    callback.onCallback(0, "success");
                }

                @Override
                public void onError(int code, String desc) {
                    callback.onCallback(code, desc);
                }
            });
        }));
    }

    /** Leaves one's seat, then the room; the owner stays a member of the group until destroyRoom. */
    public void exitRoom(ActionCallback callback) {
        if (refused(callback, false, null, false)) {
            return;
        }
        int seat = seatOf(mUserId);
        if (seat >= 0) {
            // The seat is freed first. quit follows whatever the commit result is, so a failed
            // seat update does not keep the user in the room.
            commit(vacate(new HashMap<>(), seat), (code, msg) -> quit(callback));
        } else {
            quit(callback);
        }
    }

    public void getRoomInfoList(List<?> roomIdList, RoomInfoCallback callback) {
        V2TIMManager.getGroupManager().getGroupsInfo(strings(roomIdList), new V2TIMValueCallback<List<V2TIMGroupInfoResult>>() {
            @Override
            public void onSuccess(List<V2TIMGroupInfoResult> results) {
                List<RoomInfo> list = new ArrayList<>();
                for (V2TIMGroupInfoResult result : results) {
                    V2TIMGroupInfo group = result.getGroupInfo();
                    // Groups that failed to load are left out, so the list can be shorter than
                    // roomIdList.
                    if (result.getResultCode() == 0 && group != null) {
                        RoomInfo info = new RoomInfo();
                        // Group ids are parsed as ints, because createRoom writes them from an int
                        // room id; a non-numeric id throws here.
                        info.roomId = Integer.parseInt(group.getGroupID());
                        info.roomName = group.getGroupName();
                        info.coverUrl = group.getFaceUrl();
                        info.ownerId = group.getOwner();
                        info.memberCount = group.getMemberCount();
                        // needRequest is read from the introduction, which createRoom filled with
                        // the room-info JSON; other groups give false.
                        info.needRequest = parse(group.getIntroduction()).getBooleanValue("needRequest");
                        list.add(info);
                    }
                }
                List<String> owners = new ArrayList<>();
                for (RoomInfo info : list) {
                    owners.add(info.ownerId);
                }
                // The owner lookup's code is ignored. If the lookup fails, users is empty,
                // ownerName stays null, and the list is still returned with code 0.
                getUserInfoList(owners, (code, msg, users) -> {
                    for (RoomInfo info : list) {
                        for (UserInfo user : users) {
                            if (user.userId.equals(info.ownerId)) {
                                info.ownerName = user.userName;
                            }
                        }
                    }
                    callback.onCallback(0, "success", list);
                });
            }

            @Override
            public void onError(int code, String desc) {
                callback.onCallback(code, desc, new ArrayList<>());
            }
        });
    }

    public void getUserInfoList(List<?> userIdList, UserListCallback callback) {
        V2TIMManager.getInstance().getUsersInfo(strings(userIdList), new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
            @Override
            public void onSuccess(List<V2TIMUserFullInfo> infos) {
                List<UserInfo> list = new ArrayList<>();
                for (V2TIMUserFullInfo info : infos) {
                    UserInfo user = new UserInfo();
                    user.userId = info.getUserID();
                    user.userName = info.getNickName();
                    user.userAvatar = info.getFaceUrl();
                    list.add(user);
                }
                callback.onCallback(0, "success", list);
            }

            @Override
            public void onError(int code, String desc) {
                callback.onCallback(code, desc, new ArrayList<>());
            }
        });
    }

    public void enterSeat(int seatIndex, ActionCallback callback) {
        // enterSeat needs a seat index in range whose seat holds no user and is not closed.
        if (!refused(callback, false, seatIndex, true)) {
            take(seatIndex, mUserId, callback);
        }
    }

    public void leaveSeat(ActionCallback callback) {
        if (refused(callback, false, null, false)) {
            return;
        }
        int seat = seatOf(mUserId);
        if (seat < 0) {
            callback.onCallback(-1, "not on a seat");
        } else {
            commit(vacate(new HashMap<>(), seat), callback);
        }
    }

    public void pickSeat(int seatIndex, String userId, ActionCallback callback) {
        if (!refused(callback, true, seatIndex, true)) {
            // pickSeat lets the owner place any user; take also empties that user's old seat.
            take(seatIndex, userId, callback);
        }
    }

    public void kickSeat(int seatIndex, ActionCallback callback) {
        if (!refused(callback, true, seatIndex, false)) {
            // Kicking keeps the seat's mute and close flags and only clears its user.
            commit(vacate(new HashMap<>(), seatIndex), callback);
        }
    }

    public void muteSeat(int seatIndex, boolean isMute, ActionCallback callback) {
        if (!refused(callback, true, seatIndex, false)) {
            // seat() returns a fresh parse, so fluentPut changes only this copy; mAttrs changes
            // once the commit succeeds.
            commit(put(new HashMap<>(), seatIndex, seat(seatIndex).fluentPut("mute", isMute)), callback);
        }
    }

    /** Closing a seat also takes its user off it. */
    public void closeSeat(int seatIndex, boolean isClose, ActionCallback callback) {
        if (!refused(callback, true, seatIndex, false)) {
            JSONObject seat = seat(seatIndex).fluentPut("close", isClose);
            if (isClose) {
                // Reopening the seat (isClose false) does not bring the user back.
                seat.put("userId", "");
            }
            commit(put(new HashMap<>(), seatIndex, seat), callback);
        }
    }

    public void startMicrophone() {
        trtc().startLocalAudio(mAudioQuality);
    }

    public void stopMicrophone() {
        trtc().stopLocalAudio();
    }

    /** Takes effect when the microphone next starts. */
    public void setAudioQuality(int quality) {
        mAudioQuality = quality;
    }

    public void muteLocalAudio(boolean mute) {
        trtc().muteLocalAudio(mute);
    }

    public void setSpeaker(boolean useSpeaker) {
        trtc().setAudioRoute(useSpeaker ? TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER : TRTCCloudDef.TRTC_AUDIO_ROUTE_EARPIECE);
    }

    public void setAudioCaptureVolume(int volume) {
        trtc().setAudioCaptureVolume(volume);
    }

    public void setAudioPlayoutVolume(int volume) {
        trtc().setAudioPlayoutVolume(volume);
    }

    public void muteRemoteAudio(String userId, boolean mute) {
        trtc().muteRemoteAudio(userId, mute);
    }

    public void muteAllRemoteAudio(boolean mute) {
        trtc().muteAllRemoteAudio(mute);
    }

    public void sendRoomTextMsg(String message, ActionCallback callback) {
        if (!refused(callback, false, null, false)) {
            send(V2TIMManager.getMessageManager().createTextMessage(message), callback);
        }
    }

    public void sendRoomCustomMsg(String cmd, String message, ActionCallback callback) {
        if (!refused(callback, false, null, false)) {
            // getBytes here and new String in onRecvGroupCustomMessage both use the default
            // charset, so both ends decode with the same one.
            byte[] data = new JSONObject().fluentPut("cmd", cmd).fluentPut("msg", message).toJSONString().getBytes();
            send(V2TIMManager.getMessageManager().createCustomMessage(data), callback);
        }
    }

    /** Returns the invitation id (the IM SDK answers afterwards, so the caller has the id by then). */
    public String sendInvitation(String cmd, String userId, String content, ActionCallback callback) {
        // mark() puts the current room id, or an empty string when not in a room, under
        // voiceRoomId; the receiver's signaling listener needs that key to see the invitation.
        String data = mark().fluentPut("cmd", cmd).fluentPut("content", content).toJSONString();
        return V2TIMManager.getSignalingManager().invite(userId, data, false, null, 0, im(callback));
    }

    public void acceptInvitation(String id, ActionCallback callback) {
        // Answers carry the mark too, because the inviter's answer() drops signals without it.
        V2TIMManager.getSignalingManager().accept(id, mark().toJSONString(), im(callback));
    }

    public void rejectInvitation(String id, ActionCallback callback) {
        V2TIMManager.getSignalingManager().reject(id, mark().toJSONString(), im(callback));
    }

    public void cancelInvitation(String id, ActionCallback callback) {
        V2TIMManager.getSignalingManager().cancel(id, mark().toJSONString(), im(callback));
    }

    private void enter(String id, Map<String, String> attrs) {
        // Leaving first drops the old TRTC room and clears mAttrs, so apply below treats every
        // attribute as new.
        leave();
        mRoomId = id;
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
        params.sdkAppId = mSdkAppId;
        params.userId = mUserId;
        params.userSig = mUserSig;
        // Room ids are decimal strings of the int room id; TRTC needs the number.
        params.roomId = Integer.parseInt(id);
        // Everyone starts as audience; apply switches to anchor if the attributes seat this user.
        params.role = TRTCCloudDef.TRTCRoleAudience;
        trtc().setListener(mTRTCListener);
        trtc().enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_VOICE_CHATROOM);
        apply(attrs);
    }

    private void leave() {
        // Does nothing when no room is entered, so repeated calls have no effect.
        if (mRoomId != null) {
            trtc().exitRoom();
            mRoomId = null;
            mRoomInfo = new JSONObject();
            mAttrs.clear();
        }
    }

    private void quit(ActionCallback callback) {
        // The id and the ownership are read before leave clears mRoomId and mRoomInfo.
        String id = mRoomId;
        boolean owner = isOwner();
        leave();
        // The owner does not quit the IM group and gets success at once.
        if (owner) {
            callback.onCallback(0, "success");
        } else {
            V2TIMManager.getInstance().quitGroup(id, im(callback));
        }
    }

    /** Answers with a non-zero code and returns true when the call cannot be made now. */
    private boolean refused(ActionCallback callback, boolean ownerOnly, Integer seat, boolean free) {
        // The checks run in order, and the first failing one names the error: room, ownership,
        // seat index in [0, seatCount), then free seat. For example, with seatCount 8, index 8
        // fails as "no such seat".
        String error = mRoomId == null ? "not in a room"
                : ownerOnly && !isOwner() ? "only the room owner can do this"
                : seat != null && (seat < 0 || seat >= mRoomInfo.getIntValue("seatCount")) ? "no such seat"
                : free && (!seat(seat).getString("userId").isEmpty() || seat(seat).getBooleanValue("close")) ? "the seat is taken or closed"
                : null;
        if (error != null) {
            callback.onCallback(-1, error);
        }
        return error != null;
    }

    private boolean isOwner() {
        // False when logged out or when no room info is loaded.
        return mUserId != null && mUserId.equals(mRoomInfo.getString("ownerId"));
    }

    private JSONObject seat(int index) {
        // A missing seat reads as EMPTY_SEAT; each call parses a new object, so callers may change
        // it freely.
        return JSON.parseObject(mAttrs.getOrDefault("seat" + index, EMPTY_SEAT));
    }

    private int seatOf(String userId) {
        // Returns the first seat holding userId, or -1; a null userId never matches.
        for (int i = 0; i < mRoomInfo.getIntValue("seatCount"); i++) {
            if (seat(i).getString("userId").equals(userId)) {
                return i;
            }
        }
        return -1;
    }

    private static HashMap<String, String> put(HashMap<String, String> change, int index, JSONObject seat) {
        change.put("seat" + index, seat.toJSONString());
        return change;
    }

    private HashMap<String, String> vacate(HashMap<String, String> change, int index) {
        // Only userId is cleared; mute and close stay as they were.
        return put(change, index, seat(index).fluentPut("userId", ""));
    }

    /** Seats the user, moving them off the seat they had. */
    private void take(int index, String userId, ActionCallback callback) {
        // Both seats go into one attribute write. A user on seat 2 picked onto seat 5 writes
        // {seat2: empty, seat5: user}, so both seats change in one update.
        HashMap<String, String> change = new HashMap<>();
        int old = seatOf(userId);
        if (old >= 0) {
            vacate(change, old);
        }
        commit(put(change, index, seat(index).fluentPut("userId", userId)), callback);
    }

    private void commit(HashMap<String, String> change, ActionCallback callback) {
        // Only the changed keys are written. On success they are applied locally too, and the same
        // values arriving again emit no further seat events, because apply compares them with
        // mAttrs.
        V2TIMManager.getGroupManager().setGroupAttributes(mRoomId, change, im((code, msg) -> {
            if (code == 0) {
                apply(change);
            }
            callback.onCallback(code, msg);
        }));
    }

    /** Takes changed attributes in, telling the delegate what changed and switching one's own audio role. */
    private void apply(Map<String, String> attrs) {
        // before is read while mAttrs still holds the old seats, so a change of this user's seat
        // can be detected after the merge.
        int before = seatOf(mUserId);
        // An empty mAttrs means a first load, which emits onSeatListChange even when every seat is
        // empty.
        boolean changed = mAttrs.isEmpty();
        for (Map.Entry<String, String> entry : attrs.entrySet()) {
            String key = entry.getKey();
            if (key.equals(ROOM_INFO) && !entry.getValue().equals(mAttrs.get(key))) {
                mRoomInfo = JSON.parseObject(entry.getValue());
                emit(event("onRoomInfoChange").fluentPut("roomInfo", mRoomInfo));
            } else if (key.startsWith("seat")) {
                // The index is the text after "seat": "seat12" gives 12.
                int index = Integer.parseInt(key.substring(4));
                JSONObject old = seat(index), now = JSON.parseObject(entry.getValue());
                String oldUser = old.getString("userId"), user = now.getString("userId");
                // A change of user emits a leave for the old occupant and an enter for the new
                // one; a swap of two users gives both.
                if (!oldUser.equals(user) && !oldUser.isEmpty()) {
                    emit(event("onAnchorLeaveSeat").fluentPut("index", index).fluentPut("userId", oldUser));
                }
                if (!oldUser.equals(user) && !user.isEmpty()) {
                    emit(event("onAnchorEnterSeat").fluentPut("index", index).fluentPut("userId", user));
                }
                if (old.getBooleanValue("mute") != now.getBooleanValue("mute")) {
                    emit(event("onSeatMute").fluentPut("index", index).fluentPut("isMute", now.getBooleanValue("mute")));
                    // This device's microphone follows the mute flag of the seat it occupies.
                    if (user.equals(mUserId)) {
                        trtc().muteLocalAudio(now.getBooleanValue("mute"));
                    }
                }
                if (old.getBooleanValue("close") != now.getBooleanValue("close")) {
                    emit(event("onSeatClose").fluentPut("index", index).fluentPut("isClose", now.getBooleanValue("close")));
                }
                changed |= !old.equals(now);
            }
            // Every key is stored, so the next comparison runs against this value.
            mAttrs.put(key, entry.getValue());
        }
        int after = seatOf(mUserId);
        // Taking a seat makes this user an anchor publishing audio, muted if the seat is muted;
        // losing the seat stops audio before switching back to audience.
        if (before < 0 && after >= 0) {
            trtc().switchRole(TRTCCloudDef.TRTCRoleAnchor);
            trtc().startLocalAudio(mAudioQuality);
            trtc().muteLocalAudio(seat(after).getBooleanValue("mute"));
        } else if (before >= 0 && after < 0) {
            trtc().stopLocalAudio();
            trtc().switchRole(TRTCCloudDef.TRTCRoleAudience);
        }
        if (changed) {
            List<JSONObject> seats = new ArrayList<>();
            // The list holds seatCount seats, with EMPTY_SEAT defaults for any missing key.
            for (int i = 0; i < mRoomInfo.getIntValue("seatCount"); i++) {
                seats.add(seat(i));
            }
            emit(event("onSeatListChange").fluentPut("seatInfoList", seats));
        }
    }

    private void send(V2TIMMessage message, ActionCallback callback) {
        // An empty receiver and the room id as group id send a group message to the room, with
        // priority 0 and onlineUserOnly false.
        V2TIMManager.getMessageManager().sendMessage(message, "", mRoomId, 0, false, new V2TIMOfflinePushInfo(), new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccess(V2TIMMessage msg) {
                callback.onCallback(0, "success");
            }

            @Override
            public void onError(int code, String desc) {
                callback.onCallback(code, desc);
            }
        });
    }

    private JSONObject mark() {
        return new JSONObject().fluentPut(MARK, mRoomId == null ? "" : mRoomId);
    }

    private void answer(String type, String inviteID, String key, String userId, String data) {
        // Answers without the mark belong to other modules and are ignored.
        if (parse(data).containsKey(MARK)) {
            emit(event(type).fluentPut("inviteId", inviteID).fluentPut(key, userId));
        }
    }

    private void emit(JSONObject event) {
        if (mCallback != null) {
            // Events that arrive before setVoiceRoomCallback are dropped; invokeAndKeepAlive lets
            // the callback fire again.
            mCallback.invokeAndKeepAlive(event);
        }
    }

    private static JSONObject event(String type) {
        return new JSONObject().fluentPut("type", type);
    }

    private static JSONObject user(String type, V2TIMGroupMemberInfo member) {
        return event(type).fluentPut("userId", member.getUserID()).fluentPut("userName", member.getNickName())
                .fluentPut("userAvatar", member.getFaceUrl());
    }

    /** The JSON object in text, or an empty one when text holds none. */
    private static JSONObject parse(String text) {
        try {
            JSONObject object = JSON.parseObject(text);
            return object != null ? object : new JSONObject();
        } catch (RuntimeException e) {
            return new JSONObject();
        }
    }

    private static List<String> strings(List<?> list) {
        List<String> strings = new ArrayList<>();
        for (Object item : list) {
            // Elements from the script side may be numbers; each becomes its string form, and null
            // becomes "null".
            strings.add(String.valueOf(item));
        }
        return strings;
    }

    /**
     * Adapts an IM callback to ActionCallback, giving code 0 and "success" on success.
     */
    private static V2TIMCallback im(ActionCallback callback) {
        return new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callback.onCallback(0, "success");
            }

            @Override
            public void onError(int code, String desc) {
                callback.onCallback(code, desc);
            }
        };
    }
}
