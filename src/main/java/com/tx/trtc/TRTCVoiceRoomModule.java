/*
 * Bridges Weex JavaScript calls to the shared TRTCVoiceRoom singleton. Each exposed method reads
 * optional keys from a JSON params object, puts a fixed default in place of any absent key, and
 * forwards to the matching singleton method. Asynchronous operations pass an ActionCallback or a
 * list callback. Its result becomes a JSONObject carrying "type" (the JS method name), "code" and
 * "message", which goes to the JS callback when one was supplied. Room events reach JS through the
 * listener registered by addDelegate, and the JS-callable destroy releases the singleton that
 * every method here shares.
 */
package com.tx.trtc;

import android.app.Activity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.tx.trtc.debug.TRTCGenerateTestUserSig;
import com.tx.trtc.trtcvoiceroom.model.TRTCVoiceRoom;
import com.tx.trtc.trtcvoiceroom.model.TRTCVoiceRoomCallback;
import com.tx.trtc.trtcvoiceroom.model.TRTCVoiceRoomDef;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields of its own. Every method looks up the singleton afresh through sharedInstance
 * with this module's Weex context, so the module keeps no state between calls and any state lives
 * in TRTCVoiceRoom.
 */
public class TRTCVoiceRoomModule extends WXSDKEngine.DestroyableModule {

    /**
     * Runs on the UI thread, as every method here does, because the annotation sets uiThread to
     * true.
     */
    @JSMethod(uiThread = true)
    public void checkPermission(int permissionType) {
        // The Weex context is cast to Activity, so the page must be hosted by an Activity; any
        // other context type throws ClassCastException here.
        TXPermissionUtils.checkPermission((Activity) mWXSDKInstance.getContext(), permissionType);
    }

    /**
     * The first callback is stored in the singleton as the listener for later room events. The
     * second only receives an immediate acknowledgement, built locally with code 0, and does not
     * depend on anything setVoiceRoomCallback reports.
     */
    @JSMethod(uiThread = true)
    public void addDelegate(JSCallback callback, JSCallback jsCallback) {
        TRTCVoiceRoom.sharedInstance(mWXSDKInstance.getContext()).setVoiceRoomCallback(callback);
        if (jsCallback != null) {
            JSONObject result = new JSONObject();
            result.put("type", "addDelegate");
            result.put("code", 0);
            jsCallback.invoke(result);
        }
    }

    @JSMethod(uiThread = true)
    public void removeDelegate(JSCallback callback) {
        // Passing null as the listener stops event delivery to JS. The acknowledgement below again
        // reports code 0 without any check.
        TRTCVoiceRoom.sharedInstance(mWXSDKInstance.getContext()).setVoiceRoomCallback(null);
        if (callback != null) {
            JSONObject result = new JSONObject();
            result.put("type", "removeDelegate");
            result.put("code", 0);
            callback.invoke(result);
        }
    }

    /**
     * Overloads the lifecycle destroy() at the bottom of the class, and only this JS-callable
     * version releases the shared instance. Any call made after it asks sharedInstance for the
     * instance again, whatever that returns.
     */
    @JSMethod(uiThread = true)
    public void destroy(JSCallback callback) {
        TRTCVoiceRoom.destroySharedInstance();
        if (callback != null) {
            JSONObject result = new JSONObject();
            result.put("type", "destroy");
            result.put("code", 0);
            callback.invoke(result);
        }
    }

