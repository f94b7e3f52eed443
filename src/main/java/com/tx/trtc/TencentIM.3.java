package com.tx.trtc;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMGroupAtInfo;
import com.tencent.imsdk.v2.V2TIMGroupChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupListener;
import com.tencent.imsdk.v2.V2TIMGroupMemberChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMUserInfo;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Bridges Tencent IM SDK callbacks to Weex JS callbacks. Each event becomes a JSONObject whose
 * "type" key names the event, so a single JS callback can dispatch on it. Group events go through
 * groupCallFunc, while message and conversation events go through the JSCallback fields.
 */
public class TencentIM extends V2TIMAdvancedMsgListener {
    public JSCallback simpleCallback;

    public void setGroupListenerAction() {
        // setGroupListener takes a single listener, so calling this again replaces the previous
        // group listener instead of adding a second one.
        V2TIMManager.getInstance().setGroupListener(new V2TIMGroupListener() {
            @Override
            public void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList) {
                super.onMemberEnter(groupID, memberList);
                // Emits one JS event per member, so a batch of 3 entering members produces 3
                // separate "onGroupMemberEnter" events with the same groupId.
                for (V2TIMGroupMemberInfo groupMemberInfo : memberList) {
                    // AudienceInfo only stages the three fields. The JSON keys "userId",
                    // "userName" and "userAvatar" are what JS sees.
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
                // The JS type is "onGroupMemberExit", not the SDK name onMemberLeave. JS handlers
                // must match this string.
                object.put("type", "onGroupMemberExit");
                groupCallFunc(object);
            }

            @Override
            public void onGroupDismissed(String groupID, V2TIMGroupMemberInfo opUser) {
                super.onGroupDismissed(groupID, opUser);
                JSONObject object = new JSONObject();
                // A dismissed group sends only groupId and type. The operator passed by the SDK is
                // not forwarded.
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
                    // The key is "friendMark" even though the SDK getter is getFriendRemark. JS
                    // reads this exact name.
                    op.put("friendMark", opUser.getFriendRemark());
                }
                // opUser is attached only when at least one field was non-null. If all fields are
                // null, the key is absent rather than an empty object.
                if (op.keySet().size() > 0) {
                    object.put("opUser", op);
                }
                // Every member adds an entry even when all its fields are null. memberList
                // therefore has the same length and order as the SDK list, and some entries may be
                // {}.
                List array = new ArrayList();
                for (V2TIMGroupMemberInfo member : memberList) {
                    JSONObject ex = new JSONObject();
                    if (member.getFaceUrl() != null) {
                        ex.put("userAvatar", member.getFaceUrl());
                    }
                    if (member.getNickName() != null) {
                        ex.put("userName", member.getNickName());
                    }
                    if (member.getNameCard() != null) {
                        ex.put("nameCard", member.getNameCard());
                    }
                    if (member.getUserID() != null) {
                        ex.put("userId", member.getUserID());
                    }
                    if (member.getFriendRemark() != null) {
                        ex.put("friendMark", member.getFriendRemark());
                    }
                    array.add(ex);
                }
                // An empty invite list still sends "memberList": [].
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
                if (op.keySet().size() > 0) {
                    object.put("opUser", op);
                }
                List array = new ArrayList();
                for (V2TIMGroupMemberInfo member : memberList) {
                    JSONObject ex = new JSONObject();
                    if (member.getFaceUrl() != null) {
                        ex.put("userAvatar", member.getFaceUrl());
                    }
                    if (member.getNickName() != null) {
                        ex.put("userName", member.getNickName());
                    }
                    if (member.getNameCard() != null) {
                        ex.put("nameCard", member.getNameCard());
                    }
                    if (member.getUserID() != null) {
                        ex.put("userId", member.getUserID());
                    }
                    if (member.getFriendRemark() != null) {
                        ex.put("friendMark", member.getFriendRemark());
                    }
                    array.add(ex);
                }
                // Same member serialization as onMemberInvited. Keep the two in step when adding
                // fields.
                object.put("memberList", array);
                object.put("type", "onMemberKicked");
                groupCallFunc(object);
            }

            @Override
            public void onMemberInfoChanged(String groupID, List<V2TIMGroupMemberChangeInfo> v2TIMGroupMemberChangeInfoList) {
                super.onMemberInfoChanged(groupID, v2TIMGroupMemberChangeInfoList);
                JSONObject object = new JSONObject();
                object.put("groupId", groupID);
                List array = new ArrayList();
                for (V2TIMGroupMemberChangeInfo child : v2TIMGroupMemberChangeInfoList) {
                    JSONObject ex = new JSONObject();
                    if (child.getUserID() != null) {
                        ex.put("userId", child.getUserID());
                    }
                    // muteTime is always written, including 0, unlike userId, which is skipped
                    // when null.
                    ex.put("muteTime", child.getMuteTime());
                    array.add(ex);
                }
                // changeInfoList mirrors the SDK list one-to-one, and entries may lack "userId".
                object.put("changeInfoList", array);
                object.put("type", "onMemberInfoChanged");
                groupCallFunc(object);
            }

            @Override
            public void onGroupCreated(String groupID) {
                super.onGroupCreated(groupID);
                JSONObject object = new JSONObject();
                // A created group sends only groupId and type.
                object.put("groupId", groupID);
                object.put("type", "onGroupCreated");
                groupCallFunc(object);
            }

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
                // A recycled group carries the operator but no member list.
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
                    JSONObject ex = new JSONObject();
                    // value and key are optional per entry, so an entry may carry only "type".
                    if (child.getValue() != null) {
                        ex.put("value", child.getValue());
                    }
                    if (child.getKey() != null) {
                        ex.put("key", child.getKey());
                    }
                    // This inner "type" is the SDK change type of the entry. It is separate from
                    // the top-level event "type" set below.
                    ex.put("type", child.getType());
                    array.add(ex);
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
                // opReason is put without a null check. fastjson's default serialization drops
                // null-valued keys, so JS may see no opReason at all.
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
                // The applicant goes under "member", not "opUser" as in the other group events.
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
                // isAgreeJoin is a primitive, so it is always present as true or false.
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
                    JSONObject ex = new JSONObject();
                    if (member.getFaceUrl() != null) {
                        ex.put("userAvatar", member.getFaceUrl());
                    }
                    if (member.getNickName() != null) {
                        ex.put("userName", member.getNickName());
                    }
                    if (member.getNameCard() != null) {
                        ex.put("nameCard", member.getNameCard());
                    }
                    if (member.getUserID() != null) {
                        ex.put("userId", member.getUserID());
                    }
                    if (member.getFriendRemark() != null) {
                        ex.put("friendMark", member.getFriendRemark());
                    }
                    array.add(ex);
                }
                // Same serialization as invite and kick, so JS can share one parser for these
                // member lists.
                object.put("memberList", array);
                object.put("type", "onGrantAdministrator");
                groupCallFunc(object);
            }

