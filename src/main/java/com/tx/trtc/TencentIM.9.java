package com.tx.trtc;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMFriendApplication;
import com.tencent.imsdk.v2.V2TIMFriendGroup;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class bridges JS calls to the IM SDK friendship and message managers. Each result is sent
 * back to one JSCallback as a JSON object. That object always has code (0 on success, else the SDK
 * error code), errMsg and a type naming the method. The type lets a single long-lived callback
 * tell the replies apart.
 */
public class TencentIM extends V2TIMAdvancedMsgListener {

    /**
     * This list is read to turn a userId into the application object that the accept, refuse and
     * delete calls need. This class only reads it and never fills it.
     */
    private List<V2TIMFriendApplication> mApplicationFriendList;
    private List<V2TIMMessage> mMessageForC2CList;
    private List<V2TIMMessage> mMessageList; // 历史消息列表
    private V2TIMMessage msgForC2CGet; // 最后一条消息

    /**
     * 同意指定加好友申请
     * @param arguments
     * @param jsCallback
     */
    public void acceptFriendApplication(JSONObject arguments, final JSCallback jsCallback) {

        // If userId is absent or matches no entry, a new empty application object is passed to the
        // SDK instead of a stored one. Only the first entry with a matching userId is used.
        V2TIMFriendApplication mApplication = new V2TIMFriendApplication();

        if (arguments.containsKey("userId")) {
            String userId = arguments.getString("userId");
            for (V2TIMFriendApplication app : mApplicationFriendList) {
                if (app.getUserID().equals(userId)) {
                    mApplication = app;
                    break;
                }
            }
        }
        // If type is missing, 0 is sent as the response type.
        int responseType = 0;
        if (arguments.containsKey("type")) {
            responseType = arguments.getIntValue("type");
        }
        V2TIMManager.getFriendshipManager().acceptFriendApplication(mApplication, responseType,
                new V2TIMValueCallback<V2TIMFriendOperationResult>() {
            @Override
            public void onSuccess(V2TIMFriendOperationResult v2TIMFriendOperationResult) {
                JSONObject obj = new JSONObject();
                obj.put("code", 0);
                obj.put("errMsg", "");
                obj.put("type", "acceptFriendApplication");
                if (jsCallback != null) {
                    // invokeAndKeepAlive keeps the JS callback usable after this call, so the same
                    // callback can receive later replies. A null callback means the result is
                    // dropped silently.
                    jsCallback.invokeAndKeepAlive(obj);
                }
            }

            @Override
            public void onError(int code, String desc) {
                JSONObject obj = new JSONObject();
                obj.put("code", code);
                obj.put("errMsg", desc);
                obj.put("type", "acceptFriendApplication");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(obj);
                }
            }
        });
    }

    /**
     * 拒绝指定加好友申请
     * @param arguments
     * @param jsCallback
     */
    public void refuseFriendApplication(JSONObject arguments, final JSCallback jsCallback) {

        // Same lookup as in accept: no match means an empty application object is sent.
        V2TIMFriendApplication mApplication = new V2TIMFriendApplication();
        if (arguments.containsKey("userId")) {
            String userId = arguments.getString("userId");
            for (V2TIMFriendApplication app : mApplicationFriendList) {
                if (app.getUserID().equals(userId)) {
                    mApplication = app;
                    break;
                }
            }
        }
        // Refusing needs no response type, unlike accepting.
        V2TIMManager.getFriendshipManager().refuseFriendApplication(mApplication, new V2TIMValueCallback<V2TIMFriendOperationResult>() {
            @Override
            public void onSuccess(V2TIMFriendOperationResult v2TIMFriendOperationResult) {
                JSONObject obj = new JSONObject();
                obj.put("code", 0);
                obj.put("errMsg", "");
                obj.put("type", "refuseFriendApplication");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(obj);
                }
            }

            @Override
            public void onError(int code, String desc) {
                JSONObject obj = new JSONObject();
                obj.put("code", code);
                obj.put("errMsg", desc);
                obj.put("type", "refuseFriendApplication");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(obj);
                }
            }
        });
    }

    /**
     * 删除指定加好友申请
     * @param arguments
     * @param jsCallback
     */
    public void deleteFriendApplication(JSONObject arguments, final JSCallback jsCallback) {

        // Same lookup as in accept: no match means an empty application object is sent.
        V2TIMFriendApplication mApplication = new V2TIMFriendApplication();

        if (arguments.containsKey("userId")) {
            String userId = arguments.getString("userId");
            for (V2TIMFriendApplication app : mApplicationFriendList) {
                if (app.getUserID().equals(userId)) {
                    mApplication = app;
                    break;
                }
            }
        }
        // The delete reports success or failure only, with no per-user results.
        V2TIMManager.getFriendshipManager().deleteFriendApplication(mApplication, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                JSONObject obj = new JSONObject();
                obj.put("code", 0);
                obj.put("errMsg", "");
                obj.put("type", "deleteFriendApplication");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(obj);
                }
            }
            @Override
            public void onError(int code, String desc) {
                JSONObject obj = new JSONObject();
                obj.put("code", code);
                obj.put("errMsg", desc);
                obj.put("type", "deleteFriendApplication");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(obj);
                }
            }
        });
    }

    /**
     * 设置好友申请为已读
     * @param jsCallback
     */
    public void setFriendApplicationRead(final JSCallback jsCallback) {
        // This call takes no arguments and marks all friend applications as read.
        V2TIMManager.getFriendshipManager().setFriendApplicationRead(new V2TIMCallback() {
            @Override
            public void onSuccess() {
                JSONObject obj = new JSONObject();
                obj.put("code", 0);
                obj.put("errMsg", "");
                obj.put("type", "setFriendApplicationRead");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(obj);
                }
            }

            @Override
            public void onError(int code, String desc) {
                JSONObject obj = new JSONObject();
                obj.put("code", code);
                obj.put("errMsg", desc);
                obj.put("type", "setFriendApplicationRead");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(obj);
                }
            }
        });
    }

    /**
     * 添加至黑名单
     * @param arguments
     * @param jsCallback
     */
    public void addToBlackList(JSONObject arguments, final JSCallback jsCallback) {
        // A missing userIdList becomes an empty list, and the SDK call is still made.
        JSONArray userIdList = new JSONArray();
        if (arguments.containsKey("userIdList")) {
            userIdList = arguments.getJSONArray("userIdList");
        }
        // Elements are copied as they are, without converting them to String, so JS must send the
        // ids as strings.
        List userId = new ArrayList<>();
        for (Object str : userIdList) {
            userId.add(str);
        }
        V2TIMManager.getFriendshipManager().addToBlackList(userId, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
            @Override
            public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendOperationResults) {
                // There is one result per user. Each resultCode and resultInfo is passed through
                // so JS can see failures for single users even though code is 0.
                JSONObject obj = new JSONObject();
                try {
                    List<Object> list = new ArrayList<>();
                    for (V2TIMFriendOperationResult blackList : v2TIMFriendOperationResults) {
                        JSONObject items = new JSONObject();
                        items.put("userId", blackList.getUserID());
                        items.put("resultCode", blackList.getResultCode());
                        items.put("resultInfo", blackList.getResultInfo());
                        list.add(items);
                    }
                    obj.put("code", 0);
                    obj.put("errMsg", "");
                    obj.put("blackList", list);
                    obj.put("type", "addToBlackList");
                    if (jsCallback != null) {
                        jsCallback.invokeAndKeepAlive(obj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String desc) {
                JSONObject obj = new JSONObject();
                obj.put("code", code);
                obj.put("errMsg", desc);
                obj.put("type", "addToBlackList");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(obj);
                }
            }
        });
    }

    /**
     * 获取黑名单列表
     * @param jsCallback
     */
    public void getBlackList(final JSCallback jsCallback) {
        // This call takes no arguments. Each blacklisted user is mapped to userId, friendRemark
        // and an optional userFullInfo.
        V2TIMManager.getFriendshipManager().getBlackList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
            @Override
            public void onSuccess(List<V2TIMFriendInfo> v2TIMFriendInfos) {
                JSONObject obj = new JSONObject();
                try {
                    List<Object> list = new ArrayList<>();
                    for (V2TIMFriendInfo friendInfo : v2TIMFriendInfos) {
                        JSONObject items = new JSONObject();
                        items.put("userId", friendInfo.getUserID());
                        // userFullInfo is left out for entries without a profile, so JS must treat
                        // that key as optional.
                        if (friendInfo.getUserProfile() != null) {
                            items.put("userFullInfo", convertUserFullInfo(friendInfo.getUserProfile()));
                        }
                        items.put("friendRemark", friendInfo.getFriendRemark());
                        list.add(items);
                    }
                    obj.put("code", 0);
                    obj.put("errMsg", "");
                    obj.put("blackList", list);
                    obj.put("type", "getBlackList");
                    if (jsCallback != null) {
                        jsCallback.invokeAndKeepAlive(obj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String desc) {
                JSONObject obj = new JSONObject();
                obj.put("code", code);
                obj.put("errMsg", desc);
                obj.put("type", "getBlackList");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(obj);
                }
            }
        });
    }

    /**
     * 从黑名单删除
     * @param arguments
     * @param jsCallback
     */
    public void deleteFromBlackList(JSONObject arguments, final JSCallback jsCallback) {

        // A missing userIdList becomes an empty list, and the SDK call is still made.
        JSONArray userIdList = new JSONArray();
        if (arguments.containsKey("userIdList")) {
            userIdList = arguments.getJSONArray("userIdList");
        }
        List userId = new ArrayList<>();
        for (Object str : userIdList) {
            userId.add(str);
        }
        V2TIMManager.getFriendshipManager().deleteFromBlackList(userId, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
            @Override
            public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendOperationResults) {
                JSONObject obj = new JSONObject();
                try {
                    List<Object> list = new ArrayList<>();
                    for (V2TIMFriendOperationResult result : v2TIMFriendOperationResults) {
                        JSONObject items = new JSONObject();
                        items.put("userId", result.getUserID());
                        items.put("resultCode", result.getResultCode());
                        items.put("resultInfo", result.getResultInfo());
                        list.add(items);
                    }
                    obj.put("code", 0);
                    obj.put("errMsg", "");
                    // The key here is deleteBlackList, not blackList as in addToBlackList.
                    obj.put("deleteBlackList", list);
                    obj.put("type", "deleteFromBlackList");
                    if (jsCallback != null) {
                        jsCallback.invokeAndKeepAlive(obj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String desc) {
                JSONObject obj = new JSONObject();
                obj.put("code", code);
                obj.put("errMsg", desc);
                obj.put("type", "deleteFromBlackList");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(obj);
                }
            }
        });
    }

    /**
     * 创建好友分组
     * @param arguments
     * @param jsCallback
     */
    public void createFriendGroup(JSONObject arguments, final JSCallback jsCallback) {
        // A missing groupName or userIdList is sent as an empty string or an empty list rather
        // than rejected.
        String groupName = "";
        if (arguments.containsKey("groupName")) {
            groupName = arguments.getString("groupName");
        }
        JSONArray userIdArray = new JSONArray();
        if (arguments.containsKey("userIdList")) {
            userIdArray = arguments.getJSONArray("userIdList");
        }
        List userIdList = new ArrayList<>();
        for (Object str : userIdArray) {
            userIdList.add(str);
        }
        V2TIMManager.getFriendshipManager().createFriendGroup(groupName, userIdList, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
            @Override
            public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendOperationResults) {
                JSONObject obj = new JSONObject();
                try {
                    List<Object> list = new ArrayList<>();
                    for (V2TIMFriendOperationResult result : v2TIMFriendOperationResults) {
                        JSONObject items = new JSONObject();
                        items.put("userId", result.getUserID());
                        items.put("resultCode", result.getResultCode());
                        items.put("resultInfo", result.getResultInfo());
                        list.add(items);
                    }
                    obj.put("code", 0);
                    obj.put("errMsg", "");
                    // The per-user results are returned under friendList.
                    obj.put("friendList", list);
                    obj.put("type", "createFriendGroup");
                    if (jsCallback != null) {
                        jsCallback.invokeAndKeepAlive(obj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String desc) {
                JSONObject obj = new JSONObject();
                obj.put("code", code);
                obj.put("errMsg", desc);
                obj.put("type", "createFriendGroup");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(obj);
                }
            }
        });
    }

    /**
     * 获取好友分组列表
     * @param arguments
     * @param jsCallback
     */
    public void getFriendGroupList(JSONObject arguments, final JSCallback jsCallback) {

        // A missing groupNameList becomes an empty list, which is passed to getFriendGroups
        // unchanged.
        JSONArray groupNameArray = new JSONArray();
        if (arguments.containsKey("groupNameList")) {
            groupNameArray = arguments.getJSONArray("groupNameList");
        }
        List groupNameList = new ArrayList<>();
        for (Object str : groupNameArray) {
            groupNameList.add(str);
        }
        V2TIMManager.getFriendshipManager().getFriendGroups(groupNameList, new V2TIMValueCallback<List<V2TIMFriendGroup>>() {
            @Override
            public void onSuccess(List<V2TIMFriendGroup> v2TIMFriendGroups) {
                JSONObject obj = new JSONObject();
                try {
                    List<Object> list = new ArrayList<>();
                    for (V2TIMFriendGroup group : v2TIMFriendGroups) {
                        JSONObject items = new JSONObject();
                        items.put("groupName", group.getName());
                        // The SDK friend count is exposed to JS under the name userCount.
                        items.put("userCount", group.getFriendCount());
                        // friendList is set only when the SDK supplies an id list, so JS must
                        // treat it as optional.
                        if (group.getFriendIDList() != null) {
                            items.put("friendList", group.getFriendIDList());
                        }
                        list.add(items);
                    }
                    obj.put("code", 0);
                    obj.put("errMsg", "");
                    obj.put("friendGroupList", list);
                    obj.put("type", "getFriendGroupList");
                    if (jsCallback != null) {
                        jsCallback.invokeAndKeepAlive(obj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String desc) {
                JSONObject obj = new JSONObject();
                obj.put("code", code);
                obj.put("errMsg", desc);
                obj.put("type", "getFriendGroupList");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(obj);
                }
            }
        });
    }

    /**
     * 删除好友分组
     * @param arguments
     * @param jsCallback
     */
    public void deleteFriendGroup(JSONObject arguments, final JSCallback jsCallback) {
        // A missing groupNameList becomes an empty list, and the delete is still requested.
        JSONArray groupNamesArray = new JSONArray();
        if (arguments.containsKey("groupNameList")) {
            groupNamesArray = arguments.getJSONArray("groupNameList");
        }
        List groupNamesList = new ArrayList<>();
        for (Object str : groupNamesArray) {
            groupNamesList.add(str);
        }
        V2TIMManager.getFriendshipManager().deleteFriendGroup(groupNamesList, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                JSONObject obj = new JSONObject();
                obj.put("code", 0);
                obj.put("errMsg", "");
                obj.put("type", "deleteFriendGroup");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(obj);
                }
            }

            @Override
            public void onError(int code, String desc) {
                JSONObject obj = new JSONObject();
                obj.put("code", code);
                obj.put("errMsg", desc);
                obj.put("type", "deleteFriendGroup");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(obj);
                }
            }
        });
    }

    /**
     * 重命名好友分组
     * @param arguments
     * @param jsCallback
     */
    public void renameFriendGroup(JSONObject arguments, final JSCallback jsCallback) {
        // A missing oldName or newName is sent as an empty string.
        String oldName = "";
        if (arguments.containsKey("oldName")) {
            oldName = arguments.getString("oldName");
        }
        String newName = "";
        if (arguments.containsKey("newName")) {
            newName = arguments.getString("newName");
        }
        V2TIMManager.getFriendshipManager().renameFriendGroup(oldName, newName, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                JSONObject obj = new JSONObject();
                obj.put("code", 0);
                obj.put("errMsg", "");
                obj.put("type", "renameFriendGroup");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(obj);
                }
            }

            @Override
            public void onError(int code, String desc) {
                JSONObject obj = new JSONObject();
                obj.put("code", code);
                obj.put("errMsg", desc);
                obj.put("type", "renameFriendGroup");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(obj);
                }
            }
        });
    }

    /**
     * 添加好友至指定分组
     * @param arguments
     * @param jsCallback
     */
    public void addFriendsToFriendGroup(JSONObject arguments, final JSCallback jsCallback) {
        // A missing groupName or userIdList is sent as an empty string or an empty list.
        String groupName = "";
        if (arguments.containsKey("groupName")) {
            groupName = arguments.getString("groupName");
        }
        JSONArray userIdArray = new JSONArray();
        if (arguments.containsKey("userIdList")) {
            userIdArray = arguments.getJSONArray("userIdList");
        }
        List userIdList = new ArrayList<>();
        for (Object str : userIdArray) {
            userIdList.add(str);
        }
        V2TIMManager.getFriendshipManager().addFriendsToFriendGroup(groupName, userIdList, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
            @Override
            public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendOperationResults) {
                JSONObject obj = new JSONObject();
                try {
                    List<Object> list = new ArrayList<>();
                    // Only the userId of each result is reported. The result code and info are not
                    // forwarded, unlike in the blacklist methods.
                    for (V2TIMFriendOperationResult result : v2TIMFriendOperationResults) {
                        JSONObject items = new JSONObject();
                        items.put("userId", result.getUserID());
                        list.add(items);
                    }
                    obj.put("code", 0);
                    obj.put("errMsg", "");
                    obj.put("friendGroupList", list);
                    obj.put("type", "addFriendsToFriendGroup");
                    if (jsCallback != null) {
                        jsCallback.invokeAndKeepAlive(obj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String desc) {
                JSONObject obj = new JSONObject();
                obj.put("code", code);
                obj.put("errMsg", desc);
                obj.put("type", "addFriendsToFriendGroup");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(obj);
                }
            }
        });
    }

    /**
     * 删除分组内指定好友
     * @param arguments
     * @param jsCallback
     */
    public void deleteFriendsFromFriendGroup(JSONObject arguments, final JSCallback jsCallback) {
        // A missing groupName or userIdList is sent as an empty string or an empty list.
        String groupName = "";
        if (arguments.containsKey("groupName")) {
            groupName = arguments.getString("groupName");
        }
        JSONArray userIdArray = new JSONArray();
        if (arguments.containsKey("userIdList")) {
            userIdArray = arguments.getJSONArray("userIdList");
        }
        List userIdList = new ArrayList<>();
        for (Object str : userIdArray) {
            userIdList.add(str);
        }
        V2TIMManager.getFriendshipManager().deleteFriendsFromFriendGroup(groupName, userIdList, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
            @Override
            public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendOperationResults) {
                JSONObject obj = new JSONObject();
                try {
                    List<Object> list = new ArrayList<>();
                    // Only the userId of each result is reported, under the key friendGroupList.
                    for (V2TIMFriendOperationResult result : v2TIMFriendOperationResults) {
                        JSONObject items = new JSONObject();
                        items.put("userId", result.getUserID());
                        list.add(items);
                    }
                    obj.put("code", 0);
                    obj.put("errMsg", "");
                    obj.put("friendGroupList", list);
                    obj.put("type", "deleteFriendsFromFriendGroup");
                    if (jsCallback != null) {
                        jsCallback.invokeAndKeepAlive(obj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String desc) {
                JSONObject obj = new JSONObject();
                obj.put("code", code);
                obj.put("errMsg", desc);
                obj.put("type", "deleteFriendsFromFriendGroup");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(obj);
                }
            }
        });
    }

    /**
     * 获取与好友的历史聊天记录
     * @param arguments
     * @param jsCallback
     */
    public void getC2CHistoryMessageList(JSONObject arguments, final JSCallback jsCallback) {
        // If userId is missing, an empty string is passed to the SDK.
        String userId = "";
        if (arguments.containsKey("userId")) {
            userId = arguments.getString("userId");
        }
        // If count is missing, it stays 0 and is passed to the SDK as is.
        int count = 0;
        if (arguments.containsKey("count")) {
            count = arguments.getIntValue("count");
        }
        // The msgId argument drives paging. An empty msgId restarts from the newest message: it
        // drops the cursor and clears the cached messages. A non-empty id moves the cursor to the
        // cached message with that id. If the key is absent, the cursor from the previous call
        // stays in place.
        if (arguments.containsKey("msgId")) {
            String id = arguments.getString("msgId");
            if (id.equals("")) {
                msgForC2CGet = null;
                mMessageForC2CList.clear();
            }
            // This runs right after a reset as well, but the list was just cleared, so the loop
            // finds nothing. An id that is not in the cache leaves msgForC2CGet unchanged, so the
            // query continues from the previous cursor rather than from that id.
            for (V2TIMMessage _msg : mMessageForC2CList) {
                if (_msg.getMsgID().equals(id)) {
                    msgForC2CGet = _msg;
                    break;
                }
            }
        }
        // When msgForC2CGet is null, the SDK is asked for the latest messages. Otherwise it is
        // asked for messages older than that message. If count is omitted, 0 is passed on
        // unchanged.
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(userId, count, msgForC2CGet, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                JSONObject obj = new JSONObject();
                try {
                    List<Object> list = new ArrayList<>();
                    // Messages are converted in the order the SDK returns them, so the JS side
                    // gets them in SDK order.
                    for (V2TIMMessage message : v2TIMMessages) {
                        list.add(convertMessageToObj(message));
                        // Each page is appended to both caches. Only an empty msgId clears
                        // mMessageForC2CList, and mMessageList is never cleared here. Fetching the
                        // same page twice therefore adds the same messages again.
                        mMessageForC2CList.add(message);
                        mMessageList.add(message);
                    }
                    // The last message of a page becomes the cursor, so a later call with no msgId
                    // fetches the next page. An empty page leaves the cursor alone. For example,
                    // after a page of 20 messages the cursor is the 20th one.
                    if (v2TIMMessages.size() != 0) {
                        msgForC2CGet = v2TIMMessages.get(v2TIMMessages.size() - 1);
                    }
                    obj.put("code", 0);
                    obj.put("errMsg", "");
                    obj.put("msgs", list);
                    obj.put("type", "getC2CHistoryMessageList");
                    if (jsCallback != null) {
                        jsCallback.invokeAndKeepAlive(obj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String desc) {
                JSONObject obj = new JSONObject();
                obj.put("code", code);
                obj.put("errMsg", desc);
                obj.put("type", "getC2CHistoryMessageList");
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(obj);
                }
            }
        });
    }
}