    /**
     * Each credential defaults when its key is absent: "" for userId, userSig and sdkAppKey, and 0
     * for sdkAppId via getIntValue. params itself must not be null, since every lookup
     * dereferences it.
     */
    @JSMethod(uiThread = true)
    public void login(JSONObject params, JSCallback jsCallback) {
        String userID = "";
        if (params.containsKey("userId")) {
            userID = params.getString("userId");
        }
        String userSig = "";
        if (params.containsKey("userSig")) {
            userSig = params.getString("userSig");
        }
        int sdkAppId = 0;
        if (params.containsKey("sdkAppId")) {
            sdkAppId = params.getIntValue("sdkAppId");
        }
        String sdkAppKey = "";
        if (params.containsKey("sdkAppKey")) {
            sdkAppKey = params.getString("sdkAppKey");
        }

        // Without a supplied signature, generate a test one locally
        if (userSig == null || userSig.isEmpty()) {
            userSig = TRTCGenerateTestUserSig.genTestUserSig(userID, sdkAppId, sdkAppKey);
        }
        // The JS callback is invoked from inside the SDK's callback. The reply therefore arrives
        // whenever TRTCVoiceRoom reports the login outcome, not when this method returns.
        TRTCVoiceRoom.sharedInstance(mWXSDKInstance.getContext()).login(sdkAppId, userID, userSig, new TRTCVoiceRoomCallback.ActionCallback() {
            @Override
            public void onCallback(int code, String msg) {
                // Same reply shape as every other action method: message and code come straight
                // from the SDK, and type names the JS method that was called.
                JSONObject result = new JSONObject();
                result.put("message", msg);
                result.put("code", code);
                result.put("type", "login");
                if (jsCallback != null) {
                    jsCallback.invoke(result);
                }
            }
        });
    }

    /**
     * Takes no parameters. The reply carries type "logout" with the SDK's code and message.
     */
    @JSMethod(uiThread = true)
    public void logout(JSCallback jsCallback) {
        TRTCVoiceRoom.sharedInstance(mWXSDKInstance.getContext()).logout(new TRTCVoiceRoomCallback.ActionCallback() {
            @Override
            public void onCallback(int code, String msg) {
                JSONObject result = new JSONObject();
                result.put("message", msg);
                result.put("code", code);
                result.put("type", "logout");
                if (jsCallback != null) {
                    jsCallback.invoke(result);
                }
            }
        });
    }

    /**
     * Forwards exactly as setAudioQuality further down does. Both names reach the same singleton
     * method with the quality value unchanged.
     */
    @JSMethod(uiThread = true)
    public void setAuidoQuality(int quality) {
        TRTCVoiceRoom.sharedInstance(mWXSDKInstance.getContext()).setAudioQuality(quality);
    }

    /**
     * A missing userName or userAvatar is sent as an empty string rather than being left out of
     * the call.
     */
    @JSMethod(uiThread = true)
    public void setSelfProfile(JSONObject params, JSCallback jsCallback) {
        String userName = "";
        if (params.containsKey("userName")) {
            userName = params.getString("userName");
        }
        String userAvatar = "";
        if (params.containsKey("userAvatar")) {
            userAvatar = params.getString("userAvatar");
        }

        TRTCVoiceRoom.sharedInstance(mWXSDKInstance.getContext()).setSelfProfile(userName, userAvatar, new TRTCVoiceRoomCallback.ActionCallback() {
            @Override
            public void onCallback(int code, String msg) {
                JSONObject result = new JSONObject();
                result.put("message", msg);
                result.put("code", code);
                result.put("type", "setSelfProfile");
                if (jsCallback != null) {
                    jsCallback.invoke(result);
                }
            }
        });
    }

    /**
     * roomId goes to createRoom as its own argument, and only name, cover, request flag and seat
     * count travel in RoomParam. The defaults for absent keys are roomId 0, seatCount 0, roomName
     * and coverUrl "", and needRequest false.
     */
    @JSMethod(uiThread = true)
    public void createRoom(JSONObject params, JSCallback jsCallback) {
        int roomId = 0;
        if (params.containsKey("roomId")) {
            roomId = params.getIntValue("roomId");
        }
        int seatCount = 0;
        if (params.containsKey("seatCount")) {
            seatCount = params.getIntValue("seatCount");
        }
        String roomName = "";
        if (params.containsKey("roomName")) {
            roomName = params.getString("roomName");
        }
        String coverUrl = "";
        if (params.containsKey("coverUrl")) {
            coverUrl = params.getString("coverUrl");
        }
        boolean needRequest = false;
        if (params.containsKey("needRequest")) {
            // getBoolean returns a Boolean object, which is unboxed into the primitive here.
            needRequest = params.getBoolean("needRequest");
        }
        TRTCVoiceRoomDef.RoomParam roomParam = new TRTCVoiceRoomDef.RoomParam();
        roomParam.roomName = roomName;
        roomParam.coverUrl = coverUrl;
        roomParam.needRequest = needRequest;
        roomParam.seatCount = seatCount;

        // The reply again uses the SDK's code and message unchanged. The roomId sent is not echoed
        // back in it.
        TRTCVoiceRoom.sharedInstance(mWXSDKInstance.getContext()).createRoom(roomId, roomParam, new TRTCVoiceRoomCallback.ActionCallback() {
            @Override
            public void onCallback(int code, String msg) {
                JSONObject result = new JSONObject();
                result.put("message", msg);
                result.put("code", code);
                result.put("type", "createRoom");
                if (jsCallback != null) {
                    jsCallback.invoke(result);
                }

            }
        });
    }

