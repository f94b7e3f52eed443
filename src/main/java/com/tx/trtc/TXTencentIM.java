/*
 * Exposes an instant-messaging facade to Weex JavaScript as a module. Each method annotated with
 * @JSMethod forwards its arguments, unchanged, to the method of the same name on
 * TencentIM.sharedInstance(). The module declares no fields of its own, so any login, listener or
 * SDK state lives behind that shared instance and not here. Methods marked uiThread = true return
 * nothing and can reach JS only through the JSCallback they pass on. Methods marked uiThread =
 * false run on the Weex JS thread and hand the delegate's return value straight back to the
 * caller. Only login and initSDK add an argument of their own: the Android context of the owning
 * Weex instance.
 */
package com.tx.trtc;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

/**
 * As a DestroyableModule, Weex calls destroy() when the hosting instance is torn down. That hook
 * is empty below, so closing a page does not call any of the remove...Listener methods. Every
 * method follows one rule: resolve the shared instance on each call and delegate. None of them
 * keeps a reference to it.
 */
public class TXTencentIM extends WXSDKEngine.DestroyableModule {

    /**
     * Options are passed through as the raw JSON object. This layer checks no keys, does not test
     * for null options, and does not catch anything the delegate throws. An exception from
     * TencentIM therefore propagates into the Weex bridge instead of reaching the callback.
     */
    @JSMethod(uiThread = true)
    public void dismissGroup(JSONObject options, JSCallback callback) {
        TencentIM.sharedInstance().dismissGroup(options, callback);
    }

    @JSMethod(uiThread = true)
    public void getGroupAttributes(JSONObject options, JSCallback callback) {
        TencentIM.sharedInstance().getGroupAttributes(options, callback);
    }

    /**
     * This method both returns a String and hands over a callback. The String comes back to JS at
     * once, because uiThread = false lets Weex return a value directly. The callback is left for
     * the delegate to invoke whenever it chooses.
     */
    @JSMethod(uiThread = false)
    public String insertC2CMessageToLocalStorage(JSONObject options, JSCallback callback) {
        return TencentIM.sharedInstance().insertC2CMessageToLocalStorage(options, callback);
    }

    /**
     * The create...Message methods take only options and no callback. Each one returns the
     * delegate's JSONObject directly, and every one of them is declared uiThread = false, as a
     * direct return value to JS requires. A null result from the delegate is returned to JS
     * unchanged.
     */
    @JSMethod(uiThread = false)
    public JSONObject createImageMessage(JSONObject options) {
        return TencentIM.sharedInstance().createImageMessage(options);
    }

    @JSMethod(uiThread = false)
    public JSONObject createSoundMessage(JSONObject options) {
        return TencentIM.sharedInstance().createSoundMessage(options);
    }

    @JSMethod(uiThread = false)
    public JSONObject createVideoMessage(JSONObject options) {
        return TencentIM.sharedInstance().createVideoMessage(options);
    }

    @JSMethod(uiThread = false)
    public JSONObject createFileMessage(JSONObject options) {
        return TencentIM.sharedInstance().createFileMessage(options);
    }

    @JSMethod(uiThread = false)
    public JSONObject createLocationMessage(JSONObject options) {
        return TencentIM.sharedInstance().createLocationMessage(options);
    }

    @JSMethod(uiThread = false)
    public JSONObject createCustomMessage(JSONObject options) {
        return TencentIM.sharedInstance().createCustomMessage(options);
    }

    @JSMethod(uiThread = false)
    public JSONObject createFaceMessage(JSONObject options) {
        return TencentIM.sharedInstance().createFaceMessage(options);
    }

    @JSMethod(uiThread = false)
    public JSONObject createTextAtMessage(JSONObject options) {
        return TencentIM.sharedInstance().createTextAtMessage(options);
    }

    @JSMethod(uiThread = false)
    public JSONObject createTextMessage(JSONObject options) {
        return TencentIM.sharedInstance().createTextMessage(options);
    }

