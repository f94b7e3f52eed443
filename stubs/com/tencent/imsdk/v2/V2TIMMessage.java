// Stand-in for Tencent's IM SDK (com.tencent.imsdk.v2), which needs Android native libraries and Tencent's server:
// a message with one element. The sender and the receivers share one object, so what depends on the viewer
// (isSelf, the C2C peer, the friend remark) is worked out for the user logged in.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class V2TIMMessage {
    static final int V2TIM_ELEM_TYPE_TEXT = 1, V2TIM_ELEM_TYPE_CUSTOM = 2, V2TIM_ELEM_TYPE_LOCATION = 7,
            V2TIM_ELEM_TYPE_FACE = 8, V2TIM_ELEM_TYPE_GROUP_TIPS = 9;
    public static final int V2TIM_ELEM_TYPE_IMAGE = 3, V2TIM_ELEM_TYPE_SOUND = 4, V2TIM_ELEM_TYPE_VIDEO = 5,
            V2TIM_ELEM_TYPE_FILE = 6;
    // V2TIM_MSG_STATUS_*
    static final int SENDING = 1, SENT = 2, FAILED = 3, IMPORTED = 5, REVOKED = 6;

    String msgID;
    String sender;
    String receiver;
    String groupID;
    String nickName;
    String faceUrl;
    String nameCard;
    int elemType;
    V2TIMElem elem;
    int status;
    long timestamp;
    long seq;
    boolean peerRead;
    List<String> atUsers = new ArrayList<>();
    List<String> to;
    V2TIMOfflinePushInfo pushInfo;

    public V2TIMMessage() {
    }

    V2TIMMessage(int elemType, V2TIMElem elem) {
        this.elemType = elemType;
        this.elem = elem;
        msgID = UUID.randomUUID().toString();
        sender = V2TIMManager.loginUserID();
        status = SENDING;
    }

    // Sets the sender, with the nick, face and group name card it carries from now on.
    void from(String userID) {
        sender = userID;
        V2TIMUserFullInfo p = userID == null ? null : V2TIMFriendshipManager.profile(userID);
        nickName = p == null ? null : p.getNickName();
        faceUrl = p == null ? null : p.getFaceUrl();
        nameCard = groupID == null || userID == null ? null : V2TIMGroupManager.memberInfo(groupID, userID).getNameCard();
    }

    // The conversation that holds the message for the given user.
    String conversationID(String user) {
        return groupID != null ? "group_" + groupID : "c2c_" + (user.equals(receiver) ? sender : receiver);
    }

    public String getMsgID() {
        return msgID;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getSender() {
        return sender;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getNameCard() {
        return nameCard;
    }

    public String getFriendRemark() {
        String me = V2TIMManager.loginUserID();
        return me == null || sender == null ? null : V2TIMFriendshipManager.remark(me, sender);
    }

    public String getUserID() {
        String me = V2TIMManager.loginUserID();
        return groupID != null || receiver == null ? null : receiver.equals(me) ? sender : receiver;
    }

    public String getGroupID() {
        return groupID;
    }

    public long getSeq() {
        return seq;
    }

    public boolean isSelf() {
        String me = V2TIMManager.loginUserID();
        return me != null && me.equals(sender);
    }

    public boolean isPeerRead() {
        return peerRead;
    }

    public int getStatus() {
        return status;
    }

    public int getElemType() {
        return elemType;
    }

    public List<String> getGroupAtUserList() {
        return atUsers;
    }

    public V2TIMTextElem getTextElem() {
        return elem(V2TIM_ELEM_TYPE_TEXT);
    }

    public V2TIMCustomElem getCustomElem() {
        return elem(V2TIM_ELEM_TYPE_CUSTOM);
    }

    public V2TIMImageElem getImageElem() {
        return elem(V2TIM_ELEM_TYPE_IMAGE);
    }

    public V2TIMSoundElem getSoundElem() {
        return elem(V2TIM_ELEM_TYPE_SOUND);
    }

    public V2TIMVideoElem getVideoElem() {
        return elem(V2TIM_ELEM_TYPE_VIDEO);
    }

    public V2TIMFileElem getFileElem() {
        return elem(V2TIM_ELEM_TYPE_FILE);
    }

    public V2TIMLocationElem getLocationElem() {
        return elem(V2TIM_ELEM_TYPE_LOCATION);
    }

    public V2TIMFaceElem getFaceElem() {
        return elem(V2TIM_ELEM_TYPE_FACE);
    }

    public V2TIMGroupTipsElem getGroupTipsElem() {
        return elem(V2TIM_ELEM_TYPE_GROUP_TIPS);
    }

    @SuppressWarnings("unchecked")
    private <T extends V2TIMElem> T elem(int type) {
        return elemType == type ? (T) elem : null;
    }
}
