// Stand-in for Tencent's IM SDK (com.tencent.imsdk.v2), which needs Android native libraries and Tencent's server:
// a friend request in one user's list: type 1 came in, 2 sent out.
package com.tencent.imsdk.v2;

public class V2TIMFriendApplication {
    String userID;
    String nickname;
    String faceUrl;
    long addTime;
    String addSource;
    String addWording;
    int type;
    String friendRemark; // the remark the sender gave, used when the request is accepted
    boolean read;

    public String getUserID() { return userID; }
    public String getNickname() { return nickname; }
    public String getFaceUrl() { return faceUrl; }
    public long getAddTime() { return addTime; }
    public String getAddSource() { return addSource; }
    public String getAddWording() { return addWording; }
    public int getType() { return type; }
}