    /**
     * The group-attribute calls (init here, set at 81, get at 16) are three separate delegate
     * methods. This module does not enforce any order among them.
     */
    @JSMethod(uiThread = true)
    public void initGroupAttributes(JSONObject options, JSCallback callback) {
        TencentIM.sharedInstance().initGroupAttributes(options, callback);
    }

    /**
     * This generic send sits beside the typed send methods further down. No routing happens here:
     * each exported name maps to exactly one delegate method, so choosing the right entry point is
     * up to the JS caller.
     */
    @JSMethod(uiThread = true)
    public void sendMessage(JSONObject options, JSCallback callback) {
        TencentIM.sharedInstance().sendMessage(options, callback);
    }

    @JSMethod(uiThread = true)
    public void setGroupAttributes(JSONObject options, JSCallback callback) {
        TencentIM.sharedInstance().setGroupAttributes(options, callback);
    }

    /**
     * Note the separate removal calls: deleteMessages, deleteMessageFromLocalStorage at 506 and
     * removeMessages at 576. Each reaches a different delegate method, and this layer does not
     * relate them.
     */
    @JSMethod(uiThread = true)
    public void deleteMessages(JSONObject options, JSCallback callback) {
        TencentIM.sharedInstance().deleteMessages(options, callback);
    }

    /**
     * Takes no arguments and returns the delegate's String synchronously. Because it runs off the
     * UI thread, the value is available to JS in the same call, with no callback involved.
     */
    @JSMethod(uiThread = false)
    public String getLoginUser() {
        return TencentIM.sharedInstance().getLoginUser();
    }

    /**
     * Only a callback is forwarded. No context is passed here, unlike initSDK and login, which
     * each supply mWXSDKInstance.getContext().
     */
    @JSMethod(uiThread = true)
    public void unInitSDK(JSCallback callback) {
         TencentIM.sharedInstance().unInitSDK(callback);
    }

    @JSMethod(uiThread = true)
    public void setOfflinePushConfig(JSONObject options, JSCallback callback) {
        TencentIM.sharedInstance().setOfflinePushConfig(options, callback);
    }

    /**
     * The three URL lookups (sound, video, file) share one shape: a params object plus a single
     * callback. The params object is forwarded exactly as JS built it.
     */
    @JSMethod(uiThread = true)
    public void getSoundUrl(JSONObject params, JSCallback callback) {
        TencentIM.sharedInstance().getSoundUrl(params, callback);
    }

    @JSMethod(uiThread = true)
    public void getVideoUrl(JSONObject params, JSCallback callback) {
        TencentIM.sharedInstance().getVideoUrl(params, callback);
    }

    @JSMethod(uiThread = true)
    public void getFileUrl(JSONObject params, JSCallback callback) {
        TencentIM.sharedInstance().getFileUrl(params, callback);
    }

    /**
     * Three callbacks are forwarded in the same positional order for each download method. Which
     * one fires, and how often, is decided entirely by the delegate. A Weex JSCallback called with
     * invoke() is released after that single call, so any callback meant to fire repeatedly must
     * be driven with invokeAndKeepAlive().
     */
    @JSMethod(uiThread = true)
    public void downloadImage(JSONObject params, JSCallback callback, JSCallback successCallback, JSCallback errorCallback) {
        TencentIM.sharedInstance().downloadImage(params, callback, successCallback, errorCallback);
    }

    @JSMethod(uiThread = true)
    public void downloadSound(JSONObject params, JSCallback callback, JSCallback successCallback, JSCallback errorCallback) {
        TencentIM.sharedInstance().downloadSound(params, callback, successCallback, errorCallback);
    }

    @JSMethod(uiThread = true)
    public void downloadVideo(JSONObject params, JSCallback callback, JSCallback successCallback, JSCallback errorCallback) {
        TencentIM.sharedInstance().downloadVideo(params, callback, successCallback, errorCallback);
    }

    @JSMethod(uiThread = true)
    public void downloadFile(JSONObject params, JSCallback callback, JSCallback successCallback, JSCallback errorCallback) {
        TencentIM.sharedInstance().downloadFile(params, callback, successCallback, errorCallback);
    }

