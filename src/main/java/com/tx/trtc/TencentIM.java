/*
 * Connects a JavaScript front end to the V2TIM instant-messaging SDK through one shared instance.
 * Most public methods read optional keys from a fastjson JSONObject, fill in defaults for absent
 * keys, call one SDK manager, and reply to a JSCallback with a JSONObject tagged by "type" and
 * usually carrying "code" and "errMsg". The listener methods store a JSCallback in a field and
 * install SDK listeners that turn events into tagged JSON objects. Messages go through in-memory
 * caches: create* methods park unsent messages in mCreateMessages under a random id for
 * sendMessage or the insert methods, while sends, received messages and history pages are appended
 * to mMessageList. The download, URL, revoke and delete methods search mMessageList by msgId, and
 * login replaces every message cache and sets the user id used in download paths.
 */
package com.tx.trtc;

import android.content.Context;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMCreateGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMFaceElem;
import com.tencent.imsdk.v2.V2TIMFileElem;
import com.tencent.imsdk.v2.V2TIMFriendAddApplication;
import com.tencent.imsdk.v2.V2TIMFriendApplication;
import com.tencent.imsdk.v2.V2TIMFriendApplicationResult;
import com.tencent.imsdk.v2.V2TIMFriendCheckResult;
import com.tencent.imsdk.v2.V2TIMFriendGroup;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMFriendInfoResult;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMFriendshipListener;
import com.tencent.imsdk.v2.V2TIMGroupApplication;
import com.tencent.imsdk.v2.V2TIMGroupApplicationResult;
import com.tencent.imsdk.v2.V2TIMGroupAtInfo;
import com.tencent.imsdk.v2.V2TIMGroupChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMGroupListener;
import com.tencent.imsdk.v2.V2TIMGroupMemberChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMGroupMemberOperationResult;
import com.tencent.imsdk.v2.V2TIMGroupTipsElem;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMLocationElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageReceipt;
import com.tencent.imsdk.v2.V2TIMOfflinePushConfig;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMSignalingListener;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMSoundElem;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMUserInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.imsdk.v2.V2TIMVideoElem;
import com.tx.trtc.debug.IMGenerateTestUserSig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Bridge class that is also an advanced message listener: addAdvancedMsgListener registers this
 * very object, and its onRecvNewMessage, onRecvC2CReadReceipt and onRecvMessageRevoked overrides
 * forward events to messageCallback. All state is held in instance fields, so everyone who calls
 * sharedInstance shares the same message caches, application caches, paging cursors and JS
 * callbacks.
 */
public class TencentIM extends V2TIMAdvancedMsgListener{

    /**
     * Created lazily by the first sharedInstance call and never reset by the code shown here, so
     * it lasts as long as the class stays loaded.
     */
    private static TencentIM instance = null;
    /**
     * Built in initSDK with the requested log level and passed to the SDK's initSDK. Afterwards it
     * is only kept as a reference and nothing else reads it.
     */
    private V2TIMSDKConfig mTIMSdkConfig;
    /**
     * This holds the applications from the last successful getGroupApplicationList and is empty
     * before that. Accept and refuse pick from it by position.
     */
    private List<V2TIMGroupApplication> mApplicationGroupList = new ArrayList<>();
    /**
     * Holds the list from the last successful getFriendApplicationList. acceptFriendApplication,
     * refuseFriendApplication and deleteFriendApplication search it by userId, so they find
     * nothing until that call has succeeded at least once. In that case each of them passes a new,
     * empty application object to the SDK.
     */
    private List<V2TIMFriendApplication> mApplicationFriendList = new ArrayList<>();
    /**
     * Set by login and used in two ways: as the user id of the SDK login, and as the middle part
     * of every download path. Because of that second use, two accounts that download a file with
     * the same uuid write to different file names.
     */
    private String mSelfUserID;
    /**
     * Signature passed to the SDK login together with mSelfUserID. If either of the two is null,
     * the private login reports code -1 instead of calling the SDK.
     */
    private String mSelfUserSig;
    private String mGroupID;
    /**
     * Every message this object has sent, received through onRecvNewMessage, or fetched as a
     * history page since the last login, appended without removing duplicates. The download, URL,
     * revoke and delete methods find messages here by msgId, and the first match wins. A message
     * that never passed through one of those paths cannot be reached by them, even if the SDK
     * knows it.
     */
    private List<V2TIMMessage> mMessageList = new ArrayList<>();
    /**
     * Messages made by the create* methods that are not yet sent, keyed by the 15-character id
     * from generateMessageNO. sendMessage removes an entry only after a successful send. The
     * insert*ToLocalStorage methods read entries but leave them in place, so the same created
     * message can be inserted more than once.
     */
    private Map<String, V2TIMMessage> mCreateMessages = new HashMap<>();
    /**
     * C2C history messages already returned to JS. getC2CHistoryMessageList searches this list
     * when the caller passes a msgId to go on paging from that message, and clears it when the
     * caller passes an empty msgId.
     */
    private List<V2TIMMessage> mMessageForC2CList = new ArrayList<>();
    /**
     * Group counterpart of mMessageForC2CList. It is kept separate, so paging through a group's
     * history never moves the C2C position, and the reverse holds too.
     */
    private List<V2TIMMessage> mMessageForGroupList = new ArrayList<>();
    /**
     * Paging cursor passed to getC2CHistoryMessageList. While it is null the SDK starts again from
     * the latest message, in the same way as when the caller passes an empty msgId.
     */
    private V2TIMMessage msgForC2CGet; // 最后一条消息
    /**
     * Paging cursor for getGroupHistoryMessageList. It is set to the last message of each
     * non-empty page and becomes null when the caller passes an empty msgId.
     */
    private V2TIMMessage msgForGroupGet;
    /**
     * Receives the connection, kick-out, signature-expiry and self-profile events of the SDK
     * listener installed by initSDK. The listener reads this field each time an event fires, so
     * assigning a new callback later redirects those events.
     */
    public JSCallback sdkCallback;
    /**
     * Set by setFriendListener and set to null by removeFriendListener. friendCallFunc drops
     * friendship events silently while this field is null.
     */
    public JSCallback friendCallback;
    /**
     * Set by setGroupListener and set to null by removeGroupListener. groupCallFunc drops group
     * events silently while this field is null.
     */
    public JSCallback groupCallback;
    /**
     * Target of the advanced message events delivered to this object's own onRecv* overrides.
     * addAdvancedMsgListener sets it and removeAdvancedMsgListener clears it.
     */
    public JSCallback messageCallback;
    /**
     * Set by setConversationListener. removeConversationListener detaches the SDK listener but
     * leaves this field set, so any later conversation listener would report to the same callback.
     */
    public JSCallback conversationCallback;
    /**
     * Read by TXSignalListener whenever an invitation event arrives. addSignalingListener sets it,
     * and removeSignalingListener leaves it set.
     */
    public JSCallback signalCallback;
    /**
     * Target of the simple text and custom message events. removeSimpleMsgListener sets it back to
     * null.
     */
    public JSCallback simpleCallback;
    /**
     * The TXSignalListener that is registered at the moment. It is kept so that the next
     * addSignalingListener call, or removeSignalingListener, can hand exactly this object back to
     * the SDK for removal.
     */
    private TXSignalListener mSignalListener;
    /**
     * The simple message listener that is registered at the moment, kept for the same reason as
     * mSignalListener: a later add or remove needs the same object to detach it.
     */
    V2TIMSimpleMsgListener simpleMsgListener;
    public String token;

    /**
     * Copy of the account data that login parsed. It is filled before its user id and signature
     * are copied into mSelfUserID and mSelfUserSig, which the SDK login reads.
     */
    protected LoginInfo mSelfAccountInfo;
    
    /**
     * Returns the shared bridge and creates it on the first call. Every cache and callback field
     * belongs to this single instance, so separate callers see one another's state.
     */
    public static TencentIM sharedInstance() {
        if (null == instance) {
            instance = new TencentIM();
        }
        return instance;
    }
    
