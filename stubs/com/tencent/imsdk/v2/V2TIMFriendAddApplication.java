// Stand-in for Tencent's IM SDK (com.tencent.imsdk.v2), which needs Android native libraries and Tencent's server:
// a request to add a friend; addType 1 adds one way, anything else both ways.
package com.tencent.imsdk.v2;

public class V2TIMFriendAddApplication {
    String userID;
    String friendRemark;
    String addWording;
    String addSource;
    int addType;

    public V2TIMFriendAddApplication(String userID) {
        this.userID = userID;
    }

    public void setFriendRemark(String friendRemark) { this.friendRemark = friendRemark; }
    public void setAddWording(String addWording) { this.addWording = addWording; }
    public void setAddSource(String addSource) { this.addSource = addSource; }
    public void setAddType(int addType) { this.addType = addType; }
}