    /**
     * Listener registration hands the JSCallback to the shared instance, where it outlives this
     * call. Events can reach JS more than once only if the delegate uses invokeAndKeepAlive(). The
     * matching removal for this listener is removeSimpleMsgListener.
     */
    @JSMethod(uiThread = true)
    public void addSimpleMsgListener(JSCallback callbackContext) {
        TencentIM.sharedInstance().addSimpleMsgListener(callbackContext);
    }

    @JSMethod(uiThread = true)
    public void addAdvancedMsgListener(JSCallback callbackContext) {
        TencentIM.sharedInstance().addAdvancedMsgListener(callbackContext);
    }

    /**
     * Group, conversation, friend and signaling listeners follow the same pattern. Each add or set
     * method takes one callback, and each has a no-argument remove counterpart further down.
     */
    @JSMethod(uiThread = true)
    public void setGroupListener(JSCallback callbackContext) {
        TencentIM.sharedInstance().setGroupListener(callbackContext);
    }

    @JSMethod(uiThread = true)
    public void setConversationListener(JSCallback callbackContext) {
        TencentIM.sharedInstance().setConversationListener(callbackContext);
    }

    /**
     * Removal methods take no argument, so JS cannot name which callback to drop. Which listener
     * is detached is decided solely by TencentIM. Calling one of them without a prior registration
     * is also left to the delegate to handle.
     */
    @JSMethod(uiThread = true)
    public void removeConversationListener() {
        TencentIM.sharedInstance().removeConversationListener();
    }

    @JSMethod(uiThread = true)
    public void setFriendListener(JSCallback callbackContext) {
        TencentIM.sharedInstance().setFriendListener(callbackContext);
    }

    @JSMethod(uiThread = true)
    public void removeAdvancedMsgListener() {
        TencentIM.sharedInstance().removeAdvancedMsgListener();
    }

    @JSMethod(uiThread = true)
    public void removeSimpleMsgListener() {
        TencentIM.sharedInstance().removeSimpleMsgListener();
    }

    @JSMethod(uiThread = true)
    public void removeGroupListener() {
        TencentIM.sharedInstance().removeGroupListener();
    }

    @JSMethod(uiThread = true)
    public void removeFriendListener() {
        TencentIM.sharedInstance().removeFriendListener();
    }

    /**
     * The context comes from mWXSDKInstance, the Weex instance that owns this module object. So
     * the page that calls login is the one whose Android context is passed, placed between params
     * and callback.
     */
    @JSMethod(uiThread = true)
    public void login(JSONObject params, JSCallback callback) {
        TencentIM.sharedInstance().login(params, mWXSDKInstance.getContext(), callback);
    }

    /**
     * Like login, initSDK passes the owning instance's context. It differs in running on the JS
     * thread: it returns the delegate's boolean synchronously while still forwarding the callback
     * for anything reported later.
     */
    @JSMethod(uiThread = false)
    public boolean initSDK(JSONObject options, JSCallback callback) {
        return TencentIM.sharedInstance().initSDK(options, mWXSDKInstance.getContext(), callback);
    }

    /**
     * Only a callback is forwarded. Any session state that logout affects lives in the shared
     * instance, not in this module.
     */
    @JSMethod(uiThread = true)
    public void logout(JSCallback callback) {
        TencentIM.sharedInstance().logout(callback);
    }

    /**
     * List queries without parameters pass just the callback: joined groups here, friends at 211,
     * and the application and black lists further down.
     */
    @JSMethod(uiThread = true)
    public void getJoinedGroupList(JSCallback callback) {
        TencentIM.sharedInstance().getJoinedGroupList(callback);
    }

    @JSMethod(uiThread = true)
    public void getFriendList(JSCallback callback) {
        TencentIM.sharedInstance().getFriendList(callback);
    }

    @JSMethod(uiThread = true)
    public void getFriendsInfo(JSONObject param, JSCallback callback) {
        TencentIM.sharedInstance().getFriendsInfo(param, callback);
    }

