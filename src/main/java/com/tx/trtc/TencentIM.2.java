package com.tx.trtc;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMFileElem;
import com.tencent.imsdk.v2.V2TIMFriendApplication;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMFriendshipListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMVideoElem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Bridges the IM SDK to Weex JavaScript. Every result is a JSONObject carrying a "type" field, and
 * every callback is fired with invokeAndKeepAlive so the same JS function can receive many
 * results, such as progress ticks or repeated events.
 */
public class TencentIM extends V2TIMAdvancedMsgListener {
    private List<V2TIMMessage> mMessageList;
    private String mSelfUserID;
    private String mCurCallID = "";
    private TXSignalListener mSignalListener;

    public JSCallback friendCallback;

    public JSCallback groupCallback;

    public JSCallback signalCallback;

    /**
     * Downloads both the snapshot and the video of a video message. The message must already be in
     * mMessageList. If "msgId" is absent, no message matches, or the message is not a video, the
     * method returns without firing any callback. One call can fire success twice, once per part,
     * so JS must tell them apart by "type".
     */
    public void downloadVideo(JSONObject jsonObject, JSCallback progress, JSCallback success, JSCallback fail) {
        String msgId = null;
        if ((jsonObject).containsKey("msgId")) {
            msgId = (jsonObject).getString("msgId");
        }
        V2TIMMessage message = null;
        if (msgId != null) {
            // This is a linear scan with the first match winning. It assumes mMessageList has been
            // filled before the call; it is not filled in this class.
            for (V2TIMMessage msg : mMessageList) {
                if (msg.getMsgID().equals(msgId)) {
                    message = msg;
                    break;
                }
            }
        }

        if (message == null) {
            return;
        }
        if (message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO) {
            V2TIMVideoElem videoElem = message.getVideoElem();
            String uuid = videoElem.getSnapshotUUID();
            int snapshotSize = videoElem.getSnapshotSize();
            int snapshotWidth = videoElem.getSnapshotWidth();
            int snapshotHeight = videoElem.getSnapshotHeight();
            // The directory, user ID and UUID are joined with no separator. For example, "/dl/" +
            // "u1" + "abc" gives "/dl/u1abc". Files are therefore cached per logged-in user, and
            // the existence check below relies on that exact name.
            String path = TUIKitConstants.sharedInstance().getVIDEO_DOWNLOAD_DIR() + mSelfUserID + uuid;
            File file = new File(path);
            //如果截图已经下载过，直接回调成功
            if (!file.exists()) {
                // The snapshot dimensions and size are captured before the download starts, so
                // every callback reports the element's values rather than anything read from disk.
                V2TIMDownloadCallback downloadCallback = new V2TIMDownloadCallback() {
                    @Override
                    public void onProgress(final V2TIMElem.V2ProgressInfo progressInfo) {
                        JSONObject result = new JSONObject();
                        result.put("uuid", uuid);
                        result.put("snapshotWidth", snapshotWidth);
                        result.put("snapshotHeight", snapshotHeight);
                        result.put("curSize", progressInfo.getCurrentSize());
                        result.put("totalSize", progressInfo.getTotalSize());
                        result.put("type", "V2TIM_ELEM_TYPE_VIDEO_SNAPSHOT");
                        if (progress != null) {
                            progress.invokeAndKeepAlive(result);
                        }
                    }

                    @Override
                    public void onError(final int code, final String desc) {
                        JSONObject result = new JSONObject();
                        result.put("code", code);
                        result.put("errMsg", desc);
                        result.put("uuid", uuid);
                        result.put("snapshotWidth", snapshotWidth);
                        result.put("snapshotHeight", snapshotHeight);
                        result.put("type", "V2TIM_ELEM_TYPE_VIDEO_SNAPSHOT");
                        if (fail != null) {
                            fail.invokeAndKeepAlive(result);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        JSONObject result = new JSONObject();
                        result.put("path", path);
                        result.put("uuid", uuid);
                        result.put("size", snapshotSize);
                        result.put("snapshotWidth", snapshotWidth);
                        result.put("snapshotHeight", snapshotHeight);
                        result.put("type", "V2TIM_ELEM_TYPE_VIDEO_SNAPSHOT");
                        if (success != null) {
                            success.invokeAndKeepAlive(result);
                        }
                    }
                };
                // The download is asynchronous. The video download below starts right away without
                // waiting for this to finish, so progress events from the two downloads can
                // interleave.
                videoElem.downloadSnapshot(path, downloadCallback);
            } else {
                // The file is already cached, so success fires immediately with the same payload
                // shape as onSuccess and no progress events are sent.
                JSONObject result = new JSONObject();
                result.put("path", path);
                result.put("uuid", uuid);
                result.put("size", snapshotSize);
                result.put("snapshotWidth", snapshotWidth);
                result.put("snapshotHeight", snapshotHeight);
                result.put("type", "V2TIM_ELEM_TYPE_VIDEO_SNAPSHOT");
                if (success != null) {
                    success.invokeAndKeepAlive(result);
                }
            }

            // 视频下载
            final String videoUUID = videoElem.getVideoUUID();
            final int videoSize = videoElem.getVideoSize();
            final int duration = videoElem.getDuration();
            // The video uses the same directory and naming as the snapshot, keyed by the video
            // UUID instead.
            String videoPath = TUIKitConstants.sharedInstance().getVIDEO_DOWNLOAD_DIR() + mSelfUserID + videoUUID;
            file = new File(videoPath);
            if (!file.exists()) {
                // These payloads carry "duration" rather than the snapshot dimensions. "type" is
                // V2TIM_ELEM_TYPE_VIDEO so JS can separate them from the snapshot events.
                V2TIMDownloadCallback downloadCallback = new V2TIMDownloadCallback() {
                    @Override
                    public void onProgress(final V2TIMElem.V2ProgressInfo progressInfo) {
                        JSONObject result = new JSONObject();
                        result.put("uuid", videoUUID);
                        result.put("duration", duration);
                        result.put("curSize", progressInfo.getCurrentSize());
                        result.put("totalSize", progressInfo.getTotalSize());
                        result.put("type", "V2TIM_ELEM_TYPE_VIDEO");
                        if (progress != null) {
                            progress.invokeAndKeepAlive(result);
                        }
                    }

                    @Override
                    public void onError(final int code, final String desc) {
                        JSONObject result = new JSONObject();
                        result.put("code", code);
                        result.put("errMsg", desc);
                        result.put("uuid", videoUUID);
                        result.put("duration", duration);
                        result.put("type", "V2TIM_ELEM_TYPE_VIDEO");
                        if (fail != null) {
                            fail.invokeAndKeepAlive(result);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        JSONObject result = new JSONObject();
                        result.put("path", videoPath);
                        result.put("uuid", videoUUID);
                        result.put("duration", duration);
                        result.put("size", videoSize);

                        result.put("type", "V2TIM_ELEM_TYPE_VIDEO");
                        if (success != null) {
                            success.invokeAndKeepAlive(result);
                        }
                    }
                };
                videoElem.downloadVideo(videoPath, downloadCallback);
            } else {
                JSONObject result = new JSONObject();
                result.put("path", videoPath);
                result.put("uuid", videoUUID);
                result.put("duration", duration);
                result.put("size", videoSize);
                result.put("type", "V2TIM_ELEM_TYPE_VIDEO");
                if (success != null) {
                    success.invokeAndKeepAlive(result);
                }
            }
        }
    }


    /**
     * Downloads the attachment of a file message, following the same lookup and caching rules as
     * downloadVideo. A missing "msgId", an unknown ID or a non-file message returns silently.
     */
    public void downloadFile(JSONObject jsonObject, JSCallback progress, JSCallback success, JSCallback fail) {
        String msgId = null;
        if ((jsonObject).containsKey("msgId")) {
            msgId = (jsonObject).getString("msgId");
        }
        V2TIMMessage message = null;
        if (msgId != null) {
            for (V2TIMMessage msg : mMessageList) {
                if (msg.getMsgID().equals(msgId)) {
                    message = msg;
                    break;
                }
            }
        }

        if (message == null) {
            return;
        }
        if (message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_FILE) {
            V2TIMFileElem fileElem = message.getFileElem();
            final String uuid = fileElem.getUUID();
            final String fileName = fileElem.getFileName();
            int size = fileElem.getFileSize();
            // The cache path is the file download directory, then the user ID, then the UUID, with
            // no separator. The original file name is not part of the path; it is only reported as
            // "filename".
            String path = TUIKitConstants.sharedInstance().getFILE_DOWNLOAD_DIR() + mSelfUserID + uuid;
            File file = new File(path);
            if (!file.exists()) {
                V2TIMDownloadCallback downloadCallback = new V2TIMDownloadCallback() {
                    @Override
                    public void onProgress(final V2TIMElem.V2ProgressInfo progressInfo) {
                        JSONObject result = new JSONObject();
                        result.put("uuid", uuid);
                        // The "filename" key is omitted when the SDK gives no name, so JS must
                        // treat it as optional.
                        if (fileName != null) {
                            result.put("filename", fileName);
                        }
                        result.put("curSize", progressInfo.getCurrentSize());
                        result.put("totalSize", progressInfo.getTotalSize());
                        result.put("type", "V2TIM_ELEM_TYPE_FILE");
                        if (progress != null) {
                            progress.invokeAndKeepAlive(result);
                        }
                    }

                    @Override
                    public void onError(final int code, final String desc) {
                        JSONObject result = new JSONObject();
                        result.put("code", code);
                        result.put("errMsg", desc);
                        result.put("uuid", uuid);
                        if (fileName != null) {
                            result.put("filename", fileName);
                        }
                        result.put("type", "V2TIM_ELEM_TYPE_FILE");
                        if (fail != null) {
                            fail.invokeAndKeepAlive(result);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        JSONObject result = new JSONObject();
                        result.put("path", path);
                        result.put("uuid", uuid);
                        if (fileName != null) {
                            result.put("filename", fileName);
                        }
                        result.put("size", size);
                        result.put("type", "V2TIM_ELEM_TYPE_FILE");
                        if (success != null) {
                            success.invokeAndKeepAlive(result);
                        }
                    }
                };
                // Downloads asynchronously. Progress, success and failure go to their separate
                // callbacks.
                fileElem.downloadFile(path, downloadCallback);
            } else {
                JSONObject result = new JSONObject();
                result.put("path", path);
                result.put("uuid", uuid);
                if (fileName != null) {
                    result.put("filename", fileName);
                }
                result.put("size", size);
                result.put("type", "V2TIM_ELEM_TYPE_FILE");
                if (success != null) {
                    success.invokeAndKeepAlive(result);
                }
            }
        }
    }


    /**
     * Stores the JS callback and registers a fresh TXSignalListener each time. Calling this twice
     * leaves the earlier listener registered, because only the newest is kept in mSignalListener.
     */
    public void addSignalingListener(JSCallback call) {
        this.signalCallback = call;
        mSignalListener = new TXSignalListener();
        V2TIMManager.getSignalingManager().addSignalingListener(mSignalListener);
    }

    /**
     * Removes only the listener from the most recent addSignalingListener call. Before any add,
     * mSignalListener is null when passed.
     */
    public void removeSignalingListener() {
        V2TIMManager.getSignalingManager().removeSignalingListener(mSignalListener);
    }

    /**
     * Each missing key falls back to a default: groupID null, an empty invitee list, data null,
     * onlineUserOnly false and timeout 0. These values are passed to the SDK unchecked.
     */
    public void inviteInGroup(JSONObject jsonObject, final JSCallback jsCallback) {
        String groupID = null;
        if (jsonObject.containsKey("groupId")) {
            groupID = jsonObject.getString("groupId");
        }
        JSONArray array = new JSONArray();
        if (jsonObject.containsKey("inviteeList")) {
            array = jsonObject.getJSONArray("inviteeList");
        }
        // Elements are copied as they are, without conversion to String. Invitees should be
        // strings in the JS array.
        List inviteeList = new ArrayList<>();
        for (Object invitee : array) {
            inviteeList.add(invitee);
        }
        String data = null;
        if (jsonObject.containsKey("data")) {
            data = jsonObject.getString("data");
        }
        boolean onlineUserOnly = false;
        if (jsonObject.containsKey("onlineUserOnly")) {
            onlineUserOnly = jsonObject.getBoolean("onlineUserOnly");
        }
        int timeout = 0;
        if (jsonObject.containsKey("timeout")) {
            timeout = jsonObject.getIntValue("timeout");
        }
        // The SDK's return value becomes the current call ID. onSuccess reads it through getCallId
        // when the callback runs, not when the call was made. If another invite or inviteInGroup
        // has been issued in between, the newer ID is reported.
        mCurCallID = V2TIMManager.getSignalingManager().inviteInGroup(groupID,inviteeList, data, onlineUserOnly, timeout, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                JSONObject result = new JSONObject();
                result.put("code", 0);
                // Success always reports code 0 with an empty errMsg, giving JS one result shape
                // for both outcomes.
                result.put("errMsg", "");
                String id = getCallId();
                if (id != "") {
                    result.put("inviteId", getCallId());
                }

                result.put("type", "inviteInGroup");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(result);
                }
            }

            @Override
            public void onError(int code, String desc) {
                JSONObject result = new JSONObject();
                result.put("code", code);
                result.put("errMsg", desc);

                result.put("type", "inviteInGroup");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(result);
                }
            }
        });
    }

    /**
     * This is the one-to-one form of inviteInGroup, with the same defaults. A missing "invitee" is
     * passed as null.
     */
    public void invite(JSONObject jsonObject, final JSCallback jsCallback) {
        String invitee = null;
        if (jsonObject.containsKey("invitee")) {
            invitee = jsonObject.getString("invitee");
        }
        String data = null;
        if (jsonObject.containsKey("data")) {
            data = jsonObject.getString("data");
        }
        boolean onlineUserOnly = false;
        if (jsonObject.containsKey("onlineUserOnly")) {
            onlineUserOnly = jsonObject.getBoolean("onlineUserOnly");
        }
        int timeout = 0;
        if (jsonObject.containsKey("timeout")) {
            timeout = jsonObject.getIntValue("timeout");
        }
        // The fourth argument is always null here. As with inviteInGroup, the returned ID
        // overwrites mCurCallID.
        mCurCallID = V2TIMManager.getSignalingManager().invite(invitee, data, onlineUserOnly, null, timeout, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                JSONObject result = new JSONObject();
                result.put("code", 0);
                result.put("errMsg", "");
                String id = getCallId();
                if (id != "") {
                    result.put("inviteId", getCallId());
                }
                result.put("type", "invite");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(result);
                }
            }

            @Override
            public void onError(int code, String desc) {
                JSONObject result = new JSONObject();
                result.put("code", code);
                result.put("errMsg", desc);
                result.put("type", "invite");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(result);
                }
            }
        });
    }

    /**
     * Returns the most recent ID returned by invite or inviteInGroup. It starts as "" before any
     * invite.
     */
    private String getCallId() {
        return mCurCallID;
    }

    /**
     * "inviteId" should be an ID earlier reported as "inviteId" by invite or inviteInGroup, or one
     * received through the signaling listener. If it is missing, null is passed to the SDK.
     */
    public void accept(JSONObject jsonObject, final JSCallback jsCallback) {
        String inviteId = null;
        if (jsonObject.containsKey("inviteId")) {
            inviteId = jsonObject.getString("inviteId");
        }
        String data = null;
        if (jsonObject.containsKey("data")) {
            data = jsonObject.getString("data");
        }
        V2TIMManager.getSignalingManager().accept(inviteId, data, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                JSONObject result = new JSONObject();
                result.put("code", 0);
                result.put("errMsg", "");

                result.put("type", "accept");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(result);
                }
            }

            @Override
            public void onError(int code, String desc) {
                JSONObject result = new JSONObject();
                result.put("code", code);
                result.put("errMsg", desc);
                result.put("type", "accept");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(result);
                }
            }
        });
    }

    /**
     * This follows the same input rules as accept. The result "type" is "reject".
     */
    public void reject(JSONObject jsonObject, final JSCallback jsCallback) {
        String inviteId = null;
        if (jsonObject.containsKey("inviteId")) {
            inviteId = jsonObject.getString("inviteId");
        }
        String data = null;
        if (jsonObject.containsKey("data")) {
            data = jsonObject.getString("data");
        }
        V2TIMManager.getSignalingManager().reject(inviteId, data, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                JSONObject result = new JSONObject();
                result.put("code", 0);
                result.put("errMsg", "");
                result.put("type", "reject");

                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(result);
                }
            }

            @Override
            public void onError(int code, String desc) {
                JSONObject result = new JSONObject();
                result.put("code", code);
                result.put("errMsg", desc);
                result.put("type", "reject");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(result);
                }
            }
        });
    }


    /**
     * This follows the same input rules as accept and reject. Only the inviteId and data given
     * here are used; mCurCallID is not consulted.
     */
    public void cancel(JSONObject jsonObject, final JSCallback jsCallback) {
        String inviteId = null;
        if (jsonObject.containsKey("inviteId")) {
            inviteId = jsonObject.getString("inviteId");
        }
        String data = null;
        if (jsonObject.containsKey("data")) {
            data = jsonObject.getString("data");
        }
        V2TIMManager.getSignalingManager().cancel(inviteId, data, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                JSONObject result = new JSONObject();
                result.put("code", 0);
                result.put("errMsg", "");

                result.put("type", "cancel");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(result);
                }
            }

            @Override
            public void onError(int code, String desc) {
                JSONObject result = new JSONObject();
                result.put("code", code);
                result.put("errMsg", desc);
                result.put("type", "cancel");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(result);
                }
            }
        });
    }


    /**
     * Group events are dropped silently until groupCallback is set.
     */
    public void groupCallFunc(JSONObject result) {
        if (groupCallback != null) {
            groupCallback.invokeAndKeepAlive(result);
        }
    }
    /**
     * Friend events are dropped silently until friendCallback is set. All friendship listener
     * events go through here.
     */
    public  void friendCallFunc(JSONObject result){
        if (friendCallback != null) {
            friendCallback.invokeAndKeepAlive(result);
        }
    }


    //----------------FriendshipManager 接口和回调----------------

    public void setFriendListenerAction() {
        // Forwards every friendship event to friendCallback as a JSONObject. In each entry,
        // properties the SDK returns as null are left out rather than sent as null.
        V2TIMManager.getFriendshipManager().setFriendListener(new V2TIMFriendshipListener() {

            @Override
            public void onFriendApplicationListAdded(List<V2TIMFriendApplication> applicationList) {
                JSONObject result = new JSONObject();
                List<JSONObject> arrayList = new ArrayList<>();
                // One JSON entry is built per application. SDK field names are renamed: nickname
                // becomes "userName" and faceUrl becomes "userAvatar".
                for (V2TIMFriendApplication application : applicationList) {
                    JSONObject json = new JSONObject();
                    if (application.getUserID() != null) {
                        json.put("userId", application.getUserID());
                    }
                    if (application.getNickname() != null) {
                        json.put("userName", application.getNickname());
                    }
                    if (application.getAddSource() != null) {
                        json.put("addSource", application.getAddSource());
                    }
                    if (application.getAddWording() != null) {
                        json.put("addWording", application.getAddWording());
                    }
                    if (application.getFaceUrl() != null) {
                            json.put("userAvatar", application.getFaceUrl());
                    }
                    arrayList.add(json);
                }
                result.put("applicationList", arrayList);
                result.put("type", "onFriendApplicationListAdded");
                friendCallFunc(result);
            }

            @Override
            public void onFriendApplicationListDeleted(List<String> userIDList) {
                JSONObject result = new JSONObject();
                // The key here is "userIdList", while onFriendListDeleted and onBlackListDeleted
                // use "userIDList". JS handlers must match each spelling exactly.
                result.put("userIdList", userIDList);
                result.put("type", "onFriendApplicationListDeleted");
                // This is an inline version of friendCallFunc, with the same null check.
                if (friendCallback != null) {
                    friendCallback.invokeAndKeepAlive(result);
                }
            }

            @Override
            public void onFriendApplicationListRead() {
                JSONObject result = new JSONObject();
                result.put("type", "onFriendApplicationListRead");
                friendCallFunc(result);
            }

            @Override
            public void onFriendListAdded(List<V2TIMFriendInfo> users) {
                JSONObject result = new JSONObject();
                List<JSONObject> arrayList = new ArrayList<>();
                // Each friend is sent with optional userId, friendGroups, friendRemark and a
                // nested "userFullInfo" object. The same shape is used for blacklist additions and
                // info changes.
                for (V2TIMFriendInfo user : users) {
                    JSONObject json = new JSONObject();
                    if (user.getUserID() != null) {
                        json.put("userId", user.getUserID());
                    }
                    if (user.getFriendGroups() != null) {
                        json.put("friendGroups", user.getFriendGroups());
                    }
                    if (user.getFriendRemark() != null) {
                        json.put("friendRemark", user.getFriendRemark());
                    }
                    if (user.getUserProfile() != null) {
                        // The profile is converted by convertUserFullInfo only when it is present,
                        // so "userFullInfo" may be absent.
                        json.put("userFullInfo", convertUserFullInfo(user.getUserProfile()));
                    }
                    arrayList.add(json);
                }
                result.put("infoList", arrayList);
                result.put("type", "onFriendListAdded");
                friendCallFunc(result);
            }

            @Override
            public void onFriendListDeleted(List<String> userIDList) {
                JSONObject result = new JSONObject();
                result.put("userIDList", userIDList);
                result.put("type", "onFriendListDeleted");
                friendCallFunc(result);
            }

            @Override
            public void onBlackListAdd(List<V2TIMFriendInfo> infoList) {
                JSONObject result = new JSONObject();
                List<JSONObject> arrayList = new ArrayList<>();
                for (V2TIMFriendInfo info : infoList) {
                    JSONObject json = new JSONObject();
                    if (info.getUserID() != null) {
                        json.put("userId", info.getUserID());
                    }
                    if (info.getFriendGroups() != null) {
                        json.put("friendGroups", info.getFriendGroups());
                    }
                    if (info.getFriendRemark() != null) {
                        json.put("friendRemark", info.getFriendRemark());
                    }
                    if (info.getUserProfile() != null) {
                        json.put("userFullInfo", convertUserFullInfo(info.getUserProfile()));
                    }
                    arrayList.add(json);
                }
                result.put("infoList", arrayList);
                // The emitted type is "onBlackListAdded", although the SDK method is
                // onBlackListAdd. JS should match on this string.
                result.put("type", "onBlackListAdded");
                friendCallFunc(result);
            }

            @Override
            public void onBlackListDeleted(List<String> userIDList) {
                JSONObject result = new JSONObject();
                // The ID list is put in as it arrives, without copying or filtering.
                result.put("userIDList", userIDList);
                result.put("type", "onBlackListDeleted");
                friendCallFunc(result);
            }

            @Override
            public void onFriendInfoChanged(List<V2TIMFriendInfo> infoList) {
                // Changed friends are reported in full, with the same entry shape as
                // onFriendListAdded, not as a diff.
                JSONObject result = new JSONObject();
                List<JSONObject> arrayList = new ArrayList<>();
                for (V2TIMFriendInfo info : infoList) {
                    JSONObject json = new JSONObject();
                    if (info.getUserID() != null) {
                        json.put("userId", info.getUserID());
                    }
                    if (info.getFriendGroups() != null) {
                        json.put("friendGroups", info.getFriendGroups());
                    }
                    if (info.getFriendRemark() != null) {
                        json.put("friendRemark", info.getFriendRemark());
                    }
                    if (info.getUserProfile() != null) {
                        json.put("userFullInfo", convertUserFullInfo(info.getUserProfile()));
                    }
                    arrayList.add(json);
                }
                result.put("infoList", arrayList);
                result.put("type", "onFriendInfoChanged");
                friendCallFunc(result);
            }

        });
    }
}