    /**
     * Takes no room identifier, so the room it acts on is decided inside TRTCVoiceRoom. exitRoom
     * below works the same way.
     */
    @JSMethod(uiThread = true)
    public void destroyRoom(JSCallback jsCallback) {
        TRTCVoiceRoom.sharedInstance(mWXSDKInstance.getContext()).destroyRoom(new TRTCVoiceRoomCallback.ActionCallback() {
            @Override
            public void onCallback(int code, String msg) {
                JSONObject result = new JSONObject();
                result.put("message", msg);
                result.put("code", code);
                result.put("type", "destroyRoom");
                if (jsCallback != null) {
                    jsCallback.invoke(result);
                }

            }
        });
    }

    /**
     * An absent roomId becomes 0 and is passed on as is; no range check happens in this module.
     */
    @JSMethod(uiThread = true)
    public void enterRoom(JSONObject params, JSCallback jsCallback) {
        int roomID = 0;
        if (params.containsKey("roomId")) {
            roomID = params.getIntValue("roomId");
        }
        TRTCVoiceRoom.sharedInstance(mWXSDKInstance.getContext()).enterRoom(roomID, new TRTCVoiceRoomCallback.ActionCallback() {
            @Override
            public void onCallback(int code, String msg) {
                JSONObject result = new JSONObject();
                result.put("message", msg);
                result.put("code", code);
                result.put("type", "enterRoom");
                if (jsCallback != null) {
                    jsCallback.invoke(result);
                }
            }
        });
    }

    /**
     * The reply type is "exitRoom", which lets JS tell it apart from the destroyRoom reply that
     * has the same shape.
     */
    @JSMethod(uiThread = true)
    public void exitRoom(JSCallback jsCallback) {
        TRTCVoiceRoom.sharedInstance(mWXSDKInstance.getContext()).exitRoom(new TRTCVoiceRoomCallback.ActionCallback() {
            @Override
            public void onCallback(int code, String msg) {
                JSONObject result = new JSONObject();
                result.put("message", msg);
                result.put("code", code);
                result.put("type", "exitRoom");
                if (jsCallback != null) {
                    jsCallback.invoke(result);
                }
            }
        });

    }

    /**
     * An absent roomIdList yields an empty array, so the singleton is asked with an empty list.
     * The elements are copied unchanged into a raw List, in whatever type JSON parsing produced;
     * for example, [101, 102] arrives as two Integer objects.
     */
    @JSMethod(uiThread = true)
    public void getRoomInfoList(JSONObject params, JSCallback jsCallback) {
        JSONArray ids = new JSONArray();
        if (params.containsKey("roomIdList")) {
            ids = params.getJSONArray("roomIdList");
        }

        List roomIDList = new ArrayList<>();
        for (Object id : ids) {
            roomIDList.add(id);
        }

        TRTCVoiceRoom.sharedInstance(mWXSDKInstance.getContext()).getRoomInfoList(roomIDList, new TRTCVoiceRoomCallback.RoomInfoCallback() {
            @Override
            public void onCallback(int errorCode, String errMsg, List<TRTCVoiceRoomDef.RoomInfo> roomInfoList) {
                JSONObject result = new JSONObject();
                result.put("message", errMsg);
                result.put("code", errorCode);

                List<JSONObject> array = new ArrayList<>();
                for (TRTCVoiceRoomDef.RoomInfo info : roomInfoList) {
                    JSONObject res = new JSONObject();
                    // String fields are written only when non-null, so an entry with no owner name
                    // simply lacks that key. memberCount, roomId and needRequest are written
                    // unconditionally.
                    if (info.coverUrl != null) {
                        res.put("coverUrl", info.coverUrl);
                    }
                    res.put("memberCount", info.memberCount);

                    if (info.ownerId != null) {
                        res.put("ownerId", info.ownerId);
                    }
                    if (info.ownerName != null) {
                        res.put("ownerName", info.ownerName);
                    }
                    res.put("roomId", info.roomId);
                    if (info.roomName != null) {
                        res.put("roomName", info.roomName);
                    }
                    res.put("needRequest", info.needRequest);

                    array.add(res);
                }
                // roomInfos keeps the order in which the SDK returned roomInfoList, one JSON
                // object per RoomInfo.
                result.put("roomInfos", array);
                result.put("type", "getRoomInfoList");
                if (jsCallback != null) {
                    jsCallback.invoke(result);
                }
            }
        });
    }