    @JSMethod(uiThread = true)
    public void getGroupsInfo(JSONObject param, JSCallback callback) {
        TencentIM.sharedInstance().getGroupsInfo(param, callback);
    }

    @JSMethod(uiThread = true)
    public void setGroupInfo(JSONObject param, JSCallback callback) {
        TencentIM.sharedInstance().setGroupInfo(param, callback);
    }

    @JSMethod(uiThread = true)
    public void setReceiveMessageOpt(JSONObject param, JSCallback callback) {
        TencentIM.sharedInstance().setReceiveMessageOpt(param, callback);
    }

    /**
     * Member operations (list, info, set info, mute, invite, kick, role, owner transfer) each
     * forward one param object. Any group or user identifiers inside it are read by the delegate,
     * not here.
     */
    @JSMethod(uiThread = true)
    public void getGroupMemberList(JSONObject param, JSCallback callback) {
        TencentIM.sharedInstance().getGroupMemberList(param, callback);
    }

    @JSMethod(uiThread = true)
    public void getGroupMembersInfo(JSONObject param, JSCallback callback) {
        TencentIM.sharedInstance().getGroupMembersInfo(param, callback);
    }

    @JSMethod(uiThread = true)
    public void setGroupMemberInfo(JSONObject param, JSCallback callback) {
        TencentIM.sharedInstance().setGroupMemberInfo(param, callback);
    }

    @JSMethod(uiThread = true)
    public void muteGroupMember(JSONObject param, JSCallback callback) {
        TencentIM.sharedInstance().muteGroupMember(param, callback);
    }

    @JSMethod(uiThread = true)
    public void inviteUserToGroup(JSONObject param, JSCallback callback) {
        TencentIM.sharedInstance().inviteUserToGroup(param, callback);
    }

    @JSMethod(uiThread = true)
    public void kickGroupMember(JSONObject param, JSCallback callback) {
        TencentIM.sharedInstance().kickGroupMember(param, callback);
    }

    @JSMethod(uiThread = true)
    public void setGroupMemberRole(JSONObject param, JSCallback callback) {
        TencentIM.sharedInstance().setGroupMemberRole(param, callback);
    }

    @JSMethod(uiThread = true)
    public void transferGroupOwner(JSONObject param, JSCallback callback) {
        TencentIM.sharedInstance().transferGroupOwner(param, callback);
    }

    /**
     * Group and friend application handling splits into list, accept, refuse and mark-as-read
     * calls. Both mark-as-read calls (291 and 426) take no parameters, only a callback.
     */
    @JSMethod(uiThread = true)
    public void getGroupApplicationList(JSCallback callback) {
        TencentIM.sharedInstance().getGroupApplicationList(callback);
    }

    @JSMethod(uiThread = true)
    public void acceptGroupApplication(JSONObject param, JSCallback callback) {
        TencentIM.sharedInstance().acceptGroupApplication(param, callback);
    }

    @JSMethod(uiThread = true)
    public void refuseGroupApplication(JSONObject param, JSCallback callback) {
        TencentIM.sharedInstance().refuseGroupApplication(param, callback);
    }

    @JSMethod(uiThread = true)
    public void setGroupApplicationRead(JSCallback callback) {
        TencentIM.sharedInstance().setGroupApplicationRead(callback);
    }

    /**
     * Conversation calls (list, delete, draft at 471, get at 516) forward param objects. Paging or
     * selection keys are interpreted only by TencentIM.
     */
    @JSMethod(uiThread = true)
    public void getConversationList(JSONObject param, JSCallback callback) {
        TencentIM.sharedInstance().getConversationList(param, callback);
    }

    @JSMethod(uiThread = true)
    public void deleteConversation(JSONObject param, JSCallback callback) {
        TencentIM.sharedInstance().deleteConversation(param, callback);
    }

    @JSMethod(uiThread = true)
    public void getUsersInfo(JSONObject param, JSCallback callback) {
        TencentIM.sharedInstance().getUsersInfo(param, callback);
    }

