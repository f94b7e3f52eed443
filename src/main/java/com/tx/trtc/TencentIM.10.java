package com.tx.trtc;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMCreateGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageReceipt;
import com.tencent.imsdk.v2.V2TIMSignalingListener;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class bridges Weex JS calls to the IM SDK. Each call replies through its JSCallback with
 * code, errMsg and a type naming the operation, and invokeAndKeepAlive lets one callback receive
 * many replies.
 */
public class TencentIM extends V2TIMAdvancedMsgListener {
    public
    JSCallback messageCallback,signalCallback;
    private V2TIMMessage msgForGroupGet;
    private List<V2TIMMessage> mMessageForGroupList;
    private List<V2TIMMessage> mMessageList;
    private Map<String, V2TIMMessage> mCreateMessages;
    /**
     * The optional msgId controls paging. An empty string resets to the newest messages, a known
     * ID continues from that message, and no msgId continues from the last page. Count defaults to
     * 0 when absent.
     */
    public void getGroupHistoryMessageList(JSONObject message, JSCallback func) {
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
            // Looks up the paging anchor among messages this object has already fetched for
            // groups. If msgId is not found, msgForGroupGet keeps its value from the previous
            // page, so paging carries on from where it stopped.
            for (V2TIMMessage item : mMessageForGroupList) {
                if (item.getMsgID().equals(msgId)) {
                    msgForGroupGet = item;
                    break;
                }
            }
        }
        // The SDK call is asynchronous, so msgForGroupGet and the lists are changed in the
        // callback, after this method has returned. Two overlapping calls can therefore share one
        // anchor.
        V2TIMManager.getMessageManager().getGroupHistoryMessageList(groupId, count, msgForGroupGet, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                JSONObject objs = new JSONObject();
                try {
                    List msgs = new ArrayList();
                    for (V2TIMMessage item : v2TIMMessages) {
                        msgs.add(convertMessageToObj(item));
                        // Every fetched message goes into both caches. mMessageForGroupList serves
                        // as the group paging anchor, and mMessageList lets later revoke and
                        // delete calls find the message object by ID. Neither list is trimmed
                        // here, so both grow with each page.
                        mMessageForGroupList.add(item);
                        mMessageList.add(item);
                    }
                    // After each page the oldest returned message becomes the anchor for the next
                    // call, so repeated calls without msgId walk further back in history. An empty
                    // page leaves the anchor unchanged.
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
        String msgId = "";
        if (message.containsKey("msgId")){
            msgId = message.getString("msgId");
        }
        // Revoking needs the SDK message object, not just an ID, so the ID is resolved against
        // messages fetched or received earlier. An unknown or missing msgId leaves a blank
        // message, and whatever happens then is reported through onError.
        V2TIMMessage revokeMsg = new V2TIMMessage();
        for (V2TIMMessage item : mMessageList) {
            if (item.getMsgID().equals(msgId)) {
                revokeMsg = item;
                break;
            }
        }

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
        String msgId = "";
        if (message.containsKey("msgId")){
            msgId = message.getString("msgId");
        }
        // Deleting resolves the ID the same way as revokeMessage. Only messages this object has
        // seen through history paging or onRecvNewMessage can be matched.
        V2TIMMessage delMsg = new V2TIMMessage();
        for (V2TIMMessage item : mMessageList) {
            if (item.getMsgID().equals(msgId)) {
                delMsg = item;
                break;
            }
        }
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
        // If no key matches, or the map is null, inMsg stays null and goes to the SDK as it is.
        V2TIMMessage inMsg = null;
        if (mCreateMessages != null) {
            for (String key : mCreateMessages.keySet()) {
                if (key.equals(createMessageId)) {
                    inMsg = mCreateMessages.get(key);
                    break;
                }
            }
        }
        // The SDK returns a message ID at once, and the result arrives later through func. The
        // caller gets both, the returned ID synchronously and the success or error object
        // asynchronously.
        String msgIdRet = V2TIMManager.getMessageManager().insertC2CMessageToLocalStorage(inMsg, to, sender, new V2TIMValueCallback() {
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

        return msgIdRet;
    }
    public String insertGroupMessageToLocalStorage(JSONObject message,JSCallback func) {
        String createMessageId = null;
        if (message.containsKey("createMessageId")){
            createMessageId = message.getString("createMessageId");
        }
        // The lookup works as in insertC2CMessageToLocalStorage, and a null createMessageId
        // matches no key.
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

        String msgIdRet = V2TIMManager.getMessageManager().insertGroupMessageToLocalStorage(inMsg, groupId, userId, new V2TIMValueCallback<V2TIMMessage>() {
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

        return msgIdRet;
    }
    public void setGroupAttributes(JSONObject message,JSCallback func) {
        String groupId = "";
        if (message.containsKey("groupId")){
            groupId = message.getString("groupId");
        }

        JSONObject obj = new JSONObject();
        if (message.containsKey("attributes")){
            obj = message.getJSONObject("attributes");
        }
        Map<String,String> mapRet = new HashMap<>();
        // Every attribute value must be a JSON string. A number or a nested object makes the cast
        // throw ClassCastException before any SDK call is made.
        for(Map.Entry<String, Object> entry : obj.entrySet()) {
            String mapKey = entry.getKey();
            String mapValue = (String)entry.getValue();
            mapRet.put(mapKey,mapValue);
        }

        V2TIMManager.getGroupManager().setGroupAttributes(groupId, mapRet, new V2TIMCallback() {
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
        String conversationId = "";
        if (message.containsKey("conversationId")){
            conversationId = message.getString("conversationId");
        }

        V2TIMManager.getConversationManager().getConversation(conversationId, new V2TIMValueCallback<V2TIMConversation>() {

            @Override
            public void onSuccess(V2TIMConversation v2TIMConversation) {
                JSONObject objs = new JSONObject();
                // On success a null conversation still produces a reply, but without a
                // "conversation" key. The success reply carries no "code" field, unlike the other
                // methods.
                if (v2TIMConversation != null) {
                    JSONObject conversationObj = new JSONObject();
                    if (v2TIMConversation.getConversationID() != null) {
                        conversationObj.put("conversationId",v2TIMConversation.getConversationID());
                    }
                    int type = v2TIMConversation.getType();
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
                // The error reply is tagged "getConversationList", not "getConversation", so
                // callers that route by type must match this string.
                err.put("type","getConversationList");
                if(func != null)
                    func.invokeAndKeepAlive(err);
            }
        });
    }
    /**
     * Returns synchronously, with no callback, because the SDK reports login status directly.
     */
    public JSONObject getLoginStatus(){
        int status = V2TIMManager.getInstance().getLoginStatus();
        JSONObject statusObj = new JSONObject();
        statusObj.put("loginStatus", status);
        statusObj.put("type", "getLoginStatus");
        return statusObj;
    }
    public String getLoginUser(){
        return V2TIMManager.getInstance().getLoginUser();
    }

    public void createGroupWithMemberList(JSONObject message,JSCallback func){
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

        List<V2TIMCreateGroupMemberInfo> membersRet = new ArrayList<>();

        // Each member must be a JSON object, and userId and role are set only when present. A
        // missing memberList sends an empty member list to createGroup.
        for (int i = 0;i < memberList.size();i++){
            V2TIMCreateGroupMemberInfo memberInfoRet = new V2TIMCreateGroupMemberInfo();

            JSONObject memberInfo = memberList.getJSONObject(i);
            if (memberInfo.containsKey("userId")){
                memberInfoRet.setUserID(memberInfo.getString("userId"));
            }

            if (memberInfo.containsKey("role")){
                // getInteger returns an Integer, so an explicit null role would fail when unboxed
                // for setRole.
                memberInfoRet.setRole(memberInfo.getInteger("role"));
            }

            membersRet.add(memberInfoRet);
        }
        V2TIMManager.getGroupManager().createGroup(info, membersRet, new V2TIMValueCallback<String>() {

            @Override
            public void onSuccess(String ptrGroupId) {
                JSONObject succ = new JSONObject();
                succ.put("code",0);
                succ.put("errMsg","");
                succ.put("groupId",ptrGroupId);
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
     * Events pushed by the SDK go to messageCallback, which is registered separately from the
     * per-call func. When it is unset, events are dropped.
     */
    public void messageCallFunc(JSONObject message){
        if(messageCallback != null)
            messageCallback.invokeAndKeepAlive(message);
    }
    @Override
    public void onRecvNewMessage(V2TIMMessage v2TIMMessage) {
        JSONObject msg = this.convertMessageToObj(v2TIMMessage);
        JSONObject data = new JSONObject();

        data.put("msg",msg);
        data.put("type","onRecvNewMessage");
        messageCallFunc(data);

        // Received messages are cached so that revokeMessage and deleteMessageFromLocalStorage can
        // later find them by ID. The event is forwarded before this null check, so a null message
        // is still reported.
        if (v2TIMMessage != null){
            mMessageList.add(v2TIMMessage);
        }
    }
    @Override
    public void onRecvC2CReadReceipt(List<V2TIMMessageReceipt> receiptList) {
        JSONObject objs = new JSONObject();
        List rets = new ArrayList();
        // A receipt with no user ID still adds an empty object, which keeps the list the same
        // length as receiptList.
        for (V2TIMMessageReceipt item : receiptList) {
            JSONObject obj = new JSONObject();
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
        JSONObject data = new JSONObject();
        if (msgId != null) {
            data.put("msgId", msgId);
        }
        data.put("type", "onRecvMessageRevoked");
        messageCallFunc(data);
    }
    public void setFriendInfo(JSONObject message,JSCallback func){
        String userId = "";
        if (message.containsKey("userId")){
            userId = message.getString("userId");
        }
        String friendRemark = "";
        if (message.containsKey("friendRemark")){
            friendRemark = message.getString("friendRemark");
        }
        V2TIMFriendInfo infoRet = new V2TIMFriendInfo();
        infoRet.setUserID(userId);
        infoRet.setFriendRemark(friendRemark);

        V2TIMManager.getFriendshipManager().setFriendInfo(infoRet, new V2TIMCallback() {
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
     * Forwards signaling events to signalCallback as JSON. Null arguments are left out rather than
     * sent as null values, and each event is tagged with its type.
     */
    private class TXSignalListener extends V2TIMSignalingListener {
        @Override
        public void onReceiveNewInvitation(String inviteID,String inviter,String groupID,List<String> inviteeList,String data){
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
            if (inviteeList != null) {
                // The invitee list is put in as a Java list, and fastjson serialises it as an
                // array.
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
