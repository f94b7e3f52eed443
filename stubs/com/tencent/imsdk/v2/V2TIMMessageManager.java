// Stand-in for Tencent's IM SDK (com.tencent.imsdk.v2), which needs Android native libraries and Tencent's server:
// creates messages and carries them: a sent message is stored in the conversations of the sender and the
// receivers, and each receiver hears it through V2TIMManager.post (at once if logged in, else at login).
package com.tencent.imsdk.v2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class V2TIMMessageManager {
    private static final List<V2TIMAdvancedMsgListener> listeners = new ArrayList<>();
    private static long seq;

    V2TIMMessageManager() {
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        listeners.remove(listener);
    }

    public V2TIMMessage createTextMessage(String text) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_TEXT, new V2TIMTextElem(text));
    }

    public V2TIMMessage createTextAtMessage(String text, List<String> atUserList) {
        V2TIMMessage m = createTextMessage(text);
        m.atUsers = new ArrayList<>(atUserList);
        return m;
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM, new V2TIMCustomElem(data));
    }

    public V2TIMMessage createFaceMessage(int index, byte[] data) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_FACE, new V2TIMFaceElem(index, data));
    }

    public V2TIMMessage createLocationMessage(String desc, double longitude, double latitude) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_LOCATION, new V2TIMLocationElem(desc, longitude, latitude));
    }

    public V2TIMMessage createImageMessage(String imagePath) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE, new V2TIMImageElem(imagePath));
    }

    public V2TIMMessage createSoundMessage(String soundPath, int duration) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_SOUND, new V2TIMSoundElem(soundPath, duration));
    }

    public V2TIMMessage createVideoMessage(String videoFilePath, String type, int duration, String snapshotPath) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO, new V2TIMVideoElem(videoFilePath, duration, snapshotPath));
    }

    public V2TIMMessage createFileMessage(String filePath, String fileName) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_FILE, new V2TIMFileElem(filePath, fileName));
    }

    // To the user "receiver" if given, else to the group. The element's files are copied into the store first.
    // With onlineUserOnly nothing is stored, and only receivers logged in (here: oneself) hear it.
    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority, boolean onlineUserOnly,
                              V2TIMOfflinePushInfo offlinePushInfo, V2TIMSendCallback<V2TIMMessage> callback) {
        String me = V2TIMManager.loginUserID();
        boolean c2c = receiver != null && !receiver.isEmpty();
        List<String> to = c2c ? Collections.singletonList(receiver) : V2TIMGroupManager.memberIDs(groupID);
        int code = me == null ? V2TIMManager.ERR_NOT_LOGIN : message == null || message.elem == null ? V2TIMManager.ERR_PARAM
                : c2c ? (V2TIMManager.known(receiver) ? 0 : V2TIMManager.ERR_NO_USER)
                : to == null ? V2TIMManager.ERR_NO_GROUP : to.contains(me) ? 0 : V2TIMManager.ERR_DENIED;
        String desc = V2TIMManager.desc(code);
        if (code == 0) {
            try {
                V2TIMElem e = message.elem;
                for (int i = 0; i < e.paths.length; i++) {
                    File f = File.createTempFile("imsdk", null);
                    f.deleteOnExit();
                    V2TIMElem.copy(new File(e.paths[i]), f, (done, total) -> callback.onProgress((int) (done * 100 / total)));
                    e.stored[i] = f;
                }
            } catch (IOException e) {
                code = V2TIMManager.ERR_PARAM;
                desc = e.toString();
            }
        }
        // In this stub both the error and the success callback run before sendMessage returns,
        // unlike the SDK, which calls back later; code inside the callback therefore cannot yet
        // hold the ID this call returns.
        if (code != 0) {
            if (message != null) {
                message.status = V2TIMMessage.FAILED;
            }
            callback.onError(code, desc);
            return null;
        }
        message.receiver = c2c ? receiver : null;
        message.groupID = c2c ? null : groupID;
        message.from(me);
        message.pushInfo = offlinePushInfo;
        stamp(message, V2TIMMessage.SENT);
        List<String> others = new ArrayList<>(to);
        if (!c2c) {
            others.remove(me);
        }
        if (onlineUserOnly) {
            others.retainAll(Collections.singleton(me));
        }
        message.to = others;
        callback.onSuccess(message);
        if (!onlineUserOnly) {
            V2TIMConversationManager.add(me, message, false);
        }
        deliver(message, !onlineUserOnly);
        return message.msgID;
    }

    private static void stamp(V2TIMMessage m, int status) {
        m.status = status;
        m.timestamp = V2TIMManager.now();
        m.seq = ++seq;
    }

    private static void deliver(V2TIMMessage m, boolean store) {
        for (String user : m.to) {
            if (m.groupID != null && V2TIMGroupManager.recvOpt(m.groupID, user) == 1) {
                continue; // V2TIM_NOT_RECEIVE_MESSAGE
            }
            V2TIMManager.post(user, () -> received(m));
            if (store) {
                V2TIMConversationManager.add(user, m, !user.equals(m.sender));
            }
        }
    }

    private static void received(V2TIMMessage m) {
        for (V2TIMAdvancedMsgListener l : new ArrayList<>(listeners)) {
            l.onRecvNewMessage(m);
        }
        boolean text = m.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT;
        if (!text && m.elemType != V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            return;
        }
        for (V2TIMSimpleMsgListener l : new ArrayList<>(V2TIMManager.simpleListeners)) {
            if (m.groupID == null) {
                V2TIMUserInfo sender = V2TIMFriendshipManager.profile(m.sender);
                if (text) {
                    l.onRecvC2CTextMessage(m.msgID, sender, m.getTextElem().getText());
                } else {
                    l.onRecvC2CCustomMessage(m.msgID, sender, m.getCustomElem().getData());
                }
            } else {
                V2TIMGroupMemberInfo sender = V2TIMGroupManager.memberInfo(m.groupID, m.sender);
                if (text) {
                    l.onRecvGroupTextMessage(m.msgID, m.groupID, sender, m.getTextElem().getText());
                } else {
                    l.onRecvGroupCustomMessage(m.msgID, m.groupID, sender, m.getCustomElem().getData());
                }
            }
        }
    }

    // For the group side: a tips message from the operator to every member.
    static void addGroupTips(String groupID, V2TIMGroupTipsElem tips) {
        V2TIMMessage m = new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS, tips);
        m.groupID = groupID;
        m.from(tips.getOpMember() == null ? null : tips.getOpMember().getUserID());
        stamp(m, V2TIMMessage.SENT);
        List<String> members = V2TIMGroupManager.memberIDs(groupID);
        m.to = members == null ? new ArrayList<>() : members;
        deliver(m, true);
    }

    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        history("c2c_" + userID, count, lastMsg, callback);
    }

    public void getGroupHistoryMessageList(String groupID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        List<String> members = V2TIMGroupManager.memberIDs(groupID);
        String me = V2TIMManager.loginUserID();
        if (me != null && (members == null || !members.contains(me))) {
            int code = members == null ? V2TIMManager.ERR_NO_GROUP : V2TIMManager.ERR_DENIED;
            callback.onError(code, V2TIMManager.desc(code));
            return;
        }
        history("group_" + groupID, count, lastMsg, callback);
    }

    // Newest first: up to count messages older than lastMsg (or the newest, without one).
    private static void history(String conversationID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        String me = V2TIMManager.loginUserID();
        if (me == null) {
            callback.onError(V2TIMManager.ERR_NOT_LOGIN, V2TIMManager.desc(V2TIMManager.ERR_NOT_LOGIN));
            return;
        }
        V2TIMConversation c = V2TIMConversationManager.of(me).get(conversationID);
        List<V2TIMMessage> list = new ArrayList<>();
        for (int i = c == null ? -1 : c.messages.size() - 1; i >= 0 && list.size() < count; i--) {
            V2TIMMessage m = c.messages.get(i);
            if (lastMsg == null || m.seq < lastMsg.seq) {
                list.add(m);
            }
        }
        callback.onSuccess(list);
    }

    /**
     * This stub lets the sender recall a message of any age, unlike the SDK, whose server refuses
     * to recall a message older than its configured time limit.
     */
    public void revokeMessage(V2TIMMessage msg, V2TIMCallback callback) {
        String me = V2TIMManager.loginUserID();
        int code = me == null ? V2TIMManager.ERR_NOT_LOGIN : msg.to == null ? V2TIMManager.ERR_PARAM
                : me.equals(msg.sender) ? 0 : V2TIMManager.ERR_DENIED;
        if (code != 0) {
            callback.onError(code, code == V2TIMManager.ERR_PARAM ? "unknown message" : V2TIMManager.desc(code));
            return;
        }
        msg.status = V2TIMMessage.REVOKED;
        callback.onSuccess();
        for (String user : msg.to) {
            V2TIMManager.post(user, () -> {
                for (V2TIMAdvancedMsgListener l : new ArrayList<>(listeners)) {
                    l.onRecvMessageRevoked(msg.msgID);
                }
            });
        }
    }

    // Marks the peer's messages read, and sends the peer a read receipt.
    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        String me = V2TIMManager.loginUserID();
        if (me == null) {
            callback.onError(V2TIMManager.ERR_NOT_LOGIN, V2TIMManager.desc(V2TIMManager.ERR_NOT_LOGIN));
            return;
        }
        V2TIMConversation c = V2TIMConversationManager.of(me).get("c2c_" + userID);
        callback.onSuccess();
        if (c != null) {
            for (V2TIMMessage m : c.messages) {
                m.peerRead |= !me.equals(m.sender);
            }
            V2TIMConversationManager.read(me, c);
            List<V2TIMMessageReceipt> receipts = Collections.singletonList(new V2TIMMessageReceipt(me, V2TIMManager.now()));
            V2TIMManager.post(userID, () -> {
                for (V2TIMAdvancedMsgListener l : new ArrayList<>(listeners)) {
                    l.onRecvC2CReadReceipt(receipts);
                }
            });
        }
    }

    public void markGroupMessageAsRead(String groupID, V2TIMCallback callback) {
        String me = V2TIMManager.loginUserID();
        if (me == null) {
            callback.onError(V2TIMManager.ERR_NOT_LOGIN, V2TIMManager.desc(V2TIMManager.ERR_NOT_LOGIN));
            return;
        }
        V2TIMConversation c = V2TIMConversationManager.of(me).get("group_" + groupID);
        callback.onSuccess();
        if (c != null) {
            V2TIMConversationManager.read(me, c);
        }
    }

    // Takes the message out of the logged-in user's conversations; false if it is not there.
    private static boolean remove(String me, V2TIMMessage m) {
        for (V2TIMConversation c : V2TIMConversationManager.of(me).values()) {
            if (c.messages.remove(m)) {
                V2TIMConversationManager.changed(me, c, false);
                return true;
            }
        }
        return false;
    }

    public void deleteMessageFromLocalStorage(V2TIMMessage msg, V2TIMCallback callback) {
        deleteMessages(Collections.singletonList(msg), callback);
    }

    public void deleteMessages(List<V2TIMMessage> messages, V2TIMCallback callback) {
        String me = V2TIMManager.loginUserID();
        if (me == null) {
            callback.onError(V2TIMManager.ERR_NOT_LOGIN, V2TIMManager.desc(V2TIMManager.ERR_NOT_LOGIN));
            return;
        }
        boolean all = !messages.isEmpty();
        for (V2TIMMessage m : messages) {
            all &= remove(me, m);
        }
        if (all) {
            callback.onSuccess();
        } else {
            callback.onError(V2TIMManager.ERR_PARAM, "unknown message");
        }
    }

    public String insertC2CMessageToLocalStorage(V2TIMMessage msg, String userID, String sender, V2TIMValueCallback<V2TIMMessage> callback) {
        return insert(msg, userID, null, sender, callback);
    }

    public String insertGroupMessageToLocalStorage(V2TIMMessage msg, String groupID, String sender, V2TIMValueCallback<V2TIMMessage> callback) {
        return insert(msg, null, groupID, sender, callback);
    }

    // Puts the message in the logged-in user's own conversation only; nobody else hears of it.
    private static String insert(V2TIMMessage m, String userID, String groupID, String sender, V2TIMValueCallback<V2TIMMessage> callback) {
        String me = V2TIMManager.loginUserID();
        int code = me == null ? V2TIMManager.ERR_NOT_LOGIN : m == null || m.elem == null ? V2TIMManager.ERR_PARAM : 0;
        if (code != 0) {
            callback.onError(code, V2TIMManager.desc(code));
            return null;
        }
        m.receiver = userID;
        m.groupID = groupID;
        m.from(sender);
        stamp(m, V2TIMMessage.IMPORTED);
        V2TIMConversationManager.add(me, m, false);
        callback.onSuccess(m);
        return m.msgID;
    }
}
