// Stand-in for Tencent's IM SDK (com.tencent.imsdk.v2), which needs Android native libraries and Tencent's server:
// a friend (or blacklisted user) as its owner keeps it: remark, friend groups, profile.
package com.tencent.imsdk.v2;

import java.util.List;

public class V2TIMFriendInfo {
    String userID;
    String friendRemark;
    List<String> friendGroups;
    V2TIMUserFullInfo userProfile;

    public String getUserID() { return userID; }
    public String getFriendRemark() { return friendRemark; }
    public List<String> getFriendGroups() { return friendGroups; }
    public V2TIMUserFullInfo getUserProfile() { return userProfile; }
    public void setUserID(String userID) { this.userID = userID; }
    public void setFriendRemark(String friendRemark) { this.friendRemark = friendRemark; }
}