            @Override
            public void onRevokeAdministrator(String groupID, V2TIMGroupMemberInfo opUser, List<V2TIMGroupMemberInfo> memberList) {
                super.onRevokeAdministrator(groupID, opUser, memberList);
                JSONObject object = new JSONObject();
                object.put("groupId", groupID);
                // opUser is null-checked in this handler. When it is null, the event is still
                // sent, just without an "opUser" key.
                if (opUser != null) {
                    JSONObject op = convertMemberInfo(opUser);
                    if (op.keySet().size() > 0) {
                        object.put("opUser", op);
                    }
                }
                List array = new ArrayList();
                for (V2TIMGroupMemberInfo member : memberList) {
                    // convertMemberInfo builds each entry here. Its output keys are decided there,
                    // not in this method.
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
                // A quit sends only groupId and type. There is no operator or member data.
                object.put("groupId", groupID);
                object.put("type", "onQuitFromGroup");
                groupCallFunc(object);
            }

            @Override
            public void onReceiveRESTCustomData(String groupID, byte[] customData) {
                super.onReceiveRESTCustomData(groupID, customData);
                // new String(byte[]) decodes with the platform default charset. Bytes sent in
                // another encoding will reach JS garbled.
                String cm = new String(customData);
                JSONObject object = new JSONObject();
                object.put("groupId", groupID);
                object.put("customData", cm);
                object.put("type", "onReceiveRESTCustomData");
                groupCallFunc(object);
            }

            @Override
            public void onGroupAttributeChanged(String groupID, Map<String, String> groupAttributeMap) {
                super.onGroupAttributeChanged(groupID, groupAttributeMap);
                JSONObject object = new JSONObject();
                object.put("groupId", groupID);
                // When the SDK passes a null map, "attributes" is omitted. An empty map gives {}.
                if (groupAttributeMap != null) {
                    JSONObject attr = new JSONObject();
                    // Entries are copied one by one into a fresh JSONObject. Later changes to the
                    // SDK map do not affect the object sent to JS.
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
     * The instance is kept so removeSimpleMsgListener can pass the SDK the exact object that was
     * registered.
     */
    V2TIMSimpleMsgListener simpleMsgListener;
    public void addSimpleMsgListener(JSCallback callback) {
        // The JS callback is stored before the SDK listener is registered, so the first incoming
        // message already finds a target.
        simpleCallback = callback;
        simpleMsgListener = new V2TIMSimpleMsgListener() {
            @Override
            public void onRecvC2CTextMessage(String msgID, V2TIMUserInfo sender, String text) {
                JSONObject object = new JSONObject();
                // Each field is added only when non-null, so JS must treat msgId, text and sender
                // as optional. "type" is always present.
                if (msgID != null) {
                    object.put("msgId", msgID);
                }
                if (text != null) {
                    object.put("text", text);
                }
                if (sender != null) {
                    // C2C senders are V2TIMUserInfo and go through convertUserInfo. Group senders
                    // are member infos and use convertMemberInfo.
                    object.put("sender", convertUserInfo(sender));
                }
                object.put("type", "onRecvC2CTextMessage");
                // The callback is read from the field at event time, not captured, so a
                // removeSimpleMsgListener call stops delivery even for an event already on its
                // way.
                if (simpleCallback != null) {
                    // invokeAndKeepAlive keeps the Weex callback alive for further events. A plain
                    // invoke would release it after the first message.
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
                    // Uses the platform default charset, as in the group custom-data handler.
                    // customMsg is left out entirely when customData is null.
                    String cm = new String(customData);
                    object.put("customMsg", cm);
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
                    String cm = new String(customData);
                    object.put("customMsg", cm);
                }
                object.put("type", "onRecvGroupCustomMessage");
                if (simpleCallback != null) {
                    simpleCallback.invokeAndKeepAlive(object);
                }
            }
        };
        V2TIMManager.getInstance().addSimpleMsgListener(simpleMsgListener);
    }

    public void removeSimpleMsgListener() {
        // Clearing the callback first makes any event arriving during removal drop silently
        // instead of reaching JS.
        simpleCallback = null;
        if (simpleMsgListener != null) {
            V2TIMManager.getInstance().removeSimpleMsgListener(simpleMsgListener);
            // Resetting to null makes a second removeSimpleMsgListener call a no-op.
            simpleMsgListener = null;
        }
    }

    public JSCallback conversationCallback;
    public void setConversationListener(JSCallback callback) {
        conversationCallback = callback;
        // setConversationListener holds one listener, so a later call replaces this one. The new
        // callback also overwrites conversationCallback.
        V2TIMManager.getConversationManager().setConversationListener(new V2TIMConversationListener() {
            @Override
            public void onSyncServerStart() {
                JSONObject object = new JSONObject();
                object.put("type", "onSyncServerStart");
                // Guarded because conversationCallback is a public field and may have been set to
                // null.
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

            // Builds the same per-conversation shape as onConversationChanged. Only the event
            // "type" differs, so a field change must be made in both places.
            @Override
            public void onNewConversation(List<V2TIMConversation> conversationList) {
                JSONObject object = new JSONObject();
                List array = new ArrayList();
                for (V2TIMConversation cv : conversationList) {
                    JSONObject conversation = new JSONObject();
                    // showName, conversationId, userId, draft fields and type are written
                    // unconditionally. groupId, avatar, lastMessage and the @-info list are
                    // written only when non-null.
                    conversation.put("showName", cv.getShowName());
                    if (cv.getGroupID() != null) {
                        conversation.put("groupId", cv.getGroupID());
                    }
                    if (cv.getFaceUrl() != null) {
                        conversation.put("avatar", cv.getFaceUrl());
                    }
                    conversation.put("conversationId", cv.getConversationID());
                    if (cv.getLastMessage() != null) {
                        // lastMessage is converted by convertMessageToObj only when present.
                        // Conversations without messages have no "lastMessage" key.
                        conversation.put("lastMessage", convertMessageToObj(cv.getLastMessage()));
                    }
                    conversation.put("recvOpt", cv.getRecvOpt());
                    // unreadCount, recvOpt and type pass through as the SDK's numeric values with
                    // no mapping.
                    conversation.put("unreadCount", cv.getUnreadCount());
                    conversation.put("userId", cv.getUserID());
                    // The keys "drafText" and "groupAtInfolist" are spelled as the JS side
                    // expects. Renaming them breaks consumers.
                    conversation.put("drafText", cv.getDraftText());
                    conversation.put("draftTimestamp", cv.getDraftTimestamp());
                    conversation.put("type", cv.getType());
                    // A null @-info list omits the key. An empty list is sent as [].
                    if (cv.getGroupAtInfoList() != null) {
                        List dt = new ArrayList();
                        for (V2TIMGroupAtInfo atInfo : cv.getGroupAtInfoList()) {
                            JSONObject info = new JSONObject();
                            info.put("atType", atInfo.getAtType());
                            // Each @-entry keeps only atType and seq.
                            info.put("seq", atInfo.getSeq());
                            dt.add(info);
                        }
                        conversation.put("groupAtInfolist", dt);
                    }
                    array.add(conversation);
                }
                // conversationList is always set. An empty SDK list yields [] rather than no key.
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


    public void removeConversationListener() {
        // Passing null detaches the SDK conversation listener. conversationCallback keeps its
        // value, but no further events will call it.
        V2TIMManager.getConversationManager().setConversationListener(null);
    }
}