    /**
     * Mirrors getRoomInfoList. An absent userIdList means an empty lookup, and the ids are copied
     * unchanged into a raw List.
     */
    @JSMethod(uiThread = true)
    public void getUserInfoList(JSONObject params, JSCallback jsCallback) {
        JSONArray ids = new JSONArray();
        if (params.containsKey("userIdList")) {
            ids = params.getJSONArray("userIdList");
        }

        List userIDs = new ArrayList<>();
        for (Object id : ids) {
            userIDs.add(id);
        }
        TRTCVoiceRoom.sharedInstance(mWXSDKInstance.getContext()).getUserInfoList(userIDs, new TRTCVoiceRoomCallback.UserListCallback() {
            @Override
            public void onCallback(int errorCode, String errMsg, List<TRTCVoiceRoomDef.UserInfo> userInfoList) {
                JSONObject result = new JSONObject();
                result.put("message", errMsg);
                result.put("code", errorCode);

                List<JSONObject> array = new ArrayList<>();
                for (TRTCVoiceRoomDef.UserInfo info : userInfoList) {
                    JSONObject res = new JSONObject();
                    // Same rule as for rooms: a null userId, userAvatar or userName leaves that
                    // key out. Each user entry can therefore hold anywhere from zero to three
                    // keys.
                    if (info.userId != null) {
                        res.put("userId", info.userId);
                    }
                    if (info.userAvatar != null) {
                        res.put("userAvatar", info.userAvatar);
                    }
                    if (info.userName != null) {
                        res.put("userName", info.userName);
                    }
                    array.add(res);
                }
                result.put("userInfos", array);
                result.put("type", "getUserInfoList");
                if (jsCallback != null) {
                    jsCallback.invoke(result);
                }
            }
        });
    }

    /**
     * The seat index defaults to -1 when absent, unlike roomId's default of 0, and it is forwarded
     * without a bounds check. getInteger yields an Integer that is unboxed into seatIndex.
     */
    @JSMethod(uiThread = true)
    public void enterSeat(JSONObject params, JSCallback jsCallback) {
        int seatIndex = -1;
        if (params.containsKey("seatIndex")) {
            seatIndex = params.getInteger("seatIndex");
        }
        TRTCVoiceRoom.sharedInstance(mWXSDKInstance.getContext()).enterSeat(seatIndex, new TRTCVoiceRoomCallback.ActionCallback() {
            @Override
            public void onCallback(int code, String msg) {
                JSONObject result = new JSONObject();
                result.put("message", msg);
                result.put("code", code);
                result.put("type", "enterSeat");
                if (jsCallback != null) {
                    jsCallback.invoke(result);
                }
            }
        });
    }

    @JSMethod(uiThread = true)
    public void leaveSeat(JSCallback jsCallback) {
        // No index is passed, so TRTCVoiceRoom determines which seat is left.
        TRTCVoiceRoom.sharedInstance(mWXSDKInstance.getContext()).leaveSeat(new TRTCVoiceRoomCallback.ActionCallback() {
            @Override
            public void onCallback(int code, String msg) {
                JSONObject result = new JSONObject();
                result.put("message", msg);
                result.put("code", code);
                result.put("type", "leaveSeat");
                if (jsCallback != null) {
                    jsCallback.invoke(result);
                }
            }
        });
    }

