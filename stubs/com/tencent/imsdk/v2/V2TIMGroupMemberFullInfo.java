// Stand-in for Tencent's IM SDK (com.tencent.imsdk.v2), which needs Android native libraries and Tencent's server:
// a group member with role, join time, mute end time (seconds) and custom info.
package com.tencent.imsdk.v2;

import java.util.Map;

public class V2TIMGroupMemberFullInfo extends V2TIMGroupMemberInfo {
    int role;
    long joinTime;
    long muteUntil;
    Map<String, byte[]> customInfo;

    public int getRole() { return role; }
    public long getJoinTime() { return joinTime; }
    public long getMuteUntil() { return muteUntil; }
    public Map<String, byte[]> getCustomInfo() { return customInfo; }
    public void setUserID(String userID) { this.userID = userID; }
    public void setNameCard(String nameCard) { this.nameCard = nameCard; }
    public void setCustomInfo(Map<String, byte[]> customInfo) { this.customInfo = customInfo; }
}
