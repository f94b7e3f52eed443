// Stand-in for Tencent's IM SDK (com.tencent.imsdk.v2), which needs Android native libraries and Tencent's server:
// one user's conversation ("c2c_" + peer or "group_" + group ID): its messages, unread count, @-mentions, draft.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class V2TIMConversation {
    private final String id;
    final List<V2TIMMessage> messages = new ArrayList<>();
    final List<V2TIMGroupAtInfo> atInfos = new ArrayList<>();
    int unreadCount;
    String draftText;
    long draftTimestamp;

    V2TIMConversation(String id) {
        this.id = id;
    }

    private boolean c2c() {
        return id.startsWith("c2c_");
    }

    public String getConversationID() {
        return id;
    }

    // V2TIM_C2C or V2TIM_GROUP
    public int getType() {
        return c2c() ? 1 : 2;
    }

    public String getUserID() {
        return c2c() ? id.substring(4) : null;
    }

    public String getGroupID() {
        return c2c() ? null : id.substring(6);
    }

    // The friend remark, else the nick, else the user ID; for a group its name, else its ID.
    public String getShowName() {
        String name;
        if (c2c()) {
            String me = V2TIMManager.loginUserID();
            V2TIMUserFullInfo p = V2TIMFriendshipManager.profile(getUserID());
            name = me == null ? null : V2TIMFriendshipManager.remark(me, getUserID());
            if (name == null || name.isEmpty()) {
                name = p == null ? null : p.getNickName();
            }
        } else {
            V2TIMGroupInfo g = group();
            name = g == null ? null : g.getGroupName();
        }
        return name == null || name.isEmpty() ? id.substring(c2c() ? 4 : 6) : name;
    }

    public String getFaceUrl() {
        if (c2c()) {
            V2TIMUserFullInfo p = V2TIMFriendshipManager.profile(getUserID());
            return p == null ? null : p.getFaceUrl();
        }
        V2TIMGroupInfo g = group();
        return g == null ? null : g.getFaceUrl();
    }

    private V2TIMGroupInfo group() {
        V2TIMGroupInfo[] found = {null};
        V2TIMManager.getGroupManager().getGroupsInfo(Collections.singletonList(getGroupID()), new V2TIMValueCallback<List<V2TIMGroupInfoResult>>() {
            @Override
            public void onSuccess(List<V2TIMGroupInfoResult> results) {
                found[0] = results.isEmpty() ? null : results.get(0).getGroupInfo();
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        return found[0];
    }

    public V2TIMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public int getRecvOpt() {
        String me = V2TIMManager.loginUserID();
        return c2c() || me == null ? 0 : V2TIMGroupManager.recvOpt(getGroupID(), me);
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public String getDraftText() {
        return draftText;
    }

    public long getDraftTimestamp() {
        return draftTimestamp;
    }

    public List<V2TIMGroupAtInfo> getGroupAtInfoList() {
        return atInfos;
    }
}