    /**
     * Both seatIndex (default -1) and userId (default "") are forwarded unchecked. For
     * {"seatIndex":2,"userId":"u7"} the call becomes pickSeat(2, "u7", ...).
     */
    @JSMethod(uiThread = true)
    public void pickSeat(JSONObject params, JSCallback jsCallback) {
        int seatIndex = -1;
        if (params.containsKey("seatIndex")) {
            seatIndex = params.getInteger("seatIndex");
        }
        String userID = "";
        if (params.containsKey("userId")) {
            userID = params.getString("userId");
        }
        TRTCVoiceRoom.sharedInstance(mWXSDKInstance.getContext()).pickSeat(seatIndex, userID, new TRTCVoiceRoomCallback.ActionCallback() {
            @Override
            public void onCallback(int code, String msg) {
                JSONObject result = new JSONObject();
                result.put("message", msg);
                result.put("code", code);
                result.put("type", "pickSeat");
                if (jsCallback != null) {
                    jsCallback.invoke(result);
                }
            }
        });
    }

    /**
     * Defaults and forwarding follow enterSeat; only the target method and the reply type
     * "kickSeat" differ.
     */
    @JSMethod(uiThread = true)
    public void kickSeat(JSONObject params, JSCallback jsCallback) {
        int seatIndex = -1;
        if (params.containsKey("seatIndex")) {
            seatIndex = params.getInteger("seatIndex");
        }

        TRTCVoiceRoom.sharedInstance(mWXSDKInstance.getContext()).kickSeat(seatIndex, new TRTCVoiceRoomCallback.ActionCallback() {
            @Override
            public void onCallback(int code, String msg) {
                JSONObject result = new JSONObject();
                result.put("message", msg);
                result.put("code", code);
                result.put("type", "kickSeat");
                if (jsCallback != null) {
                    jsCallback.invoke(result);
                }
            }
        });
    }

    /**
     * An absent isMute means false, so {"seatIndex":1} alone calls muteSeat(1, false, ...).
     */
    @JSMethod(uiThread = true)
    public void muteSeat(JSONObject params, JSCallback jsCallback) {
        int seatIndex = -1;
        if (params.containsKey("seatIndex")) {
            seatIndex = params.getInteger("seatIndex");
        }
        boolean isMute = false;
        if (params.containsKey("isMute")) {
            isMute = params.getBoolean("isMute");
        }
        TRTCVoiceRoom.sharedInstance(mWXSDKInstance.getContext()).muteSeat(seatIndex, isMute, new TRTCVoiceRoomCallback.ActionCallback() {
            @Override
            public void onCallback(int code, String msg) {
                JSONObject result = new JSONObject();
                result.put("message", msg);
                result.put("code", code);
                result.put("type", "muteSeat");
                if (jsCallback != null) {
                    jsCallback.invoke(result);
                }
            }
        });
    }

    /**
     * Same pattern as muteSeat: omitting isClose sends false, and omitting seatIndex sends -1.
     */
    @JSMethod(uiThread = true)
    public void closeSeat(JSONObject params, JSCallback jsCallback) {
        int seatIndex = -1;
        if (params.containsKey("seatIndex")) {
            seatIndex = params.getInteger("seatIndex");
        }
        boolean isClose = false;
        if (params.containsKey("isClose")) {
            isClose = params.getBoolean("isClose");
        }
        TRTCVoiceRoom.sharedInstance(mWXSDKInstance.getContext()).closeSeat(seatIndex, isClose, new TRTCVoiceRoomCallback.ActionCallback() {
            @Override
            public void onCallback(int code, String msg) {
                JSONObject result = new JSONObject();
                result.put("message", msg);
                result.put("code", code);
                result.put("type", "closeSeat");
                if (jsCallback != null) {
                    jsCallback.invoke(result);
                }
            }
        });
    }

    /**
     * This method and the audio methods below it up to muteAllRemoteAudio take no callback. Their
     * outcome is never reported back to JS through this module.
     */
    @JSMethod(uiThread = true)
    public void startMicrophone() {
        TRTCVoiceRoom.sharedInstance(mWXSDKInstance.getContext()).startMicrophone();
    }