    @JSMethod(uiThread = true)
    public void setSelfProfile(JSONObject param, JSCallback callback) {
        TencentIM.sharedInstance().setSelfProfile(param, callback);
    }

    /**
     * The typed send methods from here through sendLocationMessage and sendTextAtMessage each
     * forward one param object and one callback. They are independent of the create...Message
     * methods above and of sendMessage.
     */
    @JSMethod(uiThread = true)
    public void sendGroupTextMessage(JSONObject param, JSCallback callback) {
        TencentIM.sharedInstance().sendGroupTextMessage(param, callback);
    }

    @JSMethod(uiThread = true)
    public void sendGroupCustomMessage(JSONObject param, JSCallback callback) {
        TencentIM.sharedInstance().sendGroupCustomMessage(param, callback);
    }

    @JSMethod(uiThread = true)
    public void sendC2CTextMessage(JSONObject param, JSCallback callback) {
        TencentIM.sharedInstance().sendC2CTextMessage(param, callback);
    }

    @JSMethod(uiThread = true)
    public void sendC2CCustomMessage(JSONObject param, JSCallback callback) {
        TencentIM.sharedInstance().sendC2CCustomMessage(param, callback);
    }

    @JSMethod(uiThread = true)
    public void sendFaceMessage(JSONObject param, JSCallback callback) {
        TencentIM.sharedInstance().sendFaceMessage(param, callback);
    }

    @JSMethod(uiThread = true)
    public void createGroup(JSONObject param, JSCallback callback) {
        TencentIM.sharedInstance().createGroup(param, callback);
    }

    @JSMethod(uiThread = true)
    public void joinGroup(JSONObject param, JSCallback callback) {
        TencentIM.sharedInstance().joinGroup(param, callback);
    }

    @JSMethod(uiThread = true)
    public void quitGroup(JSONObject param, JSCallback callback) {
        TencentIM.sharedInstance().quitGroup(param, callback);
    }

    @JSMethod(uiThread = true)
    public void deleteGroup(JSONObject param, JSCallback callback) {
        TencentIM.sharedInstance().deleteGroup(param, callback);
    }

    @JSMethod(uiThread = true)
    public void setGroupMemberMuteTime(JSONObject param, JSCallback callback) {
        TencentIM.sharedInstance().setGroupMemberMuteTime(param, callback);
    }

    @JSMethod(uiThread = true)
    public void sendImageMessage(JSONObject param, JSCallback callback) {
        TencentIM.sharedInstance().sendImageMessage(param, callback);
    }

    @JSMethod(uiThread = true)
    public void sendSoundMessage(JSONObject param, JSCallback callback) {
        TencentIM.sharedInstance().sendSoundMessage(param, callback);
    }

    @JSMethod(uiThread = true)
    public void sendVideoMessage(JSONObject param, JSCallback callback) {
        TencentIM.sharedInstance().sendVideoMessage(param, callback);
    }

    @JSMethod(uiThread = true)
    public void sendFileMessage(JSONObject param, JSCallback callback) {
        TencentIM.sharedInstance().sendFileMessage(param, callback);
    }

    @JSMethod(uiThread = true)
    public void sendLocationMessage(JSONObject param, JSCallback callback) {
        TencentIM.sharedInstance().sendLocationMessage(param, callback);
    }

    /**
     * Friend-relationship calls (add, delete, check, the application calls and the black list)
     * keep the param-plus-callback shape. Here too the module does no validation.
     */
    @JSMethod(uiThread = true)
    public void addFriend(JSONObject param, JSCallback callback) {
        TencentIM.sharedInstance().addFriend(param, callback);
    }

    @JSMethod(uiThread = true)
    public void deleteFromFriendList(JSONObject param, JSCallback callback) {
        TencentIM.sharedInstance().deleteFromFriendList(param, callback);
    }

    @JSMethod(uiThread = true)
    public void checkFriend(JSONObject param, JSCallback callback) {
        TencentIM.sharedInstance().checkFriend(param, callback);
    }

