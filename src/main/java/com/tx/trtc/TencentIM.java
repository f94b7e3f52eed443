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
import com.tencent.imsdk.v2.V2TIMGroupApplication;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMOfflinePushConfig;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMSoundElem;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.imsdk.v2.V2TIMVideoElem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Wraps the V2TIM group, message and push calls for a JS bridge. Every result goes back to JS as a
 * JSONObject with a "type" string naming the operation, and "code"/"errMsg" on most outcomes.
 * Callbacks use invokeAndKeepAlive, so the same JS callback stays valid across repeated calls and
 * progress events.
 */
public class TencentIM extends V2TIMAdvancedMsgListener{

    private static TencentIM instance = null;
    private V2TIMSDKConfig mTIMSdkConfig;
    private List<V2TIMGroupApplication> mApplicationGroupList;
    private List<V2TIMFriendApplication> mApplicationFriendList;
    private String mSelfUserID;
    private String mSelfUserSig;
    private String mGroupID;
    private List<V2TIMMessage> mMessageList;
    private Map<String, V2TIMMessage> mCreateMessages;
    private List<V2TIMMessage> mMessageForC2CList;
    private List<V2TIMMessage> mMessageForGroupList;
    private V2TIMMessage msgForC2CGet;
    private V2TIMMessage msgForGroupGet;
    public JSCallback sdkCallback;
    public JSCallback friendCallback;
    public JSCallback groupCallback;
    public JSCallback messageCallback;
    public JSCallback conversationCallback;
    public JSCallback signalCallback;
    public JSCallback simpleCallback;
    private TXSignalListener mSignalListener;
    V2TIMSimpleMsgListener simpleMsgListener;
    public String token;
    private String mCurCallID = "";

    protected LoginInfo mSelfAccountInfo;
    
    /**
     * Lazy singleton with no synchronization. Two threads calling this at the same time the first
     * time could each construct an instance, so first use should happen from a single thread.
     */
    public static TencentIM sharedInstance() {
        if (null == instance) {
            instance = new TencentIM();
        }
        return instance;
    }
    
