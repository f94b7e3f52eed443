// Stand-in for Tencent's IM SDK (com.tencent.imsdk.v2), which needs Android native libraries and Tencent's server:
// a group's profile; fields left null are not changed by setGroupInfo.
package com.tencent.imsdk.v2;

/**
 * Unlike the SDK's class, this stub has no add option, mute-all flag, custom info, role or receive
 * option, and only six setters.
 */
public class V2TIMGroupInfo {
    String groupID;
    String groupType;
    String groupName;
    String faceUrl;
    String introduction;
    String notification;
    String owner;
    long createTime;
    long joinTime;
    long lastMessageTime;
    long lastInfoTime;
    int memberCount;
    int onlineCount;

    public String getGroupID() { return groupID; }
    public String getGroupType() { return groupType; }
    public String getGroupName() { return groupName; }
    public String getFaceUrl() { return faceUrl; }
    public String getIntroduction() { return introduction; }
    public String getNotification() { return notification; }
    public String getOwner() { return owner; }
    public long getCreateTime() { return createTime; }
    public long getJoinTime() { return joinTime; }
    public long getLastMessageTime() { return lastMessageTime; }
    public long getLastInfoTime() { return lastInfoTime; }
    public int getMemberCount() { return memberCount; }
    public int getOnlineCount() { return onlineCount; }
    public void setGroupID(String groupID) { this.groupID = groupID; }
    public void setGroupType(String groupType) { this.groupType = groupType; }
    public void setGroupName(String groupName) { this.groupName = groupName; }
    public void setFaceUrl(String faceUrl) { this.faceUrl = faceUrl; }
    public void setIntroduction(String introduction) { this.introduction = introduction; }
    public void setNotification(String notification) { this.notification = notification; }
}