    @JSMethod(uiThread = true)
    public void stopMicrophone() {
        TRTCVoiceRoom.sharedInstance(mWXSDKInstance.getContext()).stopMicrophone();
    }

    /**
     * Identical in effect to setAuidoQuality above; both forward the same integer to the same
     * singleton method.
     */
    @JSMethod(uiThread = true)
    public void setAudioQuality(int quality) {
        TRTCVoiceRoom.sharedInstance(mWXSDKInstance.getContext()).setAudioQuality(quality);
    }

    @JSMethod(uiThread = true)
    public void muteLocalAudio(boolean mute) {
        TRTCVoiceRoom.sharedInstance(mWXSDKInstance.getContext()).muteLocalAudio(mute);
    }

    @JSMethod(uiThread = true)
    public void setSpeaker(boolean useSpeaker) {
        TRTCVoiceRoom.sharedInstance(mWXSDKInstance.getContext()).setSpeaker(useSpeaker);
    }

    /**
     * The volume is passed through without clamping; any range rule is left to TRTCVoiceRoom.
     * setAudioPlayoutVolume below follows the same rule.
     */
    @JSMethod(uiThread = true)
    public void setAudioCaptureVolume(int volume) {
        TRTCVoiceRoom.sharedInstance(mWXSDKInstance.getContext()).setAudioCaptureVolume(volume);
    }

    @JSMethod(uiThread = true)
    public void setAudioPlayoutVolume(int volume) {
        TRTCVoiceRoom.sharedInstance(mWXSDKInstance.getContext()).setAudioPlayoutVolume(volume);
    }

    /**
     * Weex maps the JS arguments onto userId and mute by position.
     */
    @JSMethod(uiThread = true)
    public void muteRemoteAudio(String userId, boolean mute) {
        TRTCVoiceRoom.sharedInstance(mWXSDKInstance.getContext()).muteRemoteAudio(userId, mute);
    }

    @JSMethod(uiThread = true)
    public void muteAllRemoteAudio(boolean mute) {
        TRTCVoiceRoom.sharedInstance(mWXSDKInstance.getContext()).muteAllRemoteAudio(mute);
    }

    /**
     * Inside the anonymous callback, its own msg parameter shadows this local text. The reply's
     * message is therefore the SDK's message, not the text that was sent.
     */
    @JSMethod(uiThread = true)
    public void sendRoomTextMsg(JSONObject params, JSCallback jsCallback) {
        String msg = "";
        if (params.containsKey("msg")) {
            msg = params.getString("msg");
        }
        TRTCVoiceRoom.sharedInstance(mWXSDKInstance.getContext()).sendRoomTextMsg(msg, new TRTCVoiceRoomCallback.ActionCallback() {
            @Override
            public void onCallback(int code, String msg) {
                JSONObject result = new JSONObject();
                result.put("message", msg);
                result.put("code", code);
                result.put("type", "sendRoomTextMsg");
                if (jsCallback != null) {
                    jsCallback.invoke(result);
                }
            }
        });
    }

    /**
     * Absent cmd or msg become empty strings. As in sendRoomTextMsg, the reply's message comes
     * from the callback's own msg parameter.
     */
    @JSMethod(uiThread = true)
    public void sendRoomCustomMsg(JSONObject params, JSCallback jsCallback) {
        String cmd = "";
        if (params.containsKey("cmd")) {
            cmd = params.getString("cmd");
        }
        String msg = "";
        if (params.containsKey("msg")) {
            msg = params.getString("msg");
        }
        TRTCVoiceRoom.sharedInstance(mWXSDKInstance.getContext()).sendRoomCustomMsg(cmd, msg, new TRTCVoiceRoomCallback.ActionCallback() {
            @Override
            public void onCallback(int code, String msg) {
                JSONObject result = new JSONObject();
                result.put("message", msg);
                result.put("code", code);
                result.put("type", "sendRoomCustomMsg");
                if (jsCallback != null) {
                    jsCallback.invoke(result);
                }
            }
        });
    }

