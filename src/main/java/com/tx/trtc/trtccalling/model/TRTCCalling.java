/*
 * Runs one-to-one and group calls for one logged-in user. The caller picks a random room, enters
 * it and invites each callee by IM signaling. A callee either accepts, which enters the same room,
 * or rejects; a callee who is already busy rejects on its own with a line_busy mark. On the
 * caller's side, mPending maps each unanswered invitee to its invitation id, and mJoined holds
 * those who accepted or appeared in the room. After each reject, timeout, leave or failed signal,
 * the call ends if both are empty. login must succeed first, because its user ID and UserSig are
 * reused to enter rooms.
 */
package com.tx.trtc.trtccalling.model;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSignalingListener;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * 音视频通话: 邀请走 IM 信令 (data 里带 call_type 和 room_id), 音视频走 TRTC 房间.
 * 每个通话事件以 {"type": 事件名, "code": 0, ...} 交给 setCallback 的 JSCallback:
 * invited(sponsor, userIdList, isFromGroup, callType), userAccept, userEnter, userLeave, reject, lineBusy,
 * noResp (userId), callingCancel (userId), callingTimeout, callEnd, error (code, msg).
 */
public class TRTCCalling {

    /**
     * Result of login and logout; onError carries the IM SDK's code and description.
     */
    public interface ActionCallBack {
        void onError(int code, String msg);

        void onSuccess();
    }

    /**
     * Seconds an invitation waits for an answer before the IM SDK reports onInvitationTimeout.
     */
    private static final int TIMEOUT = 30;
    // IM error: the SDK is not initialized
    private static final int NOT_INITIALIZED = 6013;
    private static TRTCCalling sInstance;

    private final Context mContext;
    private JSCallback mCallback;
    private int mSdkAppId;
    private String mUserId;
    private String mUserSig;
    private String mInviteId;   // 收到且尚未应答的邀请
    /**
     * Inviter of that invitation; added to mJoined once the invitation is accepted.
     */
    private String mSponsor;
    private final Map<String, String> mPending = new HashMap<>(); // 未应答的被邀请人 -> inviteId
    private final Set<String> mJoined = new HashSet<>();          // 已接听或在房间里的其他人
    /**
     * Room of the current call: picked at random by groupCall or taken from an accepted
     * invitation's room_id, and sent in every signaling payload by data().
     */
    private int mRoomId;
    private int mType;
    private boolean mInRoom;
    /**
     * Which camera is open, so switchCamera only calls the SDK when the side really changes.
     */
    private boolean mFront = true;

    private final V2TIMSignalingListener mSignalingListener = new V2TIMSignalingListener() {
        @Override
        public void onReceiveNewInvitation(String inviteID, String inviter, String groupID, List<String> inviteeList, String data) {
            JSONObject json = parse(data);
            // Invitations from other modules carry no room_id and are ignored, as are group
            // invitations that do not name this user.
            if (!json.containsKey("room_id") || !inviteeList.contains(mUserId)) {
                return;
            }
            // An unanswered invitation or a call in progress makes this user busy. The invitation
            // is rejected with the received data plus a line_busy key, which the inviter's
            // onInviteeRejected turns into lineBusy.
            if (mInviteId != null || mInRoom) {
                json.put("line_busy", "line_busy");
                V2TIMManager.getSignalingManager().reject(inviteID, json.toJSONString(), failed(Collections.emptyList()));
                return;
            }
            mInviteId = inviteID;
            mSponsor = inviter;
            mRoomId = json.getIntValue("room_id");
            mType = json.getIntValue("call_type");
            // userIdList reports the other invitees, not this user; in a one-to-one call it is
            // empty.
            List<String> others = new ArrayList<>(inviteeList);
            others.remove(mUserId);
            emit("invited", "sponsor", inviter, "userIdList", others,
                    "isFromGroup", groupID != null && !groupID.isEmpty(), "callType", mType);
        }

        @Override
        public void onInviteeAccepted(String inviteID, String invitee, String data) {
            // Only answers to invitations still pending here count; a late answer after a timeout,
            // cancel or room entry is ignored.
            if (inviteID.equals(mPending.get(invitee))) {
                mPending.remove(invitee);
                mJoined.add(invitee);
                emit("userAccept", "userId", invitee);
            }
        }

        @Override
        public void onInviteeRejected(String inviteID, String invitee, String data) {
            if (inviteID.equals(mPending.get(invitee))) {
                mPending.remove(invitee);
                emit(parse(data).containsKey("line_busy") ? "lineBusy" : "reject", "userId", invitee);
                checkEnd();
            }
        }

        @Override
        public void onInvitationCancelled(String inviteID, String inviter, String data) {
            if (inviteID.equals(mInviteId)) {
                mInviteId = null;
                emit("callingCancel", "userId", inviter);
            }
        }

        @Override
        public void onInvitationTimeout(String inviteID, List<String> inviteeList) {
            // The id is either this user's own incoming invitation or one this user sent; for a
            // sent group invitation, several invitees can time out under the same id.
            if (inviteID.equals(mInviteId)) {
                mInviteId = null;
                emit("callingTimeout");
                return;
            }
            for (String user : inviteeList) {
                if (inviteID.equals(mPending.get(user))) {
                    mPending.remove(user);
                    emit("noResp", "userId", user);
                }
            }
            // Once the last unanswered invitee times out and nobody has joined, the caller's call
            // ends.
            checkEnd();
        }
    };