    /**
     * Protected, so new instances come only through sharedInstance or a subclass. It sets nothing
     * itself, and the field initialisers start every cache as an empty list or map.
     */
    protected TencentIM() {
    }
    
    
    /**
     * Copies every entry of the "attributes" object into a string map and asks the SDK to
     * initialise the group's attributes with it. A missing "groupId" stays null and is passed as
     * it is. The single reply carries the type tag "initGroupAttributes" and code 0 or the SDK
     * error code.
     */
    public void initGroupAttributes(JSONObject object, final JSCallback callback) {
        String groupID = null;
        if (object.containsKey("groupId")) {
            groupID = object.getString("groupId");
        }
        HashMap<String, String> map = new HashMap<String, String>();
        JSONObject attributesobj = object.getJSONObject("attributes");
        // Values are read with getString, so a number or a nested object in "attributes" reaches
        // the SDK as its JSON text, not as a typed value.
        Set<String> keyset = attributesobj.keySet();
        for (String str : keyset) {
            if (attributesobj.containsKey(str)) {
                String value = attributesobj.getString(str);
                map.put(str, value);
            }
        }
        // Success and failure reply on the same callback, so JS must look at code (0 on success)
        // to tell them apart. invokeAndKeepAlive keeps the JS function usable for later replies.
        V2TIMManager.getGroupManager().initGroupAttributes(groupID, map, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                JSONObject data = new JSONObject();
                data.put("code", code);
                data.put("errMsg", desc);
                data.put("type", "initGroupAttributes");
                if (callback != null) {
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
     * Reads the attribute values for the given keys. Without "keys" an empty list is passed, and
     * the SDK decides what an empty list returns. The list is raw, so it holds whatever JSON
     * values the caller gave, not only strings.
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
        List list = new ArrayList<>();
        for (Object str : array) {
            list.add(str);
        }
        // The SDK returns a map from attribute key to value, which becomes the "attributes" object
        // of the reply.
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
                // "attributes" is added only for a non-null map, so JS must be ready for a success
                // reply that has no "attributes" key.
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
     * Builds the offline push configuration from "businessId" (0 when absent) and "token" (empty
     * when absent). The local token hides the public token field, and this method does not change
     * that field.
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
        // The result comes back once, with type "setOfflinePushConfig" and the SDK code on failure
        // or 0 on success.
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
     * Finds the message by msgId in mMessageList, then handles each image of its image element.
     * For each one it either downloads the file to a per-user path or, when the file is already
     * there, reports success at once. A missing msgId, an unknown id, or a message that is not an
     * image returns with no callback at all, so JS must not wait for a reply in those cases.
     */
    public void downloadImage(JSONObject object, JSCallback progresscall, JSCallback success, JSCallback error) {
        String msgID = null;
        if (object.containsKey("msgId")) {
            msgID = object.getString("msgId");
        }
        
        V2TIMMessage v2TIMMessage = null;
        if (msgID != null) {
            // Only messages held in mMessageList can be found.
            for (V2TIMMessage message : mMessageList) {
                if (message.getMsgID().equals(msgID)) {
                    v2TIMMessage = message;
                    break;
                }
            }
        }
        // Leaving here without any callback means JS gets no signal that the message was not
        // found.
        if (v2TIMMessage == null) {
            return;
        }
        
        // A message of another element type passes the lookup but falls through without any reply.
        if (v2TIMMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE) {
            V2TIMImageElem elem = v2TIMMessage.getImageElem();
            final List<V2TIMImageElem.V2TIMImage> imageList = elem.getImageList();
            // Each image in the list is handled on its own, so one call can produce several
            // progress, success or error events. JS tells them apart by uuid and imageType.
            for (V2TIMImageElem.V2TIMImage image : imageList) {
                final String uuid = image.getUUID();
                final int imageType = image.getType();
                final int size = image.getSize();
                final int width = image.getWidth();
                final int height = image.getHeight();
                // The path is the image download directory, the user id and the uuid joined with
                // no separator. Example: directory "/d/", user "u1" and uuid "x9" give "/d/u1x9".
                // Before login mSelfUserID is null, and Java string concatenation then inserts the
                // text "null".
                final String imagePath = TUIKitConstants.sharedInstance().getIMAGE_DOWNLOAD_DIR() + mSelfUserID + uuid;
                File file = new File(imagePath);
                // A file that exists is taken as a finished download: its size is not compared
                // with the size the SDK reports, so a partly written file counts as complete.
                if (!file.exists()) {
                    image.downloadImage(imagePath, new V2TIMDownloadCallback() {
                        @Override
                        public void onProgress(V2TIMElem.V2ProgressInfo progressInfo) {
                            JSONObject data = new JSONObject();
                            data.put("uuid", uuid);
                            data.put("imageType", imageType);
                            data.put("width", width);
                            data.put("height", height);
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
                            // The success payload matches the cached branch below, so JS handles a
                            // fresh download and a file already on disk the same way.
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
     * Same lookup and caching scheme as downloadImage, for the single sound element of a message.
     * Files go under the record download directory, and the events carry the duration instead of
     * image dimensions.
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
        
        // Only sound messages continue. Any other element type ends the call with no reply, just
        // as an unknown msgId does.
        if (v2TIMMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_SOUND) {
            V2TIMSoundElem elem = v2TIMMessage.getSoundElem();
            final String uuid = elem.getUUID();
            final int size = elem.getDataSize();
            final int duration = elem.getDuration();
            // Example: directory "/r/", user "u1" and sound uuid "s7" give "/r/u1s7". A second
            // call after a successful download finds that file and answers at once, without a new
            // download.
            final String soundPath = TUIKitConstants.sharedInstance().getRECORD_DOWNLOAD_DIR() + mSelfUserID + uuid;
            File file = new File(soundPath);
            // When the file is missing the download starts and the method returns. Progress, error
            // and success arrive later through the three separate callbacks.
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
                // Cached branch: the success payload matches onSuccess and is sent synchronously.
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
     * Asks the SDK for the remote URL of a cached sound message. An unknown msgId, or a message
     * that is not a sound, returns without calling the callback.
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
        
        if (v2TIMMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_SOUND) {
            V2TIMSoundElem elem = v2TIMMessage.getSoundElem();
            // The URL arrives asynchronously. Success carries code 0 and url, and failure carries
            // the SDK code and errMsg, both tagged "getSoundUrl".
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
     * Requests both the snapshot URL and the video URL of a cached video message. The two requests
     * run independently, so the callback receives two replies in either order, told apart by type
     * "getSnapshotUrl" or "getVideoUrl".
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
        
        // Any type other than video ends the call silently, without a reply.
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
            // This request is sent without waiting for the snapshot reply, so a failure of one
            // request does not stop the other.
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
     * Same lookup rule as getSoundUrl, for file messages. Its success reply carries only url and
     * type, with no code or errMsg. Errors carry code and errMsg.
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
        
        if (v2TIMMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_FILE) {
            V2TIMFileElem elem = v2TIMMessage.getFileElem();
            // The SDK resolves the URL asynchronously, so the reply comes after getFileUrl has
            // returned.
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

    /**
     * Downloads two files for a cached video message: first the snapshot, then the video. Each is
     * skipped with an immediate success when its file exists. success can therefore fire twice for
     * one call, once with type V2TIM_ELEM_TYPE_VIDEO_SNAPSHOT and once with V2TIM_ELEM_TYPE_VIDEO,
     * in either order while downloads are running.
     */
    public void downloadVideo(JSONObject jsonObject, JSCallback progress, JSCallback success, JSCallback fail) {
        String msgId = null;
        if ((jsonObject).containsKey("msgId")) {
            msgId = (jsonObject).getString("msgId");
        }
        V2TIMMessage message = null;
        if (msgId != null) {
            // This is a linear scan with the first match winning. It assumes mMessageList has been
            // filled before the call.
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
        // Messages that are not videos end the call with no callback, just as an unknown id does.
        if (message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO) {
            V2TIMVideoElem videoElem = message.getVideoElem();
            String uuid = videoElem.getSnapshotUUID();
            int snapshotSize = videoElem.getSnapshotSize();
            int snapshotWidth = videoElem.getSnapshotWidth();
            int snapshotHeight = videoElem.getSnapshotHeight();
            // Snapshot and video share the video download directory but use different uuids, so
            // both files sit next to each other. Example: directory "/v/" and user "u1" give
            // "/v/u1" followed by the snapshot uuid, and "/v/u1" followed by the video uuid.
            String path = TUIKitConstants.sharedInstance().getVIDEO_DOWNLOAD_DIR() + mSelfUserID + uuid;
            File file = new File(path);
            //如果截图已经下载过，直接回调成功
            if (!file.exists()) {
                // Snapshot events carry the snapshot width and height. Their error payload repeats
                // uuid and size details, so JS can tell which half failed.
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
                // The snapshot download is started but not awaited. The video part below runs
                // straight away.
                videoElem.downloadSnapshot(path, downloadCallback);
            } else {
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
            // The file variable is reused for the video path. Its existence check is independent
            // of the snapshot result, so a failed snapshot does not stop the video download.
            String videoPath = TUIKitConstants.sharedInstance().getVIDEO_DOWNLOAD_DIR() + mSelfUserID + videoUUID;
            file = new File(videoPath);
            // A video file that is already on disk gives a synchronous success. A missing one
            // starts a download whose progress goes to the same progress callback as the
            // snapshot's.
            if (!file.exists()) {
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
                // Progress events of both downloads reach the same progress callback and are told
                // apart by type and uuid.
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
     * Same flow as downloadSound, for file messages, with files under the file download directory.
     * filename is added only when the element has one, and size comes from the element, not from
     * the file on disk.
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
        // Any element type other than file ends the call silently.
        if (message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_FILE) {
            V2TIMFileElem fileElem = message.getFileElem();
            final String uuid = fileElem.getUUID();
            final String fileName = fileElem.getFileName();
            int size = fileElem.getFileSize();
            // The uuid, not the original file name, becomes part of the path, so two files with
            // the same name do not overwrite each other.
            String path = TUIKitConstants.sharedInstance().getFILE_DOWNLOAD_DIR() + mSelfUserID + uuid;
            File file = new File(path);
            if (!file.exists()) {
                V2TIMDownloadCallback downloadCallback = new V2TIMDownloadCallback() {
                    @Override
                    public void onProgress(final V2TIMElem.V2ProgressInfo progressInfo) {
                        JSONObject result = new JSONObject();
                        result.put("uuid", uuid);
                        // Every event checks the file name for null again, so all payloads of one
                        // download carry or lack filename in the same way.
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
                // Started asynchronously. The progress events repeat uuid and filename so that JS
                // can match them to this file.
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
     * Stores the JS callback and registers a fresh TXSignalListener each time, after removing the
     * one an earlier call registered, so each event reaches JS once.
     */
    public void addSignalingListener(JSCallback call) {
        this.signalCallback = call;
        V2TIMManager.getSignalingManager().removeSignalingListener(mSignalListener);
        mSignalListener = new TXSignalListener();
        V2TIMManager.getSignalingManager().addSignalingListener(mSignalListener);
    }

    /**
     * Removes the listener that addSignalingListener registered. Before any add,
     * mSignalListener is null when passed.
     */
    public void removeSignalingListener() {
        // mSignalListener and signalCallback stay set, so a later addSignalingListener removes
        // this same object again before adding its own.
        V2TIMManager.getSignalingManager().removeSignalingListener(mSignalListener);
    }

    /**
     * Starts a group invitation. It reads groupId, inviteeList, data, onlineUserOnly (false when
     * absent) and timeout (0 when absent). A missing groupId or data stays null, and a missing
     * inviteeList sends an empty list.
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
        // The raw list keeps the JSON values as they came, so non-string invitee ids reach the SDK
        // unchanged.
        List inviteeList = new ArrayList<>();
        for (Object invitee : array) {
            inviteeList.add(invitee);
        }
        String data = null;
        if (jsonObject.containsKey("data")) {
            data = jsonObject.getString("data");
        }
        // getBoolean returns a boxed value, which is unboxed on assignment.
        boolean onlineUserOnly = false;
        if (jsonObject.containsKey("onlineUserOnly")) {
            onlineUserOnly = jsonObject.getBoolean("onlineUserOnly");
        }
        int timeout = 0;
        if (jsonObject.containsKey("timeout")) {
            timeout = jsonObject.getIntValue("timeout");
        }
        // onSuccess reports the ID that the SDK returned for this call, even if another invite or
        // inviteInGroup has been issued in between.
        final String[] callId = {""};
        // A one-element array is used because the anonymous callback can read only effectively
        // final locals, and the id is known only once inviteInGroup returns. If the SDK called
        // onSuccess before returning, the slot would still hold its initial value and inviteId
        // would be left out.
        callId[0] = V2TIMManager.getSignalingManager().inviteInGroup(groupID,inviteeList, data, onlineUserOnly, timeout, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                JSONObject result = new JSONObject();
                result.put("code", 0);
                result.put("errMsg", "");
                String id = callId[0];
                if (!"".equals(id)) {
                    result.put("inviteId", id);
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
     * Same parsing as inviteInGroup, for a single "invitee". "groupId" and "inviteeList" are not
     * read here. The reply has type "invite" and includes inviteId on success when the id is
     * known.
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
        // The fourth argument is always null here. As with inviteInGroup, onSuccess reports the ID
        // of this call.
        final String[] callId = {""};
        callId[0] = V2TIMManager.getSignalingManager().invite(invitee, data, onlineUserOnly, null, timeout, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                JSONObject result = new JSONObject();
                result.put("code", 0);
                result.put("errMsg", "");
                String id = callId[0];
                // inviteId is the value returned by this invite call, captured through the array
                // slot.
                if (!"".equals(id)) {
                    result.put("inviteId", id);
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
     * Accepts an invitation by id and passes the optional "data" along. A missing inviteId is sent
     * as null, which leaves the outcome to the SDK.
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
        // The reply has type "accept" and carries code 0 or the SDK error code and description.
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
     * Rejects an invitation. Input handling and reply shape match accept, with type "reject".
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
        // data travels with the rejection as given. It stays null when absent.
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
     * here are used.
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
        // The success reply carries only code, errMsg and type. The inviteId is not echoed back,
        // so JS must keep its own record of which invitation it cancelled.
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
     * Single exit point for group events. It drops the event silently while groupCallback is null,
     * which is how removeGroupListener stops delivery even if the SDK sends one more event.
     */
    public void groupCallFunc(JSONObject result) {
        if (groupCallback != null) {
            groupCallback.invokeAndKeepAlive(result);
        }
    }
    /**
     * Friendship counterpart of groupCallFunc. While friendCallback is null, events are thrown
     * away.
     */
    public  void friendCallFunc(JSONObject result){
        if (friendCallback != null) {
            friendCallback.invokeAndKeepAlive(result);
        }
    }


    //----------------FriendshipManager 接口和回调----------------

    public void setFriendListenerAction() {
        // Installs one friendship listener that turns each SDK event into a JSON object with a
        // "type" tag and passes it to friendCallFunc. Calling this again hands a new listener to
        // the SDK's setter. removeFriendListener passes null to the same setter.
        V2TIMManager.getFriendshipManager().setFriendListener(new V2TIMFriendshipListener() {

            @Override
            public void onFriendApplicationListAdded(List<V2TIMFriendApplication> applicationList) {
                JSONObject result = new JSONObject();
                List<JSONObject> arrayList = new ArrayList<>();
                // Only non-null fields are copied, so JS must treat every key of an application
                // entry as optional. The nickname becomes "userName" and the face URL becomes
                // "userAvatar".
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
                // The list of plain JSON objects is put as a whole, and fastjson serialises it as
                // an array.
                result.put("applicationList", arrayList);
                result.put("type", "onFriendApplicationListAdded");
                friendCallFunc(result);
            }

            @Override
            public void onFriendApplicationListDeleted(List<String> userIDList) {
                JSONObject result = new JSONObject();
                // Deleted applications are reported under "userIdList", while the friend and
                // blacklist deletions below use "userIDList".
                result.put("userIdList", userIDList);
                result.put("type", "onFriendApplicationListDeleted");
                // This handler checks friendCallback itself instead of going through
                // friendCallFunc. The effect is the same.
                if (friendCallback != null) {
                    friendCallback.invokeAndKeepAlive(result);
                }
            }

            @Override
            public void onFriendApplicationListRead() {
                JSONObject result = new JSONObject();
                result.put("type", "onFriendApplicationListRead");
                // This event carries no data besides its type.
                friendCallFunc(result);
            }

            @Override
            public void onFriendListAdded(List<V2TIMFriendInfo> users) {
                JSONObject result = new JSONObject();
                List<JSONObject> arrayList = new ArrayList<>();
                for (V2TIMFriendInfo user : users) {
                    JSONObject json = new JSONObject();
                    if (user.getUserID() != null) {
                        json.put("userId", user.getUserID());
                    }
                    if (user.getFriendGroups() != null) {
                        // The friend group names are put as the SDK list, which fastjson writes
                        // out as a JSON array.
                        json.put("friendGroups", user.getFriendGroups());
                    }
                    if (user.getFriendRemark() != null) {
                        json.put("friendRemark", user.getFriendRemark());
                    }
                    if (user.getUserProfile() != null) {
                        // The nested profile is built by convertUserFullInfo, so it has the same
                        // optional keys and string-decoded customInfo as the getUsersInfo results.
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
                // Only the ids of the deleted friends are sent, under "userIDList".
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
                // The event type here is "onBlackListAdded", which differs from the SDK callback
                // name onBlackListAdd.
                result.put("type", "onBlackListAdded");
                friendCallFunc(result);
            }

            @Override
            public void onBlackListDeleted(List<String> userIDList) {
                JSONObject result = new JSONObject();
                result.put("userIDList", userIDList);
                result.put("type", "onBlackListDeleted");
                friendCallFunc(result);
            }

            @Override
            public void onFriendInfoChanged(List<V2TIMFriendInfo> infoList) {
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

    public void setGroupListenerAction() {
        // Installs a group listener whose handlers turn SDK group events into flat JSON and pass
        // it to groupCallFunc. Each handler first calls the superclass method and then builds its
        // payload. Operator and member details are copied only when non-null.
        V2TIMManager.getInstance().setGroupListener(new V2TIMGroupListener() {
            @Override
            public void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList) {
                super.onMemberEnter(groupID, memberList);
                // One JS event is sent per entering member, not one per SDK callback. A batch of
                // three members therefore gives three onGroupMemberEnter events, each carrying the
                // groupId.
                for (V2TIMGroupMemberInfo groupMemberInfo : memberList) {
                    // AudienceInfo only holds the values between the SDK object and the JSON. Name
                    // and avatar are put as they are here, with none of the null checks used by
                    // the other handlers.
                    AudienceInfo audienceInfo = new AudienceInfo();
                    audienceInfo.userID = groupMemberInfo.getUserID();
                    audienceInfo.userName = groupMemberInfo.getNickName();
                    audienceInfo.userAvatar = groupMemberInfo.getFaceUrl();
                    JSONObject object = new JSONObject();
                    object.put("userId", audienceInfo.userID);
                    object.put("userName", audienceInfo.userName);
                    object.put("userAvatar", audienceInfo.userAvatar);
                    object.put("groupId", groupID);
                    object.put("type", "onGroupMemberEnter");
                    groupCallFunc(object);
                }
            }

            @Override
            public void onMemberLeave(String groupID, V2TIMGroupMemberInfo member) {
                super.onMemberLeave(groupID, member);
                AudienceInfo audienceInfo = new AudienceInfo();
                audienceInfo.userID = member.getUserID();
                audienceInfo.userName = member.getNickName();
                audienceInfo.userAvatar = member.getFaceUrl();
                JSONObject object = new JSONObject();
                object.put("userId", audienceInfo.userID);
                object.put("userName", audienceInfo.userName);
                object.put("userAvatar", audienceInfo.userAvatar);
                object.put("groupId", groupID);
                // A leaving member is reported as "onGroupMemberExit", not under the SDK callback
                // name.
                object.put("type", "onGroupMemberExit");
                groupCallFunc(object);
            }

            @Override
            public void onGroupDismissed(String groupID, V2TIMGroupMemberInfo opUser) {
                // Only the group id is forwarded. The operator passed by the SDK is not included.
                super.onGroupDismissed(groupID, opUser);
                JSONObject object = new JSONObject();
                object.put("groupId", groupID);
                object.put("type", "onGroupDismissed");
                groupCallFunc(object);
            }

            @Override
            public void onMemberInvited(String groupID, V2TIMGroupMemberInfo opUser, List<V2TIMGroupMemberInfo> memberList) {
                super.onMemberInvited(groupID, opUser, memberList);
                JSONObject object = new JSONObject();
                object.put("groupId", groupID);
                JSONObject op = new JSONObject();
                // Operator fields are gathered into op, and opUser is attached only when at least
                // one of them was non-null.
                if (opUser.getFaceUrl() != null) {
                    op.put("userAvatar", opUser.getFaceUrl());
                }
                if (opUser.getNickName() != null) {
                    op.put("userName", opUser.getNickName());
                }
                if (opUser.getNameCard() != null) {
                    op.put("nameCard", opUser.getNameCard());
                }
                if (opUser.getUserID() != null) {
                    op.put("userId", opUser.getUserID());
                }
                if (opUser.getFriendRemark() != null) {
                    // The remark key here is "friendMark". convertMemberInfo, used by
                    // onRevokeAdministrator and the simple listener, writes "friendRemark"
                    // instead.
                    op.put("friendMark", opUser.getFriendRemark());
                }
                // An operator with no known fields would give an empty object. Leaving "opUser"
                // out in that case lets JS test for the key alone.
                if (op.keySet().size() > 0) {
                    object.put("opUser", op);
                }
                // Each invited member becomes one entry with the same optional keys as the
                // operator.
                List array = new ArrayList();
                for (V2TIMGroupMemberInfo member : memberList) {
                    JSONObject entry = new JSONObject();
                    if (member.getFaceUrl() != null) {
                        entry.put("userAvatar", member.getFaceUrl());
                    }
                    if (member.getNickName() != null) {
                        entry.put("userName", member.getNickName());
                    }
                    if (member.getNameCard() != null) {
                        entry.put("nameCard", member.getNameCard());
                    }
                    if (member.getUserID() != null) {
                        entry.put("userId", member.getUserID());
                    }
                    if (member.getFriendRemark() != null) {
                        entry.put("friendMark", member.getFriendRemark());
                    }
                    array.add(entry);
                }
                object.put("memberList", array);
                object.put("type", "onMemberInvited");
                groupCallFunc(object);
            }

            @Override
            public void onMemberKicked(String groupID, V2TIMGroupMemberInfo opUser, List<V2TIMGroupMemberInfo> memberList) {
                super.onMemberKicked(groupID, opUser, memberList);
                JSONObject object = new JSONObject();
                object.put("groupId", groupID);
                JSONObject op = new JSONObject();
                if (opUser.getFaceUrl() != null) {
                    op.put("userAvatar", opUser.getFaceUrl());
                }
                if (opUser.getNickName() != null) {
                    op.put("userName", opUser.getNickName());
                }
                if (opUser.getNameCard() != null) {
                    op.put("nameCard", opUser.getNameCard());
                }
                if (opUser.getUserID() != null) {
                    op.put("userId", opUser.getUserID());
                }
                if (opUser.getFriendRemark() != null) {
                    op.put("friendMark", opUser.getFriendRemark());
                }
                // As in onMemberInvited, opUser appears only when at least one field was known.
                if (op.keySet().size() > 0) {
                    object.put("opUser", op);
                }
                List array = new ArrayList();
                for (V2TIMGroupMemberInfo member : memberList) {
                    JSONObject entry = new JSONObject();
                    if (member.getFaceUrl() != null) {
                        entry.put("userAvatar", member.getFaceUrl());
                    }
                    if (member.getNickName() != null) {
                        entry.put("userName", member.getNickName());
                    }
                    if (member.getNameCard() != null) {
                        entry.put("nameCard", member.getNameCard());
                    }
                    if (member.getUserID() != null) {
                        entry.put("userId", member.getUserID());
                    }
                    if (member.getFriendRemark() != null) {
                        entry.put("friendMark", member.getFriendRemark());
                    }
                    array.add(entry);
                }
                object.put("memberList", array);
                object.put("type", "onMemberKicked");
                groupCallFunc(object);
            }

            @Override
            public void onMemberInfoChanged(String groupID, List<V2TIMGroupMemberChangeInfo> v2TIMGroupMemberChangeInfoList) {
                // Only the user id and mute time of each changed member are forwarded. Other
                // member changes are not part of this payload.
                super.onMemberInfoChanged(groupID, v2TIMGroupMemberChangeInfoList);
                JSONObject object = new JSONObject();
                object.put("groupId", groupID);
                List array = new ArrayList();
                for (V2TIMGroupMemberChangeInfo child : v2TIMGroupMemberChangeInfoList) {
                    JSONObject entry = new JSONObject();
                    if (child.getUserID() != null) {
                        entry.put("userId", child.getUserID());
                    }
                    // muteTime is written for every entry, including 0.
                    entry.put("muteTime", child.getMuteTime());
                    array.add(entry);
                }
                object.put("changeInfoList", array);
                object.put("type", "onMemberInfoChanged");
                groupCallFunc(object);
            }

            @Override
            public void onGroupCreated(String groupID) {
                super.onGroupCreated(groupID);
                JSONObject object = new JSONObject();
                object.put("groupId", groupID);
                object.put("type", "onGroupCreated");
                groupCallFunc(object);
            }

            // Recycling carries an operator but no member list, so the payload is groupId, the
            // optional opUser and the type.
            @Override
            public void onGroupRecycled(String groupID, V2TIMGroupMemberInfo opUser) {
                super.onGroupRecycled(groupID, opUser);
                JSONObject object = new JSONObject();
                object.put("groupId", groupID);
                JSONObject op = new JSONObject();
                if (opUser.getFaceUrl() != null) {
                    op.put("userAvatar", opUser.getFaceUrl());
                }
                if (opUser.getNickName() != null) {
                    op.put("userName", opUser.getNickName());
                }
                if (opUser.getNameCard() != null) {
                    op.put("nameCard", opUser.getNameCard());
                }
                if (opUser.getUserID() != null) {
                    op.put("userId", opUser.getUserID());
                }
                if (opUser.getFriendRemark() != null) {
                    op.put("friendMark", opUser.getFriendRemark());
                }
                if (op.keySet().size() > 0) {
                    object.put("opUser", op);
                }
                object.put("type", "onGroupRecycled");
                groupCallFunc(object);
            }

            @Override
            public void onGroupInfoChanged(String groupID, List<V2TIMGroupChangeInfo> changeInfos) {
                super.onGroupInfoChanged(groupID, changeInfos);
                JSONObject object = new JSONObject();
                object.put("groupId", groupID);
                List array = new ArrayList();
                for (V2TIMGroupChangeInfo child : changeInfos) {
                    JSONObject entry = new JSONObject();
                    // Group info changes carry key and value when they are non-null, together with
                    // the SDK change type.
                    if (child.getValue() != null) {
                        entry.put("value", child.getValue());
                    }
                    if (child.getKey() != null) {
                        entry.put("key", child.getKey());
                    }
                    // The entry's "type" is the SDK change type, a number, unlike the string tag
                    // "type" on the outer object.
                    entry.put("type", child.getType());
                    array.add(entry);
                }
                object.put("changeInfoList", array);
                object.put("type", "onGroupInfoChanged");
                groupCallFunc(object);
            }

            @Override
            public void onReceiveJoinApplication(String groupID, V2TIMGroupMemberInfo member, String opReason) {
                super.onReceiveJoinApplication(groupID, member, opReason);
                JSONObject object = new JSONObject();
                object.put("groupId", groupID);
                // opReason is put as given, null included.
                object.put("opReason", opReason);
                JSONObject op = new JSONObject();
                if (member.getFaceUrl() != null) {
                    op.put("userAvatar", member.getFaceUrl());
                }
                if (member.getNickName() != null) {
                    op.put("userName", member.getNickName());
                }
                if (member.getNameCard() != null) {
                    op.put("nameCard", member.getNameCard());
                }
                if (member.getUserID() != null) {
                    op.put("userId", member.getUserID());
                }
                if (member.getFriendRemark() != null) {
                    op.put("friendMark", member.getFriendRemark());
                }
                // Here the applicant goes under "member", not "opUser".
                if (op.keySet().size() > 0) {
                    object.put("member", op);
                }
                object.put("type", "onReceiveJoinApplication");
                groupCallFunc(object);
            }

            @Override
            public void onApplicationProcessed(String groupID, V2TIMGroupMemberInfo opUser, boolean isAgreeJoin, String opReason) {
                super.onApplicationProcessed(groupID, opUser, isAgreeJoin, opReason);
                JSONObject object = new JSONObject();
                object.put("groupId", groupID);
                // isAgreeJoin is forwarded as a boolean, whether the request was granted or
                // refused.
                object.put("isAgreeJoin", isAgreeJoin);
                object.put("opReason", opReason);
                JSONObject op = new JSONObject();
                if (opUser.getFaceUrl() != null) {
                    op.put("userAvatar", opUser.getFaceUrl());
                }
                if (opUser.getNickName() != null) {
                    op.put("userName", opUser.getNickName());
                }
                if (opUser.getNameCard() != null) {
                    op.put("nameCard", opUser.getNameCard());
                }
                if (opUser.getUserID() != null) {
                    op.put("userId", opUser.getUserID());
                }
                if (opUser.getFriendRemark() != null) {
                    op.put("friendMark", opUser.getFriendRemark());
                }
                if (op.keySet().size() > 0) {
                    object.put("opUser", op);
                }
                object.put("type", "onApplicationProcessed");
                groupCallFunc(object);
            }

            @Override
            public void onGrantAdministrator(String groupID, V2TIMGroupMemberInfo opUser, List<V2TIMGroupMemberInfo> memberList) {
                super.onGrantAdministrator(groupID, opUser, memberList);
                JSONObject object = new JSONObject();
                object.put("groupId", groupID);
                JSONObject op = new JSONObject();
                if (opUser.getFaceUrl() != null) {
                    op.put("userAvatar", opUser.getFaceUrl());
                }
                if (opUser.getNickName() != null) {
                    op.put("userName", opUser.getNickName());
                }
                if (opUser.getNameCard() != null) {
                    op.put("nameCard", opUser.getNameCard());
                }
                if (opUser.getUserID() != null) {
                    op.put("userId", opUser.getUserID());
                }
                if (opUser.getFriendRemark() != null) {
                    op.put("friendMark", opUser.getFriendRemark());
                }
                if (op.keySet().size() > 0) {
                    object.put("opUser", op);
                }
                List array = new ArrayList();
                for (V2TIMGroupMemberInfo member : memberList) {
                    JSONObject entry = new JSONObject();
                    if (member.getFaceUrl() != null) {
                        entry.put("userAvatar", member.getFaceUrl());
                    }
                    if (member.getNickName() != null) {
                        entry.put("userName", member.getNickName());
                    }
                    if (member.getNameCard() != null) {
                        entry.put("nameCard", member.getNameCard());
                    }
                    if (member.getUserID() != null) {
                        entry.put("userId", member.getUserID());
                    }
                    if (member.getFriendRemark() != null) {
                        entry.put("friendMark", member.getFriendRemark());
                    }
                    array.add(entry);
                }
                object.put("memberList", array);
                object.put("type", "onGrantAdministrator");
                groupCallFunc(object);
            }

            @Override
            public void onRevokeAdministrator(String groupID, V2TIMGroupMemberInfo opUser, List<V2TIMGroupMemberInfo> memberList) {
                super.onRevokeAdministrator(groupID, opUser, memberList);
                JSONObject object = new JSONObject();
                object.put("groupId", groupID);
                // This handler checks opUser for null and builds entries with convertMemberInfo,
                // so its keys follow that method rather than the inline blocks of the other
                // handlers.
                if (opUser != null) {
                    JSONObject op = convertMemberInfo(opUser);
                    if (op.keySet().size() > 0) {
                        object.put("opUser", op);
                    }
                }
                List array = new ArrayList();
                for (V2TIMGroupMemberInfo member : memberList) {
                    // Each member goes through convertMemberInfo, even if the result is an empty
                    // object.
                    array.add(convertMemberInfo(member));
                }
                object.put("memberList", array);
                object.put("type", "onRevokeAdministrator");
                groupCallFunc(object);
            }

            @Override
            public void onQuitFromGroup(String groupID) {
                super.onQuitFromGroup(groupID);
                JSONObject object = new JSONObject();
                object.put("groupId", groupID);
                object.put("type", "onQuitFromGroup");
                groupCallFunc(object);
            }

            @Override
            public void onReceiveRESTCustomData(String groupID, byte[] customData) {
                super.onReceiveRESTCustomData(groupID, customData);
                // The custom data bytes become a string using the platform default charset.
                String customText = new String(customData);
                JSONObject object = new JSONObject();
                object.put("groupId", groupID);
                object.put("customData", customText);
                object.put("type", "onReceiveRESTCustomData");
                groupCallFunc(object);
            }

            @Override
            public void onGroupAttributeChanged(String groupID, Map<String, String> groupAttributeMap) {
                super.onGroupAttributeChanged(groupID, groupAttributeMap);
                JSONObject object = new JSONObject();
                object.put("groupId", groupID);
                // Attributes are copied key by key into a new JSONObject. A null map leaves out
                // "attributes" entirely.
                if (groupAttributeMap != null) {
                    JSONObject attr = new JSONObject();
                    for (String key : groupAttributeMap.keySet()) {
                        attr.put(key, groupAttributeMap.get(key));
                    }
                    object.put("attributes", attr);
                }
                object.put("type", "onGroupAttributeChanged");
                groupCallFunc(object);
            }
        });
    }

    /**
     * Stores the callback and replaces the simple message listener, removing the previous one
     * first so that text and custom messages are not delivered twice. On the very first call the
     * removal is given null.
     */
    public void addSimpleMsgListener(JSCallback callback) {
        simpleCallback = callback;
        // The remove must come before the assignment below, because once the field is overwritten
        // the old listener could no longer be detached.
        V2TIMManager.getInstance().removeSimpleMsgListener(simpleMsgListener);
        simpleMsgListener = new V2TIMSimpleMsgListener() {
            @Override
            public void onRecvC2CTextMessage(String msgID, V2TIMUserInfo sender, String text) {
                JSONObject object = new JSONObject();
                if (msgID != null) {
                    object.put("msgId", msgID);
                }
                if (text != null) {
                    object.put("text", text);
                }
                if (sender != null) {
                    // C2C senders go through convertUserInfo. Group senders below use
                    // convertMemberInfo, which adds nameCard and friendRemark.
                    object.put("sender", convertUserInfo(sender));
                }
                object.put("type", "onRecvC2CTextMessage");
                if (simpleCallback != null) {
                    simpleCallback.invokeAndKeepAlive(object);
                }
            }

            @Override
            public void onRecvC2CCustomMessage(String msgID, V2TIMUserInfo sender, byte[] customData) {
                JSONObject object = new JSONObject();
                if (msgID != null) {
                    object.put("msgId", msgID);
                }
                if (customData != null) {
                    // Custom data bytes are decoded with the platform default charset and sent as
                    // "customMsg".
                    String customText = new String(customData);
                    object.put("customMsg", customText);
                }
                if (sender != null) {
                    object.put("sender", convertUserInfo(sender));
                }
                object.put("type", "onRecvC2CCustomMessage");
                if (simpleCallback != null) {
                    simpleCallback.invokeAndKeepAlive(object);
                }
            }

            @Override
            public void onRecvGroupTextMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, String text) {
                JSONObject object = new JSONObject();
                if (msgID != null) {
                    object.put("msgId", msgID);
                }
                if (groupID != null) {
                    object.put("groupId", groupID);
                }
                if (sender != null) {
                    // For group messages the sender is a group member, so its name card and remark
                    // can appear.
                    object.put("sender", convertMemberInfo(sender));
                }
                if (text != null) {
                    object.put("text", text);
                }
                object.put("type", "onRecvGroupTextMessage");
                if (simpleCallback != null) {
                    simpleCallback.invokeAndKeepAlive(object);
                }
            }

            @Override
            public void onRecvGroupCustomMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, byte[] customData) {
                JSONObject object = new JSONObject();
                if (msgID != null) {
                    object.put("msgId", msgID);
                }
                if (groupID != null) {
                    object.put("groupId", groupID);
                }
                if (sender != null) {
                    object.put("sender", convertMemberInfo(sender));
                }
                if (customData != null) {
                    String customText = new String(customData);
                    object.put("customMsg", customText);
                }
                object.put("type", "onRecvGroupCustomMessage");
                if (simpleCallback != null) {
                    simpleCallback.invokeAndKeepAlive(object);
                }
            }
        };
        // Registered only after the object is fully built, so each callback method exists before
        // the SDK can deliver.
        V2TIMManager.getInstance().addSimpleMsgListener(simpleMsgListener);
    }

    /**
     * Clearing the callback first also silences the listener if it is still registered. A second
     * call finds simpleMsgListener null and skips the SDK call.
     */
    public void removeSimpleMsgListener() {
        simpleCallback = null;
        if (simpleMsgListener != null) {
            V2TIMManager.getInstance().removeSimpleMsgListener(simpleMsgListener);
            simpleMsgListener = null;
        }
    }

    /**
     * Stores the callback and sets a new conversation listener. The three sync events carry only a
     * type. New or changed conversations are converted with the same fields as
     * getConversationList.
     */
    public void setConversationListener(JSCallback callback) {
        conversationCallback = callback;
        V2TIMManager.getConversationManager().setConversationListener(new V2TIMConversationListener() {
            @Override
            public void onSyncServerStart() {
                // Sync start, finish and failure send no details, only their type.
                JSONObject object = new JSONObject();
                object.put("type", "onSyncServerStart");
                if (conversationCallback != null) {
                    conversationCallback.invokeAndKeepAlive(object);
                }
            }

            @Override
            public void onSyncServerFinish() {
                JSONObject object = new JSONObject();
                object.put("type", "onSyncServerFinish");
                if (conversationCallback != null) {
                    conversationCallback.invokeAndKeepAlive(object);
                }
            }

            @Override
            public void onSyncServerFailed() {
                JSONObject object = new JSONObject();
                object.put("type", "onSyncServerFailed");
                if (conversationCallback != null) {
                    conversationCallback.invokeAndKeepAlive(object);
                }
            }

            @Override
            public void onNewConversation(List<V2TIMConversation> conversationList) {
                JSONObject object = new JSONObject();
                List array = new ArrayList();
                for (V2TIMConversation cv : conversationList) {
                    JSONObject conversation = new JSONObject();
                    // showName, conversationId, userId and the draft fields are put without null
                    // checks. groupId, avatar, lastMessage and the @ list are put only when
                    // present.
                    conversation.put("showName", cv.getShowName());
                    if (cv.getGroupID() != null) {
                        conversation.put("groupId", cv.getGroupID());
                    }
                    if (cv.getFaceUrl() != null) {
                        conversation.put("avatar", cv.getFaceUrl());
                    }
                    conversation.put("conversationId", cv.getConversationID());
                    if (cv.getLastMessage() != null) {
                        // lastMessage is converted but, unlike history results, it is not added to
                        // mMessageList. The download and revoke methods therefore cannot find it
                        // by its msgId.
                        conversation.put("lastMessage", convertMessageToObj(cv.getLastMessage()));
                    }
                    conversation.put("recvOpt", cv.getRecvOpt());
                    conversation.put("unreadCount", cv.getUnreadCount());
                    conversation.put("userId", cv.getUserID());
                    conversation.put("drafText", cv.getDraftText());
                    conversation.put("draftTimestamp", cv.getDraftTimestamp());
                    conversation.put("type", cv.getType());
                    // Each @ entry keeps only the mention type and the message sequence number.
                    if (cv.getGroupAtInfoList() != null) {
                        List dt = new ArrayList();
                        for (V2TIMGroupAtInfo atInfo : cv.getGroupAtInfoList()) {
                            JSONObject info = new JSONObject();
                            info.put("atType", atInfo.getAtType());
                            info.put("seq", atInfo.getSeq());
                            dt.add(info);
                        }
                        conversation.put("groupAtInfolist", dt);
                    }
                    array.add(conversation);
                }
                object.put("conversationList", array);
                object.put("type", "onNewConversation");
                if (conversationCallback != null) {
                    conversationCallback.invokeAndKeepAlive(object);
                }
            }

            @Override
            public void onConversationChanged(List<V2TIMConversation> conversationList) {
                JSONObject object = new JSONObject();
                List array = new ArrayList();
                for (V2TIMConversation cv : conversationList) {
                    JSONObject conversation = new JSONObject();
                    conversation.put("showName", cv.getShowName());
                    if (cv.getGroupID() != null) {
                        conversation.put("groupId", cv.getGroupID());
                    }
                    if (cv.getFaceUrl() != null) {
                        conversation.put("avatar", cv.getFaceUrl());
                    }
                    conversation.put("conversationId", cv.getConversationID());
                    if (cv.getLastMessage() != null) {
                        conversation.put("lastMessage", convertMessageToObj(cv.getLastMessage()));
                    }
                    conversation.put("recvOpt", cv.getRecvOpt());
                    conversation.put("unreadCount", cv.getUnreadCount());
                    conversation.put("userId", cv.getUserID());
                    conversation.put("drafText", cv.getDraftText());
                    conversation.put("draftTimestamp", cv.getDraftTimestamp());
                    conversation.put("type", cv.getType());
                    if (cv.getGroupAtInfoList() != null) {
                        List dt = new ArrayList();
                        for (V2TIMGroupAtInfo atInfo : cv.getGroupAtInfoList()) {
                            JSONObject info = new JSONObject();
                            info.put("atType", atInfo.getAtType());
                            info.put("seq", atInfo.getSeq());
                            dt.add(info);
                        }
                        conversation.put("groupAtInfolist", dt);
                    }
                    array.add(conversation);
                }
                object.put("conversationList", array);
                object.put("type", "onConversationChanged");
                if (conversationCallback != null) {
                    conversationCallback.invokeAndKeepAlive(object);
                }
            }
        });
    }


    /**
     * Passes null to the SDK setter but keeps conversationCallback, so a later
     * setConversationListener needs no extra step.
     */
    public void removeConversationListener() {
        V2TIMManager.getConversationManager().setConversationListener(null);
    }

    /**
     * 移除消息列表中的数据（仅在本地生效）
     * @param data
     * @param jsCallback
     */
    public void removeMessages(JSONObject data, JSCallback jsCallback){
        // Removes matching entries from mMessageList only. Nothing is deleted in the SDK or on
        // disk, so the messages come back with the next history fetch.
        JSONArray msgIdList = new JSONArray();
        if(data.containsKey("msgIdList")){
            msgIdList = data.getJSONArray("msgIdList");
        }

        List<Object> idList = new ArrayList<>();
        // Ids are kept as raw JSON values and compared with equals, so a numeric id never matches
        // a string msgId.
        for (Object object : msgIdList) {
            idList.add(object);
        }

        // Records whether any id matched at all. It decides the reply code below.
        Boolean isExist = false;
        for (Object msgId: idList){
            // An explicit iterator is used because removing from an ArrayList inside a for-each
            // loop throws ConcurrentModificationException. Every entry with the id is removed, so
            // duplicates left by repeated history fetches all go.
            for (Iterator<V2TIMMessage> it = this.mMessageList.iterator();it.hasNext();){
                V2TIMMessage item = it.next();
                if(msgId.equals(item.getMsgID())){
                    isExist = true;
                    it.remove();
                }
            }
        }
        JSONObject rs = new JSONObject();
        rs.put("type", "removeMessages");
        // code is 0 when at least one id matched and -1 when none did. Example: ids ["a","z"] with
        // only "a" cached give 0.
        if(isExist){
            rs.put("code", 0);
        } else {
            rs.put("code", -1);
        }
        if(jsCallback != null){
            // invoke instead of invokeAndKeepAlive, so the JS callback is released after this
            // single reply.
            jsCallback.invoke(rs);
        }
    }

    /**
     * 删除消息
     * @param data
     * @param jsCallback
     */
    public void deleteMessages(JSONObject data, JSCallback jsCallback){
        // Deletes the cached messages whose msgId is listed, first in the SDK and then, on
        // success, from mMessageList. Ids with no cached message are dropped silently. When none
        // match, an empty list is still passed to the SDK.
        JSONArray msgIdList = new JSONArray();
        if(data.containsKey("msgIdList")){
            msgIdList = data.getJSONArray("msgIdList");
        }
        List<Object> idList = new ArrayList<>();
        for (Object object : msgIdList) {
            idList.add(object);
        }
        List<V2TIMMessage> finalRemoveArr = new ArrayList<>();
        for (Object msgId: idList){
            for (V2TIMMessage item : this.mMessageList) {
                if(msgId.equals(item.getMsgID())){
                    // A message cached twice is added twice here, since the inner loop does not
                    // stop at the first match.
                    finalRemoveArr.add(item);
                }
            }
        }
        // mMessageList is changed only in onSuccess. After an error the messages stay reachable,
        // so the same ids can be tried again.
        V2TIMManager.getMessageManager().deleteMessages(finalRemoveArr, new V2TIMCallback() {
            @Override
            public void onError(int i, String s) {
                // On error the reply is built only when a callback exists.
                if(jsCallback != null){
                    JSONObject rs = new JSONObject();
                    rs.put("code", i);
                    rs.put("errMsg", s);
                    rs.put("type", "deleteMessages");
                    jsCallback.invokeAndKeepAlive(rs);
                }
            }

            @Override
            public void onSuccess() {
                JSONObject rs = new JSONObject();
                rs.put("code", 0);
                rs.put("errMsg", "");
                rs.put("type", "deleteMessages");
                for (V2TIMMessage item : finalRemoveArr) {
                    // Removal compares msgIds, so every cached copy with that id leaves the list,
                    // not only the object that was sent to the SDK.
                    for (Iterator<V2TIMMessage> it = mMessageList.iterator();it.hasNext();){
                        V2TIMMessage listedMsg = it.next();
                        if(item.getMsgID().equals(listedMsg.getMsgID())){
                            it.remove();
                        }
                    }
                }
                if(jsCallback != null){
                    jsCallback.invokeAndKeepAlive(rs);
                }
            }
        });
    }


    /**
     * Registers this object itself, whose onRecv* overrides read messageCallback when each event
     * arrives. Every call passes the same object to the SDK.
     */
    public void addAdvancedMsgListener(JSCallback jsCallback){
        this.messageCallback = jsCallback;
        V2TIMManager.getMessageManager().addAdvancedMsgListener(this);
    }


    /**
     * 设置群回调
     * @param jsCallback
     */
    public void setGroupListener(JSCallback jsCallback){
        // The callback is stored before the listener is set. Handlers read groupCallback when
        // events arrive, so this order means no early event is lost.
        this.groupCallback = jsCallback;
        setGroupListenerAction();
    }

    /**
     * 设置好友相关的监听器
     * @param jsCallback
     */
    public void setFriendListener(JSCallback jsCallback){
        // Same order as setGroupListener: store the callback, then install the listener that reads
        // it.
        this.friendCallback = jsCallback;
        setFriendListenerAction();
    }

    /**
     * 移除高级消息监听器
     */
    public void removeAdvancedMsgListener(){
        // The callback is cleared before the object is detached, so events already in flight are
        // dropped by messageCallFunc.
        this.messageCallback = null;
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(this);
    }

    /**
     * 移除群监听器
     */
    public void removeGroupListener(){
        // Passing null to the SDK setter removes the group listener, and the null callback blocks
        // any event that still arrives.
        this.groupCallback = null;
        V2TIMManager.getInstance().setGroupListener(null);
    }

    /**
     * 移除好友相关监听器
     */
    public void removeFriendListener(){
        // Mirrors removeGroupListener for friendship events.
        this.friendCallback = null;
        V2TIMManager.getFriendshipManager().setFriendListener(null);
    }


    /**
     * Reads "sdkAppID" and "logLevel", both 0 when absent, builds the configuration and
     * initialises the SDK with a listener whose events go to sdkCallback. It returns the SDK's own
     * boolean result. The JS callback gets no reply about the init itself, only later connection
     * events.
     */
    public boolean initSDK(JSONObject data, Context context, JSCallback jsCallback){
        this.sdkCallback = jsCallback;
        int sdkAppID = 0;
        if(data.containsKey("sdkAppID")){
            sdkAppID = data.getIntValue("sdkAppID");
        }

        int logLevel = 0;
        if(data.containsKey("logLevel")){
            logLevel = data.getIntValue("logLevel");
        }

        // 1. 创建 SDK 配置并设置日志级别
        mTIMSdkConfig = new V2TIMSDKConfig();
        // The log level is passed to the SDK as a raw number, with no range check here.
        mTIMSdkConfig.setLogLevel(logLevel);

        // 2. 初始化 SDK 并设置 V2TIMSDKListener 的监听
        return V2TIMManager.getInstance().initSDK(context, sdkAppID, mTIMSdkConfig, new V2TIMSDKListener() {

            @Override
            public void onConnecting() {
                // Each handler calls super first and then forwards only the event type, plus code
                // and errMsg for onConnectFailed.
                super.onConnecting();
                JSONObject rs = new JSONObject();
                rs.put("type", "onConnecting");
                if( sdkCallback != null){
                    sdkCallback.invokeAndKeepAlive(rs);
                }
            }

            @Override
            public void onConnectSuccess() {
                super.onConnectSuccess();
                JSONObject rs = new JSONObject();
                rs.put("type", "onConnectSuccess");
                if( sdkCallback != null){
                    sdkCallback.invokeAndKeepAlive(rs);
                }
            }

            @Override
            public void onConnectFailed(int code, String error) {
                super.onConnectFailed(code, error);
                JSONObject rs = new JSONObject();
                rs.put("code", code);
                rs.put("errMsg", error);
                rs.put("type", "onConnectFailed");
                if( sdkCallback != null){
                    sdkCallback.invokeAndKeepAlive(rs);
                }
            }

            @Override
            public void onKickedOffline() {
                super.onKickedOffline();
                JSONObject rs = new JSONObject();
                rs.put("type", "onKickedOffline");
                if( sdkCallback != null){
                    sdkCallback.invokeAndKeepAlive(rs);
                }
            }

            @Override
            public void onUserSigExpired() {
                super.onUserSigExpired();
                JSONObject rs = new JSONObject();
                rs.put("type", "onUserSigExpired");
                if( sdkCallback != null){
                    sdkCallback.invokeAndKeepAlive(rs);
                }
            }

            @Override
            public void onSelfInfoUpdated(V2TIMUserFullInfo info) {
                super.onSelfInfoUpdated(info);
                // This event uses the converted profile as its payload and adds type to it, so the
                // profile keys sit at the top level and not under a nested key.
                JSONObject rsEvent = convertUserFullInfo(info);
                rsEvent.put("type", "onSelfInfoUpdated");
                if( sdkCallback != null){
                    sdkCallback.invokeAndKeepAlive(rsEvent);
                }
            }
        });
    }

    /**
     * 关闭sdk
     */
    public void unInitSDK(JSCallback jsCallback){
        // Replies synchronously with code 0 after unInitSDK returns, whatever the SDK did.
        // Listeners, callbacks and caches of this object are left as they are.
        V2TIMManager.getInstance().unInitSDK();
        if(jsCallback != null){
            JSONObject rs = new JSONObject();
            rs.put("code", 0);
            rs.put("type", "unInitSDK");
            // invoke releases the JS callback after this single reply.
            jsCallback.invoke(rs);
        }
    }

    public void login(JSONObject data, Context context, JSCallback jsCallback){
        // Reads the account fields with defaults, makes a userSig when none is given, sets the
        // storage root, then replaces the message caches and logs in. The reply has type
        // "loginTxIm".
        int sdkAppID = 0;
        if(data.containsKey("sdkAppID")){
            sdkAppID = data.getInteger("sdkAppID");
        }

        String sdkAppKey = "";
        if(data.containsKey("sdkAppKey")){
            sdkAppKey = data.getString("sdkAppKey");
        }

        String userId = "";
        if(data.containsKey("userId")){
            userId = data.getString("userId");
        }

        String userName = "";
        if(data.containsKey("userName")){
            userName = data.getString("userName");
        }

        String userAvatar = "";
        if(data.containsKey("userAvatar")){
            userAvatar = data.getString("userAvatar");
        }

        String userSig = "";
        if(data.containsKey("userSig")){
            userSig = data.getString("userSig");
        }

        // Used only when a signature has to be generated. It defaults to 604800 when "expireTime"
        // is absent.
        int expireTime = 604800;
        if(data.containsKey("expireTime")){
            expireTime = data.getInteger("expireTime");
        }
        // With no userSig, one is generated locally from userId, sdkAppID, sdkAppKey and
        // expireTime. Those are the only places sdkAppKey is used.
        if(userSig == null || userSig.isEmpty()){
            userSig = IMGenerateTestUserSig.genTestUserSig(userId, sdkAppID, sdkAppKey, expireTime);
        }

        // APP_DIR is reset to the default on every login, so a filePath given at an earlier login
        // does not carry over into one that leaves it out.
        TUIKitConstants.sharedInstance().APP_DIR = TUIKitConstants.sharedInstance().SD_CARD_PATH + "/TX-Tencent";
        if(data.containsKey("filePath")){
            String path = data.getString("filePath");
            // A trailing slash is stripped, so "/data/im/" becomes "/data/im". Both branches then
            // leave APP_DIR without a trailing slash, like the default value.
            if(path.endsWith("/")){
                path = path.substring(0, path.length() -1);
            }
            TUIKitConstants.sharedInstance().APP_DIR = path;
        }
        // Runs after APP_DIR has its final value for this login, so any use it makes of APP_DIR
        // sees the chosen directory.
        FileUtil.initPath();

        // A fresh LoginInfo is built on every login and replaces the previous account's record.
        mSelfAccountInfo = new LoginInfo();
        mSelfAccountInfo.sdkAppID = sdkAppID;
        mSelfAccountInfo.userID = userId;
        mSelfAccountInfo.userName = userName;
        mSelfAccountInfo.userAvatar = userAvatar;
        mSelfAccountInfo.userSig = userSig;

        // userId and userSig start as non-null strings. This test fails only when "userId" is
        // present but null, or when the generated signature is null. In that case no reply is
        // sent.
        if (mSelfAccountInfo.userID != null && mSelfAccountInfo.userSig != null){
            mSelfUserID = mSelfAccountInfo.userID;
            mSelfUserSig= mSelfAccountInfo.userSig;

            // New empty caches drop every message and created message of the previous session, so
            // ids from before this login can no longer be looked up. The paging cursors
            // msgForC2CGet and msgForGroupGet keep their values.
            mCreateMessages = new HashMap<>();
            mMessageList = new ArrayList<>();
            mMessageForC2CList = new ArrayList<>();
            mMessageForGroupList = new ArrayList<>();
            // The caches are replaced before the login request, so they are empty even if the
            // login fails.
            this.login(new V2TIMCallback() {
                @Override
                public void onError(int i, String msg) {
                    JSONObject rs = new JSONObject();
                    rs.put("code", i);
                    rs.put("errMsg", msg);
                    rs.put("type", "loginTxIm");
                    if( jsCallback != null){
                        jsCallback.invokeAndKeepAlive(rs);
                    }
                }

                @Override
                public void onSuccess() {
                    JSONObject rs = new JSONObject();
                    rs.put("code", 0);
                    rs.put("errMsg", "");
                    rs.put("type", "loginTxIm");
                    if( jsCallback != null){
                        jsCallback.invokeAndKeepAlive(rs);
                    }
                }
            });
        }
    }

    /**
     * 登录
     * @param callback
     */
    private void login(V2TIMCallback callback) {
        // Guards the SDK call. A missing id or signature is reported through the same callback
        // with code -1, synchronously on the caller's thread.
        if (mSelfUserID != null && mSelfUserSig != null) {
            V2TIMManager.getInstance().login(this.mSelfUserID, this.mSelfUserSig, callback);
        } else {
            if(callback != null){
                // The error text says there is no user id, even when it is the signature that is
                // missing.
                callback.onError(-1, "没有 UserId");
            }
        }
    }

    /**
     * 退出登录
     * @param jsCallback
     */
    public void logout(JSCallback jsCallback){
        // Logs out in the SDK only. Cached messages, created messages and the user id stay until
        // the next login replaces them.
        V2TIMManager.getInstance().logout(new V2TIMCallback() {
            @Override
            public void onError(int i, String s) {
                JSONObject rs = new JSONObject();
                rs.put("code", i);
                rs.put("errMsg", s);
                rs.put("type", "logout");
                if( jsCallback != null){
                    jsCallback.invokeAndKeepAlive(rs);
                }
            }

            @Override
            public void onSuccess() {
                JSONObject rs = new JSONObject();
                rs.put("code", 0);
                rs.put("errMsg", "");
                rs.put("type", "logout");
                if( jsCallback != null){
                    jsCallback.invokeAndKeepAlive(rs);
                }
            }
        });
    }

    /**
     * 添加好友
     * @param data
     * @param jsCallback
     */
    public void addFriend(JSONObject data, JSCallback jsCallback){
        // Every field defaults to an empty string or 0 and is set on the application even when
        // absent, so an empty wording or source is sent rather than left out.
        String addWording = "";
        if(data.containsKey("addWording")){
            addWording = data.getString("addWording");
        }

        String friendRemark = "";
        if(data.containsKey("friendRemark")){
            friendRemark = data.getString("friendRemark");
        }

        String userId = "";
        if(data.containsKey("userId")){
            userId = data.getString("userId");
        }

        String addSource = "";
        if(data.containsKey("addSource")){
            addSource = data.getString("addSource");
        }

        int addType = 0;
        if(data.containsKey("addType")){
            addType = data.getIntValue("addType");
        }

        //添加指定 ID 好友
        V2TIMFriendAddApplication friendAddApplication = new V2TIMFriendAddApplication(userId);
        //加好友附言
        friendAddApplication.setAddWording(addWording);
        //好友备注
        friendAddApplication.setFriendRemark(friendRemark);
        //加好友来源说明
        friendAddApplication.setAddSource(addSource);
        //添加类型
        friendAddApplication.setAddType(addType);
        // The reply has type "addFriend". The SDK's per-user operation result is not passed on, so
        // JS sees only code and errMsg.
        V2TIMManager.getFriendshipManager().addFriend(friendAddApplication, new V2TIMValueCallback<V2TIMFriendOperationResult>() {
            @Override
            public void onError(int i, String s) {
                JSONObject rs = new JSONObject();
                rs.put("code", i);
                rs.put("errMsg", s);
                rs.put("type", "addFriend");
                if( jsCallback != null){
                    jsCallback.invokeAndKeepAlive(rs);
                }
            }

            @Override
            public void onSuccess(V2TIMFriendOperationResult v2TIMFriendOperationResult) {
                JSONObject rs = new JSONObject();
                rs.put("code", 0);
                rs.put("errMsg", "");
                rs.put("type", "addFriend");
                if( jsCallback != null){
                    jsCallback.invokeAndKeepAlive(rs);
                }
            }
        });
    }

    /**
     * 获取加入的群列表
     * @param jsCallback
     */
    public void getJoinedGroupList(JSCallback jsCallback){
        // Lists the joined groups. Each becomes a flat object in which name, type and avatar are
        // put even when null, and notification, introduction and owner only when present.
        V2TIMManager.getGroupManager().getJoinedGroupList(new V2TIMValueCallback<List<V2TIMGroupInfo>>() {
            @Override
            public void onError(int i, String s) {
                JSONObject rs = new JSONObject();
                rs.put("code", i);
                rs.put("errMsg", s);
                rs.put("type", "getJoinedGroupList");
                if( jsCallback != null){
                    jsCallback.invokeAndKeepAlive(rs);
                }
            }

            @Override
            public void onSuccess(List<V2TIMGroupInfo> v2TIMGroupInfos) {
                JSONObject rs = new JSONObject();

                // The try catches only fastjson's JSONException. If one is thrown, the callback is
                // never invoked for this request.
                try {
                    List<JSONObject> rsInfo = new ArrayList<>();
                    for(V2TIMGroupInfo item : v2TIMGroupInfos){
                        JSONObject o = new JSONObject();
                        // The counts and times are put as the SDK returns them, with no unit
                        // conversion.
                        o.put("groupId", item.getGroupID());
                        o.put("groupName", item.getGroupName());
                        o.put("groupType", item.getGroupType());
                        o.put("groupAvatar", item.getFaceUrl());
                        if(item.getNotification() != null){
                            o.put("notification", item.getNotification());
                        }
                        if(item.getIntroduction() != null){
                            o.put("introduction", item.getIntroduction());
                        }
                        if(item.getOwner() != null){
                            o.put("owner", item.getOwner());
                        }
                        o.put("createTime", item.getCreateTime());
                        o.put("joinTime", item.getJoinTime());
                        o.put("lastMessageTime", item.getLastMessageTime());
                        o.put("lastInfoTime", item.getLastInfoTime());
                        o.put("memberCount", item.getMemberCount());
                        o.put("onlineCount", item.getOnlineCount());
                        rsInfo.add(o);
                    }

                    rs.put("code", 0);
                    rs.put("errMsg", "");
                    rs.put("groupList", rsInfo);
                    rs.put("type", "getJoinedGroupList");
                    if( jsCallback != null){
                        jsCallback.invokeAndKeepAlive(rs);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns every friend with its id, remark and groups. The profile appears under
     * "userFullInfo" only when the SDK supplies one.
     */
    public void getFriendList(JSCallback jsCallback){
        V2TIMManager.getFriendshipManager().getFriendList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
            @Override
            public void onError(int i, String s) {
                JSONObject rs = new JSONObject();
                rs.put("code", i);
                rs.put("errMsg", s);
                rs.put("type", "getFriendList");
                if( jsCallback != null){
                    jsCallback.invokeAndKeepAlive(rs);
                }
            }

            @Override
            public void onSuccess(List<V2TIMFriendInfo> v2TIMFriendInfos) {
                JSONObject rs = new JSONObject();

                try {
                    List<JSONObject> rsInfo = new ArrayList<>();
                    for(V2TIMFriendInfo item : v2TIMFriendInfos){
                        JSONObject o = new JSONObject();
                        // userId, friendRemark and friendGroups are put without null checks,
                        // unlike the listener payloads.
                        o.put("userId", item.getUserID());
                        o.put("friendRemark", item.getFriendRemark());
                        o.put("friendGroups", item.getFriendGroups());
                        if(item.getUserProfile() != null){
                            o.put("userFullInfo", convertUserFullInfo(item.getUserProfile()));
                        }
                        rsInfo.add(o);
                    }

                    rs.put("code", 0);
                    rs.put("errMsg", "");
                    rs.put("friendList", rsInfo);
                    rs.put("type", "getFriendList");
                    if( jsCallback != null){
                        jsCallback.invokeAndKeepAlive(rs);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取好友信息（给定的一个或者多个 UserID）
     * @param data
     * @param jsCallback
     */
    public void getFriendsInfo(JSONObject data, JSCallback jsCallback){
        // Looks up friend information for the given ids. A missing list sends an empty one, whose
        // result the SDK decides.
        JSONArray userIdList = new JSONArray();
        if(data.containsKey("userIdList")){
            userIdList = data.getJSONArray("userIdList");
        }

        // The raw list keeps the JSON values as they are.
        List idList = new ArrayList<>();
        for (Object object : userIdList) {
            idList.add(object);
        }
        V2TIMManager.getFriendshipManager().getFriendsInfo(idList, new V2TIMValueCallback<List<V2TIMFriendInfoResult>>() {
            @Override
            public void onError(int i, String s) {
                JSONObject rs = new JSONObject();
                rs.put("code", i);
                rs.put("errMsg", s);
                rs.put("type", "getFriendsInfo");
                if(jsCallback != null){
                    jsCallback.invokeAndKeepAlive(rs);
                }
            }

            @Override
            public void onSuccess(List<V2TIMFriendInfoResult> v2TIMFriendInfoResults) {
                JSONObject rs = new JSONObject();

                try {
                    List<JSONObject> rsInfo = new ArrayList<>();
                    for(V2TIMFriendInfoResult item : v2TIMFriendInfoResults){
                        JSONObject o = new JSONObject();
                        // resultCode and relation come from the SDK per id, so JS can tell whether
                        // each id is a friend and whether that lookup worked.
                        o.put("resultCode", item.getResultCode());
                        o.put("relation", item.getRelation());
                        if(item.getResultInfo() != null){
                            o.put("resultInfo", item.getResultInfo());
                        }

                        if(item.getFriendInfo() != null){
                            JSONObject rsFriendInfo = new JSONObject();

                            if(item.getFriendInfo().getUserID() != null){
                                rsFriendInfo.put("userId", item.getFriendInfo().getUserID());
                            }
                            if(item.getFriendInfo().getFriendRemark() != null){
                                rsFriendInfo.put("friendRemark", item.getFriendInfo().getFriendRemark());
                            }
                            if(item.getFriendInfo().getUserProfile() != null){
                                rsFriendInfo.put("userFullInfo", convertUserFullInfo(item.getFriendInfo().getUserProfile()));
                            }
                            // friendInfo is added only when the SDK returned one, and its fields
                            // are null-checked one by one.
                            o.put("friendInfo", rsFriendInfo);

                        }
                        rsInfo.add(o);
                    }

                    rs.put("code", 0);
                    rs.put("errMsg", "");
                    rs.put("friendList", rsInfo);
                    rs.put("type", "getFriendsInfo");
                    if(jsCallback != null){
                        jsCallback.invokeAndKeepAlive(rs);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取群信息（群名称，群公告，群头像，群成员数量）
     * @param data
     * @param jsCallback
     */
    public void getGroupsInfo(JSONObject data, JSCallback jsCallback){
        // Fetches group profiles for the ids in "groupIdList".
        List idList = new ArrayList<>();
        JSONArray groupIdList = new JSONArray();
        if(data.containsKey("groupIdList")){
            groupIdList = data.getJSONArray("groupIdList");
        }
        for (Object object : groupIdList) {
            idList.add(object);
        }
        V2TIMManager.getGroupManager().getGroupsInfo(idList, new V2TIMValueCallback<List<V2TIMGroupInfoResult>>() {
            @Override
            public void onError(int i, String s) {
                JSONObject rs = new JSONObject();
                rs.put("code", i);
                rs.put("errMsg", s);
                rs.put("type", "getGroupsInfo");
                if(jsCallback != null){
                    jsCallback.invokeAndKeepAlive(rs);
                }
            }

            @Override
            public void onSuccess(List<V2TIMGroupInfoResult> v2TIMGroupInfoResults) {
                JSONObject rs = new JSONObject();

                try {
                    List<JSONObject> rsInfo = new ArrayList<>();
                    for(V2TIMGroupInfoResult item : v2TIMGroupInfoResults){
                        JSONObject o = new JSONObject();
                        // Per group, the SDK result code goes under "code" and the info under
                        // "info". The outer reply carries groupInfoList and type.
                        o.put("code", item.getResultCode());
                        if(item.getGroupInfo() != null){
                            JSONObject groupInfo = new JSONObject();
                            if(item.getGroupInfo().getGroupID() != null){
                                groupInfo.put("groupId", item.getGroupInfo().getGroupID());
                            }
                            if(item.getGroupInfo().getGroupName() != null){
                                groupInfo.put("groupName", item.getGroupInfo().getGroupName());
                            }
                            if(item.getGroupInfo().getGroupType() != null){
                                groupInfo.put("groupType", item.getGroupInfo().getGroupType());
                            }
                            if(item.getGroupInfo().getFaceUrl() != null){
                                groupInfo.put("groupAvatar", item.getGroupInfo().getFaceUrl());
                            }
                            if(item.getGroupInfo().getOwner() != null){
                                groupInfo.put("owner", item.getGroupInfo().getOwner());
                            }
                            if(item.getGroupInfo().getNotification() != null){
                                groupInfo.put("notification", item.getGroupInfo().getNotification());
                            }
                            if(item.getGroupInfo().getIntroduction() != null){
                                groupInfo.put("introduction", item.getGroupInfo().getIntroduction());
                            }
                            groupInfo.put("memberCount", item.getGroupInfo().getMemberCount());
                            groupInfo.put("onlineCount", item.getGroupInfo().getOnlineCount());
                            o.put("info", groupInfo);
                        }
                        if(item.getResultMessage() != null){
                            o.put("msg", item.getResultMessage());
                        }

                        rsInfo.add(o);
                    }

                    // The list keeps the SDK's order, one entry per result.
                    rs.put("groupInfoList", rsInfo);
                    rs.put("type", "getGroupsInfo");
                    if(jsCallback != null){
                        jsCallback.invokeAndKeepAlive(rs);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 修改群组资料
     * @param value                 可含 groupId、groupName、groupAvatar、introduction、notification
     * @param jsCallback            回调
     */
    public void setGroupInfo(JSONObject value, JSCallback jsCallback) {
        // Only keys present in value are set on the info object, unlike setSelfProfile, which
        // sends defaults for absent keys.
        V2TIMGroupInfo info = new V2TIMGroupInfo();
        if (value.containsKey("groupId")) {
            info.setGroupID(value.getString("groupId"));
        }
        if (value.containsKey("groupName")) {
            info.setGroupName(value.getString("groupName"));
        }
        if (value.containsKey("groupAvatar")) {
            info.setFaceUrl(value.getString("groupAvatar"));
        }
        if (value.containsKey("introduction")) {
            info.setIntroduction(value.getString("introduction"));
        }
        if (value.containsKey("notification")) {
            info.setNotification(value.getString("notification"));
        }
        V2TIMManager.getGroupManager().setGroupInfo(info, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                JSONObject back = new JSONObject();
                back.put("code", 0);
                back.put("errMsg", "");
                back.put("type", "setGroupInfo");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(back);
                }
            }

            @Override
            public void onError(int code, String desc) {
                JSONObject back = new JSONObject();
                back.put("code", code);
                back.put("errMsg", desc);
                back.put("type", "setGroupInfo");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(back);
                }
            }
        });
    }

    /**
     * 设置群消息接收选项
     * @param value                 可含 groupId、opt
     * @param jsCallback            回调
     */
    public void setReceiveMessageOpt(JSONObject value, JSCallback jsCallback) {
        // Sets how messages of one group are received. groupId defaults to an empty string and opt
        // to 0, passed to the SDK as a raw number.
        String groupID = "";
        if (value.containsKey("groupId")) {
            groupID = value.getString("groupId");
        }
        int optInt = 0;
        if (value.containsKey("opt")) {
            optInt = value.getIntValue("opt");
        }
        V2TIMManager.getGroupManager().setReceiveMessageOpt(groupID, optInt, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                JSONObject back = new JSONObject();
                back.put("code", 0);
                back.put("errMsg", "");
                back.put("type", "setReceiveMessageOpt");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(back);
                }
            }

            @Override
            public void onError(int code, String desc) {
                JSONObject back = new JSONObject();
                back.put("code", code);
                back.put("errMsg", desc);
                back.put("type", "setReceiveMessageOpt");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(back);
                }
            }
        });
    }

    /**
     * 获取群成员列表
     * @param value                 可含 groupId、filter、nextSeq
     * @param jsCallback            回调
     */
    public void getGroupMemberList(JSONObject value, JSCallback jsCallback) {
        // Fetches one page of members. filter and nextSeq default to 0, and JS passes the reply's
        // nextSeq back to get the next page.
        String groupID = "";
        if (value.containsKey("groupId")) {
            groupID = value.getString("groupId");
        }
        int filter = 0;
        if (value.containsKey("filter")) {
            filter = value.getIntValue("filter");
        }
        long nextSeq = 0;
        if (value.containsKey("nextSeq")) {
            nextSeq = value.getLongValue("nextSeq");
        }
        V2TIMManager.getGroupManager().getGroupMemberList(groupID, filter, nextSeq, new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
            @Override
            public void onSuccess(V2TIMGroupMemberInfoResult v2TIMGroupMemberInfoResult) {
                JSONObject back = new JSONObject();
                try {
                    List<JSONObject> jsArray = new ArrayList<>();
                    for (V2TIMGroupMemberFullInfo info : v2TIMGroupMemberInfoResult.getMemberInfoList()) {
                        jsArray.add(convertGroupMemberFullInfo(info));
                    }
                    back.put("code", 0);
                    back.put("errMsg", "");
                    // The SDK's nextSeq is forwarded unchanged, and it is what drives the next
                    // request.
                    back.put("nextSeq", v2TIMGroupMemberInfoResult.getNextSeq());
                    back.put("members", jsArray);
                    back.put("type", "getGroupMemberList");
                    if (jsCallback != null) {
                        jsCallback.invokeAndKeepAlive(back);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String desc) {
                JSONObject back = new JSONObject();
                back.put("code", code);
                back.put("errMsg", desc);
                back.put("type", "getGroupMemberList");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(back);
                }
            }
        });
    }

    /**
     * 获取指定群成员资料
     * @param value                 可含 groupId、memberList
     * @param jsCallback            回调
     */
    public void getGroupMembersInfo(JSONObject value, JSCallback jsCallback) {
        // Fetches full member records for specific ids in one group. Both inputs default to empty
        // when absent.
        String groupID = "";
        if (value.containsKey("groupId")) {
            groupID = value.getString("groupId");
        }
        JSONArray memberList = new JSONArray();
        if (value.containsKey("memberList")) {
            memberList = value.getJSONArray("memberList");
        }
        List members = new ArrayList<>();
        for (Object object : memberList) {
            members.add(object);
        }
        V2TIMManager.getGroupManager().getGroupMembersInfo(groupID, members, new V2TIMValueCallback<List<V2TIMGroupMemberFullInfo>>() {
            @Override
            public void onSuccess(List<V2TIMGroupMemberFullInfo> v2TIMGroupMemberFullInfos) {
                JSONObject back = new JSONObject();
                try {
                    List<JSONObject> jsArray = new ArrayList<>();
                    for (V2TIMGroupMemberFullInfo info : v2TIMGroupMemberFullInfos) {
                        jsArray.add(convertGroupMemberFullInfo(info));
                    }
                    back.put("code", 0);
                    back.put("errMsg", "");
                    back.put("members", jsArray);
                    back.put("type", "getGroupMembersInfo");
                    if (jsCallback != null) {
                        jsCallback.invokeAndKeepAlive(back);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String desc) {
                JSONObject back = new JSONObject();
                back.put("code", code);
                back.put("errMsg", desc);
                back.put("type", "getGroupMembersInfo");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(back);
                }
            }
        });
    }

    /**
     * 设置群成员资料
     * @param value                 可含 groupId、userId、nameCard、customInfo
     * @param jsCallback            回调
     */
    public void setGroupMemberInfo(JSONObject value, JSCallback jsCallback) {
        // info starts empty, so only the fields set below reach the SDK.
        V2TIMGroupMemberFullInfo info = new V2TIMGroupMemberFullInfo();
        String groupID = "";
        if (value.containsKey("groupId")) {
            groupID = value.getString("groupId");
        }
        String userID = "";
        if (value.containsKey("userId")) {
            userID = value.getString("userId");
        }
        // Like customInfo, nameCard is only set on the info when the key is present, so omitting it
        // keeps the member's name card.
        if (value.containsKey("nameCard")) {
            info.setNameCard(value.getString("nameCard"));
        }
        if (value.containsKey("customInfo")) {
            HashMap<String, byte[]> customInfos = new HashMap<>();
            JSONObject customInfo = value.getJSONObject("customInfo");
            for (String key : customInfo.keySet()) {
                // A key whose value is null is left out.
                if (customInfo.getString(key) != null) {
                    // Strings become bytes with the platform default charset, and
                    // convertGroupMemberFullInfo decodes them the same way when reading.
                    customInfos.put(key, customInfo.getString(key).getBytes());
                }
            }
            info.setCustomInfo(customInfos);
        }
        // userID is set last but before the SDK call. An absent userId sends an empty string.
        info.setUserID(userID);
        V2TIMManager.getGroupManager().setGroupMemberInfo(groupID, info, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                JSONObject back = new JSONObject();
                back.put("code", 0);
                back.put("errMsg", "");
                back.put("type", "setGroupMemberInfo");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(back);
                }
            }

            @Override
            public void onError(int code, String desc) {
                JSONObject back = new JSONObject();
                back.put("code", code);
                back.put("errMsg", desc);
                back.put("type", "setGroupMemberInfo");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(back);
                }
            }
        });
    }

    /**
     * 禁言群成员
     * @param value                 可含 groupId、userId、stime
     * @param jsCallback            回调
     */
    public void muteGroupMember(JSONObject value, JSCallback jsCallback) {
        // Mutes one member for stime, which defaults to 0. setGroupMemberMuteTime makes the same
        // SDK call with a different type tag.
        String groupID = "";
        if (value.containsKey("groupId")) {
            groupID = value.getString("groupId");
        }
        String userID = "";
        if (value.containsKey("userId")) {
            userID = value.getString("userId");
        }
        int stime = 0;
        if (value.containsKey("stime")) {
            stime = value.getIntValue("stime");
        }
        V2TIMManager.getGroupManager().muteGroupMember(groupID, userID, stime, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                JSONObject back = new JSONObject();
                back.put("code", 0);
                back.put("errMsg", "");
                back.put("type", "muteGroupMember");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(back);
                }
            }

            @Override
            public void onError(int code, String desc) {
                JSONObject back = new JSONObject();
                back.put("code", code);
                back.put("errMsg", desc);
                back.put("type", "muteGroupMember");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(back);
                }
            }
        });
    }

    /**
     * 邀请进群
     * @param value                 可含 groupId、userIdList
     * @param jsCallback            回调
     */
    public void inviteUserToGroup(JSONObject value, JSCallback jsCallback) {
        // Invites the listed users into a group. A missing list sends an empty one.
        String groupID = "";
        if (value.containsKey("groupId")) {
            groupID = value.getString("groupId");
        }
        JSONArray userList = new JSONArray();
        if (value.containsKey("userIdList")) {
            userList = value.getJSONArray("userIdList");
        }
        List members = new ArrayList<>();
        for (Object object : userList) {
            members.add(object);
        }
        V2TIMManager.getGroupManager().inviteUserToGroup(groupID, members, new V2TIMValueCallback<List<V2TIMGroupMemberOperationResult>>() {
            @Override
            public void onSuccess(List<V2TIMGroupMemberOperationResult> v2TIMGroupMemberOperationResults) {
                JSONObject back = new JSONObject();
                try {
                    List<JSONObject> jsArray = new ArrayList<>();
                    for (V2TIMGroupMemberOperationResult info : v2TIMGroupMemberOperationResults) {
                        JSONObject object = new JSONObject();
                        // Each result keeps only the member id. The SDK's per-member result code
                        // is not included, so JS cannot tell from this reply which invitations
                        // failed.
                        object.put("userId", info.getMemberID());
                        jsArray.add(object);
                    }
                    back.put("code", 0);
                    back.put("errMsg", "");
                    back.put("results", jsArray);
                    back.put("type", "inviteUserToGroup");
                    if (jsCallback != null) {
                        jsCallback.invokeAndKeepAlive(back);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String desc) {
                JSONObject back = new JSONObject();
                back.put("code", code);
                back.put("errMsg", desc);
                back.put("type", "inviteUserToGroup");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(back);
                }
            }
        });
    }

    /**
     * 踢人
     * @param value                 可含 groupId、reason、userIdList
     * @param jsCallback            回调
     */
    public void kickGroupMember(JSONObject value, JSCallback jsCallback) {
        // Removes the listed members, with "reason" defaulting to an empty string.
        String groupID = "";
        if (value.containsKey("groupId")) {
            groupID = value.getString("groupId");
        }
        String reason = "";
        if (value.containsKey("reason")) {
            reason = value.getString("reason");
        }
        JSONArray memberList = new JSONArray();
        if (value.containsKey("userIdList")) {
            memberList = value.getJSONArray("userIdList");
        }
        List members = new ArrayList<>();
        for (Object object : memberList) {
            members.add(object);
        }
        // The results have the same shape as inviteUserToGroup's: member ids only, under
        // "results".
        V2TIMManager.getGroupManager().kickGroupMember(groupID, members, reason, new V2TIMValueCallback<List<V2TIMGroupMemberOperationResult>>() {
            @Override
            public void onSuccess(List<V2TIMGroupMemberOperationResult> v2TIMGroupMemberOperationResults) {
                JSONObject back = new JSONObject();
                try {
                    List<JSONObject> jsArray = new ArrayList<>();
                    for (V2TIMGroupMemberOperationResult info : v2TIMGroupMemberOperationResults) {
                        JSONObject object = new JSONObject();
                        object.put("userId", info.getMemberID());
                        jsArray.add(object);
                    }
                    back.put("code", 0);
                    back.put("errMsg", "");
                    back.put("results", jsArray);
                    back.put("type", "kickGroupMember");
                    if (jsCallback != null) {
                        jsCallback.invokeAndKeepAlive(back);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String desc) {
                JSONObject back = new JSONObject();
                back.put("code", code);
                back.put("errMsg", desc);
                back.put("type", "kickGroupMember");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(back);
                }
            }
        });
    }

    /**
     * 设置群成员身份
     * @param value                 可含 groupId、userId、role
     * @param jsCallback            回调
     */
    public void setGroupMemberRole(JSONObject value, JSCallback jsCallback) {
        // Sets a member's role, passed as the raw number from "role" (0 when absent).
        String groupID = "";
        if (value.containsKey("groupId")) {
            groupID = value.getString("groupId");
        }
        String userID = "";
        if (value.containsKey("userId")) {
            userID = value.getString("userId");
        }
        int role = 0;
        if (value.containsKey("role")) {
            role = value.getIntValue("role");
        }
        V2TIMManager.getGroupManager().setGroupMemberRole(groupID, userID, role, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                JSONObject back = new JSONObject();
                back.put("code", 0);
                back.put("errMsg", "");
                back.put("type", "setGroupMemberRole");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(back);
                }
            }

            @Override
            public void onError(int code, String desc) {
                JSONObject back = new JSONObject();
                back.put("code", code);
                back.put("errMsg", desc);
                back.put("type", "setGroupMemberRole");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(back);
                }
            }
        });
    }

    /**
     * 转让群主
     * @param value                 可含 groupId、userId
     * @param jsCallback            回调
     */
    public void transferGroupOwner(JSONObject value, JSCallback jsCallback) {
        // Hands ownership of the group to userId. Both ids default to empty strings.
        String groupID = "";
        if (value.containsKey("groupId")) {
            groupID = value.getString("groupId");
        }
        String userID = "";
        if (value.containsKey("userId")) {
            userID = value.getString("userId");
        }
        V2TIMManager.getGroupManager().transferGroupOwner(groupID, userID, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                JSONObject back = new JSONObject();
                back.put("code", 0);
                back.put("errMsg", "");
                back.put("type", "transferGroupOwner");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(back);
                }
            }

            @Override
            public void onError(int code, String desc) {
                JSONObject back = new JSONObject();
                back.put("code", code);
                back.put("errMsg", desc);
                back.put("type", "transferGroupOwner");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(back);
                }
            }
        });
    }

    /**
     * 获取群申请入群列表，并缓存供同意/拒绝时按 index 取用
     * @param jsCallback            回调
     */
    public void getGroupApplicationList(JSCallback jsCallback) {
        // The application list is fetched from the SDK each time. Its successful result also
        // replaces the cache used by the accept and refuse calls.
        V2TIMManager.getGroupManager().getGroupApplicationList(new V2TIMValueCallback<V2TIMGroupApplicationResult>() {
            @Override
            public void onSuccess(V2TIMGroupApplicationResult v2TIMGroupApplicationResult) {
                // The cache is replaced before the JSON is built, so it matches the indices sent
                // back even if the conversion fails afterwards. Each later call replaces the
                // cache, so an index from an older reply can point at a different application.
                mApplicationGroupList = v2TIMGroupApplicationResult.getGroupApplicationList();
                JSONObject back = new JSONObject();
                try {
                    List<JSONObject> jsArray = new ArrayList<>();
                    int index = 0;
                    for (V2TIMGroupApplication info : v2TIMGroupApplicationResult.getGroupApplicationList()) {
                        JSONObject object = new JSONObject();
                        object.put("groupId", info.getGroupID());
                        object.put("fromUser", info.getFromUser());
                        object.put("fromUserName", info.getFromUserNickName());
                        object.put("fromUserAvatar", info.getFromUserFaceUrl());
                        object.put("toUser", info.getToUser());
                        object.put("addTime", info.getAddTime());
                        object.put("requestMsg", info.getRequestMsg());
                        object.put("handledMsg", info.getHandledMsg());
                        object.put("getType", info.getType());
                        object.put("handleStatus", info.getHandleStatus());
                        object.put("handleResult", info.getHandleResult());
                        // index is the position in mApplicationGroupList, and JS sends it back to
                        // accept or refuse. Example: the third entry gets index 2.
                        object.put("index", index);
                        jsArray.add(object);
                        index += 1;
                    }
                    back.put("code", 0);
                    back.put("errMsg", "");
                    back.put("groupApplicationList", jsArray);
                    back.put("type", "getGroupApplicationList");
                    if (jsCallback != null) {
                        jsCallback.invokeAndKeepAlive(back);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String desc) {
                JSONObject back = new JSONObject();
                back.put("code", code);
                back.put("errMsg", desc);
                back.put("type", "getGroupApplicationList");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(back);
                }
            }
        });
    }

    /**
     * 同意加群申请
     * @param value                 可含 index（申请列表中的序号）、reason
     * @param jsCallback            回调
     */
    public void acceptGroupApplication(JSONObject value, JSCallback jsCallback) {
        // index defaults to 0, so a call without it targets the first cached application.
        int index = 0;
        if (value.containsKey("index")) {
            index = value.getIntValue("index");
        }
        V2TIMGroupApplication item = new V2TIMGroupApplication();
        // If getGroupApplicationList has never succeeded, mApplicationGroupList is still empty and
        // the empty item below goes to the SDK.
        if (index >= 0 && index < mApplicationGroupList.size()) {
            item = mApplicationGroupList.get(index);
        }
        String reason = "";
        if (value.containsKey("reason")) {
            reason = value.getString("reason");
        }
        // reason defaults to an empty string and is passed with the application.
        V2TIMManager.getGroupManager().acceptGroupApplication(item, reason, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                JSONObject back = new JSONObject();
                back.put("code", 0);
                back.put("errMsg", "");
                back.put("type", "acceptGroupApplication");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(back);
                }
            }

            @Override
            public void onError(int code, String desc) {
                JSONObject back = new JSONObject();
                back.put("code", code);
                back.put("errMsg", desc);
                back.put("type", "acceptGroupApplication");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(back);
                }
            }
        });
    }

    /**
     * 拒绝加群申请
     * @param value                 可含 index（申请列表中的序号）、reason
     * @param jsCallback            回调
     */
    public void refuseGroupApplication(JSONObject value, JSCallback jsCallback) {
        // Same index rule as acceptGroupApplication: absent means 0, and an out-of-range index
        // leaves the new empty application.
        int index = 0;
        if (value.containsKey("index")) {
            index = value.getIntValue("index");
        }
        V2TIMGroupApplication item = new V2TIMGroupApplication();
        // As in acceptGroupApplication, the list is empty until getGroupApplicationList succeeds,
        // so calling this first sends the empty item.
        if (index >= 0 && index < mApplicationGroupList.size()) {
            item = mApplicationGroupList.get(index);
        }
        String reason = "";
        if (value.containsKey("reason")) {
            reason = value.getString("reason");
        }
        V2TIMManager.getGroupManager().refuseGroupApplication(item, reason, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                JSONObject back = new JSONObject();
                back.put("code", 0);
                back.put("errMsg", "");
                back.put("type", "refuseGroupApplication");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(back);
                }
            }

            @Override
            public void onError(int code, String desc) {
                JSONObject back = new JSONObject();
                back.put("code", code);
                back.put("errMsg", desc);
                back.put("type", "refuseGroupApplication");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(back);
                }
            }
        });
    }

    /**
     * 设置申请消息已读
     * @param jsCallback            回调
     */
    public void setGroupApplicationRead(JSCallback jsCallback) {
        // Marks the group applications as read. There is no input, and the reply has type
        // "setGroupApplicationRead".
        V2TIMManager.getGroupManager().setGroupApplicationRead(new V2TIMCallback() {
            @Override
            public void onSuccess() {
                JSONObject back = new JSONObject();
                back.put("code", 0);
                back.put("errMsg", "");
                back.put("type", "setGroupApplicationRead");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(back);
                }
            }

            @Override
            public void onError(int code, String desc) {
                JSONObject back = new JSONObject();
                back.put("code", code);
                back.put("errMsg", desc);
                back.put("type", "setGroupApplicationRead");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(back);
                }
            }
        });
    }

    public void getConversationList(JSONObject object, final JSCallback jsCallback) {
        // nextSeq and count default to 0. nextSeq is read as an int here, while the reply forwards
        // the SDK's value for the next page unchanged.
        int nextSeq = 0;
        if (object.containsKey("nextSeq")) {
            nextSeq = object.getIntValue("nextSeq");
        }
        int count = 0;
        if (object.containsKey("count")) {
            count = object.getIntValue("count");
        }
        // Each conversation is converted with the same fields as the conversation listener.
        V2TIMManager.getConversationManager().getConversationList(nextSeq, count, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult v2TIMConversationResult) {
                JSONObject result = new JSONObject();
                try {

                    List<JSONObject> conversationList = new ArrayList<>();
                    for (V2TIMConversation conversation : v2TIMConversationResult.getConversationList()) {
                        JSONObject conversationObj = new JSONObject();
                        String showName = conversation.getShowName();
                        conversationObj.put("showName", showName);
                        if (conversation.getGroupID() != null) {
                            conversationObj.put("groupId", conversation.getGroupID());
                        }
                        if (conversation.getFaceUrl() != null) {
                            conversationObj.put("avatar", conversation.getFaceUrl());
                        }
                        String conversationId = conversation.getConversationID();
                        conversationObj.put("conversationId", conversationId);

                        if (conversation.getLastMessage() != null) {
                            JSONObject messageObj = convertMessageToObj(conversation.getLastMessage());
                            conversationObj.put("lastMessage", messageObj);
                        }
                        conversationObj.put("recvOpt", conversation.getRecvOpt());
                        conversationObj.put("unreadCount", conversation.getUnreadCount());
                        conversationObj.put("userId", conversation.getUserID());
                        conversationObj.put("drafText", conversation.getDraftText());
                        conversationObj.put("draftTimestamp", conversation.getDraftTimestamp());

                        conversationObj.put("type", conversation.getType());
                        if (conversation.getGroupAtInfoList() != null) {
                            List<JSONObject> groupAtInfoList = new ArrayList<>();
                            for (V2TIMGroupAtInfo groupAtInfo : conversation.getGroupAtInfoList()) {
                                int atType = groupAtInfo.getAtType();
                                long seq = groupAtInfo.getSeq();

                                JSONObject groupAtInfoObj = new JSONObject();
                                groupAtInfoObj.put("atType", atType);
                                groupAtInfoObj.put("seq", seq);
                                groupAtInfoList.add(groupAtInfoObj);
                            }
                            conversationObj.put("groupAtInfolist", groupAtInfoList);
                        }
                        conversationList.add(conversationObj);
                    }


                    result.put("code", 0);
                    result.put("errMsg", "");
                    result.put("conversationList", conversationList);
                    // JS passes this back as nextSeq for the following page.
                    result.put("nextSeq", v2TIMConversationResult.getNextSeq());
                    result.put("type", "getConversationList");
                    if (jsCallback != null) {
                        jsCallback.invokeAndKeepAlive(result);
                    }

                } catch (com.alibaba.fastjson.JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String desc) {
                JSONObject result = new JSONObject();
                result.put("code", code);
                result.put("errMsg", desc);
                result.put("type", "getConversationList");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(result);
                }
            }
        });
    }

    /**
     * Creates a text message mentioning the listed users without sending it, stores it under a
     * fresh createMessageId and returns its JSON with that id. The id goes to sendMessage later.
     * The method returns null when the SDK creates nothing.
     */
    public JSONObject createTextAtMessage(JSONObject object) {
        String text = "";
        if (object.containsKey("textMsg")) {
            text = object.getString("textMsg");
        }
        JSONArray userIdList = new JSONArray();
        if (object.containsKey("userIdList")) {
            userIdList = object.getJSONArray("userIdList");
        }
        // Example: ["u1","all"] becomes u1 followed by the mention-all marker, in the same order.
        List atUserList = new ArrayList<>();
        for (Object userId : userIdList) {
            if (!userId.equals("all")) {
                atUserList.add(userId);
            } else {
                // "all" mentions every member of the group
                atUserList.add("__kImSDK_MesssageAtALL__");
            }
        }
        // No receiver is given at creation, so the same message can go to any group later through
        // sendMessage.
        V2TIMMessage message = V2TIMManager.getMessageManager().createTextAtMessage(text, atUserList);
        if (message != null) {
            JSONObject messageObj = convertMessageToObj(message);
            // The id is added to the returned JSON as well as used as the map key, so JS and
            // mCreateMessages agree on it.
            String createMessageId = generateMessageNO();
            messageObj.put("createMessageId", createMessageId);
            if (mCreateMessages != null) {
                mCreateMessages.put(createMessageId, message);
            }
            return messageObj;
        }
        return null;
    }

    public void sendTextAtMessage(JSONObject object, final JSCallback jsCallback) {
        // Creates and sends a message with @ mentions in one step, with the same "all" mapping as
        // createTextAtMessage.
        JSONArray userIdList = new JSONArray();
        if (object.containsKey("userIdList")) {
            userIdList = object.getJSONArray("userIdList");
        }
        String text = "";
        if (object.containsKey("textMsg")) {
            text = object.getString("textMsg");
        }
        List atUserList = new ArrayList<>();
        for (Object userId : userIdList) {
            if (!userId.equals("all")) {
                atUserList.add(userId);
            } else {
                // "all" mentions every member of the group
                atUserList.add("__kImSDK_MesssageAtALL__");
            }
        }
        // A missing "userId" or "groupId" stays null, so a group send passes only groupId.
        String receiver = null;
        if (object.containsKey("userId")) {
            receiver = object.getString("userId");
        }
        String groupId = null;
        if (object.containsKey("groupId")) {
            groupId = object.getString("groupId");
        }
        int priority = 0;
        if (object.containsKey("priority")) {
            priority = object.getIntValue("priority");
        }
        boolean onlineUserOnly = false;
        if (object.containsKey("onlineUserOnly")) {
            // getBoolean returns a boxed Boolean, unboxed here with booleanValue.
            onlineUserOnly = object.getBoolean("onlineUserOnly").booleanValue();
        }
        // Created here and not stored in mCreateMessages, so it cannot be sent again through
        // sendMessage.
        final V2TIMMessage msg = V2TIMManager.getMessageManager().createTextAtMessage(text, atUserList);
        V2TIMManager.getMessageManager().sendMessage(msg, receiver, groupId, priority, onlineUserOnly, setPushInfo(object), new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage message) {
                JSONObject result = new JSONObject();
                result.put("code", 0);
                result.put("errMsg", "");
                // The reply uses msg, the object created above, not the SDK's message argument.
                // Its msgId is read when the reply is built.
                result.put("msgId", msg.getMsgID());
                result.put("msg", convertMessageToObj(msg));
                result.put("type", "sendTextAtMessage");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(result);
                }
            }

            @Override
            public void onError(int code, String desc) {
                JSONObject result = new JSONObject();
                result.put("code", code);
                result.put("errMsg", desc);
                result.put("msgId", "");
                result.put("type", "sendTextAtMessage");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(result);
                }
            }

            // Progress is ignored for text messages.
            @Override
            public void onProgress(int progress) {
            }
        });
        // Cached before the outcome is known, so a failed send still leaves the message findable
        // by msgId.
        mMessageList.add(msg);
    }

    /**
     * Turns a full member record into flat JSON. String fields appear only when non-null, custom
     * info is decoded to strings, and role, joinTime and muteUntil are always present.
     */
    public JSONObject convertGroupMemberFullInfo(V2TIMGroupMemberFullInfo member) {
        JSONObject memberObj = new JSONObject();

        String nickname = member.getNickName();
        if (nickname != null) {
            memberObj.put("userName", nickname);
        }

        String faceUrl = member.getFaceUrl();
        if (faceUrl != null) {
            memberObj.put("userAvatar", faceUrl);
        }

        String userID = member.getUserID();
        if (userID != null) {
            memberObj.put("userId", userID);
        }

        String friendRemark = member.getFriendRemark();
        if (friendRemark != null) {
            memberObj.put("friendRemark", friendRemark);
        }

        String nameCard = member.getNameCard();
        if (nameCard != null) {
            memberObj.put("nameCard", nameCard);
        }

        // customInfo appears only when the SDK supplies a map, even an empty one.
        if (member.getCustomInfo() != null) {
            JSONObject customInfoObj = new JSONObject();
            // The map is cast to HashMap, and each byte value is decoded with the platform default
            // charset.
            HashMap<String, byte[]> customInfos = (HashMap<String, byte[]>) member.getCustomInfo();
            for (String key : customInfos.keySet()) {
                if (customInfos.containsKey(key)) {
                    byte[] value = customInfos.get(key);
                    String valueStr = new String(value);
                    customInfoObj.put(key, valueStr);
                }
            }
            memberObj.put("customInfo", customInfoObj);
        }

        // role, joinTime and muteUntil are raw SDK numbers with no conversion.
        int role = member.getRole();
        memberObj.put("role", role);

        long joinTime = member.getJoinTime();
        memberObj.put("joinTime", joinTime);

        long muteUntil = member.getMuteUntil();
        memberObj.put("muteUntil", muteUntil);

        return memberObj;
    }
    /**
     * Builds the JSON for any message. Sender and group fields appear when present, status fields
     * always, and then one nested object per element the message carries. The element blocks are
     * independent ifs, so a message that reports several element types gets several nested
     * objects.
     */
    public JSONObject convertMessageToObj(V2TIMMessage message) {
        JSONObject obj = new JSONObject();

        String userID = message.getUserID();
        if (userID != null) {
            obj.put("userId", userID);
        }

        String nickName = message.getNickName();
        if (nickName != null) {
            obj.put("userName", nickName);
        }
        String groupID = message.getGroupID();
        if (groupID != null) {
            obj.put("groupId", groupID);
        }
        String friendRemark = message.getFriendRemark();
        if (friendRemark != null) {
            obj.put("friendRemark", friendRemark);
        }
        String nameCard = message.getNameCard();
        if (nameCard != null) {
            obj.put("nameCard", nameCard);
        }
        List<String> groupAtUserList = message.getGroupAtUserList();
        // groupAtUserList is added only when the list is non-empty.
        if (groupAtUserList.size() > 0) {
            obj.put("groupAtUserList", groupAtUserList);
        }

        // seq, time, isPeerRead, msgId, isSelf, status and elemType are written for every message,
        // so JS can rely on them.
        obj.put("seq", message.getSeq());

        String faceUrl = message.getFaceUrl();
        if (faceUrl != null) {
            obj.put("userAvatar", faceUrl);
        }
        // The timestamp is forwarded as the SDK gives it.
        obj.put("time", message.getTimestamp());
        boolean isPeerRead = message.isPeerRead();
        obj.put("isPeerRead", isPeerRead);
        obj.put("msgId", message.getMsgID());
        boolean isSelf = message.isSelf();
        obj.put("isSelf", isSelf);

        int status = message.getStatus();
        obj.put("status", status);
        int type = message.getElemType();
        obj.put("elemType", type);
        String sender = message.getSender();
        if (sender != null) {
            obj.put("sender", sender);
        }

        // Text messages nest their text as textElem.msg.
        if (message.getTextElem() != null) {
            String msg = message.getTextElem().getText();
            JSONObject textObj = new JSONObject();
            textObj.put("msg", msg);
            obj.put("textElem", textObj);
        }

        if (message.getCustomElem() != null) {
            // Custom data bytes are decoded with the platform default charset.
            byte[] data = message.getCustomElem().getData();
            String customMsg = new String(data);
            JSONObject customElemObj = new JSONObject();
            customElemObj.put("customMsg", customMsg);
            obj.put("customElem", customElemObj);
        }

        if (message.getImageElem() != null) {
            V2TIMImageElem imageElem = message.getImageElem();
            JSONObject imageElemObj = new JSONObject();
            List<V2TIMImageElem.V2TIMImage> imageList = new ArrayList<>();
            // For the user's own messages the image list stays empty and only the local path is
            // reported. Images from others list uuid, type, size, dimensions and, when known, url.
            if (!isSelf) {
                imageList = imageElem.getImageList();
            }

            List<JSONObject> imageObjList = new ArrayList<>();
            for (V2TIMImageElem.V2TIMImage image : imageList) {
                JSONObject imageObj = new JSONObject();
                String uuid = image.getUUID();
                int imageType = image.getType();
                int size = image.getSize();
                int width = image.getWidth();
                int height = image.getHeight();

                imageObj.put("uuid", uuid);
                imageObj.put("imageType", imageType);
                imageObj.put("size", size);
                imageObj.put("width", width);
                imageObj.put("height", height);
                String url = image.getUrl();
                if (url != null) {
                    imageObj.put("url", url);
                }
                imageObjList.add(imageObj);
            }
            imageElemObj.put("imageList", imageObjList);
            String imagePath = imageElem.getPath();
            // Empty paths are skipped as well as null ones, so "path" appears only when there is
            // something to show.
            if (imagePath != null && imagePath.length() > 0) {
                imageElemObj.put("path", imageElem.getPath());
            }

            obj.put("imageElem", imageElemObj);

        }

        if (message.getSoundElem() != null) {
            V2TIMSoundElem soundElem = message.getSoundElem();
            String uuid = soundElem.getUUID();
            int dataSize = soundElem.getDataSize();
            int duration = soundElem.getDuration();
            String path = soundElem.getPath();
            JSONObject soundElemObj = new JSONObject();
            soundElemObj.put("uuid", uuid);
            soundElemObj.put("size", dataSize);
            soundElemObj.put("duration", duration);
            if (path != null && path.length() > 0) {
                soundElemObj.put("path", path);
            }
            obj.put("soundElem", soundElemObj);
        }

        // Both snapshot and video details go into a single videoElem object.
        if (message.getVideoElem() != null) {
            V2TIMVideoElem videoElem = message.getVideoElem();

            String snapshotUUID = videoElem.getSnapshotUUID();
            int snapshotSize = videoElem.getSnapshotSize();
            int snapshotWidth = videoElem.getSnapshotWidth();
            int snapshotHeight = videoElem.getSnapshotHeight();

            String videoUUID = videoElem.getVideoUUID();
            int videoSize = videoElem.getVideoSize();
            int duration = videoElem.getDuration();

            String snapshotPath = videoElem.getSnapshotPath();
            String videoPath = videoElem.getVideoPath();

            JSONObject videoElemObj = new JSONObject();

            // Only snapshotUUID is null-checked. The video uuid and sizes are always written.
            if (snapshotUUID != null) {
                videoElemObj.put("snapshotUUID", snapshotUUID);
            }
            videoElemObj.put("snapshotSize", snapshotSize);
            videoElemObj.put("snapshotWidth", snapshotWidth);
            videoElemObj.put("snapshotHeight", snapshotHeight);
            videoElemObj.put("videoUUID", videoUUID);
            videoElemObj.put("size", videoSize);
            videoElemObj.put("duration", duration);

            // Local paths appear only when non-empty, as with images and sounds.
            if (videoPath != null && videoPath.length() > 0) {
                videoElemObj.put("path", videoPath);
            }
            if (snapshotPath != null && snapshotPath.length() > 0) {
                videoElemObj.put("snapshotPath", snapshotPath);
            }
            obj.put("videoElem", videoElemObj);
        }

        // File elements report uuid, filename and size, plus a non-empty local path.
        if (message.getFileElem() != null) {
            V2TIMFileElem fileElem = message.getFileElem();
            String fileUUID = fileElem.getUUID();
            String filename = fileElem.getFileName();
            int fileSize = fileElem.getFileSize();
            String path = fileElem.getPath();
            JSONObject fileElemObj = new JSONObject();
            fileElemObj.put("uuid", fileUUID);
            fileElemObj.put("filename", filename);
            fileElemObj.put("size", fileSize);

            if (path != null && path.length() > 0) {
                fileElemObj.put("path", path);
            }
            obj.put("fileElem", fileElemObj);
        }

        // Location elements forward the description and coordinates as doubles.
        if (message.getLocationElem() != null) {
            V2TIMLocationElem locationElem = message.getLocationElem();

            String desc = locationElem.getDesc();
            // Read as doubles here, although the create and send methods pass floats to the SDK.
            double longitude = locationElem.getLongitude();
            double latitude = locationElem.getLatitude();

            JSONObject locationElemObj = new JSONObject();
            locationElemObj.put("desc", desc);
            locationElemObj.put("longitude", longitude);
            locationElemObj.put("latitude", latitude);

            obj.put("locationElem", locationElemObj);
        }
        if (message.getFaceElem() != null) {
            V2TIMFaceElem faceElem = message.getFaceElem();

            int faceIndex = faceElem.getIndex();
            byte[] data = faceElem.getData();
            // Empty face data when none is attached, so faceData is always a string.
            String faceData = data != null ? new String(data) : "";

            JSONObject faceElemObj = new JSONObject();
            faceElemObj.put("faceIndex", faceIndex);
            faceElemObj.put("faceData", faceData);

            obj.put("faceElem", faceElemObj);
        }

        // Group tips combine an operator, member lists and change lists, each added only when
        // present.
        if (message.getGroupTipsElem() != null) {
            V2TIMGroupTipsElem groupTipsElem = message.getGroupTipsElem();
            String tipsGroupID = groupTipsElem.getGroupID();
            int tipsType = groupTipsElem.getType();
            V2TIMGroupMemberInfo opMember = groupTipsElem.getOpMember();
            List<V2TIMGroupMemberInfo> memberList = groupTipsElem.getMemberList();
            List<V2TIMGroupChangeInfo> groupChangeInfoList = groupTipsElem.getGroupChangeInfoList();
            List<V2TIMGroupMemberChangeInfo> memberChangeInfoList = groupTipsElem.getMemberChangeInfoList();
            int memberCount = groupTipsElem.getMemberCount();

            JSONObject groupTipsElemObj = new JSONObject();

            if (tipsGroupID != null) {
                groupTipsElemObj.put("groupId", tipsGroupID);
            }

            groupTipsElemObj.put("memberCount", memberCount);
            groupTipsElemObj.put("type", tipsType);

            // Operator fields are put at the top level of groupTipsElem, with the nickname under
            // "username", not in a nested object.
            if (opMember != null) {
                if (opMember.getUserID() != null) {
                    groupTipsElemObj.put("userId", opMember.getUserID());
                }
                if (opMember.getNickName() != null) {
                    groupTipsElemObj.put("username", opMember.getNickName());
                }
                if (opMember.getFriendRemark() != null) {
                    groupTipsElemObj.put("friendRemark", opMember.getFriendRemark());
                }

                if (opMember.getNameCard() != null) {
                    groupTipsElemObj.put("nameCard", opMember.getNameCard());
                }
                if (opMember.getFaceUrl() != null) {
                    groupTipsElemObj.put("userAvatar", opMember.getFaceUrl());
                }
            }

            // memberList appears only when the SDK list is non-empty.
            if (memberList != null && memberList.size() > 0) {
                List<JSONObject> memberListObj = new ArrayList<>();
                for (V2TIMGroupMemberInfo memberInfo : memberList) {
                    JSONObject memberInfoObj = new JSONObject();
                    if (memberInfo.getUserID() != null) {
                        memberInfoObj.put("userId", memberInfo.getUserID());
                    }
                    if (memberInfo.getNickName() != null) {
                        memberInfoObj.put("userName", memberInfo.getNickName());
                    }
                    if (memberInfo.getFriendRemark() != null) {
                        memberInfoObj.put("friendRemark", memberInfo.getFriendRemark());
                    }

                    if (memberInfo.getNameCard() != null) {
                        memberInfoObj.put("nameCard", memberInfo.getNameCard());
                    }
                    if (memberInfo.getFaceUrl() != null) {
                        memberInfoObj.put("userAvatar", memberInfo.getFaceUrl());
                    }
                    memberListObj.add(memberInfoObj);
                }
                if (memberListObj.size() > 0) {
                    groupTipsElemObj.put("memberList", memberListObj);
                }
            }

            // Each change keeps its numeric type, and its value and key are copied when non-null.
            if (groupChangeInfoList != null && groupChangeInfoList.size() > 0) {

                List<JSONObject> groupChangeInfoListObj = new ArrayList<>();
                for (V2TIMGroupChangeInfo changeInfo : groupChangeInfoList) {
                    JSONObject changeInfoObj = new JSONObject();
                    changeInfoObj.put("type", changeInfo.getType());
                    if (changeInfo.getValue() != null) {
                        changeInfoObj.put("userName", changeInfo.getValue());
                    }
                    if (changeInfo.getKey() != null) {
                        changeInfoObj.put("friendRemark", changeInfo.getKey());
                    }
                    groupChangeInfoListObj.add(changeInfoObj);
                }
                if (groupChangeInfoListObj.size() > 0) {
                    groupTipsElemObj.put("groupChangeInfoList", groupChangeInfoListObj);
                }
            }

            // Member changes report the user id when known and the mute time always.
            if (memberChangeInfoList != null && memberChangeInfoList.size() > 0) {
                List<JSONObject> memberChangeListObj = new ArrayList<>();
                for (V2TIMGroupMemberChangeInfo memberChangeInfo : memberChangeInfoList) {
                    JSONObject changeInfoObj = new JSONObject();
                    if (memberChangeInfo.getUserID() != null) {
                        changeInfoObj.put("userId", memberChangeInfo.getUserID());
                    }
                    changeInfoObj.put("muteTime", memberChangeInfo.getMuteTime());
                    memberChangeListObj.add(changeInfoObj);
                }
                if (memberChangeListObj.size() > 0) {
                    groupTipsElemObj.put("memberChangeInfoList", memberChangeListObj);
                }
            }

            obj.put("groupTipsElem", groupTipsElemObj);
        }


        return obj;
    }

    /**
     * A missing "conversationId" falls back to "", and the result is left to the SDK's error
     * callback.
     */
    public void deleteConversation(JSONObject object, JSCallback jsCallback) {
        String conversationId = "";
        if (object.containsKey("conversationId")) {
            conversationId = object.getString("conversationId");
        }

        // Success and error both reply on jsCallback with type "deleteConversation", with no extra
        // data.
        V2TIMManager.getConversationManager().deleteConversation(conversationId, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                JSONObject result = new JSONObject();
                result.put("code", 0);
                result.put("errMsg", "");
                result.put("type", "deleteConversation");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(result);
                }
            }

            @Override
            public void onError(int code, String desc) {
                JSONObject result = new JSONObject();
                result.put("code", code);
                result.put("errMsg", desc);
                result.put("type", "deleteConversation");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(result);
                }
            }
        });
    }
    /**
     * Fetches full profiles for the listed ids and returns them converted by convertUserFullInfo
     * under "members". An absent list sends an empty one.
     */
    public void getUsersInfo(JSONObject object, final JSCallback jsCallback) {
        JSONArray userIdList = new JSONArray();
        if (object.containsKey("userIdList")) {
            userIdList = object.getJSONArray("userIdList");
        }
        List userIdListStr = new ArrayList<>();
        for (Object userId : userIdList) {
            userIdListStr.add(userId);
        }
        V2TIMManager.getInstance().getUsersInfo(userIdListStr, new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
            @Override
            public void onSuccess(List<V2TIMUserFullInfo> v2TIMUserFullInfoList) {
                JSONObject result = new JSONObject();
                try {

                    List<JSONObject> userList = new ArrayList<>();
                    for (V2TIMUserFullInfo userFullInfo : v2TIMUserFullInfoList) {
                        // Each profile has the same optional keys and always-present gender and
                        // allowType as in the friend events.
                        JSONObject userInfo = convertUserFullInfo(userFullInfo);
                        userList.add(userInfo);
                    }
                    result.put("code", 0);
                    result.put("errMsg", "");
                    result.put("members", userList);
                    result.put("type", "getUsersInfo");
                    if (jsCallback != null) {
                        jsCallback.invokeAndKeepAlive(result);
                    }
                } catch (com.alibaba.fastjson.JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String desc) {
                JSONObject result = new JSONObject();
                result.put("code", code);
                result.put("errMsg", desc);
                result.put("type", "getUsersInfo");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(result);
                }
            }
        });
    }

    /**
     * Basic identity only: userName, userAvatar and userId, each left out when null.
     */
    public JSONObject convertUserInfo(V2TIMUserInfo user) {
        JSONObject userObj = new JSONObject();

        String nickname = user.getNickName();
        if (nickname != null) {
            userObj.put("userName", nickname);
        }

        String faceUrl = user.getFaceUrl();
        if (faceUrl != null) {
            userObj.put("userAvatar", faceUrl);
        }

        String userID = user.getUserID();
        if (userID != null) {
            userObj.put("userId", userID);
        }
        return userObj;
    }

    /**
     * Like convertUserInfo plus friendRemark and nameCard. The remark key here is "friendRemark".
     */
    public JSONObject convertMemberInfo(V2TIMGroupMemberInfo member) {
        JSONObject memberObj = new JSONObject();

        String nickname = member.getNickName();
        if (nickname != null) {
            memberObj.put("userName", nickname);
        }

        String faceUrl = member.getFaceUrl();
        if (faceUrl != null) {
            memberObj.put("userAvatar", faceUrl);
        }

        String userID = member.getUserID();
        if (userID != null) {
            memberObj.put("userId", userID);
        }

        String friendRemark = member.getFriendRemark();
        if (friendRemark != null) {
            memberObj.put("friendRemark", friendRemark);
        }

        String nameCard = member.getNameCard();
        if (nameCard != null) {
            memberObj.put("nameCard", nameCard);
        }

        return memberObj;
    }



    /**
     * Profile fields are left out when null. gender and allowType are always added as the SDK's
     * numbers, and custom info is decoded to strings.
     */
    public JSONObject convertUserFullInfo(V2TIMUserFullInfo info) {
        JSONObject userInfo = new JSONObject();
        if(info.getNickName() != null){
            userInfo.put("userName",info.getNickName());
        }
        if(info.getFaceUrl() != null){
            userInfo.put("userAvatar",info.getFaceUrl());
        }
        if(info.getSelfSignature() != null){
            userInfo.put("signature",info.getSelfSignature());
        }
        if(info.getUserID() != null){
            userInfo.put("userId",info.getUserID());
        }
        // Values are decoded with the platform default charset, which matches the getBytes calls
        // in setSelfProfile.
        if(info.getCustomInfo() != null){
            JSONObject customParams = new JSONObject();
            HashMap<String, byte[]> customInfo = info.getCustomInfo();
            for (String key:customInfo.keySet()){
                if(customInfo.containsKey(key)){
                    byte[] value = customInfo.get(key);
                    customParams.put(key,new String(value));
                }
            }
            userInfo.put("customInfo",customParams);
        }
        // Written even for a profile whose other fields are missing.
        userInfo.put("gender",info.getGender());
        userInfo.put("allowType",info.getAllowType());
        return userInfo;
    }

    public void setSelfProfile(JSONObject options, JSCallback jsCallback) {
        // Every call sends nickname, avatar, gender and allowType. An absent key is sent as an
        // empty string or 0, not left unchanged, so JS must pass all four to keep the existing
        // values.
        final V2TIMUserFullInfo userFullInfo = new V2TIMUserFullInfo();
        // Example: {"gender":1} sets gender to 1 and also sets an empty nickname and avatar.
        String nick = options.containsKey("userName")?options.getString("userName"):"";
        String faceUrl = options.containsKey("userAvatar")?options.getString("userAvatar"):"";
        int gender = options.containsKey("gender")?options.getIntValue("gender"):0;
        int allowType = options.containsKey("allowType")?options.getIntValue("allowType"):0;
        // customInfo is set only when given. Null values are skipped and the rest are stored as
        // bytes.
        if(options.containsKey("customInfo")){
            HashMap<String, byte[]> params = new HashMap<>();
            JSONObject tempParams = options.getJSONObject("customInfo");
            for (String key:tempParams.keySet()){
                if(tempParams.getString(key) != null){
                    params.put(key,tempParams.getString(key).getBytes());
                }
            }
            userFullInfo.setCustomInfo(params);
        }
        userFullInfo.setNickname(nick);
        userFullInfo.setFaceUrl(faceUrl);
        userFullInfo.setGender(gender);
        userFullInfo.setAllowType(allowType);
        // The reply has type "setSelfProfile". The SDK also reports the new profile through
        // onSelfInfoUpdated when initSDK's listener is active.
        V2TIMManager.getInstance().setSelfInfo(userFullInfo, new V2TIMCallback() {
            @Override
            public void onError(int i, String s) {
                JSONObject error = new JSONObject();
                error.put("code",i);
                error.put("errMsg",s);
                error.put("type","setSelfProfile");
                if(jsCallback != null){
                    jsCallback.invokeAndKeepAlive(error);
                }
            }
            @Override
            public void onSuccess() {
                JSONObject success = new JSONObject();
                success.put("code",0);
                success.put("errMsg","");
                success.put("type","setSelfProfile");
                if(jsCallback != null){
                    jsCallback.invokeAndKeepAlive(success);
                }
            }
        });
    }
    //设置会话草稿
    public void setConversationDraft(JSONObject options, JSCallback jsCallback) {
        // Missing conversationId or draftText are sent as empty strings.
        String conversationID = options.containsKey("conversationId")?options.getString("conversationId"):"";
        String draftText = options.containsKey("draftText")?options.getString("draftText"):"";
        V2TIMManager.getConversationManager().setConversationDraft(conversationID, draftText, new V2TIMCallback() {
            @Override
            public void onError(int i, String s) {
                if(jsCallback != null){
                    JSONObject error = new JSONObject();
                    error.put("code",i);
                    error.put("errMsg",s);
                    error.put("type","setConversationDraft");
                    jsCallback.invokeAndKeepAlive(error);
                }
            }
            @Override
            public void onSuccess() {
                if(jsCallback != null){
                    JSONObject success = new JSONObject();
                    success.put("code",0);
                    success.put("errMsg","");
                    success.put("type","setConversationDraft");
                    jsCallback.invokeAndKeepAlive(success);
                }
            }
        });
    }
    //文本消息创建
    public JSONObject createTextMessage(JSONObject options) {
        // Creates a text message without sending it and stores it under a new createMessageId, as
        // createTextAtMessage does.
        String text = options.containsKey("textMsg")?options.getString("textMsg"):"";
        V2TIMMessage msg = V2TIMManager.getMessageManager().createTextMessage(text);
        // The null check guards the case where the SDK returns no message, and then null goes back
        // to JS.
        if(msg != null){
            JSONObject message = convertMessageToObj(msg);
            String messageNO = generateMessageNO();
            message.put("createMessageId", messageNO);
            if (mCreateMessages != null) {
                mCreateMessages.put(messageNO,msg);
            }
            return message;
        }
        return null;
    }


    public void sendGroupTextMessage(JSONObject options, final JSCallback jsCallback) {
        // Receiver is passed as an empty string below, so only groupId addresses the message. The
        // defaults are priority 0 and onlineUserOnly false.
        String text = options.containsKey("textMsg")?options.getString("textMsg"):"";
        String groupId = options.containsKey("groupId")?options.getString("groupId"):"";
        int priority = options.containsKey("priority")?options.getIntValue("priority"):0;
        boolean onlineUserOnly = options.containsKey("onlineUserOnly")?options.getBoolean("onlineUserOnly"):false;
        // A new message on every call, not taken from mCreateMessages.
        V2TIMMessage msg = V2TIMManager.getMessageManager().createTextMessage(text);
        // Push text comes from the same options object through setPushInfo.
        V2TIMManager.getMessageManager().sendMessage(msg, "", groupId,priority, onlineUserOnly, setPushInfo(options), new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int i) {

            }
            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                if(jsCallback != null){
                    JSONObject success = new JSONObject();
                    success.put("code",0);
                    success.put("errMsg","");
                    // msg is the locally created object, read when the reply is built.
                    success.put("msgId",msg.getMsgID());
                    success.put("msg",convertMessageToObj(msg));
                    success.put("type","sendGroupTextMessage");
                    jsCallback.invokeAndKeepAlive(success);
                }
            }

            @Override
            public void onError(int code, String s) {
                if(jsCallback != null){
                    JSONObject error = new JSONObject();
                    error.put("code",code);
                    error.put("errMsg",s);
                    error.put("msgId","");
                    error.put("type","sendGroupTextMessage");
                    jsCallback.invokeAndKeepAlive(error);
                }
            }
        });
        // Added to mMessageList at once, before the send has finished.
        mMessageList.add(msg);
    }

    /**
     * Builds offline push info from "title", "desc" and "ext", setting only the keys that are
     * present, so an empty options object gives an info with nothing set. Every send method passes
     * its whole options object here.
     */
    public V2TIMOfflinePushInfo setPushInfo(JSONObject options) {
        V2TIMOfflinePushInfo info = new V2TIMOfflinePushInfo();
        if(options.containsKey("title")){
            info.setTitle(options.getString("title"));
        }
        if(options.containsKey("desc")){
            info.setDesc(options.getString("desc"));
        }
        // ext is sent as bytes in the platform default charset.
        if(options.containsKey("ext")){
            info.setExt(options.getString("ext").getBytes());
        }
        return info;
    }
    //自定义消息发送
    public void sendGroupCustomMessage(JSONObject options, final JSCallback jsCallback) {
        // A missing customMsg becomes a zero-length byte array, and the string is encoded with the
        // platform default charset.
        byte[] customMsg = options.containsKey("customMsg")?options.getString("customMsg").getBytes():new byte[]{};
        String groupId = options.containsKey("groupId")?options.getString("groupId"):"";
        int priority = options.containsKey("priority")?options.getIntValue("priority"):0;
        boolean onlineUserOnly = options.containsKey("onlineUserOnly")?options.getBoolean("onlineUserOnly"):false;
        // Created and sent in one step, so nothing is stored in mCreateMessages.
        V2TIMMessage msg = V2TIMManager.getMessageManager().createCustomMessage(customMsg);
        V2TIMManager.getMessageManager().sendMessage(msg, "",  groupId, priority, onlineUserOnly, setPushInfo(options), new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int i) {

            }
            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                if(jsCallback != null){
                    JSONObject success = new JSONObject();
                    success.put("code",0);
                    success.put("errMsg","");
                    success.put("msgId",msg.getMsgID());
                    success.put("msg",convertMessageToObj(msg));
                    success.put("type","sendGroupCustomMessage");
                    jsCallback.invokeAndKeepAlive(success);
                }
            }

            @Override
            public void onError(int code, String s) {
                if(jsCallback != null){
                    JSONObject error = new JSONObject();
                    error.put("code",code);
                    error.put("errMsg",s);
                    error.put("msgId","");
                    error.put("type","sendGroupCustomMessage");
                    jsCallback.invokeAndKeepAlive(error);
                }
            }
        });
        // Cached in mMessageList whatever the outcome, like every other send.
        mMessageList.add(msg);
    }