    @JSMethod(uiThread = true)
    public void getFriendApplicationList(JSCallback callback) {
        TencentIM.sharedInstance().getFriendApplicationList(callback);
    }

    @JSMethod(uiThread = true)
    public void acceptFriendApplication(JSONObject param, JSCallback callback) {
        TencentIM.sharedInstance().acceptFriendApplication(param, callback);
    }

    @JSMethod(uiThread = true)
    public void refuseFriendApplication(JSONObject param, JSCallback callback) {
        TencentIM.sharedInstance().refuseFriendApplication(param, callback);
    }

    @JSMethod(uiThread = true)
    public void deleteFriendApplication(JSONObject param, JSCallback callback) {
        TencentIM.sharedInstance().deleteFriendApplication(param, callback);
    }

    @JSMethod(uiThread = true)
    public void setFriendApplicationRead(JSCallback callback) {
        TencentIM.sharedInstance().setFriendApplicationRead(callback);
    }

    @JSMethod(uiThread = true)
    public void addToBlackList(JSONObject param, JSCallback callback) {
        TencentIM.sharedInstance().addToBlackList(param, callback);
    }

    @JSMethod(uiThread = true)
    public void getBlackList(JSCallback callback) {
        TencentIM.sharedInstance().getBlackList(callback);
    }

    @JSMethod(uiThread = true)
    public void deleteFromBlackList(JSONObject param, JSCallback callback) {
        TencentIM.sharedInstance().deleteFromBlackList(param, callback);
    }

    /**
     * The friend-group calls (create, list, delete, rename, add members, remove members) are
     * separate delegate methods. The module enforces no ordering, such as creating a group before
     * adding friends to it.
     */
    @JSMethod(uiThread = true)
    public void createFriendGroup(JSONObject param, JSCallback callback) {
        TencentIM.sharedInstance().createFriendGroup(param, callback);
    }

    @JSMethod(uiThread = true)
    public void getFriendGroupList(JSONObject param, JSCallback callback) {
        TencentIM.sharedInstance().getFriendGroupList(param, callback);
    }

    @JSMethod(uiThread = true)
    public void deleteFriendGroup(JSONObject param, JSCallback callback) {
        TencentIM.sharedInstance().deleteFriendGroup(param, callback);
    }

    @JSMethod(uiThread = true)
    public void renameFriendGroup(JSONObject param, JSCallback callback) {
        TencentIM.sharedInstance().renameFriendGroup(param, callback);
    }

    @JSMethod(uiThread = true)
    public void addFriendsToFriendGroup(JSONObject param, JSCallback callback) {
        TencentIM.sharedInstance().addFriendsToFriendGroup(param, callback);
    }

    @JSMethod(uiThread = true)
    public void setConversationDraft(JSONObject param, JSCallback callback) {
        TencentIM.sharedInstance().setConversationDraft(param, callback);
    }

    @JSMethod(uiThread = true)
    public void deleteFriendsFromFriendGroup(JSONObject param, JSCallback callback) {
        TencentIM.sharedInstance().deleteFriendsFromFriendGroup(param, callback);
    }

    /**
     * C2C and group history are fetched through different delegate methods. The same split applies
     * to marking messages read at 496 and 501.
     */
    @JSMethod(uiThread = true)
    public void getC2CHistoryMessageList(JSONObject param, JSCallback callback) {
        TencentIM.sharedInstance().getC2CHistoryMessageList(param, callback);
    }

    @JSMethod(uiThread = true)
    public void getGroupHistoryMessageList(JSONObject param, JSCallback callback) {
        TencentIM.sharedInstance().getGroupHistoryMessageList(param, callback);
    }

    @JSMethod(uiThread = true)
    public void revokeMessage(JSONObject param, JSCallback callback) {
        TencentIM.sharedInstance().revokeMessage(param, callback);
    }

    @JSMethod(uiThread = true)
    public void markC2CMessageAsRead(JSONObject param, JSCallback callback) {
        TencentIM.sharedInstance().markC2CMessageAsRead(param, callback);
    }