    /**
     * Protected rather than private, so a subclass can still be created; use sharedInstance() to
     * get the shared object.
     */
    protected TencentIM() {
    }
    
    
    /**
     * Sets a group's initial attributes from object.attributes, a JSON map whose values are read
     * as strings. A missing "groupId" passes null to the SDK, which then reports through onError.
     * A missing "attributes" key makes attributesobj null and throws before any callback fires.
     */
    public void initGroupAttributes(JSONObject object, final JSCallback callback) {
        String groupID = null;
        if (object.containsKey("groupId")) {
            groupID = object.getString("groupId");
        }
        HashMap<String, String> map = new HashMap<String, String>();
        JSONObject attributesobj = object.getJSONObject("attributes");
        Set<String> keyset = attributesobj.keySet();
        // Iterates over the key set, so each attribute name appears once. Non-string values are
        // converted by getString, so {"n": 3} is stored as "3".
        for (String str : keyset) {
            if (attributesobj.containsKey(str)) {
                String value = attributesobj.getString(str);
                map.put(str, value);
            }
        }
        V2TIMManager.getGroupManager().initGroupAttributes(groupID, map, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                JSONObject data = new JSONObject();
                data.put("code", code);
                data.put("errMsg", desc);
                data.put("type", "initGroupAttributes");
                if (callback != null) {
                    // Both the error path and the success path report the same "type", so JS tells
                    // them apart by "code", which is 0 on success.
                    callback.invokeAndKeepAlive(data);
                }
            }
            
            @Override
            public void onSuccess() {
                JSONObject data = new JSONObject();
                data.put("code", 0);
                data.put("errMsg", "");
                data.put("type", "initGroupAttributes");
                if (callback != null) {
                    callback.invokeAndKeepAlive(data);
                }
            }
        });
        
    }
    
    /**
     * Reads group attributes for the names in "keys". With no "keys", the empty list is passed on
     * as-is and the SDK decides what an empty key list returns.
     */
    public void getGroupAttributes(JSONObject object, final JSCallback callback) {
        String groupID = null;
        if (object.containsKey("groupId")) {
            groupID = object.getString("groupId");
        }
        JSONArray array = new JSONArray();
        if (object.containsKey("keys")) {
            array = object.getJSONArray("keys");
        }
        // Raw List copy of the JSON array. Elements are added without a type check, so non-string
        // entries in "keys" reach the SDK unchanged.
        List list = new ArrayList<>();
        for (Object str : array) {
            list.add(str);
        }
        V2TIMManager.getGroupManager().getGroupAttributes(groupID, list, new V2TIMValueCallback<Map<String, String>>() {
            @Override
            public void onError(int code, String desc) {
                JSONObject data = new JSONObject();
                data.put("code", code);
                data.put("errMsg", desc);
                data.put("type", "getGroupAttributes");
                if (callback != null) {
                    callback.invokeAndKeepAlive(data);
                }
            }
            
            @Override
            public void onSuccess(Map<String, String> attribute) {
                JSONObject data = new JSONObject();
                data.put("code", 0);
                data.put("errMsg", "");
                data.put("type", "getGroupAttributes");
                // A null map leaves "attributes" out of the payload instead of writing a JSON
                // null.
                if (attribute != null) {
                    data.put("attributes", attribute);
                }
                if (callback != null) {
                    callback.invokeAndKeepAlive(data);
                }
            }
        });
    }
    
    /**
     * Registers the offline push business ID and token. A missing "businessId" defaults to 0 and a
     * missing "token" defaults to "". The local token shadows the public field of the same name,
     * which this method leaves unchanged.
     */
    public void setOfflinePushConfig(JSONObject object, JSCallback callback) {
        long businessID = 0;
        String token = "";
        if (object.containsKey("businessId")) {
            businessID = object.getLongValue("businessId");
        }
        if (object.containsKey("token")) {
            token = object.getString("token");
        }
        V2TIMOfflinePushConfig config = new V2TIMOfflinePushConfig(businessID, token);
        V2TIMManager.getOfflinePushManager().setOfflinePushConfig(config, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                JSONObject data = new JSONObject();
                data.put("code", code);
                data.put("errMsg", desc);
                data.put("type", "setOfflinePushConfig");
                if (callback != null) {
                    callback.invokeAndKeepAlive(data);
                }
            }
            
            @Override
            public void onSuccess() {
                JSONObject data = new JSONObject();
                data.put("code", 0);
                data.put("errMsg", "");
                data.put("type", "setOfflinePushConfig");
                if (callback != null) {
                    callback.invokeAndKeepAlive(data);
                }
            }
        });
    }
    
    /**
     * Downloads every resolution in the image message named by "msgId". If the ID is missing, or
     * is not in mMessageList, the method returns without invoking any callback. Each image in the
     * list fires its own success or error callback, so one request can produce several callbacks.
     */
    public void downloadImage(JSONObject object, JSCallback progresscall, JSCallback success, JSCallback error) {
        String msgID = null;
        if (object.containsKey("msgId")) {
            msgID = object.getString("msgId");
        }
        
        V2TIMMessage v2TIMMessage = null;
        if (msgID != null) {
            // mMessageList must be populated before this call, or this loop throws a
            // NullPointerException. Only messages held in that list can be found.
            for (V2TIMMessage message : mMessageList) {
                if (message.getMsgID().equals(msgID)) {
                    v2TIMMessage = message;
                    break;
                }
            }
        }
        // A non-image message also falls through silently: there is no error callback for a wrong
        // type.
        if (v2TIMMessage == null) {
            return;
        }
        
        if (v2TIMMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE) {
            V2TIMImageElem elem = v2TIMMessage.getImageElem();
            final List<V2TIMImageElem.V2TIMImage> imageList = elem.getImageList();
            for (V2TIMImageElem.V2TIMImage o : imageList) {
                final String uuid = o.getUUID();
                final int imageType = o.getType();
                final int size = o.getSize();
                final int width = o.getWidth();
                final int height = o.getHeight();
                // The cache path is directory + own user ID + UUID with no separator. For example,
                // "dir/" + "u1" + "abc" gives "dir/u1abc". Keeping the user ID in the name stops
                // accounts on the same device from sharing files.
                final String imagePath = TUIKitConstants.sharedInstance().getIMAGE_DOWNLOAD_DIR() + mSelfUserID + uuid;
                File file = new File(imagePath);
                // A file already at the path counts as finished, and success fires immediately
                // with no progress events. A partially written file would be reported the same
                // way.
                if (!file.exists()) {
                    o.downloadImage(imagePath, new V2TIMDownloadCallback() {
                        @Override
                        public void onProgress(V2TIMElem.V2ProgressInfo progressInfo) {
                            JSONObject data = new JSONObject();
                            data.put("uuid", uuid);
                            data.put("imageType", imageType);
                            data.put("width", width);
                            data.put("height", height);
                            // Sizes come straight from the SDK progress info. JS derives the
                            // percentage as curSize/totalSize.
                            data.put("curSize", progressInfo.getCurrentSize());
                            data.put("totalSize", progressInfo.getTotalSize());
                            data.put("type", "V2TIM_ELEM_TYPE_IMAGE");
                            if (progresscall != null) {
                                progresscall.invokeAndKeepAlive(data);
                            }
                        }
                        
                        @Override
                        public void onError(int code, String desc) {
                            JSONObject data = new JSONObject();
                            data.put("code", code);
                            data.put("errMsg", desc);
                            data.put("type", "V2TIM_ELEM_TYPE_IMAGE");
                            if (error != null) {
                                error.invokeAndKeepAlive(data);
                            }
                        }
                        
                        @Override
                        public void onSuccess() {
                            JSONObject data = new JSONObject();
                            data.put("imageType", imageType);
                            data.put("path", imagePath);
                            data.put("uuid", uuid);
                            data.put("size", size);
                            data.put("width", width);
                            data.put("height", height);
                            data.put("type", "V2TIM_ELEM_TYPE_IMAGE");
                            if (success != null) {
                                success.invokeAndKeepAlive(data);
                            }
                        }
                    });
                } else {
                    // Same payload as onSuccess, so JS handles a cached image and a fresh download
                    // alike.
                    JSONObject data = new JSONObject();
                    data.put("imageType", imageType);
                    data.put("path", imagePath);
                    data.put("uuid", uuid);
                    data.put("size", size);
                    data.put("width", width);
                    data.put("height", height);
                    data.put("type", "V2TIM_ELEM_TYPE_IMAGE");
                    if (success != null) {
                        success.invokeAndKeepAlive(data);
                    }
                }
            }
        }
    }
    
    /**
     * Sound version of downloadImage, with the same lookup and caching rules. A sound message has
     * a single element, so at most one success or error callback fires.
     */
    public void downloadSound(JSONObject object, JSCallback progresscall, JSCallback success, JSCallback error) {
        String msgID = null;
        if (object.containsKey("msgId")) {
            msgID = object.getString("msgId");
        }
        
        V2TIMMessage v2TIMMessage = null;
        if (msgID != null) {
            for (V2TIMMessage message : mMessageList) {
                if (message.getMsgID().equals(msgID)) {
                    v2TIMMessage = message;
                    break;
                }
            }
        }
        if (v2TIMMessage == null) {
            return;
        }
        
        if (v2TIMMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_SOUND) {
            V2TIMSoundElem elem = v2TIMMessage.getSoundElem();
            final String uuid = elem.getUUID();
            final int size = elem.getDataSize();
            final int duration = elem.getDuration();
            // The path is built the same way as for images, but under the record download
            // directory.
            final String soundPath = TUIKitConstants.sharedInstance().getRECORD_DOWNLOAD_DIR() + mSelfUserID + uuid;
            File file = new File(soundPath);
            // Only a missing file starts a download. An existing file is reported as success
            // without progress events.
            if (!file.exists()) {
                elem.downloadSound(soundPath, new V2TIMDownloadCallback() {
                    @Override
                    public void onProgress(V2TIMElem.V2ProgressInfo progressInfo) {
                        JSONObject data = new JSONObject();
                        data.put("uuid", uuid);
                        data.put("duration", duration);
                        data.put("curSize", progressInfo.getCurrentSize());
                        data.put("totalSize", progressInfo.getTotalSize());
                        data.put("type", "V2TIM_ELEM_TYPE_SOUND");
                        if (progresscall != null) {
                            progresscall.invokeAndKeepAlive(data);
                        }
                    }
                    
                    @Override
                    public void onError(int code, String desc) {
                        JSONObject data = new JSONObject();
                        data.put("code", code);
                        data.put("errMsg", desc);
                        data.put("type", "V2TIM_ELEM_TYPE_SOUND");
                        if (error != null) {
                            error.invokeAndKeepAlive(data);
                        }
                    }
                    
                    @Override
                    public void onSuccess() {
                        JSONObject data = new JSONObject();
                        data.put("path", soundPath);
                        data.put("uuid", uuid);
                        data.put("size", size);
                        data.put("duration", duration);
                        data.put("type", "V2TIM_ELEM_TYPE_SOUND");
                        if (success != null) {
                            success.invokeAndKeepAlive(data);
                        }
                    }
                });
            } else {
                JSONObject data = new JSONObject();
                data.put("path", soundPath);
                data.put("uuid", uuid);
                data.put("size", size);
                data.put("duration", duration);
                data.put("type", "V2TIM_ELEM_TYPE_SOUND");
                if (success != null) {
                    success.invokeAndKeepAlive(data);
                }
            }
        }
    }
    
    /**
     * Asks the SDK for the remote URL of a sound message. An unknown ID or a non-sound message
     * returns without a callback.
     */
    public void getSoundUrl(JSONObject object, final JSCallback callback) {
        String msgID = null;
        if (object.containsKey("msgId")) {
            msgID = object.getString("msgId");
        }
        
        V2TIMMessage v2TIMMessage = null;
        if (msgID != null) {
            for (V2TIMMessage message : mMessageList) {
                if (message.getMsgID().equals(msgID)) {
                    v2TIMMessage = message;
                    break;
                }
            }
        }
        if (v2TIMMessage == null) {
            return;
        }
        
        // Only sound elements are handled here; other element types get no reply.
        if (v2TIMMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_SOUND) {
            V2TIMSoundElem elem = v2TIMMessage.getSoundElem();
            elem.getUrl(new V2TIMValueCallback<String>() {
                @Override
                public void onSuccess(String url) {
                    JSONObject data = new JSONObject();
                    data.put("code", 0);
                    data.put("errMsg", "");
                    data.put("url", url);
                    data.put("type", "getSoundUrl");
                    if (callback != null) {
                        callback.invokeAndKeepAlive(data);
                    }
                }
                
                @Override
                public void onError(int code, String desc) {
                    JSONObject data = new JSONObject();
                    data.put("code", code);
                    data.put("errMsg", desc);
                    data.put("type", "getSoundUrl");
                    if (callback != null) {
                        callback.invokeAndKeepAlive(data);
                    }
                }
            });
        }
    }
    
    /**
     * Fires two independent requests on the same callback, one for the snapshot URL and one for
     * the video URL. JS receives two replies in either order and must tell them apart by "type"
     * ("getSnapshotUrl" or "getVideoUrl").
     */
    public void getVideoUrl(JSONObject object, final JSCallback callback) {
        String msgID = null;
        if (object.containsKey("msgId")) {
            msgID = object.getString("msgId");
        }
        
        V2TIMMessage v2TIMMessage = null;
        if (msgID != null) {
            for (V2TIMMessage message : mMessageList) {
                if (message.getMsgID().equals(msgID)) {
                    v2TIMMessage = message;
                    break;
                }
            }
        }
        if (v2TIMMessage == null) {
            return;
        }
        
        if (v2TIMMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO) {
            V2TIMVideoElem elem = v2TIMMessage.getVideoElem();
            elem.getSnapshotUrl(new V2TIMValueCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    JSONObject data = new JSONObject();
                    data.put("code", 0);
                    data.put("errMsg", "");
                    data.put("url", s);
                    data.put("type", "getSnapshotUrl");
                    if (callback != null) {
                        callback.invokeAndKeepAlive(data);
                    }
                }
                
                @Override
                public void onError(int i, String s) {
                    JSONObject data = new JSONObject();
                    data.put("code", i);
                    data.put("errMsg", s);
                    data.put("type", "getSnapshotUrl");
                    if (callback != null) {
                        callback.invokeAndKeepAlive(data);
                    }
                }
            });
            // Started without waiting for the snapshot request, so a failure of one does not stop
            // the other.
            elem.getVideoUrl(new V2TIMValueCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    JSONObject data = new JSONObject();
                    data.put("code", 0);
                    data.put("errMsg", "");
                    data.put("url", s);
                    data.put("type", "getVideoUrl");
                    if (callback != null) {
                        callback.invokeAndKeepAlive(data);
                    }
                }
                
                @Override
                public void onError(int i, String s) {
                    JSONObject data = new JSONObject();
                    data.put("code", i);
                    data.put("errMsg", s);
                    data.put("type", "getVideoUrl");
                    if (callback != null) {
                        callback.invokeAndKeepAlive(data);
                    }
                }
            });
        }
    }
    
    /**
     * Asks the SDK for a file message's URL. Unlike the sound and video methods, the success
     * payload carries no "code" or "errMsg", so JS can only detect success by the presence of
     * "url".
     */
    public void getFileUrl(JSONObject object, final JSCallback callback) {
        String msgID = null;
        if (object.containsKey("msgId")) {
            msgID = object.getString("msgId");
        }
        V2TIMMessage v2TIMMessage = null;
        if (msgID != null) {
            for (V2TIMMessage message : mMessageList) {
                if (message.getMsgID().equals(msgID)) {
                    v2TIMMessage = message;
                    break;
                }
            }
        }
        if (v2TIMMessage == null) {
            return;
        }
        
        // A non-file message or an unknown ID returns without invoking the callback.
        if (v2TIMMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_FILE) {
            V2TIMFileElem elem = v2TIMMessage.getFileElem();
            elem.getUrl(new V2TIMValueCallback<String>() {
                @Override
                public void onSuccess(String url) {
                    JSONObject data = new JSONObject();
                    data.put("url", url);
                    data.put("type", "getFileUrl");
                    if (callback != null) {
                        callback.invokeAndKeepAlive(data);
                    }
                }
                
                @Override
                public void onError(int code, String desc) {
                    JSONObject data = new JSONObject();
                    data.put("code", code);
                    data.put("errMsg", desc);
                    data.put("type", "getFileUrl");
                    if (callback != null) {
                        callback.invokeAndKeepAlive(data);
                    }
                }
            });
        }
    }
}
