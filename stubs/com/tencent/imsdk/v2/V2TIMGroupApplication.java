// Stand-in for Tencent's IM SDK (com.tencent.imsdk.v2), which needs Android native libraries and Tencent's server:
// a request to join a group (type 0), with its handling state.
package com.tencent.imsdk.v2;

public class V2TIMGroupApplication {
    String groupID;
    String fromUser;
    String fromUserNickName;
    String fromUserFaceUrl;
    String toUser;
    long addTime;
    String requestMsg;
    String handledMsg;
    int type;
    int handleStatus; // 0 not handled yet, 2 handled
    int handleResult; // 0 refused, 1 accepted
    boolean read;

    public String getGroupID() { return groupID; }
    public String getFromUser() { return fromUser; }
    public String getFromUserNickName() { return fromUserNickName; }
    public String getFromUserFaceUrl() { return fromUserFaceUrl; }
    public String getToUser() { return toUser; }
    public long getAddTime() { return addTime; }
    public String getRequestMsg() { return requestMsg; }
    public String getHandledMsg() { return handledMsg; }
    public int getType() { return type; }
    public int getHandleStatus() { return handleStatus; }
    public int getHandleResult() { return handleResult; }
}