    @JSMethod(uiThread = true)
    public void markGroupMessageAsRead(JSONObject param, JSCallback callback) {
        TencentIM.sharedInstance().markGroupMessageAsRead(param, callback);
    }

    @JSMethod(uiThread = true)
    public void deleteMessageFromLocalStorage(JSONObject param, JSCallback callback) {
        TencentIM.sharedInstance().deleteMessageFromLocalStorage(param, callback);
    }

    /**
     * Mirrors insertC2CMessageToLocalStorage for groups. It runs off the UI thread, returns the
     * delegate's String directly, and forwards the callback as well.
     */
    @JSMethod(uiThread = false)
    public String insertGroupMessageToLocalStorage(JSONObject param, JSCallback callback) {
        return TencentIM.sharedInstance().insertGroupMessageToLocalStorage(param, callback);
    }

    @JSMethod(uiThread = true)
    public void getConversation(JSONObject param, JSCallback callback) {
        TencentIM.sharedInstance().getConversation(param, callback);
    }

    /**
     * Returns a JSONObject synchronously with no arguments. Together with getLoginUser, it is one
     * of the two login queries that need no callback.
     */
    @JSMethod(uiThread = false)
    public JSONObject getLoginStatus() {
        return TencentIM.sharedInstance().getLoginStatus();
    }

    /**
     * This is a separate entry point from createGroup at 341. Which one is used is chosen by the
     * JS caller, since both forward to distinct delegate methods.
     */
    @JSMethod(uiThread = true)
    public void createGroupWithMemberList(JSONObject param, JSCallback callback) {
        TencentIM.sharedInstance().createGroupWithMemberList(param, callback);
    }

    @JSMethod(uiThread = true)
    public void setFriendInfo(JSONObject param, JSCallback callback) {
        TencentIM.sharedInstance().setFriendInfo(param, callback);
    }

    /**
     * Registers the signaling listener whose events presumably follow the
     * invite/accept/reject/cancel calls below. The module itself only stores nothing and forwards
     * the callback; removal goes through removeSignalingListener.
     */
    @JSMethod(uiThread = true)
    public void addSignalingListener(JSCallback callback) {
        TencentIM.sharedInstance().addSignalingListener(callback);
    }

    @JSMethod(uiThread = true)
    public void removeSignalingListener() {
        TencentIM.sharedInstance().removeSignalingListener();
    }

    /**
     * Group invitations and one-to-one invitations use different delegate methods. Accept, reject
     * and cancel below each take a single param object and do not distinguish between the two
     * here.
     */
    @JSMethod(uiThread = true)
    public void inviteInGroup(JSONObject param, JSCallback callback) {
        TencentIM.sharedInstance().inviteInGroup(param, callback);
    }

    @JSMethod(uiThread = true)
    public void invite(JSONObject param, JSCallback callback) {
        TencentIM.sharedInstance().invite(param, callback);
    }

    @JSMethod(uiThread = true)
    public void accept(JSONObject param, JSCallback callback) {
        TencentIM.sharedInstance().accept(param, callback);
    }

    @JSMethod(uiThread = true)
    public void reject(JSONObject param, JSCallback callback) {
        TencentIM.sharedInstance().reject(param, callback);
    }

    @JSMethod(uiThread = true)
    public void cancel(JSONObject param, JSCallback callback) {
        TencentIM.sharedInstance().cancel(param, callback);
    }

    @JSMethod(uiThread = true)
    public void sendTextAtMessage(JSONObject param, JSCallback callback) {
        TencentIM.sharedInstance().sendTextAtMessage(param, callback);
    }

    @JSMethod(uiThread = true)
    public void removeMessages(JSONObject param, JSCallback callback) {
        TencentIM.sharedInstance().removeMessages(param, callback);
    }

    /**
     * Intentionally empty: no fields to release, and no listener is removed when the Weex instance
     * is destroyed.
     */
    @Override
    public void destroy() {}
}
