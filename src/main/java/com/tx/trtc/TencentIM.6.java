package com.tx.trtc;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMFaceElem;
import com.tencent.imsdk.v2.V2TIMFileElem;
import com.tencent.imsdk.v2.V2TIMGroupAtInfo;
import com.tencent.imsdk.v2.V2TIMGroupChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMGroupTipsElem;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMLocationElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMSoundElem;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMUserInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.imsdk.v2.V2TIMVideoElem;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bridges the Tencent IM V2 SDK to a Weex JS layer: SDK objects are flattened into fastjson
 * JSONObjects and results are pushed through JSCallback with "code", "errMsg" and "type" keys.
 * Callbacks use invokeAndKeepAlive, so one JS callback can receive several results.
 */
public class TencentIM extends V2TIMAdvancedMsgListener {
    /**
     * Messages built in sendTextAtMessage are appended here. The field is never assigned in this
     * class, so it must be set before that method runs, or the append throws NullPointerException
     * after the send has already started.
     */
    private List<V2TIMMessage>   mMessageList;
    /**
     * Maps the id from generateMessageNO to a created but unsent message. When this field is null,
     * createTextAtMessage still returns the id but keeps no message to look it up by.
     */
    private Map<String, V2TIMMessage> mCreateMessages;

    /**
     * Missing "nextSeq" or "count" fall back to 0. The next page is requested by passing back the
     * "nextSeq" from the previous result.
     */
    public void getConversationList(JSONObject object, final JSCallback jsCallback) {
        int nextSeq = 0;
        if (object.containsKey("nextSeq")) {
            nextSeq = object.getIntValue("nextSeq");
        }
        int count = 0;
        if (object.containsKey("count")) {
            count = object.getIntValue("count");
        }
        // The result arrives on the SDK callback, never as a return value. Both success and error
        // reach the same jsCallback with type "getConversationList".
        V2TIMManager.getConversationManager().getConversationList(nextSeq, count, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult v2TIMConversationResult) {
                JSONObject result = new JSONObject();
                // A fastjson JSONException while building entries is only printed. In that case
                // jsCallback is never invoked, so the JS side gets no reply at all.
                try {

                    List<JSONObject> conversationList = new ArrayList<>();
                    for (V2TIMConversation conversation : v2TIMConversationResult.getConversationList()) {
                        JSONObject conversaionObj = new JSONObject();
                        String showName = conversation.getShowName();
                        conversaionObj.put("showName", showName);
                        if (conversation.getGroupID() != null) {
                            conversaionObj.put("groupId", conversation.getGroupID());
                        }
                        if (conversation.getFaceUrl() != null) {
                            conversaionObj.put("avatar", conversation.getFaceUrl());
                        }
                        String conversationId = conversation.getConversationID();
                        conversaionObj.put("conversationId", conversationId);

                        // Conversations without a last message have no "lastMessage" key, so JS
                        // must test for it rather than expect null.
                        if (conversation.getLastMessage() != null) {
                            JSONObject messageObj = convertMessageToObj(conversation.getLastMessage());
                            conversaionObj.put("lastMessage", messageObj);
                        }
                        conversaionObj.put("recvOpt", conversation.getRecvOpt());
                        conversaionObj.put("unreadCount", conversation.getUnreadCount());
                        conversaionObj.put("userId", conversation.getUserID());
                        // The key is spelled "drafText" while its neighbour is "draftTimestamp".
                        // JS readers depend on these exact spellings.
                        conversaionObj.put("drafText", conversation.getDraftText());
                        conversaionObj.put("draftTimestamp", conversation.getDraftTimestamp());

                        conversaionObj.put("type", conversation.getType());
                        // The at-info list is emitted under "groupAtInfolist", with a lowercase
                        // "l". The key is omitted entirely when the SDK returns null.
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
                            conversaionObj.put("groupAtInfolist", groupAtInfoList);
                        }
                        conversationList.add(conversaionObj);
                    }


                    // Success is signalled by code 0 and an empty errMsg. onError passes the SDK
                    // code and description through unchanged.
                    result.put("code", 0);
                    result.put("errMsg", "");
                    result.put("conversationList", conversationList);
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
                result.put("code", Integer.valueOf(code));
                result.put("errMsg", desc);
                result.put("type", "getConversationList");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(result);
                }
            }
        });
    }

    /**
     * Creates an @-mention message without sending it. It returns the converted message plus a
     * "createMessageId", or null if the SDK returns no message. With no "textMsg" the text is "",
     * and with no "userIdList" the mention list is empty.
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
        List atUserList = new ArrayList<>();
        for (Object userId : userIdList) {
            // Elements are compared with equals against a String, so a list element that is JSON
            // null throws NullPointerException here.
            if (!userId.equals("all")) {
                atUserList.add(userId);
            } else {
                // "all" mentions every member of the group
                atUserList.add("__kImSDK_MesssageAtALL__");
            }
        }
        V2TIMMessage message = V2TIMManager.getMessageManager().createTextAtMessage(text, atUserList);
        if (message != null) {
            JSONObject messageObj = convertMessageToObj(message);
            // The id is attached both to the JSON returned to JS and to the map key, so JS can
            // refer back to this exact SDK message object.
            String createMessageId = generateMessageNO();
            messageObj.put("createMessageId", createMessageId);
            if (mCreateMessages != null) {
                mCreateMessages.put(createMessageId, message);
            }
            return messageObj;
        }
        return null;
    }

    /**
     * Creates and sends an @-mention text in one step. "userId" and "groupId" default to null,
     * "priority" to 0 and "onlineUserOnly" to false. Whether a null receiver or group is accepted
     * is decided by sendMessage.
     */
    public void sendTextAtMessage(JSONObject object, final JSCallback jsCallback) {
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
            // getBoolean returns a Boolean object, so a "onlineUserOnly" key present with a null
            // value throws NullPointerException on unboxing.
            onlineUserOnly = object.getBoolean("onlineUserOnly").booleanValue();
        }
        final V2TIMMessage msg = V2TIMManager.getMessageManager().createTextAtMessage(text, atUserList);
        // Push settings come from setPushInfo(object), which reads from the same request object.
        V2TIMManager.getMessageManager().sendMessage(msg, receiver, groupId, priority, onlineUserOnly, setPushInfo(object), new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage message) {
                JSONObject result = new JSONObject();
                result.put("code", 0);
                result.put("errMsg", "");
                // The id and payload are read from the captured msg rather than the callback
                // argument, so the reported fields reflect the object this method created.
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
                result.put("code", Integer.valueOf(code));
                result.put("errMsg", desc);
                // On failure "msgId" is always the empty string and no "msg" key is sent.
                result.put("msgId", "");
                result.put("type", "sendTextAtMessage");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(result);
                }
            }

            @Override
            public void onProgress(int progress) {
            }
        });
        // Runs right after sendMessage returns, usually before either callback, so the message is
        // in the list while it is still being sent.
        mMessageList.add(msg);
    }

    /**
     * Null string fields are left out rather than written as null, so absent keys mean the value
     * was null. "role", "joinTime" and "muteUntil" are always present.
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

        if (member.getCustomInfo() != null) {
            JSONObject customInfoObj = new JSONObject();
            // The cast assumes the SDK returns a HashMap. Any other Map type throws
            // ClassCastException.
            HashMap<String, byte[]> customInfos = (HashMap<String, byte[]>) member.getCustomInfo();
            for (String key : customInfos.keySet()) {
                if (customInfos.containsKey(key)) {
                    byte[] value = customInfos.get(key);
                    // Bytes are decoded with the platform default charset, so non-text custom
                    // values may come out garbled.
                    String valueStr = new String(value);
                    customInfoObj.put(key, valueStr);
                }
            }
            memberObj.put("customInfo", customInfoObj);
        }

        int role = member.getRole();
        memberObj.put("role", role);

        long joinTime = member.getJoinTime();
        memberObj.put("joinTime", joinTime);

        long muteUntil = member.getMuteUntil();
        memberObj.put("muteUntil", muteUntil);

        return memberObj;
    }
    /**
     * Flattens one message of any element kind. Each non-null elem getter adds its own "...Elem"
     * sub-object, and "elemType" says which one applies.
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
        // getGroupAtUserList is dereferenced without a null check, so a null list throws here. An
        // empty list leaves the key out.
        if (groupAtUserList.size() > 0) {
            obj.put("groupAtUserList", groupAtUserList);
        }

        obj.put("seq", message.getSeq());

        String faceUrl = message.getFaceUrl();
        if (faceUrl != null) {
            obj.put("userAvatar", faceUrl);
        }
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

        if (message.getTextElem() != null) {
            String msg = message.getTextElem().getText();
            JSONObject textObj = new JSONObject();
            textObj.put("msg", msg);
            obj.put("textElem", textObj);
        }

        if (message.getCustomElem() != null) {
            byte[] data = message.getCustomElem().getData();
            // Custom data is decoded with the platform default charset. A null data array throws
            // NullPointerException.
            String customMsg = new String(data);
            JSONObject customElemObj = new JSONObject();
            customElemObj.put("customMsg", customMsg);
            obj.put("customElem", customElemObj);
        }

        if (message.getImageElem() != null) {
            V2TIMImageElem imageElem = message.getImageElem();
            JSONObject imageElemObj = new JSONObject();
            List<V2TIMImageElem.V2TIMImage> imageList = new ArrayList<>();
            // For messages sent by this user the image list stays empty and only the local "path"
            // is reported. Server image entries are read only for incoming messages.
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
            // "path" is added only when it is non-empty, so an empty string and null both mean no
            // local file. The sound, video and file elems follow the same rule.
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

            if (snapshotUUID != null) {
                videoElemObj.put("snapshotUUID", snapshotUUID);
            }
            videoElemObj.put("snapshotSize", snapshotSize);
            videoElemObj.put("snapshotWidth", snapshotWidth);
            videoElemObj.put("snapshotHeight", snapshotHeight);
            // "videoUUID" is written even when null, whereas "snapshotUUID" is only written when
            // it is non-null.
            videoElemObj.put("videoUUID", videoUUID);
            videoElemObj.put("size", videoSize);
            videoElemObj.put("duration", duration);

            if (videoPath != null && videoPath.length() > 0) {
                videoElemObj.put("path", videoPath);
            }
            if (snapshotPath != null && snapshotPath.length() > 0) {
                videoElemObj.put("snapshotPath", snapshotPath);
            }
            obj.put("videoElem", videoElemObj);
        }

        if (message.getFileElem() != null) {
            V2TIMFileElem fileElem = message.getFileElem();
            String filePathUUID = fileElem.getUUID();
            String filename = fileElem.getFileName();
            int fileSize = fileElem.getFileSize();
            String path = fileElem.getPath();
            JSONObject fileElemObj = new JSONObject();
            fileElemObj.put("uuid", filePathUUID);
            fileElemObj.put("filename", filename);
            fileElemObj.put("size", fileSize);

            if (path != null && path.length() > 0) {
                fileElemObj.put("path", path);
            }
            obj.put("fileElem", fileElemObj);
        }

        if (message.getLocationElem() != null) {
            V2TIMLocationElem locationElem = message.getLocationElem();

            String desc = locationElem.getDesc();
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
            // Missing face data is sent as "" rather than omitting the key.
            String faceData = data != null ? new String(data) : "";

            JSONObject faceElemObj = new JSONObject();
            faceElemObj.put("faceIndex", faceIndex);
            faceElemObj.put("faceData", faceData);

            obj.put("faceElem", faceElemObj);
        }

        if (message.getGroupTipsElem() != null) {
            V2TIMGroupTipsElem groupTipsElem = message.getGroupTipsElem();
            // The "1" suffixes keep these names apart from groupID and type already declared
            // earlier in this method.
            String groupID1 = groupTipsElem.getGroupID();
            int type1 = groupTipsElem.getType();
            V2TIMGroupMemberInfo opMember = groupTipsElem.getOpMember();
            List<V2TIMGroupMemberInfo> memberList = groupTipsElem.getMemberList();
            List<V2TIMGroupChangeInfo> groupChangeInfoList = groupTipsElem.getGroupChangeInfoList();
            List<V2TIMGroupMemberChangeInfo> memberChangeInfoList = groupTipsElem.getMemberChangeInfoList();
            int memberCount = groupTipsElem.getMemberCount();

            JSONObject groupTipsElemObj = new JSONObject();

            if (groupID1 != null) {
                groupTipsElemObj.put("groupId", groupID1);
            }

            // "memberCount" and "type" are always written. The operator fields are flattened
            // directly into the tips object and use "username", not the "userName" used elsewhere.
            groupTipsElemObj.put("memberCount", memberCount);
            groupTipsElemObj.put("type", type1);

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
                // This check only repeats the size test above, because every member adds exactly
                // one entry.
                if (memberListObj.size() > 0) {
                    groupTipsElemObj.put("memberList", memberListObj);
                }
            }

            if (groupChangeInfoList != null && groupChangeInfoList.size() > 0) {

                List<JSONObject> groupChangeInfoListObj = new ArrayList<>();
                for (V2TIMGroupChangeInfo changeInfo : groupChangeInfoList) {
                    JSONObject changeInfoObj = new JSONObject();
                    changeInfoObj.put("type", changeInfo.getType());
                    // Group change values go out under "userName" and keys under "friendRemark",
                    // whatever the change type. JS reads them by these names.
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
     * callback. The id is copied into a second local so the anonymous callback can capture it as
     * an effectively final variable.
     */
    public void deleteConversation(JSONObject object, JSCallback jsCallback) {
        String conversationId = "";
        if (object.containsKey("conversationId")) {
            conversationId = object.getString("conversationId");
        }

        String finalConversationId = conversationId;
        V2TIMManager.getConversationManager().deleteConversation(finalConversationId, new V2TIMCallback() {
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
                result.put("code", Integer.valueOf(code));
                result.put("errMsg", desc);
                result.put("type", "deleteConversation");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(result);
                }
            }
        });
    }
    /**
     * IDs are passed to the SDK as raw JSON elements, untyped and unchecked. The users come back
     * under "members".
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
                    // Each user is converted with convertUserFullInfo, so what each entry contains
                    // depends on that method.
                    for (V2TIMUserFullInfo userFullInfo : v2TIMUserFullInfoList) {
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
                result.put("code", Integer.valueOf(code));
                result.put("errMsg", desc);
                result.put("type", "getUsersInfo");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(result);
                }
            }
        });
    }

    /**
     * Only the nickname, avatar and id are mapped, and keys whose values are null are left out.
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
     * This is a subset of convertGroupMemberFullInfo with the same key names, so JS can read both
     * shapes with the same code.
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


}
