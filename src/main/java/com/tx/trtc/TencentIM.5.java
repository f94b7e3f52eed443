package com.tx.trtc;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMGroupApplication;
import com.tencent.imsdk.v2.V2TIMGroupApplicationResult;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMGroupMemberOperationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This class bridges the JS layer to the V2TIM group manager. Each method reads optional keys from
 * a JSONObject, falls back to "", 0 or an empty list for missing keys, and reports back through
 * jsCallback as {code, errMsg, type, ...}. A code of 0 means success, and "type" names the method
 * so that callbacks which are kept alive can be told apart.
 */
public class TencentIM extends V2TIMAdvancedMsgListener {

    /**
     * This holds the applications from the last successful getGroupApplicationList and is null
     * before that. Accept and refuse pick from it by position.
     */
    private List<V2TIMGroupApplication> mApplicationGroupList;

    /**
     * 修改群组资料
     * @param value                 可含 groupId、groupName、groupAvatar、introduction、notification
     * @param jsCallback            回调
     */
    public void setGroupInfo(JSONObject value, JSCallback jsCallback) {
        V2TIMGroupInfo info = new V2TIMGroupInfo();
        // Only keys that are present are copied onto the info, so absent fields are left unset on
        // the V2TIMGroupInfo and not overwritten with "".
        if (value.containsKey("groupId")) {
            info.setGroupID(value.getString("groupId"));
        }
        if (value.containsKey("groupName")) {
            info.setGroupName(value.getString("groupName"));
        }
        if (value.containsKey("groupAvatar")) {
            info.setFaceUrl(value.getString("groupAvatar"));
        }
        if (value.containsKey("introduction")) {
            info.setIntroduction(value.getString("introduction"));
        }
        if (value.containsKey("notification")) {
            info.setNotification(value.getString("notification"));
        }
        V2TIMManager.getGroupManager().setGroupInfo(info, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                JSONObject back = new JSONObject();
                back.put("code", 0);
                back.put("errMsg", "");
                back.put("type", "setGroupInfo");
                if (jsCallback != null) {
                    // invokeAndKeepAlive leaves the JS callback usable for later invocations
                    // instead of a one-shot call. The same pattern is used in every reply in this
                    // class.
                    jsCallback.invokeAndKeepAlive(back);
                }
            }

            @Override
            public void onError(int code, String desc) {
                JSONObject back = new JSONObject();
                back.put("code", code);
                back.put("errMsg", desc);
                back.put("type", "setGroupInfo");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(back);
                }
            }
        });
    }

    /**
     * 设置群消息接收选项
     * @param value                 可含 groupId、opt
     * @param jsCallback            回调
     */
    public void setReceiveMessageOpt(JSONObject value, JSCallback jsCallback) {
        // A missing groupId is sent as "" and not rejected here, so any error comes back from the
        // SDK through onError. The other methods default IDs the same way.
        String groupID = "";
        if (value.containsKey("groupId")) {
            groupID = value.getString("groupId");
        }
        int optInt = 0;
        if (value.containsKey("opt")) {
            // getIntValue returns 0 for a null value as well as for a missing key, so {"opt":
            // null} behaves like leaving opt out.
            optInt = value.getIntValue("opt");
        }
        V2TIMManager.getGroupManager().setReceiveMessageOpt(groupID, optInt, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                JSONObject back = new JSONObject();
                back.put("code", 0);
                back.put("errMsg", "");
                back.put("type", "setReceiveMessageOpt");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(back);
                }
            }

            @Override
            public void onError(int code, String desc) {
                JSONObject back = new JSONObject();
                back.put("code", code);
                back.put("errMsg", desc);
                back.put("type", "setReceiveMessageOpt");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(back);
                }
            }
        });
    }

    /**
     * 获取群成员列表
     * @param value                 可含 groupId、filter、nextSeq
     * @param jsCallback            回调
     */
    public void getGroupMemberList(JSONObject value, JSCallback jsCallback) {
        String groupID = "";
        if (value.containsKey("groupId")) {
            groupID = value.getString("groupId");
        }
        int filter = 0;
        if (value.containsKey("filter")) {
            filter = value.getIntValue("filter");
        }
        long nextSeq = 0;
        if (value.containsKey("nextSeq")) {
            // nextSeq starts at 0 for the first page. The reply carries the SDK's next nextSeq,
            // which the caller passes back in to continue.
            nextSeq = value.getLongValue("nextSeq");
        }
        V2TIMManager.getGroupManager().getGroupMemberList(groupID, filter, nextSeq, new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
            @Override
            public void onSuccess(V2TIMGroupMemberInfoResult v2TIMGroupMemberInfoResult) {
                JSONObject back = new JSONObject();
                try {
                    List<JSONObject> jsArray = new ArrayList<>();
                    for (V2TIMGroupMemberFullInfo info : v2TIMGroupMemberInfoResult.getMemberInfoList()) {
                        jsArray.add(convertGroupMemberFullInfo(info));
                    }
                    back.put("code", 0);
                    back.put("errMsg", "");
                    // The caller feeds this value back in as "nextSeq" to fetch the following
                    // page.
                    back.put("nextSeq", v2TIMGroupMemberInfoResult.getNextSeq());
                    back.put("members", jsArray);
                    back.put("type", "getGroupMemberList");
                    if (jsCallback != null) {
                        jsCallback.invokeAndKeepAlive(back);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String desc) {
                JSONObject back = new JSONObject();
                back.put("code", code);
                back.put("errMsg", desc);
                back.put("type", "getGroupMemberList");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(back);
                }
            }
        });
    }

    /**
     * 获取指定群成员资料
     * @param value                 可含 groupId、memberList
     * @param jsCallback            回调
     */
    public void getGroupMembersInfo(JSONObject value, JSCallback jsCallback) {
        String groupID = "";
        if (value.containsKey("groupId")) {
            groupID = value.getString("groupId");
        }
        JSONArray memberList = new JSONArray();
        // If "memberList" is present but null, getJSONArray returns null and the for-each below
        // throws a NullPointerException. Only an absent key gets the empty array.
        if (value.containsKey("memberList")) {
            memberList = value.getJSONArray("memberList");
        }
        // A raw List is used so the JSONArray elements go through unchanged. The SDK expects user
        // ID strings, and a non-string element would only fail when the SDK reads it.
        List members = new ArrayList<>();
        for (Object object : memberList) {
            members.add(object);
        }
        V2TIMManager.getGroupManager().getGroupMembersInfo(groupID, members, new V2TIMValueCallback<List<V2TIMGroupMemberFullInfo>>() {
            @Override
            public void onSuccess(List<V2TIMGroupMemberFullInfo> v2TIMGroupMemberFullInfos) {
                JSONObject back = new JSONObject();
                try {
                    List<JSONObject> jsArray = new ArrayList<>();
                    for (V2TIMGroupMemberFullInfo info : v2TIMGroupMemberFullInfos) {
                        jsArray.add(convertGroupMemberFullInfo(info));
                    }
                    back.put("code", 0);
                    back.put("errMsg", "");
                    back.put("members", jsArray);
                    back.put("type", "getGroupMembersInfo");
                    if (jsCallback != null) {
                        jsCallback.invokeAndKeepAlive(back);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String desc) {
                JSONObject back = new JSONObject();
                back.put("code", code);
                back.put("errMsg", desc);
                back.put("type", "getGroupMembersInfo");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(back);
                }
            }
        });
    }

    /**
     * 设置群成员资料
     * @param value                 可含 groupId、userId、nameCard、customInfo
     * @param jsCallback            回调
     */
    public void setGroupMemberInfo(JSONObject value, JSCallback jsCallback) {
        V2TIMGroupMemberFullInfo info = new V2TIMGroupMemberFullInfo();
        String groupID = "";
        if (value.containsKey("groupId")) {
            groupID = value.getString("groupId");
        }
        String userID = "";
        if (value.containsKey("userId")) {
            userID = value.getString("userId");
        }
        // nameCard defaults to "", and unlike customInfo it is always set on the info, so omitting
        // it still sends an empty name card.
        String nameCard = "";
        if (value.containsKey("nameCard")) {
            nameCard = value.getString("nameCard");
        }
        // customInfo is only set when the key is present, so leaving it out does not send an empty
        // map.
        if (value.containsKey("customInfo")) {
            HashMap<String, byte[]> customInfos = new HashMap<>();
            JSONObject customInfo = value.getJSONObject("customInfo");
            for (String key : customInfo.keySet()) {
                // This check is always true for keys taken from keySet(). If a value is null,
                // getString returns null and getBytes() throws.
                if (customInfo.containsKey(key)) {
                    // Values are stored as the bytes of the string in the platform default
                    // charset, so "ab" becomes two bytes 0x61 0x62.
                    customInfos.put(key, customInfo.getString(key).getBytes());
                }
            }
            info.setCustomInfo(customInfos);
        }
        info.setUserID(userID);
        info.setNameCard(nameCard);
        V2TIMManager.getGroupManager().setGroupMemberInfo(groupID, info, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                JSONObject back = new JSONObject();
                back.put("code", 0);
                back.put("errMsg", "");
                back.put("type", "setGroupMemberInfo");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(back);
                }
            }

            @Override
            public void onError(int code, String desc) {
                JSONObject back = new JSONObject();
                back.put("code", code);
                back.put("errMsg", desc);
                back.put("type", "setGroupMemberInfo");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(back);
                }
            }
        });
    }

    /**
     * 禁言群成员
     * @param value                 可含 groupId、userId、stime
     * @param jsCallback            回调
     */
    public void muteGroupMember(JSONObject value, JSCallback jsCallback) {
        String groupID = "";
        if (value.containsKey("groupId")) {
            groupID = value.getString("groupId");
        }
        String userID = "";
        if (value.containsKey("userId")) {
            userID = value.getString("userId");
        }
        int stime = 0;
        if (value.containsKey("stime")) {
            // stime is passed straight to the SDK as a mute duration, and an absent key sends 0.
            stime = value.getIntValue("stime");
        }
        V2TIMManager.getGroupManager().muteGroupMember(groupID, userID, stime, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                JSONObject back = new JSONObject();
                back.put("code", 0);
                back.put("errMsg", "");
                back.put("type", "muteGroupMember");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(back);
                }
            }

            @Override
            public void onError(int code, String desc) {
                JSONObject back = new JSONObject();
                back.put("code", code);
                back.put("errMsg", desc);
                back.put("type", "muteGroupMember");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(back);
                }
            }
        });
    }

    /**
     * 邀请进群
     * @param value                 可含 groupId、userIdList
     * @param jsCallback            回调
     */
    public void inviteUserToGroup(JSONObject value, JSCallback jsCallback) {
        String groupID = "";
        if (value.containsKey("groupId")) {
            groupID = value.getString("groupId");
        }
        JSONArray userList = new JSONArray();
        if (value.containsKey("userIdList")) {
            userList = value.getJSONArray("userIdList");
        }
        // As in getGroupMembersInfo, the raw list carries the JSONArray elements through unchanged
        // as user IDs.
        List members = new ArrayList<>();
        for (Object object : userList) {
            members.add(object);
        }
        V2TIMManager.getGroupManager().inviteUserToGroup(groupID, members, new V2TIMValueCallback<List<V2TIMGroupMemberOperationResult>>() {
            @Override
            public void onSuccess(List<V2TIMGroupMemberOperationResult> v2TIMGroupMemberOperationResults) {
                JSONObject back = new JSONObject();
                try {
                    List<JSONObject> jsArray = new ArrayList<>();
                    for (V2TIMGroupMemberOperationResult info : v2TIMGroupMemberOperationResults) {
                        JSONObject object = new JSONObject();
                        // Only the member ID of each result is passed on, and the SDK's per-member
                        // result value is dropped, so the JS side cannot tell from this list which
                        // invitations failed.
                        object.put("userId", info.getMemberID());
                        jsArray.add(object);
                    }
                    back.put("code", 0);
                    back.put("errMsg", "");
                    back.put("results", jsArray);
                    back.put("type", "inviteUserToGroup");
                    if (jsCallback != null) {
                        jsCallback.invokeAndKeepAlive(back);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String desc) {
                JSONObject back = new JSONObject();
                back.put("code", code);
                back.put("errMsg", desc);
                back.put("type", "inviteUserToGroup");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(back);
                }
            }
        });
    }

    /**
     * 踢人
     * @param value                 可含 groupId、reason、userIdList
     * @param jsCallback            回调
     */
    public void kickGroupMember(JSONObject value, JSCallback jsCallback) {
        String groupID = "";
        if (value.containsKey("groupId")) {
            groupID = value.getString("groupId");
        }
        String reason = "";
        if (value.containsKey("reason")) {
            reason = value.getString("reason");
        }
        // Only an absent "userIdList" gets the empty array. A present null value makes the loop
        // below throw.
        JSONArray memberList = new JSONArray();
        if (value.containsKey("userIdList")) {
            memberList = value.getJSONArray("userIdList");
        }
        List members = new ArrayList<>();
        for (Object object : memberList) {
            members.add(object);
        }
        V2TIMManager.getGroupManager().kickGroupMember(groupID, members, reason, new V2TIMValueCallback<List<V2TIMGroupMemberOperationResult>>() {
            @Override
            public void onSuccess(List<V2TIMGroupMemberOperationResult> v2TIMGroupMemberOperationResults) {
                JSONObject back = new JSONObject();
                try {
                    List<JSONObject> jsArray = new ArrayList<>();
                    for (V2TIMGroupMemberOperationResult info : v2TIMGroupMemberOperationResults) {
                        JSONObject object = new JSONObject();
                        // Only the member ID is reported, so the JS side cannot tell from this
                        // list which kicks succeeded.
                        object.put("userId", info.getMemberID());
                        jsArray.add(object);
                    }
                    back.put("code", 0);
                    back.put("errMsg", "");
                    back.put("results", jsArray);
                    back.put("type", "kickGroupMember");
                    if (jsCallback != null) {
                        jsCallback.invokeAndKeepAlive(back);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String desc) {
                JSONObject back = new JSONObject();
                back.put("code", code);
                back.put("errMsg", desc);
                back.put("type", "kickGroupMember");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(back);
                }
            }
        });
    }

    /**
     * 设置群成员身份
     * @param value                 可含 groupId、userId、role
     * @param jsCallback            回调
     */
    public void setGroupMemberRole(JSONObject value, JSCallback jsCallback) {
        String groupID = "";
        if (value.containsKey("groupId")) {
            groupID = value.getString("groupId");
        }
        String userID = "";
        if (value.containsKey("userId")) {
            userID = value.getString("userId");
        }
        int role = 0;
        if (value.containsKey("role")) {
            // An absent role sends 0 to the SDK, and no range check is done here.
            role = value.getIntValue("role");
        }
        V2TIMManager.getGroupManager().setGroupMemberRole(groupID, userID, role, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                JSONObject back = new JSONObject();
                back.put("code", 0);
                back.put("errMsg", "");
                back.put("type", "setGroupMemberRole");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(back);
                }
            }

            @Override
            public void onError(int code, String desc) {
                JSONObject back = new JSONObject();
                back.put("code", code);
                back.put("errMsg", desc);
                back.put("type", "setGroupMemberRole");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(back);
                }
            }
        });
    }

    /**
     * 转让群主
     * @param value                 可含 groupId、userId
     * @param jsCallback            回调
     */
    public void transferGroupOwner(JSONObject value, JSCallback jsCallback) {
        String groupID = "";
        if (value.containsKey("groupId")) {
            groupID = value.getString("groupId");
        }
        String userID = "";
        if (value.containsKey("userId")) {
            userID = value.getString("userId");
        }
        V2TIMManager.getGroupManager().transferGroupOwner(groupID, userID, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                JSONObject back = new JSONObject();
                back.put("code", 0);
                back.put("errMsg", "");
                back.put("type", "transferGroupOwner");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(back);
                }
            }

            @Override
            public void onError(int code, String desc) {
                JSONObject back = new JSONObject();
                back.put("code", code);
                back.put("errMsg", desc);
                back.put("type", "transferGroupOwner");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(back);
                }
            }
        });
    }

    /**
     * 获取群申请入群列表，并缓存供同意/拒绝时按 index 取用
     * @param jsCallback            回调
     */
    public void getGroupApplicationList(JSCallback jsCallback) {
        V2TIMManager.getGroupManager().getGroupApplicationList(new V2TIMValueCallback<V2TIMGroupApplicationResult>() {
            @Override
            public void onSuccess(V2TIMGroupApplicationResult v2TIMGroupApplicationResult) {
                // The cache is replaced on every successful fetch. The "index" values sent below
                // are positions in this exact list, and acceptGroupApplication and
                // refuseGroupApplication read from it later, so the order of the two must stay the
                // same.
                mApplicationGroupList = v2TIMGroupApplicationResult.getGroupApplicationList();
                JSONObject back = new JSONObject();
                try {
                    List<JSONObject> jsArray = new ArrayList<>();
                    int index = 0;
                    for (V2TIMGroupApplication info : v2TIMGroupApplicationResult.getGroupApplicationList()) {
                        JSONObject object = new JSONObject();
                        object.put("groupId", info.getGroupID());
                        object.put("fromUser", info.getFromUser());
                        object.put("fromUserName", info.getFromUserNickName());
                        object.put("fromUserAvatar", info.getFromUserFaceUrl());
                        object.put("toUser", info.getToUser());
                        object.put("addTime", info.getAddTime());
                        object.put("requestMsg", info.getRequestMsg());
                        object.put("handledMsg", info.getHandledMsg());
                        // The key is "getType" rather than "type", which keeps it from clashing
                        // with the reply's own "type" field naming the method.
                        object.put("getType", info.getType());
                        object.put("handleStatus", info.getHandleStatus());
                        object.put("handleResult", info.getHandleResult());
                        // The index counts from 0 in iteration order, so the first application is
                        // 0 and the third is 2. It only stays valid until the next successful
                        // fetch replaces the cache.
                        object.put("index", index);
                        jsArray.add(object);
                        index += 1;
                    }
                    back.put("code", 0);
                    back.put("errMsg", "");
                    back.put("groupApplicationList", jsArray);
                    back.put("type", "getGroupApplicationList");
                    if (jsCallback != null) {
                        jsCallback.invokeAndKeepAlive(back);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String desc) {
                JSONObject back = new JSONObject();
                back.put("code", code);
                back.put("errMsg", desc);
                back.put("type", "getGroupApplicationList");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(back);
                }
            }
        });
    }

    /**
     * 同意加群申请
     * @param value                 可含 index（申请列表中的序号）、reason
     * @param jsCallback            回调
     */
    public void acceptGroupApplication(JSONObject value, JSCallback jsCallback) {
        // A missing "index" falls back to 0, so an absent key acts on the first cached application
        // instead of being rejected.
        int index = 0;
        if (value.containsKey("index")) {
            index = value.getIntValue("index");
        }
        V2TIMGroupApplication item = new V2TIMGroupApplication();
        // The bounds check only guards the index: if getGroupApplicationList has never succeeded,
        // mApplicationGroupList is still null and size() throws a NullPointerException here.
        if (index >= 0 && index < mApplicationGroupList.size()) {
            // An index outside 0..size()-1 leaves item as a freshly built, empty
            // V2TIMGroupApplication, and that empty object is what gets passed to the SDK.
            item = mApplicationGroupList.get(index);
        }
        String reason = "";
        if (value.containsKey("reason")) {
            reason = value.getString("reason");
        }
        V2TIMManager.getGroupManager().acceptGroupApplication(item, reason, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                JSONObject back = new JSONObject();
                back.put("code", 0);
                back.put("errMsg", "");
                back.put("type", "acceptGroupApplication");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(back);
                }
            }

            @Override
            public void onError(int code, String desc) {
                JSONObject back = new JSONObject();
                back.put("code", code);
                back.put("errMsg", desc);
                back.put("type", "acceptGroupApplication");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(back);
                }
            }
        });
    }

    /**
     * 拒绝加群申请
     * @param value                 可含 index（申请列表中的序号）、reason
     * @param jsCallback            回调
     */
    public void refuseGroupApplication(JSONObject value, JSCallback jsCallback) {
        // A missing "index" falls back to 0, so an absent key refuses the first cached
        // application.
        int index = 0;
        if (value.containsKey("index")) {
            index = value.getIntValue("index");
        }
        V2TIMGroupApplication item = new V2TIMGroupApplication();
        // This has the same null case as acceptGroupApplication: the list is only set once
        // getGroupApplicationList succeeds, so calling this first throws here.
        if (index >= 0 && index < mApplicationGroupList.size()) {
            // The index is a position in the list cached by the last successful fetch. If the list
            // was fetched again in between, the same number may point at a different application
            // than the one the JS side displayed.
            item = mApplicationGroupList.get(index);
        }
        String reason = "";
        if (value.containsKey("reason")) {
            reason = value.getString("reason");
        }
        V2TIMManager.getGroupManager().refuseGroupApplication(item, reason, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                JSONObject back = new JSONObject();
                back.put("code", 0);
                back.put("errMsg", "");
                back.put("type", "refuseGroupApplication");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(back);
                }
            }

            @Override
            public void onError(int code, String desc) {
                JSONObject back = new JSONObject();
                back.put("code", code);
                back.put("errMsg", desc);
                back.put("type", "refuseGroupApplication");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(back);
                }
            }
        });
    }

    /**
     * 设置申请消息已读
     * @param jsCallback            回调
     */
    public void setGroupApplicationRead(JSCallback jsCallback) {
        // This takes no parameters and marks the whole application list as read, not a single
        // entry.
        V2TIMManager.getGroupManager().setGroupApplicationRead(new V2TIMCallback() {
            @Override
            public void onSuccess() {
                JSONObject back = new JSONObject();
                back.put("code", 0);
                back.put("errMsg", "");
                back.put("type", "setGroupApplicationRead");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(back);
                }
            }

            @Override
            public void onError(int code, String desc) {
                JSONObject back = new JSONObject();
                back.put("code", code);
                back.put("errMsg", desc);
                back.put("type", "setGroupApplicationRead");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(back);
                }
            }
        });
    }
}
