// Stand-in for Tencent's IM SDK (com.tencent.imsdk.v2), which needs Android native libraries and Tencent's server:
// friendship events; every method does nothing unless overridden.
package com.tencent.imsdk.v2;

import java.util.List;

public abstract class V2TIMFriendshipListener {
    public void onFriendApplicationListAdded(List<V2TIMFriendApplication> applicationList) {}
    public void onFriendApplicationListDeleted(List<String> userIDList) {}
    public void onFriendApplicationListRead() {}
    public void onFriendListAdded(List<V2TIMFriendInfo> users) {}
    public void onFriendListDeleted(List<String> userIDList) {}
    public void onBlackListAdd(List<V2TIMFriendInfo> infoList) {}
    public void onBlackListDeleted(List<String> userIDList) {}
    public void onFriendInfoChanged(List<V2TIMFriendInfo> infoList) {}
}