    private final TRTCCloudListener mTRTCListener = new TRTCCloudListener() {
        @Override
        public void onEnterRoom(long result) {
            // A negative result is an error code from entering the room. Pending invitations are
            // cancelled and the room is left before the error is reported.
            if (result < 0) {
                hangup();
                emit("error", "code", (int) result, "msg", "enterRoom failed");
            }
        }

        @Override
        public void onRemoteUserEnterRoom(String userId) {
            // A user who enters the room counts as answered even before the accept signal arrives,
            // so a later onInviteeAccepted for them emits nothing.
            mPending.remove(userId);
            mJoined.add(userId);
            emit("userEnter", "userId", userId);
        }

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            // A leave ends the call when it was the last one present and nobody is still being
            // invited.
            mJoined.remove(userId);
            emit("userLeave", "userId", userId);
            checkEnd();
        }

        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {
            emit("error", "code", errCode, "msg", errMsg);
        }
    };

    private TRTCCalling(Context context) {
        mContext = context;
        V2TIMManager.getSignalingManager().addSignalingListener(mSignalingListener);
    }

    // TX-TRTCCloud's destroySharedInstance may replace the shared TRTCCloud, so it is looked up each time.
    private TRTCCloud trtc() {
        return TRTCCloud.sharedInstance(mContext);
    }

    public static synchronized TRTCCalling sharedInstance(Context context) {
        if (sInstance == null) {
            // The application context is held, so the singleton does not keep an Activity alive.
            sInstance = new TRTCCalling(context.getApplicationContext());
        }
        return sInstance;
    }

    public void setCallback(JSCallback callback) {
        mCallback = callback;
    }

    /**
     * After destroy, the next sharedInstance builds a fresh object with a new signaling listener.
     */
    public void destroy() {
        hangup();
        V2TIMManager.getSignalingManager().removeSignalingListener(mSignalingListener);
        mCallback = null;
        sInstance = null;
    }

    public void login(final int sdkAppId, final String userId, final String userSig, final ActionCallBack callback) {
        V2TIMManager.getInstance().login(userId, userSig, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                // Unless TX-TencentIM has initialized the IM SDK, do it here and log in again.
                if (code == NOT_INITIALIZED && V2TIMManager.getInstance().initSDK(mContext, sdkAppId, new V2TIMSDKConfig(), null)) {
                    login(sdkAppId, userId, userSig, callback);
                    return;
                }
                callback.onError(code, desc);
            }

            @Override
            public void onSuccess() {
                // A new login clears call state left from the previous session and leaves any room
                // still entered.
                reset();
                mSdkAppId = sdkAppId;
                mUserId = userId;
                mUserSig = userSig;
                callback.onSuccess();
            }
        });
    }

    // 只离开本机的通话, 不取消邀请: 被邀请人登录后仍会收到它
    public void logout(final ActionCallBack callback) {
        // State is cleared before the IM logout, so a failed logout still ends the local call
        // while mUserId stays set.
        reset();
        V2TIMManager.getInstance().logout(new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                callback.onError(code, desc);
            }

            @Override
            public void onSuccess() {
                mUserId = null;
                callback.onSuccess();
            }
        });
    }

    public void call(String userId, int type) {
        // A null or empty id becomes an empty list, which groupCall reports as an error.
        groupCall(userId == null || userId.isEmpty() ? new ArrayList<>() : Collections.singletonList(userId), type, null);
    }

    public void groupCall(List userIdList, int type, String groupId) {
        if (mUserId == null) {
            emit("error", "code", 6014, "msg", "not logged in");
            return;
        }
        if (userIdList == null || userIdList.isEmpty()) {
            emit("error", "code", -1, "msg", "userIdList is empty");
            return;
        }
        List<String> users = new ArrayList<>();
        for (Object user : userIdList) {
            users.add(String.valueOf(user));
        }
        // A call already in progress keeps its room and type; the new invitees join it, and type
        // is ignored.
        if (!mInRoom) {
            mType = type;
            // nextInt(Integer.MAX_VALUE - 1) yields 0 to 2147483645, so the room id lies in
            // 1..2147483646 and is never 0.
            mRoomId = new Random().nextInt(Integer.MAX_VALUE - 1) + 1;
            enterRoom();
            if (!mInRoom) {
                return; // 进房失败, 已报 error
            }
        }
        // Invitees are recorded with an empty id first, so a failure callback arriving during
        // invite can remove them; the containsKey checks below then keep such a user from being
        // added back with an id.
        for (String user : users) {
            mPending.put(user, "");
        }
        if (groupId != null && !groupId.isEmpty()) {
            // One group invitation covers all the users, so every invitee shares its id.
            String id = V2TIMManager.getSignalingManager().inviteInGroup(groupId, users, data(), false, TIMEOUT, failed(users));
            for (String user : users) {
                if (mPending.containsKey(user)) {
                    mPending.put(user, id);
                }
            }
        } else {
            for (String user : users) {
                String id = V2TIMManager.getSignalingManager().invite(user, data(), false, null, TIMEOUT,
                        failed(Collections.singletonList(user)));
                if (mPending.containsKey(user)) {
                    mPending.put(user, id);
                }
            }
        }
    }

    public void accept() {
        V2TIMManager.getSignalingManager().accept(mInviteId, data(), new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                emit("error", "code", code, "msg", desc);
            }

            @Override
            public void onSuccess() {
                mInviteId = null;
                // The sponsor counts as present at once, so checkEnd does not end the call before
                // the sponsor's onRemoteUserEnterRoom arrives.
                mJoined.add(mSponsor);
                enterRoom();
            }
        });
    }

    public void reject() {
        // mInviteId is cleared without waiting for the reply; a failed reject is only reported as
        // an error.
        V2TIMManager.getSignalingManager().reject(mInviteId, data(), failed(Collections.emptyList()));
        mInviteId = null;
    }

    // 未接听时取消(被叫则拒绝)邀请, 通话中离开房间
    public void hangup() {
        if (mInviteId != null) {
            reject();
            return;
        }
        // A group invitation appears once per invitee in mPending, so the ids go through a set and
        // each invitation is cancelled only once.
        for (String id : new HashSet<>(mPending.values())) {
            V2TIMManager.getSignalingManager().cancel(id, data(), failed(Collections.emptyList()));
        }
        // hangup emits no callEnd event.
        reset();
    }

    public void openCamera(boolean isFrontCamera, TXCloudVideoView view) {
        mFront = isFrontCamera;
        trtc().startLocalPreview(isFrontCamera, view);
    }

    public void closeCamera() {
        trtc().stopLocalPreview();
    }

    public void switchCamera(boolean isFrontCamera) {
        if (mFront != isFrontCamera) {
            mFront = isFrontCamera;
            trtc().getDeviceManager().switchCamera(isFrontCamera);
        }
    }

    public void startRemoteView(String userId, TXCloudVideoView view) {
        trtc().startRemoteView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, view);
    }

    public void stopRemoteView(String userId) {
        trtc().stopRemoteView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
    }

    public void setMicMute(boolean isMute) {
        trtc().muteLocalAudio(isMute);
    }

    public void setHandsFree(boolean isHandsFree) {
        trtc().setAudioRoute(isHandsFree ? TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER : TRTCCloudDef.TRTC_AUDIO_ROUTE_EARPIECE);
    }

    private void enterRoom() {
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
        params.sdkAppId = mSdkAppId;
        params.userId = mUserId;
        params.userSig = mUserSig;
        params.roomId = mRoomId;
        // mInRoom is set before the SDK calls, so reset and checkEnd treat the room as entered
        // while the asynchronous onEnterRoom is still pending.
        mInRoom = true;
        // The listener is set on every entry because trtc() may return a new shared TRTCCloud.
        trtc().setListener(mTRTCListener);
        trtc().startLocalAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_DEFAULT);
        trtc().enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL);
    }

    private void reset() {
        if (mInRoom) {
            trtc().stopLocalAudio();
            trtc().exitRoom();
        }
        mInRoom = false;
        mInviteId = null;
        mPending.clear();
        mJoined.clear();
    }

    // 没有人还在房间或还未应答时, 通话结束
    private void checkEnd() {
        if (mInRoom && mPending.isEmpty() && mJoined.isEmpty()) {
            reset();
            emit("callEnd");
        }
    }

    private V2TIMCallback failed(final List<String> users) {
        return new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                // The users of a failed invite stop being pending. With the empty list used for
                // reject and cancel, only the error is reported.
                mPending.keySet().removeAll(users);
                emit("error", "code", code, "msg", desc);
                checkEnd();
            }

            @Override
            public void onSuccess() {
            }
        };
    }

    private String data() {
        JSONObject data = new JSONObject();
        // The receiver enters the room named here and uses this call_type.
        data.put("call_type", mType);
        data.put("room_id", mRoomId);
        return data.toJSONString();
    }

    private static JSONObject parse(String data) {
        try {
            JSONObject json = JSON.parseObject(data);
            // A null or empty string parses to null, and text that is not JSON throws; both become
            // an empty object, so callers can test keys without null checks.
            return json == null ? new JSONObject() : json;
        } catch (RuntimeException e) {
            return new JSONObject(); // 不是通话的邀请
        }
    }

    private void emit(String type, Object... values) {
        JSONObject event = new JSONObject();
        event.put("type", type);
        event.put("code", 0);
        // values are key, value pairs: emit("userLeave", "userId", id) gives
        // {"type":"userLeave","code":0,"userId":id}.
        for (int i = 0; i < values.length; i += 2) {
            event.put((String) values[i], values[i + 1]);
        }
        if (mCallback != null) {
            // invokeAndKeepAlive lets the same JS callback fire again for every later event.
            mCallback.invokeAndKeepAlive(event);
        }
    }
}
