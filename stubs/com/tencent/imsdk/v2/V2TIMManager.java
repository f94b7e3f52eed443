// Stand-in for Tencent's IM SDK (com.tencent.imsdk.v2), which needs Android native libraries and Tencent's server:
// a small in-memory replacement of the SDK and its server together. Its state lives in static fields for the
// life of the process and outlives logout; one user is logged in at a time, as on a phone. Callbacks run at
// once on the calling thread. Events are addressed to users: see post. Signing in accepts any non-empty
// user ID with a non-empty UserSig.
package com.tencent.imsdk.v2;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class V2TIMManager {
    static final int ERR_NOT_INIT = 6013, ERR_NOT_LOGIN = 6014, ERR_PARAM = 6017, ERR_DENIED = 10007,
            ERR_NO_GROUP = 10010, ERR_NO_USER = 20003;
    private static final V2TIMManager instance = new V2TIMManager();
    private static final V2TIMMessageManager messageManager = new V2TIMMessageManager();
    private static final V2TIMConversationManager conversationManager = new V2TIMConversationManager();
    private static final V2TIMSignalingManager signalingManager = new V2TIMSignalingManager();
    private static final V2TIMOfflinePushManager offlinePushManager = new V2TIMOfflinePushManager();
    private static final V2TIMGroupManager groupManager = new V2TIMGroupManager();
    private static final V2TIMFriendshipManager friendshipManager = new V2TIMFriendshipManager();
    static final List<V2TIMSimpleMsgListener> simpleListeners = new ArrayList<>();
    static V2TIMSDKListener sdkListener;
    private static boolean initialized;
    private static String loginUser;
    private static final Map<String, List<Runnable>> waiting = new HashMap<>();

    V2TIMManager() {
    }

    public static V2TIMManager getInstance() {
        return instance;
    }

    public static V2TIMMessageManager getMessageManager() {
        return messageManager;
    }

    public static V2TIMConversationManager getConversationManager() {
        return conversationManager;
    }

    public static V2TIMSignalingManager getSignalingManager() {
        return signalingManager;
    }

    public static V2TIMOfflinePushManager getOfflinePushManager() {
        return offlinePushManager;
    }

    public static V2TIMGroupManager getGroupManager() {
        return groupManager;
    }

    public static V2TIMFriendshipManager getFriendshipManager() {
        return friendshipManager;
    }

    static String loginUserID() {
        return loginUser;
    }

    // Runs the event now if the user is logged in, else keeps it, in order, for right after their next login.
    static void post(String userID, Runnable event) {
        if (loginUser != null && loginUser.equals(userID)) {
            event.run();
        } else {
            waiting.computeIfAbsent(userID, k -> new ArrayList<>()).add(event);
        }
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static boolean known(String userID) {
        return userID != null && V2TIMFriendshipManager.profile(userID) != null;
    }

    static String desc(int code) {
        switch (code) {
            case ERR_NOT_INIT: return "sdk not initialized";
            case ERR_NOT_LOGIN: return "not logged in";
            case ERR_DENIED: return "permission denied";
            case ERR_NO_GROUP: return "no such group";
            case ERR_NO_USER: return "no such user";
            default: return "invalid parameter";
        }
    }

    // Connects at once; the listener hears it.
    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config, V2TIMSDKListener listener) {
        // The context, sdkAppID and config are ignored here; the SDK uses the app ID to reach the
        // app on Tencent's server.
        initialized = true;
        sdkListener = listener;
        if (listener != null) {
            listener.onConnecting();
            listener.onConnectSuccess();
        }
        return true;
    }

    public void unInitSDK() {
        initialized = false;
        sdkListener = null;
        loginUser = null;
    }

    // Logging in as another user replaces the one logged in. After onSuccess the conversation listener hears
    // the sync, then the events kept for the user run.
    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (!initialized || userID == null || userID.isEmpty() || userSig == null || userSig.isEmpty()) {
            int code = initialized ? ERR_PARAM : ERR_NOT_INIT;
            callback.onError(code, initialized ? "empty userID or userSig" : desc(code));
            return;
        }
        loginUser = userID;
        V2TIMFriendshipManager.addUser(userID);
        callback.onSuccess();
        V2TIMConversationListener l = V2TIMConversationManager.listener;
        if (l != null) {
            l.onSyncServerStart();
            l.onSyncServerFinish();
        }
        List<Runnable> events = waiting.remove(userID);
        if (events != null) {
            events.forEach(Runnable::run);
        }
    }

    public void logout(V2TIMCallback callback) {
        if (loginUser == null) {
            callback.onError(ERR_NOT_LOGIN, desc(ERR_NOT_LOGIN));
        } else {
            loginUser = null;
            callback.onSuccess();
        }
    }

    // V2TIM_STATUS_LOGINED or V2TIM_STATUS_LOGOUT
    public int getLoginStatus() {
        // Never 2 (logging in) here, as login ends within the call; the SDK reports 2 while a
        // login is under way.
        return loginUser != null ? 1 : 3;
    }

    public String getLoginUser() {
        return loginUser;
    }

    public void addSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        if (!simpleListeners.contains(listener)) {
            simpleListeners.add(listener);
        }
    }

    public void removeSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        simpleListeners.remove(listener);
    }

    // Group and profile calls the SDK also offers here; the group and friendship managers do them.
    public void setGroupListener(V2TIMGroupListener listener) {
        groupManager.setGroupListener(listener);
    }

    public void addGroupListener(V2TIMGroupListener listener) {
        groupManager.addGroupListener(listener);
    }

    public void removeGroupListener(V2TIMGroupListener listener) {
        groupManager.removeGroupListener(listener);
    }

    public void createGroup(String groupType, String groupID, String groupName, V2TIMValueCallback<String> callback) {
        groupManager.createGroup(groupType, groupID, groupName, callback);
    }

    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        groupManager.joinGroup(groupID, message, callback);
    }

    public void quitGroup(String groupID, V2TIMCallback callback) {
        groupManager.quitGroup(groupID, callback);
    }

    public void dismissGroup(String groupID, V2TIMCallback callback) {
        groupManager.dismissGroup(groupID, callback);
    }

    public void getUsersInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMUserFullInfo>> callback) {
        friendshipManager.getUsersInfo(userIDList, callback);
    }

    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        friendshipManager.setSelfInfo(info, callback);
    }
}
