package com.tx.trtc;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class TencentIM extends V2TIMAdvancedMsgListener {
    private Map<String, V2TIMMessage> mCreateMessages;
    private List<V2TIMMessage> mMessageList;

    /**
     * Builds the user object handed to the script side. Only non-null name, avatar, signature and
     * id fields are copied, so a missing field is left out rather than sent as null. gender and
     * allowType are always written.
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
        if(info.getCustomInfo() != null){
            JSONObject customParams = new JSONObject();
            // Custom profile values come back from the SDK as raw bytes. They are turned into
            // strings with the platform default charset, the same one setSelfProfile uses to
            // encode them, so a value written here reads back unchanged.
            HashMap customInfo = info.getCustomInfo();
            for (String key:(Set<String>) customInfo.keySet()){
                if(customInfo.containsKey(key)){
                    byte[] value = (byte[]) customInfo.get(key);
                    customParams.put(key,new String(value));
                }
            }
            userInfo.put("customInfo",customParams);
        }
        userInfo.put("gender",info.getGender());
        userInfo.put("allowType",info.getAllowType());
        return userInfo;
    }

    /**
     * Every call sends all four basic fields. An option that is left out is sent as an empty
     * string or 0, so it overwrites the stored value instead of keeping it. Custom info is only
     * sent when "customInfo" is present.
     */
    public void setSelfProfile(JSONObject options, JSCallback jsCallback) {
        final V2TIMUserFullInfo userFullInfo = new V2TIMUserFullInfo();
        String nick = options.containsKey("userName")?options.getString("userName"):"";
        String faceUrl = options.containsKey("userAvatar")?options.getString("userAvatar"):"";
        int gender = options.containsKey("gender")?options.getInteger("gender"):0;
        int allowType = options.containsKey("allowType")?options.getInteger("allowType"):0;
        if(options.containsKey("customInfo")){
            HashMap<String, byte[]> params = new HashMap<>();
            JSONObject tempParams = options.getJSONObject("customInfo");
            for (String key:tempParams.keySet()){
                if(tempParams.containsKey(key)){
                    // Each custom value is stored as the bytes of its string form in the default
                    // charset. convertUserFullInfo decodes it the same way.
                    params.put(key,tempParams.getString(key).getBytes());
                }
            }
            userFullInfo.setCustomInfo(params);
        }
        userFullInfo.setNickname(nick);
        userFullInfo.setFaceUrl(faceUrl);
        userFullInfo.setGender(gender);
        userFullInfo.setAllowType(allowType);
        V2TIMManager.getInstance().setSelfInfo(userFullInfo, new V2TIMCallback() {
            @Override
            public void onError(int i, String s) {
                JSONObject error = new JSONObject();
                error.put("code",i);
                error.put("errMsg",s);
                error.put("type","setSelfProfile");
                if(jsCallback != null){
                    // invokeAndKeepAlive keeps the script callback registered, so the same
                    // callback can be fired again later.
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
        // A missing conversation id or draft text is passed on as an empty string, not as null.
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
        String text = options.containsKey("textMsg")?options.getString("textMsg"):"";
        V2TIMMessage msg = V2TIMManager.getMessageManager().createTextMessage(text);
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
        String text = options.containsKey("textMsg")?options.getString("textMsg"):"";
        String groupId = options.containsKey("groupId")?options.getString("groupId"):"";
        // getIntValue yields 0 when the key holds a null value. getInteger, used in the C2C
        // methods, would have to be unboxed instead.
        int priority = options.containsKey("priority")?options.getIntValue("priority"):0;
        boolean onlineUserOnly = options.containsKey("onlineUserOnly")?options.getBoolean("onlineUserOnly"):false;
        V2TIMMessage V2TIMMessage = V2TIMManager.getMessageManager().createTextMessage(text);
        // An empty receiver with a non-empty group id makes this a group send. The C2C methods do
        // the reverse and pass an empty group id.
        V2TIMManager.getMessageManager().sendMessage(V2TIMMessage, "", groupId,priority, onlineUserOnly, setPushInfo(options), new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int i) {

            }
            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                if(jsCallback != null){
                    JSONObject success = new JSONObject();
                    success.put("code",0);
                    success.put("errMsg","");
                    // The id and the converted body are read from the message built above, not
                    // from the callback argument.
                    success.put("msgId",V2TIMMessage.getMsgID());
                    success.put("msg",convertMessageToObj(V2TIMMessage));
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
                    // On failure msgId is an empty string, so the script side always finds the
                    // key.
                    error.put("msgId","");
                    error.put("type","sendGroupTextMessage");
                    jsCallback.invokeAndKeepAlive(error);
                }
            }
        });
        mMessageList.add(V2TIMMessage);
    }

    /**
     * Builds the offline push info from the same options map as the message. Only the keys present
     * are set, and others stay at the SDK defaults. "ext" is encoded with the default charset.
     */
    public V2TIMOfflinePushInfo setPushInfo(JSONObject options) {
        V2TIMOfflinePushInfo info = new V2TIMOfflinePushInfo();
        if(options.containsKey("title")){
            info.setTitle(options.getString("title"));
        }
        if(options.containsKey("desc")){
            info.setDesc(options.getString("desc"));
        }
        if(options.containsKey("ext")){
            info.setExt(options.getString("ext").getBytes());
        }
        return info;
    }
    //自定义消息发送
    public void sendGroupCustomMessage(JSONObject options, final JSCallback jsCallback) {
        // A missing "customMsg" gives an empty byte array, so an empty custom message is still
        // created and sent.
        byte[] customMsg = options.containsKey("customMsg")?options.getString("customMsg").getBytes():new byte[]{};
        String groupId = options.containsKey("groupId")?options.getString("groupId"):"";
        int priority = options.containsKey("priority")?options.getIntValue("priority"):0;
        boolean onlineUserOnly = options.containsKey("onlineUserOnly")?options.getBoolean("onlineUserOnly"):false;
        V2TIMMessage V2TIMMessage = V2TIMManager.getMessageManager().createCustomMessage(customMsg);
        V2TIMManager.getMessageManager().sendMessage(V2TIMMessage, "",  groupId, priority, onlineUserOnly, setPushInfo(options), new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int i) {

            }
            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                if(jsCallback != null){
                    JSONObject success = new JSONObject();
                    success.put("code",0);
                    success.put("errMsg","");
                    success.put("msgId",V2TIMMessage.getMsgID());
                    success.put("msg",convertMessageToObj(V2TIMMessage));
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
        mMessageList.add(V2TIMMessage);
    }

    /**
     * Sends a text message to one user. The group id is empty, and priority comes from "priority"
     * with 0 as the default.
     */
    public void sendC2CTextMessage(JSONObject options, final JSCallback jsCallback) {
        String text = options.containsKey("textMsg")?options.getString("textMsg"):"";
        String userId = options.containsKey("userId")?options.getString("userId"):"";
        int priority = options.containsKey("priority")?options.getInteger("priority"):0;
        boolean onlineUserOnly = options.containsKey("onlineUserOnly")?options.getBoolean("onlineUserOnly"):false;
        V2TIMMessage V2TIMMessage = V2TIMManager.getMessageManager().createTextMessage(text);
        V2TIMManager.getMessageManager().sendMessage(V2TIMMessage, userId, "",priority,onlineUserOnly,setPushInfo(options), new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int i) {

            }
            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                if(jsCallback != null){
                    JSONObject success = new JSONObject();
                    success.put("code",0);
                    success.put("errMsg","");
                    success.put("msgId",V2TIMMessage.getMsgID());
                    success.put("msg",convertMessageToObj(V2TIMMessage));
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
        mMessageList.add(V2TIMMessage);
    }

    /**
     * Same create-and-register flow as createTextMessage, for a custom message whose payload is
     * the "customMsg" string's bytes.
     */
    public JSONObject createCustomMessage(JSONObject options) {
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

    /**
     * Sends a custom message to one user. The payload is encoded the same way as in
     * createCustomMessage.
     */
    public void sendC2CCustomMessage(JSONObject options, final JSCallback jsCallback) {
        byte[] customMsg = options.containsKey("customMsg")?options.getString("customMsg").getBytes():new byte[]{};
        String userId = options.containsKey("userId")?options.getString("userId"):"";
        int priority = options.containsKey("priority")?options.getInteger("priority"):0;
        boolean onlineUserOnly = options.containsKey("onlineUserOnly")?options.getBoolean("onlineUserOnly"):false;
        V2TIMMessage V2TIMMessage = V2TIMManager.getMessageManager().createCustomMessage(customMsg);
        V2TIMManager.getMessageManager().sendMessage(V2TIMMessage, userId, "", priority,onlineUserOnly,setPushInfo(options), new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int i) {

            }
            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                if(jsCallback != null){
                    JSONObject success = new JSONObject();
                    success.put("code",0);
                    success.put("errMsg","");
                    success.put("msgId",V2TIMMessage.getMsgID());
                    success.put("msg",convertMessageToObj(V2TIMMessage));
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
        mMessageList.add(V2TIMMessage);
    }

    /**
     * A missing "faceIndex" defaults to 0 and missing "faceData" to empty bytes. The message is
     * registered under a new "createMessageId" like the other create methods.
     */
    public JSONObject createFaceMessage(JSONObject options) {
        int index = options.containsKey("faceIndex")?options.getInteger("faceIndex"):0;
        String data = options.containsKey("faceData")?options.getString("faceData"):"";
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

    /**
     * Both userId and groupId are passed through, so the caller decides whether this is a C2C or a
     * group send by which one it fills. Priority is fixed at 0 here and no "priority" option is
     * read.
     */
    public void sendFaceMessage(JSONObject options, final JSCallback jsCallback) {
        int index = options.containsKey("faceIndex")?options.getInteger("faceIndex"):0;
        String data = options.containsKey("faceData")?options.getString("faceData"):"";
        String userId = options.containsKey("userId")?options.getString("userId"):"";
        String groupId = options.containsKey("groupId")?options.getString("groupId"):"";

        boolean onlineUserOnly = options.containsKey("onlineUserOnly")?options.getBoolean("onlineUserOnly"):false;
        V2TIMMessage V2TIMMessage = V2TIMManager.getMessageManager().createFaceMessage(index, data.getBytes());
        V2TIMManager.getMessageManager().sendMessage(V2TIMMessage, userId, groupId, 0,onlineUserOnly, setPushInfo(options),new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int i) {

            }
            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                if(jsCallback != null){
                    JSONObject success = new JSONObject();
                    success.put("code",0);
                    success.put("errMsg","");
                    success.put("msgId",V2TIMMessage.getMsgID());
                    success.put("msg",convertMessageToObj(V2TIMMessage));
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
        mMessageList.add(V2TIMMessage);
    }

    public void createGroup(JSONObject options, final JSCallback jsCallback) {
        String groupType = options.containsKey("groupType")?options.getString("groupType"):"";
        String groupId = options.containsKey("groupId")?options.getString("groupId"):"";
        String groupName = options.containsKey("groupName")?options.getString("groupName"):"";
        // On success the SDK returns the group id. It is reported as "groupId", so the caller
        // learns the id even when it passed an empty one.
        V2TIMManager.getInstance().createGroup(groupType, groupId, groupName,new V2TIMValueCallback<String>() {
            @Override
            public void onSuccess(String s) {
                JSONObject success = new JSONObject();
                success.put("code",0);
                success.put("errMsg","");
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
        String groupId = options.containsKey("groupId")?options.getString("groupId"):"";
        // Joins with a null request message.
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

    /**
     * Calls the same SDK dismissGroup as dismissGroup below. Only the "type" tag in the result
     * differs.
     */
    public void deleteGroup(JSONObject options, final JSCallback jsCallback) {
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
        String groupId = options.containsKey("groupId")?options.getString("groupId"):"";
        String userId = options.containsKey("userId")?options.getString("userId"):"";
        // The mute time is read from "stime" and defaults to 0 when absent.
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
     * Produces a 15-character key drawn from 36 symbols, for example "7Q0ZK3M9A1BX4TE", which
     * gives 36^15 possible keys. Nothing here checks for an existing key. A repeat would replace
     * the earlier entry in mCreateMessages when put is called.
     */
    public String generateMessageNO(){
        // A fresh Random is made on every call.
        Random rd = new Random();
        String base =  "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        StringBuffer number = new StringBuffer();
        for (int i = 0; i < 15; i++) {
            number.append(base.charAt(rd.nextInt(36)));
        }
        return number.toString();
    }

    /**
     * Creates an image message from a local path without sending it. A missing path is passed on
     * as an empty string. The result is null if the SDK creates no message.
     */
    public JSONObject createImageMessage(JSONObject options) {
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


}