    public void sendC2CTextMessage(JSONObject options, final JSCallback jsCallback) {
        // Mirror of sendGroupTextMessage with groupId as an empty string. userId defaults to an
        // empty string.
        String text = options.containsKey("textMsg")?options.getString("textMsg"):"";
        String userId = options.containsKey("userId")?options.getString("userId"):"";
        int priority = options.containsKey("priority")?options.getInteger("priority"):0;
        boolean onlineUserOnly = options.containsKey("onlineUserOnly")?options.getBoolean("onlineUserOnly"):false;
        V2TIMMessage msg = V2TIMManager.getMessageManager().createTextMessage(text);
        // An empty groupId makes userId the only address.
        V2TIMManager.getMessageManager().sendMessage(msg, userId, "",priority,onlineUserOnly,setPushInfo(options), new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int i) {

            }
            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                if(jsCallback != null){
                    JSONObject success = new JSONObject();
                    success.put("code",0);
                    success.put("errMsg","");
                    success.put("msgId",msg.getMsgID());
                    success.put("msg",convertMessageToObj(msg));
                    success.put("type","sendC2CTextMessage");
                    jsCallback.invokeAndKeepAlive(success);
                }
            }

            @Override
            public void onError(int code, String s) {
                if(jsCallback != null){
                    JSONObject error = new JSONObject();
                    error.put("code",code);
                    error.put("errMsg",s);
                    error.put("msgId","");
                    error.put("type","sendC2CTextMessage");
                    jsCallback.invokeAndKeepAlive(error);
                }
            }
        });
        mMessageList.add(msg);
    }

    public JSONObject createCustomMessage(JSONObject options) {
        // A missing customMsg creates a message with zero bytes of data.
        byte[] customMsg = options.containsKey("customMsg")?options.getString("customMsg").getBytes():new byte[]{};
        V2TIMMessage msg = V2TIMManager.getMessageManager().createCustomMessage(customMsg);
        if(msg != null){
            JSONObject message = convertMessageToObj(msg);
            String messageNO = generateMessageNO();
            message.put("createMessageId", messageNO);
            if (mCreateMessages != null) {
                mCreateMessages.put(messageNO,msg);
            }
            return message;
        }
        return null;
    }

    public void sendC2CCustomMessage(JSONObject options, final JSCallback jsCallback) {
        // Direct counterpart of sendGroupCustomMessage, addressed by userId.
        byte[] customMsg = options.containsKey("customMsg")?options.getString("customMsg").getBytes():new byte[]{};
        String userId = options.containsKey("userId")?options.getString("userId"):"";
        int priority = options.containsKey("priority")?options.getInteger("priority"):0;
        boolean onlineUserOnly = options.containsKey("onlineUserOnly")?options.getBoolean("onlineUserOnly"):false;
        V2TIMMessage msg = V2TIMManager.getMessageManager().createCustomMessage(customMsg);
        V2TIMManager.getMessageManager().sendMessage(msg, userId, "", priority,onlineUserOnly,setPushInfo(options), new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int i) {

            }
            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                if(jsCallback != null){
                    JSONObject success = new JSONObject();
                    success.put("code",0);
                    success.put("errMsg","");
                    success.put("msgId",msg.getMsgID());
                    success.put("msg",convertMessageToObj(msg));
                    success.put("type","sendC2CCustomMessage");
                    jsCallback.invokeAndKeepAlive(success);
                }
            }

            @Override
            public void onError(int code, String s) {
                if(jsCallback != null){
                    JSONObject error = new JSONObject();
                    error.put("code",code);
                    error.put("errMsg",s);
                    error.put("msgId","");
                    error.put("type","sendC2CCustomMessage");
                    jsCallback.invokeAndKeepAlive(error);
                }
            }
        });
        mMessageList.add(msg);
    }

    public JSONObject createFaceMessage(JSONObject options) {
        // faceIndex defaults to 0 and faceData to an empty string. The data is passed as bytes in
        // the platform charset.
        int index = options.containsKey("faceIndex")?options.getInteger("faceIndex"):0;
        String data = options.containsKey("faceData")?options.getString("faceData"):"";
        // Stored under a new createMessageId like the other create* methods.
        V2TIMMessage msg = V2TIMManager.getMessageManager().createFaceMessage(index, data.getBytes());
        if(msg != null){
            JSONObject message = convertMessageToObj(msg);
            String messageNO = generateMessageNO();
            message.put("createMessageId", messageNO);
            if (mCreateMessages != null) {
                mCreateMessages.put(messageNO,msg);
            }
            return message;
        }
        return null;
    }

    public void sendFaceMessage(JSONObject options, final JSCallback jsCallback) {
        // Priority is fixed at 0 here, and both userId and groupId default to empty strings.
        int index = options.containsKey("faceIndex")?options.getInteger("faceIndex"):0;
        String data = options.containsKey("faceData")?options.getString("faceData"):"";
        String userId = options.containsKey("userId")?options.getString("userId"):"";
        String groupId = options.containsKey("groupId")?options.getString("groupId"):"";

        boolean onlineUserOnly = options.containsKey("onlineUserOnly")?options.getBoolean("onlineUserOnly"):false;
        V2TIMMessage msg = V2TIMManager.getMessageManager().createFaceMessage(index, data.getBytes());
        // Both addresses are passed, so the caller chooses C2C or group by which one it fills.
        V2TIMManager.getMessageManager().sendMessage(msg, userId, groupId, 0,onlineUserOnly, setPushInfo(options),new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int i) {

            }
            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                if(jsCallback != null){
                    JSONObject success = new JSONObject();
                    success.put("code",0);
                    success.put("errMsg","");
                    success.put("msgId",msg.getMsgID());
                    success.put("msg",convertMessageToObj(msg));
                    success.put("type","sendFaceMessage");
                    jsCallback.invokeAndKeepAlive(success);
                }
            }
            @Override
            public void onError(int code, String s) {
                if(jsCallback != null){
                    JSONObject error = new JSONObject();
                    error.put("code",code);
                    error.put("errMsg",s);
                    error.put("msgId","");
                    error.put("type","sendFaceMessage");
                    jsCallback.invokeAndKeepAlive(error);
                }
            }
        });
        mMessageList.add(msg);
    }

    public void createGroup(JSONObject options, final JSCallback jsCallback) {
        // Creates a group from type, id and name, each defaulting to an empty string.
        String groupType = options.containsKey("groupType")?options.getString("groupType"):"";
        String groupId = options.containsKey("groupId")?options.getString("groupId"):"";
        String groupName = options.containsKey("groupName")?options.getString("groupName"):"";
        V2TIMManager.getInstance().createGroup(groupType, groupId, groupName,new V2TIMValueCallback<String>() {
            @Override
            public void onSuccess(String s) {
                JSONObject success = new JSONObject();
                success.put("code",0);
                success.put("errMsg","");
                // The reply's groupId comes from the SDK, not from the request.
                success.put("groupId",s);
                success.put("type","createGroup");
                if(jsCallback != null){
                    jsCallback.invokeAndKeepAlive(success);
                }
            }

            @Override
            public void onError(int i, String s) {
                JSONObject error = new JSONObject();
                error.put("code",i);
                error.put("errMsg",s);
                error.put("type","createGroup");
                if(jsCallback != null){
                    jsCallback.invokeAndKeepAlive(error);
                }
            }
        });
    }

    public void joinGroup(JSONObject options, final JSCallback jsCallback) {
        // Joins by group id only.
        String groupId = options.containsKey("groupId")?options.getString("groupId"):"";
        // The join message argument is always null here.
        V2TIMManager.getInstance().joinGroup(groupId, null, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                JSONObject success = new JSONObject();
                success.put("code",0);
                success.put("errMsg","");
                success.put("type","joinGroup");
                if(jsCallback != null){
                    jsCallback.invokeAndKeepAlive(success);
                }
            }

            @Override
            public void onError(int i, String s) {
                JSONObject error = new JSONObject();
                error.put("code",i);
                error.put("errMsg",s);
                error.put("type","joinGroup");
                if(jsCallback != null){
                    jsCallback.invokeAndKeepAlive(error);
                }
            }
        });

    }

    public void quitGroup(JSONObject options, final JSCallback jsCallback) {
        // Leaves the group. The reply has type "quitGroup".
        String groupId = options.containsKey("groupId")?options.getString("groupId"):"";
        V2TIMManager.getInstance().quitGroup(groupId, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                JSONObject success = new JSONObject();
                success.put("code",0);
                success.put("errMsg","");
                success.put("type","quitGroup");
                if(jsCallback != null){
                    jsCallback.invokeAndKeepAlive(success);
                }
            }

            @Override
            public void onError(int i, String s) {
                JSONObject error = new JSONObject();
                error.put("code",i);
                error.put("errMsg",s);
                error.put("type","quitGroup");
                if(jsCallback != null){
                    jsCallback.invokeAndKeepAlive(error);
                }
            }
        });
    }

    public void deleteGroup(JSONObject options, final JSCallback jsCallback) {
        // Calls dismissGroup, as dismissGroup below does. The two differ only in the type tag of
        // the reply.
        String groupId = options.containsKey("groupId")?options.getString("groupId"):"";
        V2TIMManager.getInstance().dismissGroup(groupId, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                JSONObject success = new JSONObject();
                success.put("code",0);
                success.put("errMsg","");
                success.put("type","deleteGroup");
                if(jsCallback != null){
                    jsCallback.invokeAndKeepAlive(success);
                }
            }

            @Override
            public void onError(int i, String s) {
                JSONObject error = new JSONObject();
                error.put("code",i);
                error.put("errMsg",s);
                error.put("type","deleteGroup");
                if(jsCallback != null){
                    jsCallback.invokeAndKeepAlive(error);
                }
            }
        });
    }

    public void dismissGroup(JSONObject options, final JSCallback jsCallback) {
        // Dismisses the group, with reply type "dismissGroup".
        String groupId = options.containsKey("groupId")?options.getString("groupId"):"";
        V2TIMManager.getInstance().dismissGroup(groupId, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                JSONObject success = new JSONObject();
                success.put("code",0);
                success.put("errMsg","");
                success.put("type","dismissGroup");
                if(jsCallback != null){
                    jsCallback.invokeAndKeepAlive(success);
                }
            }

            @Override
            public void onError(int i, String s) {
                JSONObject error = new JSONObject();
                error.put("code",i);
                error.put("errMsg",s);
                error.put("type","dismissGroup");
                if(jsCallback != null){
                    jsCallback.invokeAndKeepAlive(error);
                }
            }
        });
    }

    public void setGroupMemberMuteTime(JSONObject options, final JSCallback jsCallback) {
        // Same SDK call as muteGroupMember, with the same defaults and its own type tag.
        String groupId = options.containsKey("groupId")?options.getString("groupId"):"";
        String userId = options.containsKey("userId")?options.getString("userId"):"";
        int time = options.containsKey("stime")?options.getIntValue("stime"):0;
        V2TIMManager.getGroupManager().muteGroupMember(groupId, userId, time, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                JSONObject success = new JSONObject();
                success.put("code",0);
                success.put("errMsg","");
                success.put("type","setGroupMemberMuteTime");
                if(jsCallback != null){
                    jsCallback.invokeAndKeepAlive(success);
                }
            }

            @Override
            public void onError(int i, String s) {
                JSONObject error = new JSONObject();
                error.put("code",i);
                error.put("errMsg",s);
                error.put("type","setGroupMemberMuteTime");
                if(jsCallback != null){
                    jsCallback.invokeAndKeepAlive(error);
                }
            }
        });
    }

    /**
     * Draws 15 characters, each uniformly from the 36 digits and upper-case letters, which gives
     * 36^15 possible ids. The ids are not checked against mCreateMessages, so a repeat would
     * replace the older entry there.
     */
    public String generateMessageNO(){
        // A new Random is created on every call.
        Random rd = new Random();
        String base =  "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        StringBuffer number = new StringBuffer();
        // Example: one possible result is "0A9Z...", 15 characters long with no separators.
        for (int i = 0; i < 15; i++) {
            number.append(base.charAt(rd.nextInt(36)));
        }
        return number.toString();
    }

    public JSONObject createImageMessage(JSONObject options) {
        // A missing path passes an empty string to createImageMessage.
        String path = options.containsKey("path")?options.getString("path"):"";
        V2TIMMessage msg = V2TIMManager.getMessageManager().createImageMessage(path);
        if(msg != null){
            JSONObject message = convertMessageToObj(msg);
            String messageNO = generateMessageNO();
            message.put("createMessageId", messageNO);
            if (mCreateMessages != null) {
                mCreateMessages.put(messageNO,msg);
            }
            return message;
        }
        return null;
    }



	public void sendImageMessage(JSONObject obj, JSCallback jsCallback) {
		// Creates an image message from "path" and sends it. Progress events go to the same
		// callback with type "sendImageMessageProgress", before the final success or error with
		// type "sendImageMessage".
		String imagePath = "";
		if (obj.containsKey("path")){
			imagePath = obj.getString("path");
		}
		String userId = null;
		if (obj.containsKey("userId")){
			userId = obj.getString("userId");
		}
		String groupId = null;
		if (obj.containsKey("groupId")){
			groupId = obj.getString("groupId");
		}
		int priority = 0;
		if (obj.containsKey("priority")){
			priority = obj.getIntValue("priority");
		}
		boolean onlineUserOnly = false;
		if (obj.containsKey("onlineUserOnly")){
			onlineUserOnly = obj.getBoolean("onlineUserOnly");
		}

		V2TIMMessage message = V2TIMManager.getMessageManager().createImageMessage(imagePath);

		// userId and groupId are passed as null when absent, unlike the text senders, which pass
		// empty strings.
		V2TIMManager.getMessageManager().sendMessage(message, userId, groupId, priority, onlineUserOnly, setPushInfo(obj), new V2TIMSendCallback<V2TIMMessage>() {
			@Override
			public void onProgress(int progress) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("progress", progress);
				jsonObject.put("type", "sendImageMessageProgress");
				if (jsCallback != null) {
					jsCallback.invokeAndKeepAlive(jsonObject);
				}
			}
			@Override
			public void onError(int code, String desc) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("code", code);
				jsonObject.put("errMsg", desc);
				jsonObject.put("msgId", "");
				jsonObject.put("type", "sendImageMessage");
				if (jsCallback != null) {
					jsCallback.invokeAndKeepAlive(jsonObject);
				}
			}
			@Override
			public void onSuccess(V2TIMMessage v2TIMMessage) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("code", 0);
				jsonObject.put("errMsg", "");
				// message is the local object created above, captured by the anonymous callback.
				jsonObject.put("msgId", message.getMsgID());
				jsonObject.put("msg", convertMessageToObj(message));
				jsonObject.put("type", "sendImageMessage");
				if (jsCallback != null) {
					jsCallback.invokeAndKeepAlive(jsonObject);
				}
			}
		});
		// Cached before the upload finishes, so download and URL lookups can already find it.
		mMessageList.add(message);
	}

	public JSONObject createSoundMessage(JSONObject obj){
		// path and duration default to an empty string and 0.
		String soundPath = "";
		if (obj.containsKey("path")){
			soundPath = obj.getString("path");
		}
		int duration = 0;
		if (obj.containsKey("duration")){
			duration = obj.getIntValue("duration");
		}
		// The duration is passed as given. Nothing here checks it against the file.
		V2TIMMessage message = V2TIMManager.getMessageManager().createSoundMessage(soundPath,duration);
		if (message != null){
			JSONObject messageObj = convertMessageToObj(message);
			// The message is stored under the id, so sendMessage can find it.
			String messageNO = generateMessageNO();
			messageObj.put("createMessageId",messageNO);
			if (mCreateMessages != null){
				mCreateMessages.put(messageNO,message);
			}
			return messageObj;
		}
		else{
			return null;
		}
	}

	public void sendSoundMessage(JSONObject obj, JSCallback jsCallback) {
		// Sound counterpart of sendImageMessage, with progress type "sendSoundMessageProgress".
		String soundPath = "";
		if (obj.containsKey("path")){
			soundPath = obj.getString("path");
		}
		String userId = null;
		if (obj.containsKey("userId")){
			userId = obj.getString("userId");
		}
		String groupId = null;
		if (obj.containsKey("groupId")){
			groupId = obj.getString("groupId");
		}
		int duration = 0;
		if (obj.containsKey("duration")){
			duration = obj.getIntValue("duration");
		}
		int priority = 0;
		if (obj.containsKey("priority")){
			priority = obj.getIntValue("priority");
		}
		boolean onlineUserOnly = false;
		if (obj.containsKey("onlineUserOnly")){
			onlineUserOnly = obj.getBoolean("onlineUserOnly");
		}

		V2TIMMessage message = V2TIMManager.getMessageManager().createSoundMessage(soundPath, duration);

		// null addresses for absent keys, as in sendImageMessage.
		V2TIMManager.getMessageManager().sendMessage(message, userId, groupId, priority, onlineUserOnly, setPushInfo(obj), new V2TIMSendCallback<V2TIMMessage>() {
			@Override
			public void onProgress(int progress) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("progress", progress);
				jsonObject.put("type", "sendSoundMessageProgress");
				if (jsCallback != null) {
					jsCallback.invokeAndKeepAlive(jsonObject);
				}
			}
			@Override
			public void onError(int code, String desc) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("code", code);
				jsonObject.put("errMsg", desc);
				jsonObject.put("msgId", "");
				jsonObject.put("type", "sendSoundMessage");
				if (jsCallback != null) {
					jsCallback.invokeAndKeepAlive(jsonObject);
				}
			}
			@Override
			public void onSuccess(V2TIMMessage v2TIMMessage) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("code", 0);
				jsonObject.put("errMsg", "");
				jsonObject.put("msgId", message.getMsgID());
				jsonObject.put("msg", convertMessageToObj(message));
				jsonObject.put("type", "sendSoundMessage");
				if (jsCallback != null) {
					jsCallback.invokeAndKeepAlive(jsonObject);
				}
			}
		});
		mMessageList.add(message);
	}

	public JSONObject createVideoMessage(JSONObject obj) {
		// Reads path, the format from "type", duration and snapshotPath, each with an empty or
		// zero default.
		String videoPath = "";
		if (obj.containsKey("path")){
			videoPath = obj.getString("path");
		}
		// The format comes from "type", the same key name the replies use for their event tag.
		String videoType = "";
		if (obj.containsKey("type")){
			videoType = obj.getString("type");
		}
		int duration = 0;
		if (obj.containsKey("duration")){
			duration = obj.getIntValue("duration");
		}
		String snapshotPath = "";
		if (obj.containsKey("snapshotPath")){
			snapshotPath = obj.getString("snapshotPath");
		}

		// Stored under a new createMessageId for sendMessage.
		V2TIMMessage message = V2TIMManager.getMessageManager().createVideoMessage(videoPath, videoType, duration, snapshotPath);
		if (message != null){
			JSONObject messageObj = convertMessageToObj(message);
			String messageNO = generateMessageNO();
			messageObj.put("createMessageId",messageNO);
			if (mCreateMessages != null){
				mCreateMessages.put(messageNO,message);
			}
			return messageObj;
		}
		else{
			return null;
		}
	}

	public void sendVideoMessage(JSONObject obj, JSCallback jsCallback) {
		// Video counterpart of sendImageMessage, with progress type "sendVideoMessageProgress".
		String videoPath = "";
		if (obj.containsKey("path")){
			videoPath = obj.getString("path");
		}
		String videoType = "";
		if (obj.containsKey("type")){
			videoType = obj.getString("type");
		}
		String snapshotPath = "";
		if (obj.containsKey("snapshotPath")){
			snapshotPath = obj.getString("snapshotPath");
		}
		String userId = null;
		if (obj.containsKey("userId")){
			userId = obj.getString("userId");
		}
		String groupId = null;
		if (obj.containsKey("groupId")){
			groupId = obj.getString("groupId");
		}
		int duration = 0;
		if (obj.containsKey("duration")){
			duration = obj.getIntValue("duration");
		}
		int priority = 0;
		if (obj.containsKey("priority")){
			priority = obj.getIntValue("priority");
		}
		boolean onlineUserOnly = false;
		if (obj.containsKey("onlineUserOnly")){
			onlineUserOnly = obj.getBoolean("onlineUserOnly");
		}

		V2TIMMessage message = V2TIMManager.getMessageManager().createVideoMessage(videoPath, videoType, duration, snapshotPath);

		// Progress and the final result share jsCallback and are told apart by type.
		V2TIMManager.getMessageManager().sendMessage(message, userId, groupId, priority, onlineUserOnly, setPushInfo(obj), new V2TIMSendCallback<V2TIMMessage>() {
			@Override
			public void onProgress(int progress) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("progress", progress);
				jsonObject.put("type", "sendVideoMessageProgress");
				if (jsCallback != null) {
					jsCallback.invokeAndKeepAlive(jsonObject);
				}
			}
			@Override
			public void onError(int code, String desc) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("code", code);
				jsonObject.put("errMsg", desc);
				jsonObject.put("msgId", "");
				jsonObject.put("type", "sendVideoMessage");
				if (jsCallback != null) {
					jsCallback.invokeAndKeepAlive(jsonObject);
				}
			}
			@Override
			public void onSuccess(V2TIMMessage v2TIMMessage) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("code", 0);
				jsonObject.put("errMsg", "");
				jsonObject.put("msgId", message.getMsgID());
				jsonObject.put("msg", convertMessageToObj(message));
				jsonObject.put("type", "sendVideoMessage");
				if (jsCallback != null) {
					jsCallback.invokeAndKeepAlive(jsonObject);
				}
			}
		});
		mMessageList.add(message);
	}

	public JSONObject createFileMessage(JSONObject obj){
		// Reads path and fileName, both empty when absent.
		String filePath = "";
		if (obj.containsKey("path")){
			filePath = obj.getString("path");
		}
		String fileName = "";
		if (obj.containsKey("fileName")){
			fileName = obj.getString("fileName");
		}
		// Stored for a later sendMessage or local insert.
		V2TIMMessage message = V2TIMManager.getMessageManager().createFileMessage(filePath,fileName);
		if (message != null){
			JSONObject messageObj = convertMessageToObj(message);
			String messageNO = generateMessageNO();
			messageObj.put("createMessageId",messageNO);
			if (mCreateMessages != null){
				mCreateMessages.put(messageNO,message);
			}
			return messageObj;
		}
		else{
			return null;
		}
	}

	/**
	 * Same flow as sendImageMessage.
	 */
	public void sendFileMessage(JSONObject obj, JSCallback jsCallback) {
		String filePath = "";
		if (obj.containsKey("path")){
			filePath = obj.getString("path");
		}
		String userId = null;
		if (obj.containsKey("userId")){
			userId = obj.getString("userId");
		}
		String groupId = null;
		if (obj.containsKey("groupId")){
			groupId = obj.getString("groupId");
		}
		// fileName defaults to an empty string and is passed to createFileMessage with the path.
		String fileName = "";
		if (obj.containsKey("fileName")){
			fileName = obj.getString("fileName");
		}
		int priority = 0;
		if (obj.containsKey("priority")){
			priority = obj.getIntValue("priority");
		}
		boolean onlineUserOnly = false;
		if (obj.containsKey("onlineUserOnly")){
			onlineUserOnly = obj.getBoolean("onlineUserOnly");
		}

		V2TIMMessage message = V2TIMManager.getMessageManager().createFileMessage(filePath, fileName);

		V2TIMManager.getMessageManager().sendMessage(message, userId, groupId, priority, onlineUserOnly, setPushInfo(obj), new V2TIMSendCallback<V2TIMMessage>() {
			@Override
			public void onProgress(int progress) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("progress", progress);
				jsonObject.put("type", "sendFileMessageProgress");
				if (jsCallback != null) {
					jsCallback.invokeAndKeepAlive(jsonObject);
				}
			}
			@Override
			public void onError(int code, String desc) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("code", code);
				jsonObject.put("errMsg", desc);
				jsonObject.put("msgId", "");
				jsonObject.put("type", "sendFileMessage");
				if (jsCallback != null) {
					jsCallback.invokeAndKeepAlive(jsonObject);
				}
			}
			@Override
			public void onSuccess(V2TIMMessage v2TIMMessage) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("code", 0);
				jsonObject.put("errMsg", "");
				jsonObject.put("msgId", message.getMsgID());
				jsonObject.put("msg", convertMessageToObj(message));
				jsonObject.put("type", "sendFileMessage");
				if (jsCallback != null) {
					jsCallback.invokeAndKeepAlive(jsonObject);
				}
			}
		});
		mMessageList.add(message);
	}

	public JSONObject createLocationMessage(JSONObject obj){
		// Reads "des", not "desc" (which setPushInfo uses for push text), so the two keys never
		// collide.
		String des = "";
		if (obj.containsKey("des")){
			des = obj.getString("des");
		}
		// Coordinates are floats, so they keep about seven significant digits. Example: 116.397128
		// is stored as roughly 116.39713.
		float longitude = 0;
		if (obj.containsKey("longitude")){
			longitude = obj.getFloatValue("longitude");
		}
		float latitude = 0;
		if (obj.containsKey("latitude")){
			latitude = obj.getFloatValue("latitude");
		}
		V2TIMMessage message = V2TIMManager.getMessageManager().createLocationMessage(des,longitude,latitude);
		if (message != null){
			JSONObject messageObj = convertMessageToObj(message);
			String messageNO = generateMessageNO();
			messageObj.put("createMessageId",messageNO);
			if (mCreateMessages != null){
				mCreateMessages.put(messageNO,message);
			}
			return messageObj;
		}
		else{
			return null;
		}
	}

	public void sendLocationMessage(JSONObject obj, JSCallback jsCallback) {
		// Same key rules as createLocationMessage, plus the usual addressing, priority and
		// onlineUserOnly keys.
		String des = "";
		if (obj.containsKey("des")){
			des = obj.getString("des");
		}
		float longitude = 0;
		if (obj.containsKey("longitude")){
			longitude = obj.getFloatValue("longitude");
		}
		float latitude = 0;
		if (obj.containsKey("latitude")){
			latitude = obj.getFloatValue("latitude");
		}
		String userId = null;
		if (obj.containsKey("userId")){
			userId = obj.getString("userId");
		}
		String groupId = null;
		if (obj.containsKey("groupId")){
			groupId = obj.getString("groupId");
		}
		int priority = 0;
		if (obj.containsKey("priority")){
			priority = obj.getIntValue("priority");
		}
		boolean onlineUserOnly = false;
		if (obj.containsKey("onlineUserOnly")){
			onlineUserOnly = obj.getBoolean("onlineUserOnly");
		}

		// Created and sent in one step, so it does not appear in mCreateMessages.
		V2TIMMessage message = V2TIMManager.getMessageManager().createLocationMessage(des, longitude, latitude);

		V2TIMManager.getMessageManager().sendMessage(message, userId, groupId, priority, onlineUserOnly, setPushInfo(obj), new V2TIMSendCallback<V2TIMMessage>() {
			@Override
			public void onProgress(int progress) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("progress", progress);
				jsonObject.put("type", "sendLocationMessageProgress");
				if (jsCallback != null) {
					jsCallback.invokeAndKeepAlive(jsonObject);
				}
			}
			@Override
			public void onError(int code, String desc) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("code", code);
				jsonObject.put("errMsg", desc);
				jsonObject.put("msgId", "");
				jsonObject.put("type", "sendLocationMessage");
				if (jsCallback != null) {
					jsCallback.invokeAndKeepAlive(jsonObject);
				}
			}
			@Override
			public void onSuccess(V2TIMMessage v2TIMMessage) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("code", 0);
				jsonObject.put("errMsg", "");
				jsonObject.put("msgId", message.getMsgID());
				jsonObject.put("msg", convertMessageToObj(message));
				jsonObject.put("type", "sendLocationMessage");
				if (jsCallback != null) {
					jsCallback.invokeAndKeepAlive(jsonObject);
				}
			}
		});
		mMessageList.add(message);
	}

	public void sendMessage(JSONObject obj, JSCallback jsCallback) {
		// Sends a message made earlier by a create* method, found by createMessageId. userId and
		// groupId stay null when absent.
		String userId = null;
		if (obj.containsKey("userId")){
			userId = obj.getString("userId");
		}
		String groupId = null;
		if (obj.containsKey("groupId")){
			groupId = obj.getString("groupId");
		}
		String createMessageId = null;
		if (obj.containsKey("createMessageId")){
			createMessageId = obj.getString("createMessageId");
		}
		int priority = 0;
		if (obj.containsKey("priority")){
			priority = obj.getIntValue("priority");
		}
		boolean onlineUserOnly = false;
		if (obj.containsKey("onlineUserOnly")){
			onlineUserOnly = obj.getBoolean("onlineUserOnly");
		}

		// When the id is missing or unknown, nothing is sent and the
		// callback is never invoked.
		V2TIMMessage createMsg = null;
		if (mCreateMessages != null){
			// A null createMessageId never matches, because equals(null) is false.
			for(String messageId : mCreateMessages.keySet()){
				if (messageId.equals(createMessageId)){
					createMsg = mCreateMessages.get(messageId);
					break;
				}
			}
		}

		if (createMsg != null){
			// Copied into effectively final locals so the anonymous callback can use them.
			V2TIMMessage finalCreateMsg = createMsg;
			String finalCreateMessageId = createMessageId;
			V2TIMManager.getMessageManager().sendMessage(createMsg, userId, groupId, priority, onlineUserOnly, setPushInfo(obj), new V2TIMSendCallback<V2TIMMessage>() {
				@Override
				public void onProgress(int progress) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("progress", progress);
					jsonObject.put("type", "sendMessageProgress");
					if (jsCallback != null) {
						jsCallback.invokeAndKeepAlive(jsonObject);
					}
				}
				@Override
				public void onError(int code, String desc) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("code", code);
					jsonObject.put("errMsg", desc);
					jsonObject.put("msgId", "");
					jsonObject.put("type", "sendMessage");
					if (jsCallback != null) {
						jsCallback.invokeAndKeepAlive(jsonObject);
					}
				}
				@Override
				public void onSuccess(V2TIMMessage v2TIMMessage) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("code", 0);
					jsonObject.put("errMsg", "");
					jsonObject.put("msgId", finalCreateMsg.getMsgID());
					jsonObject.put("msg", convertMessageToObj(finalCreateMsg));
					// The entry leaves mCreateMessages only on success. After an error the same
					// createMessageId can be sent again.
					if (mCreateMessages != null){
						mCreateMessages.remove(finalCreateMessageId);
					}
					jsonObject.put("type", "sendMessage");
					if (jsCallback != null) {
						jsCallback.invokeAndKeepAlive(jsonObject);
					}
				}
			});
			// Added to mMessageList at once, whatever the outcome.
			mMessageList.add(createMsg);
		}
	}

	public void deleteFromFriendList(JSONObject obj, JSCallback jsCallback)
	{
		// Deletes friends by id. A missing list sends an empty one.
		JSONArray jsonArray = new JSONArray();
		if (obj.containsKey("userIdList")){
			jsonArray = obj.getJSONArray("userIdList");
		}
		List userIdList = new ArrayList<>();
		for (Object item : jsonArray){
			userIdList.add(item);
		}
		// deleteType defaults to 0 and is passed as a raw number.
		int deleteType = 0;
		if (obj.containsKey("deleteType")){
			deleteType = obj.getIntValue("deleteType");
		}
		V2TIMManager.getFriendshipManager().deleteFromFriendList(userIdList, deleteType, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
			@Override
			public void onSuccess(List<V2TIMFriendOperationResult> result) {
				JSONObject jsonObject = new JSONObject();
				try {
					List infos = new ArrayList();
					for (V2TIMFriendOperationResult friendInfo : result) {
						JSONObject info = new JSONObject();
						info.put("userId", friendInfo.getUserID());
						info.put("resultCode", friendInfo.getResultCode());
						// resultInfo appears only when the SDK gives one, while userId and
						// resultCode are always written.
						if (friendInfo.getResultInfo() != null) {
							info.put("resultInfo", friendInfo.getResultInfo());
						}
						infos.add(info);
					}
					jsonObject.put("code", 0);
					jsonObject.put("errMsg", "");
					jsonObject.put("infos", infos);
					jsonObject.put("type", "deleteFromFriendList");
					if (jsCallback != null) {
						jsCallback.invokeAndKeepAlive(jsonObject);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(int code, String desc) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("code", code);
				jsonObject.put("errMsg", desc);
				jsonObject.put("type", "deleteFromFriendList");
				if (jsCallback != null) {
					jsCallback.invokeAndKeepAlive(jsonObject);
				}
			}
		});
	}

	// 校验好友关系
	public void checkFriend(JSONObject obj, JSCallback jsCallback)
	{
		// Checks the relation with each listed user. checkType defaults to 0.
		JSONArray jsonArray = new JSONArray();
		if (obj.containsKey("userIdList")){
			jsonArray = obj.getJSONArray("userIdList");
		}
		List userIdList = new ArrayList<>();
		for (Object item : jsonArray){
			userIdList.add(item);
		}
		int checkType = 0;
		if (obj.containsKey("checkType")){
			checkType = obj.getIntValue("checkType");
		}
		V2TIMManager.getFriendshipManager().checkFriend(userIdList, checkType, new V2TIMValueCallback<List<V2TIMFriendCheckResult>>() {
			@Override
			public void onSuccess(List<V2TIMFriendCheckResult> result) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("code", 0);
				jsonObject.put("errMsg", "");
				List list = new ArrayList();
				for (V2TIMFriendCheckResult checkResult : result) {
					JSONObject item = new JSONObject();
					item.put("userId", checkResult.getUserID());
					item.put("resultCode", checkResult.getResultCode());
					// resultInfo is put even when null, and the SDK's getResultType is reported as
					// "relationType".
					item.put("resultInfo", checkResult.getResultInfo());
					item.put("relationType", checkResult.getResultType());
					list.add(item);
				}
				jsonObject.put("list", list);
				jsonObject.put("type", "checkFriend");
				if (jsCallback != null) {
					jsCallback.invokeAndKeepAlive(jsonObject);
				}
			}

			@Override
			public void onError(int code, String desc) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("code", code);
				jsonObject.put("errMsg", desc);
				jsonObject.put("type", "checkFriend");
				if (jsCallback != null) {
					jsCallback.invokeAndKeepAlive(jsonObject);
				}
			}
		});
	}

	// 获取好友申请列表
	public void getFriendApplicationList(JSCallback jsCallback)
	{
		// Replaces the cached application list that accept, refuse and delete search by userId,
		// then reports each application together with unreadCount.
		V2TIMManager.getFriendshipManager().getFriendApplicationList(new V2TIMValueCallback<V2TIMFriendApplicationResult>() {
			@Override
			public void onSuccess(V2TIMFriendApplicationResult result) {
				JSONObject jsonObject = new JSONObject();
				try {
					// The cache is set before conversion. If conversion fails, the callback is
					// skipped but the cache already holds the new list.
					mApplicationFriendList = result.getFriendApplicationList();
					List friendList = new ArrayList();
					for (V2TIMFriendApplication friendInfo : result.getFriendApplicationList()) {

						JSONObject info = new JSONObject();
						info.put("userId", friendInfo.getUserID());
						if (friendInfo.getFaceUrl() != null)
							info.put("userAvatar", friendInfo.getFaceUrl());
						if (friendInfo.getNickname() != null)
							info.put("userName", friendInfo.getNickname());
						if (friendInfo.getAddSource() != null){
							info.put("addSource", friendInfo.getAddSource());
						}
						if (friendInfo.getAddWording() != null){
							info.put("addWording", friendInfo.getAddWording());
						}
						// addTime and type are always written, while avatar, name, source and
						// wording appear only when non-null.
						info.put("addTime", friendInfo.getAddTime());
						info.put("type", friendInfo.getType());
						friendList.add(info);
					}
					jsonObject.put("code", 0);
					jsonObject.put("errMsg", "");
					jsonObject.put("friendList", friendList);
					jsonObject.put("unreadCount", result.getUnreadCount());
					jsonObject.put("type", "getFriendApplicationList");
					if (jsCallback != null) {
						jsCallback.invokeAndKeepAlive(jsonObject);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(int code, String desc) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("code", code);
				jsonObject.put("errMsg", desc);
				jsonObject.put("type", "getFriendApplicationList");
				if (jsCallback != null) {
					jsCallback.invokeAndKeepAlive(jsonObject);
				}
			}
		});

	}


    /**
     * 同意指定加好友申请
     * @param arguments
     * @param jsCallback
     */
    public void acceptFriendApplication(JSONObject arguments, final JSCallback jsCallback) {

        // Looks up the cached application by userId. Without a match, an empty application object
        // goes to the SDK.
        V2TIMFriendApplication application = new V2TIMFriendApplication();

        if (arguments.containsKey("userId")) {
            String userId = arguments.getString("userId");
            for (V2TIMFriendApplication app : mApplicationFriendList) {
                if (app.getUserID().equals(userId)) {
                    application = app;
                    break;
                }
            }
        }
        // responseType comes from "type" and defaults to 0.
        int responseType = 0;
        if (arguments.containsKey("type")) {
            responseType = arguments.getIntValue("type");
        }
        V2TIMManager.getFriendshipManager().acceptFriendApplication(application, responseType,
                new V2TIMValueCallback<V2TIMFriendOperationResult>() {
            @Override
            public void onSuccess(V2TIMFriendOperationResult v2TIMFriendOperationResult) {
                JSONObject obj = new JSONObject();
                obj.put("code", 0);
                obj.put("errMsg", "");
                obj.put("type", "acceptFriendApplication");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(obj);
                }
            }

            @Override
            public void onError(int code, String desc) {
                JSONObject obj = new JSONObject();
                obj.put("code", code);
                obj.put("errMsg", desc);
                obj.put("type", "acceptFriendApplication");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(obj);
                }
            }
        });
    }

    /**
     * 拒绝指定加好友申请
     * @param arguments
     * @param jsCallback
     */
    public void refuseFriendApplication(JSONObject arguments, final JSCallback jsCallback) {

        // Same lookup as acceptFriendApplication, with no response type.
        V2TIMFriendApplication application = new V2TIMFriendApplication();
        if (arguments.containsKey("userId")) {
            String userId = arguments.getString("userId");
            for (V2TIMFriendApplication app : mApplicationFriendList) {
                if (app.getUserID().equals(userId)) {
                    application = app;
                    break;
                }
            }
        }
        // The SDK's operation result is dropped, and only code and errMsg reach JS.
        V2TIMManager.getFriendshipManager().refuseFriendApplication(application, new V2TIMValueCallback<V2TIMFriendOperationResult>() {
            @Override
            public void onSuccess(V2TIMFriendOperationResult v2TIMFriendOperationResult) {
                JSONObject obj = new JSONObject();
                obj.put("code", 0);
                obj.put("errMsg", "");
                obj.put("type", "refuseFriendApplication");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(obj);
                }
            }

            @Override
            public void onError(int code, String desc) {
                JSONObject obj = new JSONObject();
                obj.put("code", code);
                obj.put("errMsg", desc);
                obj.put("type", "refuseFriendApplication");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(obj);
                }
            }
        });
    }

    /**
     * 删除指定加好友申请
     * @param arguments
     * @param jsCallback
     */
    public void deleteFriendApplication(JSONObject arguments, final JSCallback jsCallback) {

        // Same lookup again. The cached list is not updated afterwards, so the entry stays there
        // until the next getFriendApplicationList.
        V2TIMFriendApplication application = new V2TIMFriendApplication();

        if (arguments.containsKey("userId")) {
            String userId = arguments.getString("userId");
            for (V2TIMFriendApplication app : mApplicationFriendList) {
                if (app.getUserID().equals(userId)) {
                    application = app;
                    break;
                }
            }
        }
        V2TIMManager.getFriendshipManager().deleteFriendApplication(application, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                JSONObject obj = new JSONObject();
                obj.put("code", 0);
                obj.put("errMsg", "");
                obj.put("type", "deleteFriendApplication");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(obj);
                }
            }
            @Override
            public void onError(int code, String desc) {
                JSONObject obj = new JSONObject();
                obj.put("code", code);
                obj.put("errMsg", desc);
                obj.put("type", "deleteFriendApplication");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(obj);
                }
            }
        });
    }

    /**
     * 设置好友申请为已读
     * @param jsCallback
     */
    public void setFriendApplicationRead(final JSCallback jsCallback) {
        // Marks all friend applications as read. There is no input.
        V2TIMManager.getFriendshipManager().setFriendApplicationRead(new V2TIMCallback() {
            @Override
            public void onSuccess() {
                JSONObject obj = new JSONObject();
                obj.put("code", 0);
                obj.put("errMsg", "");
                obj.put("type", "setFriendApplicationRead");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(obj);
                }
            }

            @Override
            public void onError(int code, String desc) {
                JSONObject obj = new JSONObject();
                obj.put("code", code);
                obj.put("errMsg", desc);
                obj.put("type", "setFriendApplicationRead");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(obj);
                }
            }
        });
    }

    /**
     * 添加至黑名单
     * @param arguments
     * @param jsCallback
     */
    public void addToBlackList(JSONObject arguments, final JSCallback jsCallback) {
        // Adds users to the blacklist. A missing list sends an empty one.
        JSONArray userIdList = new JSONArray();
        if (arguments.containsKey("userIdList")) {
            userIdList = arguments.getJSONArray("userIdList");
        }
        List userIds = new ArrayList<>();
        for (Object str : userIdList) {
            userIds.add(str);
        }
        V2TIMManager.getFriendshipManager().addToBlackList(userIds, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
            @Override
            public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendOperationResults) {
                JSONObject obj = new JSONObject();
                try {
                    List<Object> list = new ArrayList<>();
                    for (V2TIMFriendOperationResult result : v2TIMFriendOperationResults) {
                        JSONObject items = new JSONObject();
                        items.put("userId", result.getUserID());
                        items.put("resultCode", result.getResultCode());
                        // resultInfo is put even when null.
                        items.put("resultInfo", result.getResultInfo());
                        list.add(items);
                    }
                    obj.put("code", 0);
                    obj.put("errMsg", "");
                    obj.put("blackList", list);
                    obj.put("type", "addToBlackList");
                    if (jsCallback != null) {
                        jsCallback.invokeAndKeepAlive(obj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String desc) {
                JSONObject obj = new JSONObject();
                obj.put("code", code);
                obj.put("errMsg", desc);
                obj.put("type", "addToBlackList");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(obj);
                }
            }
        });
    }

    /**
     * 获取黑名单列表
     * @param jsCallback
     */
    public void getBlackList(final JSCallback jsCallback) {
        // Lists blacklisted users with their remark and, when present, their full profile.
        V2TIMManager.getFriendshipManager().getBlackList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
            @Override
            public void onSuccess(List<V2TIMFriendInfo> v2TIMFriendInfos) {
                JSONObject obj = new JSONObject();
                try {
                    List<Object> list = new ArrayList<>();
                    for (V2TIMFriendInfo friendInfo : v2TIMFriendInfos) {
                        JSONObject items = new JSONObject();
                        items.put("userId", friendInfo.getUserID());
                        if (friendInfo.getUserProfile() != null) {
                            items.put("userFullInfo", convertUserFullInfo(friendInfo.getUserProfile()));
                        }
                        // friendRemark is put without a null check.
                        items.put("friendRemark", friendInfo.getFriendRemark());
                        list.add(items);
                    }
                    obj.put("code", 0);
                    obj.put("errMsg", "");
                    obj.put("blackList", list);
                    obj.put("type", "getBlackList");
                    if (jsCallback != null) {
                        jsCallback.invokeAndKeepAlive(obj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String desc) {
                JSONObject obj = new JSONObject();
                obj.put("code", code);
                obj.put("errMsg", desc);
                obj.put("type", "getBlackList");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(obj);
                }
            }
        });
    }

    /**
     * 从黑名单删除
     * @param arguments
     * @param jsCallback
     */
    public void deleteFromBlackList(JSONObject arguments, final JSCallback jsCallback) {

        // Results are reported under "deleteBlackList", not "blackList".
        JSONArray userIdList = new JSONArray();
        if (arguments.containsKey("userIdList")) {
            userIdList = arguments.getJSONArray("userIdList");
        }
        List userIds = new ArrayList<>();
        for (Object str : userIdList) {
            userIds.add(str);
        }
        V2TIMManager.getFriendshipManager().deleteFromBlackList(userIds, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
            @Override
            public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendOperationResults) {
                JSONObject obj = new JSONObject();
                try {
                    List<Object> list = new ArrayList<>();
                    for (V2TIMFriendOperationResult result : v2TIMFriendOperationResults) {
                        JSONObject items = new JSONObject();
                        items.put("userId", result.getUserID());
                        items.put("resultCode", result.getResultCode());
                        items.put("resultInfo", result.getResultInfo());
                        list.add(items);
                    }
                    obj.put("code", 0);
                    obj.put("errMsg", "");
                    // Same entry shape as addToBlackList.
                    obj.put("deleteBlackList", list);
                    obj.put("type", "deleteFromBlackList");
                    if (jsCallback != null) {
                        jsCallback.invokeAndKeepAlive(obj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String desc) {
                JSONObject obj = new JSONObject();
                obj.put("code", code);
                obj.put("errMsg", desc);
                obj.put("type", "deleteFromBlackList");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(obj);
                }
            }
        });
    }

    /**
     * 创建好友分组
     * @param arguments
     * @param jsCallback
     */
    public void createFriendGroup(JSONObject arguments, final JSCallback jsCallback) {
        // Creates a friend group, optionally with initial members. groupName defaults to an empty
        // string.
        String groupName = "";
        if (arguments.containsKey("groupName")) {
            groupName = arguments.getString("groupName");
        }
        JSONArray userIdArray = new JSONArray();
        if (arguments.containsKey("userIdList")) {
            userIdArray = arguments.getJSONArray("userIdList");
        }
        List userIdList = new ArrayList<>();
        for (Object str : userIdArray) {
            userIdList.add(str);
        }
        V2TIMManager.getFriendshipManager().createFriendGroup(groupName, userIdList, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
            @Override
            public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendOperationResults) {
                JSONObject obj = new JSONObject();
                try {
                    List<Object> list = new ArrayList<>();
                    for (V2TIMFriendOperationResult result : v2TIMFriendOperationResults) {
                        JSONObject items = new JSONObject();
                        items.put("userId", result.getUserID());
                        items.put("resultCode", result.getResultCode());
                        items.put("resultInfo", result.getResultInfo());
                        list.add(items);
                    }
                    obj.put("code", 0);
                    obj.put("errMsg", "");
                    obj.put("friendList", list);
                    obj.put("type", "createFriendGroup");
                    if (jsCallback != null) {
                        jsCallback.invokeAndKeepAlive(obj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String desc) {
                JSONObject obj = new JSONObject();
                obj.put("code", code);
                obj.put("errMsg", desc);
                obj.put("type", "createFriendGroup");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(obj);
                }
            }
        });
    }

    /**
     * 获取好友分组列表
     * @param arguments
     * @param jsCallback
     */
    public void getFriendGroupList(JSONObject arguments, final JSCallback jsCallback) {

        // An absent groupNameList sends an empty list to getFriendGroups. Each group reports its
        // name, userCount and, when present, its friend id list.
        JSONArray groupNameArray = new JSONArray();
        if (arguments.containsKey("groupNameList")) {
            groupNameArray = arguments.getJSONArray("groupNameList");
        }
        List groupNameList = new ArrayList<>();
        for (Object str : groupNameArray) {
            groupNameList.add(str);
        }
        V2TIMManager.getFriendshipManager().getFriendGroups(groupNameList, new V2TIMValueCallback<List<V2TIMFriendGroup>>() {
            @Override
            public void onSuccess(List<V2TIMFriendGroup> v2TIMFriendGroups) {
                JSONObject obj = new JSONObject();
                try {
                    List<Object> list = new ArrayList<>();
                    for (V2TIMFriendGroup group : v2TIMFriendGroups) {
                        JSONObject items = new JSONObject();
                        items.put("groupName", group.getName());
                        items.put("userCount", group.getFriendCount());
                        if (group.getFriendIDList() != null) {
                            // friendList holds ids only, not profiles.
                            items.put("friendList", group.getFriendIDList());
                        }
                        list.add(items);
                    }
                    obj.put("code", 0);
                    obj.put("errMsg", "");
                    obj.put("friendGroupList", list);
                    obj.put("type", "getFriendGroupList");
                    if (jsCallback != null) {
                        jsCallback.invokeAndKeepAlive(obj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String desc) {
                JSONObject obj = new JSONObject();
                obj.put("code", code);
                obj.put("errMsg", desc);
                obj.put("type", "getFriendGroupList");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(obj);
                }
            }
        });
    }

    /**
     * 删除好友分组
     * @param arguments
     * @param jsCallback
     */
    public void deleteFriendGroup(JSONObject arguments, final JSCallback jsCallback) {
        // Deletes the named friend groups. The reply has no data besides code and errMsg.
        JSONArray groupNamesArray = new JSONArray();
        if (arguments.containsKey("groupNameList")) {
            groupNamesArray = arguments.getJSONArray("groupNameList");
        }
        List groupNamesList = new ArrayList<>();
        for (Object str : groupNamesArray) {
            groupNamesList.add(str);
        }
        V2TIMManager.getFriendshipManager().deleteFriendGroup(groupNamesList, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                JSONObject obj = new JSONObject();
                obj.put("code", 0);
                obj.put("errMsg", "");
                obj.put("type", "deleteFriendGroup");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(obj);
                }
            }

            @Override
            public void onError(int code, String desc) {
                JSONObject obj = new JSONObject();
                obj.put("code", code);
                obj.put("errMsg", desc);
                obj.put("type", "deleteFriendGroup");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(obj);
                }
            }
        });
    }

    /**
     * 重命名好友分组
     * @param arguments
     * @param jsCallback
     */
    public void renameFriendGroup(JSONObject arguments, final JSCallback jsCallback) {
        // Renames oldName to newName, both empty when absent.
        String oldName = "";
        if (arguments.containsKey("oldName")) {
            oldName = arguments.getString("oldName");
        }
        String newName = "";
        if (arguments.containsKey("newName")) {
            newName = arguments.getString("newName");
        }
        V2TIMManager.getFriendshipManager().renameFriendGroup(oldName, newName, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                JSONObject obj = new JSONObject();
                obj.put("code", 0);
                obj.put("errMsg", "");
                obj.put("type", "renameFriendGroup");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(obj);
                }
            }

            @Override
            public void onError(int code, String desc) {
                JSONObject obj = new JSONObject();
                obj.put("code", code);
                obj.put("errMsg", desc);
                obj.put("type", "renameFriendGroup");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(obj);
                }
            }
        });
    }

    /**
     * 添加好友至指定分组
     * @param arguments
     * @param jsCallback
     */
    public void addFriendsToFriendGroup(JSONObject arguments, final JSCallback jsCallback) {
        // Adds friends to a named group. The results keep only the user ids.
        String groupName = "";
        if (arguments.containsKey("groupName")) {
            groupName = arguments.getString("groupName");
        }
        JSONArray userIdArray = new JSONArray();
        if (arguments.containsKey("userIdList")) {
            userIdArray = arguments.getJSONArray("userIdList");
        }
        List userIdList = new ArrayList<>();
        for (Object str : userIdArray) {
            userIdList.add(str);
        }
        V2TIMManager.getFriendshipManager().addFriendsToFriendGroup(groupName, userIdList, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
            @Override
            public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendOperationResults) {
                JSONObject obj = new JSONObject();
                try {
                    List<Object> list = new ArrayList<>();
                    for (V2TIMFriendOperationResult result : v2TIMFriendOperationResults) {
                        JSONObject items = new JSONObject();
                        // The SDK's per-user result codes are dropped here, unlike in
                        // addToBlackList.
                        items.put("userId", result.getUserID());
                        list.add(items);
                    }
                    obj.put("code", 0);
                    obj.put("errMsg", "");
                    obj.put("friendGroupList", list);
                    obj.put("type", "addFriendsToFriendGroup");
                    if (jsCallback != null) {
                        jsCallback.invokeAndKeepAlive(obj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String desc) {
                JSONObject obj = new JSONObject();
                obj.put("code", code);
                obj.put("errMsg", desc);
                obj.put("type", "addFriendsToFriendGroup");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(obj);
                }
            }
        });
    }

    /**
     * 删除分组内指定好友
     * @param arguments
     * @param jsCallback
     */
    public void deleteFriendsFromFriendGroup(JSONObject arguments, final JSCallback jsCallback) {
        // Removes friends from a named group. The results have the same shape as
        // addFriendsToFriendGroup's.
        String groupName = "";
        if (arguments.containsKey("groupName")) {
            groupName = arguments.getString("groupName");
        }
        JSONArray userIdArray = new JSONArray();
        if (arguments.containsKey("userIdList")) {
            userIdArray = arguments.getJSONArray("userIdList");
        }
        List userIdList = new ArrayList<>();
        for (Object str : userIdArray) {
            userIdList.add(str);
        }
        V2TIMManager.getFriendshipManager().deleteFriendsFromFriendGroup(groupName, userIdList, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
            @Override
            public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendOperationResults) {
                JSONObject obj = new JSONObject();
                try {
                    List<Object> list = new ArrayList<>();
                    for (V2TIMFriendOperationResult result : v2TIMFriendOperationResults) {
                        JSONObject items = new JSONObject();
                        items.put("userId", result.getUserID());
                        list.add(items);
                    }
                    obj.put("code", 0);
                    obj.put("errMsg", "");
                    obj.put("friendGroupList", list);
                    obj.put("type", "deleteFriendsFromFriendGroup");
                    if (jsCallback != null) {
                        jsCallback.invokeAndKeepAlive(obj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String desc) {
                JSONObject obj = new JSONObject();
                obj.put("code", code);
                obj.put("errMsg", desc);
                obj.put("type", "deleteFriendsFromFriendGroup");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(obj);
                }
            }
        });
    }

    /**
     * 获取与好友的历史聊天记录
     * @param arguments
     * @param jsCallback
     */
    public void getC2CHistoryMessageList(JSONObject arguments, final JSCallback jsCallback) {
        // Pages through C2C history with a cursor kept across calls. An empty msgId clears the
        // cursor and cache, a known msgId moves the cursor to that message, and no msgId goes on
        // from the last page. Example: an empty msgId with count 20 fetches one page and leaves
        // the cursor on its 20th message; the next call without msgId passes that message as the
        // cursor.
        String userId = "";
        if (arguments.containsKey("userId")) {
            userId = arguments.getString("userId");
        }
        int count = 0;
        if (arguments.containsKey("count")) {
            count = arguments.getIntValue("count");
        }
        if (arguments.containsKey("msgId")) {
            String id = arguments.getString("msgId");
            // After a reset the search below runs over an empty cache, so the cursor stays null.
            if (id.equals("")) {
                msgForC2CGet = null;
                mMessageForC2CList.clear();
            }
            // An id not in the cache leaves the cursor where the previous page ended.
            for (V2TIMMessage cachedMsg : mMessageForC2CList) {
                if (cachedMsg.getMsgID().equals(id)) {
                    msgForC2CGet = cachedMsg;
                    break;
                }
            }
        }
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(userId, count, msgForC2CGet, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                JSONObject obj = new JSONObject();
                try {
                    List<Object> list = new ArrayList<>();
                    for (V2TIMMessage message : v2TIMMessages) {
                        list.add(convertMessageToObj(message));
                        // Each returned message goes into both the paging cache and mMessageList,
                        // so download and revoke can find history messages.
                        mMessageForC2CList.add(message);
                        mMessageList.add(message);
                    }
                    if (v2TIMMessages.size() != 0) {
                        // The last message of the page becomes the cursor, and an empty page
                        // leaves it unchanged.
                        msgForC2CGet = v2TIMMessages.get(v2TIMMessages.size() - 1);
                    }
                    obj.put("code", 0);
                    obj.put("errMsg", "");
                    obj.put("msgs", list);
                    obj.put("type", "getC2CHistoryMessageList");
                    if (jsCallback != null) {
                        jsCallback.invokeAndKeepAlive(obj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String desc) {
                JSONObject obj = new JSONObject();
                obj.put("code", code);
                obj.put("errMsg", desc);
                obj.put("type", "getC2CHistoryMessageList");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(obj);
                }
            }
        });
    }

    public void getGroupHistoryMessageList(JSONObject message, JSCallback func) {
        // Group counterpart of getC2CHistoryMessageList, with its own cursor and cache, so paging
        // a group does not disturb C2C paging.
        String groupId ="";
        if (message.containsKey("groupId")){
            groupId = message.getString("groupId");
        }
        int count = 0;
        if (message.containsKey("count")){
            count = message.getIntValue("count");
        }
        if (message.containsKey("msgId")){
            String msgId = message.getString("msgId");
            // An empty msgId restarts paging from the latest message
            if (msgId.equals("")){
                msgForGroupGet = null;
                mMessageForGroupList.clear();
            }
            for (V2TIMMessage item : mMessageForGroupList) {
                if (item.getMsgID().equals(msgId)) {
                    msgForGroupGet = item;
                    break;
                }
            }
        }
        // msgForGroupGet may come from the previous call, so the page depends on earlier calls as
        // well as on this input.
        V2TIMManager.getMessageManager().getGroupHistoryMessageList(groupId, count, msgForGroupGet, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                JSONObject objs = new JSONObject();
                try {
                    List msgs = new ArrayList();
                    for (V2TIMMessage item : v2TIMMessages) {
                        msgs.add(convertMessageToObj(item));
                        // Cached in both lists, as in the C2C version.
                        mMessageForGroupList.add(item);
                        mMessageList.add(item);
                    }
                    if (v2TIMMessages.size() != 0){
                        msgForGroupGet = v2TIMMessages.get(v2TIMMessages.size() -1);
                    }
                    objs.put("code",0);
                    objs.put("errMsg","");
                    objs.put("msgs",msgs);
                    objs.put("type","getGroupHistoryMessageList");
                    if(func != null)
                        func.invokeAndKeepAlive(objs);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(int code, String desc) {
                JSONObject err = new JSONObject();
                err.put("code",code);
                err.put("errMsg",desc);
                err.put("type","getGroupHistoryMessageList");
                if(func != null)
                    func.invokeAndKeepAlive(err);
            }
        });
    }
    public void revokeMessage(JSONObject message,JSCallback func) {
        // Revokes a cached message. An unknown msgId sends a new empty V2TIMMessage, which leaves
        // the outcome to the SDK.
        String msgId = "";
        if (message.containsKey("msgId")){
            msgId = message.getString("msgId");
        }
        // The entry stays in mMessageList after the revoke. onRecvMessageRevoked does not remove
        // it either.
        V2TIMMessage revokeMsg = new V2TIMMessage();
        for (V2TIMMessage item : mMessageList) {
            if (item.getMsgID().equals(msgId)) {
                revokeMsg = item;
                break;
            }
        }

        // The reply has type "revokeMessage" with code 0 or the SDK error.
        V2TIMManager.getMessageManager().revokeMessage(revokeMsg, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                JSONObject err = new JSONObject();
                err.put("code",code);
                err.put("errMsg",desc);
                err.put("type","revokeMessage");
                if(func != null)
                    func.invokeAndKeepAlive(err);
            }

            @Override
            public void onSuccess() {
                JSONObject succ = new JSONObject();
                succ.put("code",0);
                succ.put("errMsg","");
                succ.put("type","revokeMessage");
                if(func != null)
                    func.invokeAndKeepAlive(succ);
            }
        });
    }
    public void markC2CMessageAsRead(JSONObject message,JSCallback func) {
        // Marks the C2C conversation with userId as read. An absent id sends an empty string.
        String userId = "";
        if (message.containsKey("userId")){
            userId = message.getString("userId");
        }
        V2TIMManager.getMessageManager().markC2CMessageAsRead(userId, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                JSONObject succ = new JSONObject();
                succ.put("code",0);
                succ.put("errMsg","");
                succ.put("type","markC2CMessageAsRead");
                if(func != null)
                    func.invokeAndKeepAlive(succ);
            }

            @Override
            public void onError(int code, String desc) {
                JSONObject err = new JSONObject();
                err.put("code",code);
                err.put("errMsg",desc);
                err.put("type","markC2CMessageAsRead");
                if(func != null)
                    func.invokeAndKeepAlive(err);
            }
        });
    }
    public void markGroupMessageAsRead(JSONObject message,JSCallback func){
        // Group counterpart of markC2CMessageAsRead.
        String groupId = "";
        if (message.containsKey("groupId")){
            groupId = message.getString("groupId");
        }
        V2TIMManager.getMessageManager().markGroupMessageAsRead(groupId, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                JSONObject succ = new JSONObject();
                succ.put("code",0);
                succ.put("errMsg","");
                succ.put("type","markGroupMessageAsRead");
                if(func != null)
                    func.invokeAndKeepAlive(succ);
            }

            @Override
            public void onError(int code, String desc) {
                JSONObject err = new JSONObject();
                err.put("code",code);
                err.put("errMsg",desc);
                err.put("type","markGroupMessageAsRead");
                if(func != null)
                    func.invokeAndKeepAlive(err);
            }
        });
    }
    public void deleteMessageFromLocalStorage(JSONObject message,JSCallback func)  {
        // Deletes a cached message from the SDK's local storage. The entry stays in mMessageList,
        // and an unknown id passes an empty message.
        String msgId = "";
        if (message.containsKey("msgId")){
            msgId = message.getString("msgId");
        }
        V2TIMMessage delMsg = new V2TIMMessage();
        for (V2TIMMessage item : mMessageList) {
            if (item.getMsgID().equals(msgId)) {
                delMsg = item;
                break;
            }
        }
        // Replies with type "deleteMessageFromLocalStorage" once the SDK answers.
        V2TIMManager.getMessageManager().deleteMessageFromLocalStorage(delMsg, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                JSONObject succ = new JSONObject();
                succ.put("code",0);
                succ.put("errMsg","");
                succ.put("type","deleteMessageFromLocalStorage");
                if(func != null)
                    func.invokeAndKeepAlive(succ);
            }

            @Override
            public void onError(int code, String desc) {
                JSONObject err = new JSONObject();
                err.put("code",code);
                err.put("errMsg",desc);
                err.put("type","deleteMessageFromLocalStorage");
                if(func != null)
                    func.invokeAndKeepAlive(err);
            }
        });
    }
    public String insertC2CMessageToLocalStorage(JSONObject message,JSCallback func) {
        // Inserts a message made by a create* method into local storage with the given "to" and
        // "sender" (empty strings when absent). It returns whatever string the SDK call returns.
        String createMessageId = null;
        if (message.containsKey("createMessageId")){
            createMessageId = message.getString("createMessageId");
        }
        String to = "";
        if (message.containsKey("to")){
            to = message.getString("to");
        }

        String sender = "";
        if (message.containsKey("sender")){
            sender = message.getString("sender");
        }
        // Messages to insert must have been stored in mCreateMessages under their createMessageId.
        // If no key matches, inMsg stays null and goes to the SDK as it is.
        V2TIMMessage inMsg = null;
        if (mCreateMessages != null) {
            for (String key : mCreateMessages.keySet()) {
                if (key.equals(createMessageId)) {
                    inMsg = mCreateMessages.get(key);
                    break;
                }
            }
        }
        // The created entry stays in mCreateMessages afterwards, so the same id could still be
        // sent or inserted again.
        return V2TIMManager.getMessageManager().insertC2CMessageToLocalStorage(inMsg, to, sender, new V2TIMValueCallback() {
            @Override
            public void onSuccess(Object o) {
                JSONObject succ = new JSONObject();
                succ.put("code",0);
                succ.put("errMsg","");
                succ.put("type","insertC2CMessageToLocalStorage");
                if(func != null)
                    func.invokeAndKeepAlive(succ);
            }

            @Override
            public void onError(int code, String desc) {
                JSONObject err = new JSONObject();
                err.put("code",code);
                err.put("errMsg",desc);
                err.put("type","insertC2CMessageToLocalStorage");
                if(func != null)
                    func.invokeAndKeepAlive(err);
            }
        });
    }
    public String insertGroupMessageToLocalStorage(JSONObject message,JSCallback func) {
        // Same lookup as insertC2CMessageToLocalStorage, addressed by groupId and userId instead.
        String createMessageId = null;
        if (message.containsKey("createMessageId")){
            createMessageId = message.getString("createMessageId");
        }
        V2TIMMessage inMsg = null;
        if (mCreateMessages != null) {
            for (String key : mCreateMessages.keySet()) {
                if (key.equals(createMessageId)) {
                    inMsg = mCreateMessages.get(key);
                    break;
                }
            }
        }

        String groupId = "";
        if (message.containsKey("groupId")){
            groupId = message.getString("groupId");
        }

        String userId ="";
        if (message.containsKey("userId")){
            userId = message.getString("userId");
        }

        // The return value is the SDK call's own, passed straight back to the caller.
        return V2TIMManager.getMessageManager().insertGroupMessageToLocalStorage(inMsg, groupId, userId, new V2TIMValueCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage v2TIMMessages) {
                JSONObject succ = new JSONObject();
                succ.put("code",0);
                succ.put("errMsg","");
                succ.put("type","insertGroupMessageToLocalStorage");
                if(func != null)
                    func.invokeAndKeepAlive(succ);
            }

            @Override
            public void onError(int code, String desc) {
                JSONObject err = new JSONObject();
                err.put("code",code);
                err.put("errMsg",desc);
                err.put("type","insertGroupMessageToLocalStorage");
                if(func != null)
                    func.invokeAndKeepAlive(err);
            }
        });
    }
    public void setGroupAttributes(JSONObject message,JSCallback func) {
        String groupId = "";
        if (message.containsKey("groupId")){
            groupId = message.getString("groupId");
        }

        // An absent "attributes" sends an empty map.
        JSONObject attributesObj = new JSONObject();
        if (message.containsKey("attributes")){
            attributesObj = message.getJSONObject("attributes");
        }
        Map<String,String> attributes = new HashMap<>();
        // A number or a nested object is sent as its JSON text.
        for(Map.Entry<String, Object> entry : attributesObj.entrySet()) {
            String mapKey = entry.getKey();
            String mapValue = attributesObj.getString(mapKey);
            attributes.put(mapKey,mapValue);
        }

        // The reply has type "setGroupAttributes", with code 0 or the SDK error.
        V2TIMManager.getGroupManager().setGroupAttributes(groupId, attributes, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                JSONObject succ = new JSONObject();
                succ.put("code",0);
                succ.put("errMsg","");
                succ.put("type","setGroupAttributes");
                if(func != null)
                    func.invokeAndKeepAlive(succ);
            }

            @Override
            public void onError(int code, String desc) {
                JSONObject err = new JSONObject();
                err.put("code",code);
                err.put("errMsg",desc);
                err.put("type","setGroupAttributes");
                if(func != null)
                    func.invokeAndKeepAlive(err);
            }
        });

    }

    public  void getConversation(JSONObject message, JSCallback func){
        // Fetches one conversation by id, an empty string when absent.
        String conversationId = "";
        if (message.containsKey("conversationId")){
            conversationId = message.getString("conversationId");
        }

        V2TIMManager.getConversationManager().getConversation(conversationId, new V2TIMValueCallback<V2TIMConversation>() {

            @Override
            public void onSuccess(V2TIMConversation v2TIMConversation) {
                JSONObject objs = new JSONObject();
                // On success the reply holds a reduced conversation object (no draft, recvOpt or @
                // list) and no code field.
                if (v2TIMConversation != null) {
                    JSONObject conversationObj = new JSONObject();
                    if (v2TIMConversation.getConversationID() != null) {
                        conversationObj.put("conversationId",v2TIMConversation.getConversationID());
                    }
                    int type = v2TIMConversation.getType();
                    // type is always written, while the other fields are null-checked.
                    conversationObj.put("type",type);

                    if (v2TIMConversation.getUserID() != null) {
                        conversationObj.put("userId",v2TIMConversation.getUserID());
                    }
                    if (v2TIMConversation.getGroupID() != null) {
                        conversationObj.put("groupId",v2TIMConversation.getGroupID());
                    }
                    if (v2TIMConversation.getShowName() != null) {
                        conversationObj.put("showName",v2TIMConversation.getShowName());
                    }
                    if (v2TIMConversation.getFaceUrl() != null) {
                        conversationObj.put("avatar",v2TIMConversation.getFaceUrl());
                    }
                    if (v2TIMConversation.getLastMessage() != null) {
                        conversationObj.put("lastMessage",convertMessageToObj(v2TIMConversation.getLastMessage()));
                    }
                    int count = v2TIMConversation.getUnreadCount();
                    conversationObj.put("unreadCount",count);

                    objs.put("conversation",conversationObj);
                }
                objs.put("type","getConversation");
                if(func != null)
                    func.invokeAndKeepAlive(objs);
            }

            @Override
            public void onError(int code, String desc) {
                JSONObject err = new JSONObject();
                err.put("code",code);
                err.put("errMsg",desc);
                err.put("type","getConversation");
                if(func != null)
                    func.invokeAndKeepAlive(err);
            }
        });
    }
    public JSONObject getLoginStatus(){
        // Synchronous: the status comes straight from the SDK as a number, with no callback.
        int status = V2TIMManager.getInstance().getLoginStatus();
        JSONObject statusObj = new JSONObject();
        statusObj.put("loginStatus", status);
        statusObj.put("type", "getLoginStatus");
        return statusObj;
    }
    public String getLoginUser(){
        // Returns the SDK's current login user, which may differ from mSelfUserID if the SDK was
        // logged in elsewhere.
        return V2TIMManager.getInstance().getLoginUser();
    }

    public void createGroupWithMemberList(JSONObject message,JSCallback func){
        // Builds group info from string fields, each defaulting to an empty string, and a member
        // list from "memberList" objects that carry userId and an optional role.
        String groupType = "";
        if (message.containsKey("groupType")){
            groupType = message.getString("groupType");
        }
        String groupId = "";
        if (message.containsKey("groupId")){
            groupId = message.getString("groupId");
        }

        String groupName = "";
        if (message.containsKey("groupName")){
            groupName = message.getString("groupName");
        }
        String introduction = "";
        if (message.containsKey("introduction")){
            introduction = message.getString("introduction");
        }
        String groupAvatar = "";
        if (message.containsKey("groupAvatar")){
            groupAvatar = message.getString("groupAvatar");
        }
        String notification = "";
        if (message.containsKey("notification")){
            notification = message.getString("notification");
        }

        // Every field is set, even when empty, unlike setGroupInfo.
        V2TIMGroupInfo info = new V2TIMGroupInfo();
        info.setGroupID(groupId);
        info.setGroupType(groupType);
        info.setGroupName(groupName);
        info.setIntroduction(introduction);
        info.setFaceUrl(groupAvatar);
        info.setNotification(notification);
        JSONArray memberList = new JSONArray();
        if (message.containsKey("memberList")){
            memberList = message.getJSONArray("memberList");
        }

        List<V2TIMCreateGroupMemberInfo> members = new ArrayList<>();

        // Each element must be a JSON object. An absent userId or role is simply not set on the
        // member.
        for (int i = 0;i < memberList.size();i++){
            V2TIMCreateGroupMemberInfo newMember = new V2TIMCreateGroupMemberInfo();

            JSONObject memberInfo = memberList.getJSONObject(i);
            if (memberInfo.containsKey("userId")){
                newMember.setUserID(memberInfo.getString("userId"));
            }

            // getInteger returns a boxed value, which is unboxed into setRole.
            if (memberInfo.containsKey("role")){
                newMember.setRole(memberInfo.getInteger("role"));
            }

            members.add(newMember);
        }
        // The reply's groupId is the one the SDK reports.
        V2TIMManager.getGroupManager().createGroup(info, members, new V2TIMValueCallback<String>() {

            @Override
            public void onSuccess(String createdGroupId) {
                JSONObject succ = new JSONObject();
                succ.put("code",0);
                succ.put("errMsg","");
                succ.put("groupId",createdGroupId);
                succ.put("type","createGroupWithMemberList");
                if(func != null)
                    func.invokeAndKeepAlive(succ);
            }

            @Override
            public void onError(int code, String desc) {
                JSONObject err = new JSONObject();
                err.put("code",code);
                err.put("errMsg",desc);
                err.put("type","createGroupWithMemberList");
                if(func != null)
                    func.invokeAndKeepAlive(err);
            }
        });
    }

    /**
     * Drops advanced message events while messageCallback is null.
     */
    public void messageCallFunc(JSONObject message){
        if(messageCallback != null)
            messageCallback.invokeAndKeepAlive(message);
    }
    @Override
    public void onRecvNewMessage(V2TIMMessage v2TIMMessage) {
        // Forwards first and then caches in mMessageList, so later download, URL or revoke calls
        // can find the message by msgId.
        JSONObject msg = this.convertMessageToObj(v2TIMMessage);
        JSONObject data = new JSONObject();

        data.put("msg",msg);
        data.put("type","onRecvNewMessage");
        messageCallFunc(data);

        // Received messages accumulate in mMessageList until the next login.
        if (v2TIMMessage != null){
            mMessageList.add(v2TIMMessage);
        }
    }
    @Override
    public void onRecvC2CReadReceipt(List<V2TIMMessageReceipt> receiptList) {
        // Each receipt becomes one entry in the same order.
        JSONObject objs = new JSONObject();
        List rets = new ArrayList();
        for (V2TIMMessageReceipt item : receiptList) {
            JSONObject obj = new JSONObject();
            // A receipt without userId becomes an empty object, and its timestamp is skipped too.
            if (item.getUserID() != null) {
                obj.put("userId", item.getUserID());
                long time = item.getTimestamp();
                obj.put("time", time);
            }
            rets.add(obj);
        }
        objs.put("receiptList",rets);
        objs.put("type","onRecvC2CReadReceipt");
        messageCallFunc(objs);
    }
    @Override
    public void onRecvMessageRevoked(String msgId) {
        // Only the id is forwarded. The cached message in mMessageList is left as it is.
        JSONObject data = new JSONObject();
        if (msgId != null) {
            data.put("msgId", msgId);
        }
        data.put("type", "onRecvMessageRevoked");
        messageCallFunc(data);
    }
    public void setFriendInfo(JSONObject message,JSCallback func){
        // Sends only userId and friendRemark. An absent remark sends an empty string.
        String userId = "";
        if (message.containsKey("userId")){
            userId = message.getString("userId");
        }
        String friendRemark = "";
        if (message.containsKey("friendRemark")){
            friendRemark = message.getString("friendRemark");
        }
        // Only these two fields are set, so other friend data is not included in the request.
        V2TIMFriendInfo friendInfo = new V2TIMFriendInfo();
        friendInfo.setUserID(userId);
        friendInfo.setFriendRemark(friendRemark);

        V2TIMManager.getFriendshipManager().setFriendInfo(friendInfo, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                JSONObject succ = new JSONObject();
                succ.put("code",0);
                succ.put("errMsg","");
                succ.put("type","setFriendInfo");
                if(func != null)
                    func.invokeAndKeepAlive(succ);
            }

            @Override
            public void onError(int code, String desc) {
                JSONObject err = new JSONObject();
                err.put("code",code);
                err.put("errMsg",desc);
                err.put("type","setFriendInfo");
                if(func != null)
                    func.invokeAndKeepAlive(err);
            }
        });
    }

    /**
     * Non-static inner class, so its handlers read the outer signalCallback when each event
     * arrives. Each handler forwards its non-null arguments under fixed keys, with the event name
     * as type.
     */
    private class TXSignalListener extends V2TIMSignalingListener {
        @Override
        public void onReceiveNewInvitation(String inviteID,String inviter,String groupID,List<String> inviteeList,String data){
            // A group invitation includes groupId, and a one-to-one invitation leaves it out when
            // the SDK passes null.
            JSONObject objs = new JSONObject();
            if (inviteID != null) {
                objs.put("inviteId", inviteID);
            }

            if (inviter != null) {
                objs.put("inviter", inviter);
            }
            if (groupID != null) {
                objs.put("groupId", groupID);
            }
            // The invitee list is put as the SDK list and is written out as a JSON array.
            if (inviteeList != null) {
                objs.put("inviteeList", inviteeList);
            }
            if (data != null) {
                objs.put("data", data);
            }
            objs.put("type","onReceiveNewInvitation");
            if (signalCallback != null){
                signalCallback.invokeAndKeepAlive(objs);
            }
        }
        @Override
        public void onInviteeAccepted(String inviteID,String invitee,String data){
            JSONObject objs = new JSONObject();
            if (inviteID != null) {
                objs.put("inviteId", inviteID);
            }

            if (invitee != null) {
                objs.put("invitee", invitee);
            }
            if (data != null) {
                objs.put("data", data);
            }
            objs.put("type","onInviteeAccepted");
            if (signalCallback != null){
                signalCallback.invokeAndKeepAlive(objs);
            }
        }

        @Override
        public void onInviteeRejected(String inviteID,String invitee,String data){
            JSONObject objs = new JSONObject();
            if (inviteID != null) {
                objs.put("inviteId", inviteID);
            }

            if (invitee != null) {
                objs.put("invitee", invitee);
            }
            if (data != null) {
                objs.put("data", data);
            }
            objs.put("type","onInviteeRejected");
            if (signalCallback != null){
                signalCallback.invokeAndKeepAlive(objs);
            }
        }
        @Override
        public void onInvitationCancelled(String inviteID,String inviter,String data){
            JSONObject objs = new JSONObject();
            if (inviteID != null) {
                objs.put("inviteId", inviteID);
            }

            if (inviter != null) {
                objs.put("inviter", inviter);
            }
            if (data != null) {
                objs.put("data", data);
            }
            objs.put("type","onInvitationCancelled");
            if (signalCallback != null){
                signalCallback.invokeAndKeepAlive(objs);
            }
        }
        @Override
        public void onInvitationTimeout(String inviteID,List<String> inviteeList){
            JSONObject objs = new JSONObject();
            if (inviteID != null) {
                objs.put("inviteId", inviteID);
            }

            if (inviteeList != null) {
                objs.put("inviteeList", inviteeList);
            }
            objs.put("type","onInvitationTimeout");
            if (signalCallback != null){
                signalCallback.invokeAndKeepAlive(objs);
            }
        }
    }
}