    /**
     * The invitation id is returned synchronously by sendInvitation, but JS receives it only
     * inside the later callback reply, never as a return value.
     */
    @JSMethod(uiThread = true)
    public void sendInvitation(JSONObject params, JSCallback jsCallback) {
        String cmd = "";
        if (params.containsKey("cmd")) {
            cmd = params.getString("cmd");
        }
        String userID = "";
        if (params.containsKey("userId")) {
            userID = params.getString("userId");
        }
        String content = "";
        if (params.containsKey("content")) {
            content = params.getString("content");
        }

        // 回调报告本次邀请的 ID，即使之后又发出了邀请
        final String[] callId = {""};
        // If TRTCVoiceRoom invoked the callback before sendInvitation returned, callId[0] would
        // still hold "" and the reply would carry no inviteId.
        callId[0] = TRTCVoiceRoom.sharedInstance(mWXSDKInstance.getContext()).sendInvitation(cmd, userID, content, new TRTCVoiceRoomCallback.ActionCallback() {
            @Override
            public void onCallback(int code, String msg) {
                JSONObject result = new JSONObject();
                result.put("message", msg);
                result.put("code", code);

                // An empty id leaves inviteId out of the reply entirely, so JS has to test for the
                // key rather than for an empty string.
                if (!"".equals(callId[0])) {
                    result.put("inviteId", callId[0]);
                }

                result.put("type", "sendInvitation");
                if (jsCallback != null) {
                    jsCallback.invoke(result);
                }
            }
        });
    }

    /**
     * Reads the same inviteId key that sendInvitation writes into its reply. An absent key
     * forwards "" to the singleton.
     */
    @JSMethod(uiThread = true)
    public void acceptInvitation(JSONObject params, JSCallback jsCallback) {
        String inviteID = "";
        if (params.containsKey("inviteId")) {
            inviteID = params.getString("inviteId");
        }

        TRTCVoiceRoom.sharedInstance(mWXSDKInstance.getContext()).acceptInvitation(inviteID, new TRTCVoiceRoomCallback.ActionCallback() {
            @Override
            public void onCallback(int code, String msg) {
                JSONObject result = new JSONObject();
                result.put("message", msg);
                result.put("code", code);
                result.put("type", "acceptInvitation");
                if (jsCallback != null) {
                    jsCallback.invoke(result);
                }
            }
        });
    }

    /**
     * Same inviteId handling as acceptInvitation, forwarded to rejectInvitation with reply type
     * "rejectInvitation".
     */
    @JSMethod(uiThread = true)
    public void rejectInvitation(JSONObject params, JSCallback jsCallback) {
        String inviteID = "";
        if (params.containsKey("inviteId")) {
            inviteID = params.getString("inviteId");
        }

        TRTCVoiceRoom.sharedInstance(mWXSDKInstance.getContext()).rejectInvitation(inviteID, new TRTCVoiceRoomCallback.ActionCallback() {
            @Override
            public void onCallback(int code, String msg) {
                JSONObject result = new JSONObject();
                result.put("message", msg);
                result.put("code", code);
                result.put("type", "rejectInvitation");
                if (jsCallback != null) {
                    jsCallback.invoke(result);
                }
            }
        });
    }

    /**
     * Same inviteId handling again, forwarded to cancelInvitation with reply type
     * "cancelInvitation".
     */
    @JSMethod(uiThread = true)
    public void cancelInvitation(JSONObject params, JSCallback jsCallback) {
        String inviteID = "";
        if (params.containsKey("inviteId")) {
            inviteID = params.getString("inviteId");
        }
        TRTCVoiceRoom.sharedInstance(mWXSDKInstance.getContext()).cancelInvitation(inviteID, new TRTCVoiceRoomCallback.ActionCallback() {
            @Override
            public void onCallback(int code, String msg) {
                JSONObject result = new JSONObject();
                result.put("message", msg);
                result.put("code", code);
                result.put("type", "cancelInvitation");
                if (jsCallback != null) {
                    jsCallback.invoke(result);
                }
            }
        });
    }

    /**
     * The Weex lifecycle hook for this module is empty. Nothing here releases the shared instance
     * or clears its listener; only the JS-callable destroy and removeDelegate do that.
     */
    @Override
    public void destroy() {
    }
}
