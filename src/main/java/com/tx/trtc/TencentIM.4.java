package com.tx.trtc;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMFriendAddApplication;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMFriendInfoResult;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tx.trtc.debug.IMGenerateTestUserSig;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TencentIM extends V2TIMAdvancedMsgListener {
    protected LoginInfo mSelfAccountInfo;
    private String mSelfUserID;
    private String mSelfUserSig;
    private List<V2TIMMessage> mMessageList;
    private List<V2TIMMessage> mMessageForC2CList;
    private List<V2TIMMessage> mMessageForGroupList;
    private Map<String, V2TIMMessage> mCreateMessages;
    private V2TIMSDKConfig mTIMSdkConfig;

    /**
     * 移除消息列表中的数据（仅在本地生效）
     * @param data
     * @param jsCallback
     */
    public void removeMessages(JSONObject data, JSCallback jsCallback){
        JSONArray msgIdList = new JSONArray();
        if(data.containsKey("msgIdList")){
            msgIdList = data.getJSONArray("msgIdList");
        }

        List<Object> mIdList = new ArrayList<>();
        for (Object object : msgIdList) {
            mIdList.add(object);
        }

        List<V2TIMMessage> removeArr = new ArrayList<>();
        Boolean isExist = false;
        for (Object msgId: mIdList){
            for (Iterator<V2TIMMessage> it = this.mMessageList.iterator();it.hasNext();){
                V2TIMMessage item = it.next();
                if(msgId.equals(item.getMsgID())){
                    isExist = true;
                    it.remove();
                }
            }
        }
        JSONObject rs = new JSONObject();
        rs.put("type", "removeMessages");
        if(isExist){
            rs.put("code", 0);
        } else {
            rs.put("code", -1);
        }
        if(jsCallback != null){
            jsCallback.invoke(rs);
        }
    }

    /**
     * 删除消息
     * @param data
     * @param jsCallback
     */
    public void deleteMessages(JSONObject data, JSCallback jsCallback){
        JSONArray msgIdList = new JSONArray();
        if(data.containsKey("msgIdList")){
            msgIdList = data.getJSONArray("msgIdList");
        }
        List<Object> mIdList = new ArrayList<>();
        for (Object object : msgIdList) {
            mIdList.add(object);
        }
        List<V2TIMMessage> finalRemoveArr = new ArrayList<>();
        for (Object msgId: mIdList){
            for (V2TIMMessage item : this.mMessageList) {
                if(msgId.equals(item.getMsgID())){
                    finalRemoveArr.add(item);
                }
            }
        }
        V2TIMManager.getMessageManager().deleteMessages(finalRemoveArr, new V2TIMCallback() {
            @Override
            public void onError(int i, String s) {
                if(jsCallback != null){
                    JSONObject rs = new JSONObject();
                    rs.put("code", i);
                    rs.put("errMsg", s);
                    rs.put("type", "deleteMessages");
                    jsCallback.invokeAndKeepAlive(rs);
                }
            }

            @Override
            public void onSuccess() {
                JSONObject rs = new JSONObject();
                rs.put("code", 0);
                rs.put("errMsg", "");
                rs.put("type", "deleteMessages");
                for (V2TIMMessage item : finalRemoveArr) {
                    for (Iterator<V2TIMMessage> it = mMessageList.iterator();it.hasNext();){
                        V2TIMMessage mIt = it.next();
                        if(item.getMsgID().equals(mIt.getMsgID())){
                            it.remove();
                        }
                    }
                }
                if(jsCallback != null){
                    jsCallback.invokeAndKeepAlive(rs);
                }
            }
        });
    }


    public JSCallback messageCallback;
    public void addAdvancedMsgListener(JSCallback jsCallback){
        this.messageCallback = jsCallback;
        V2TIMManager.getMessageManager().addAdvancedMsgListener(this);
    }

    public JSCallback groupCallback;

    /**
     * 设置群回调
     * @param jsCallback
     */
    public void setGroupListener(JSCallback jsCallback){
        this.groupCallback = jsCallback;
        setGroupListenerAction();
    }

    public JSCallback friendCallback;
    /**
     * 设置好友相关的监听器
     * @param jsCallback
     */
    public void setFriendListener(JSCallback jsCallback){
        this.friendCallback = jsCallback;
        setFriendListenerAction();
    }

    /**
     * 移除高级消息监听器
     */
    public void removeAdvancedMsgListener(){
        this.messageCallback = null;
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(this);
    }

    /**
     * 移除群监听器
     */
    public void removeGroupListener(){
        this.groupCallback = null;
        V2TIMManager.getInstance().setGroupListener(null);
    }

    /**
     * 移除好友相关监听器
     */
    public void removeFriendListener(){
        this.friendCallback = null;
        V2TIMManager.getFriendshipManager().setFriendListener(null);
    }


    public JSCallback sdkCallback;
    public boolean initSDK(JSONObject data, Context context, JSCallback jsCallback){
        this.sdkCallback = jsCallback;
        int sdkAppID = 0;
        if(data.containsKey("sdkAppID")){
            sdkAppID = data.getIntValue("sdkAppID");
        }

        int logLevel = 0;
        if(data.containsKey("logLevel")){
            logLevel = data.getIntValue("logLevel");
        }

        // 1. 创建 SDK 配置并设置日志级别
        mTIMSdkConfig = new V2TIMSDKConfig();
        mTIMSdkConfig.setLogLevel(logLevel);

        // 2. 初始化 SDK 并设置 V2TIMSDKListener 的监听
        boolean rs = V2TIMManager.getInstance().initSDK(context, sdkAppID, mTIMSdkConfig, new V2TIMSDKListener() {

            @Override
            public void onConnecting() {
                super.onConnecting();
                JSONObject rs = new JSONObject();
                rs.put("type", "onConnecting");
                if( sdkCallback != null){
                    sdkCallback.invokeAndKeepAlive(rs);
                }
            }

            @Override
            public void onConnectSuccess() {
                super.onConnectSuccess();
                JSONObject rs = new JSONObject();
                rs.put("type", "onConnectSuccess");
                if( sdkCallback != null){
                    sdkCallback.invokeAndKeepAlive(rs);
                }
            }

            @Override
            public void onConnectFailed(int code, String error) {
                super.onConnectFailed(code, error);
                JSONObject rs = new JSONObject();
                rs.put("type", "onConnectFailed");
                if( sdkCallback != null){
                    sdkCallback.invokeAndKeepAlive(rs);
                }
            }

            @Override
            public void onKickedOffline() {
                super.onKickedOffline();
                JSONObject rs = new JSONObject();
                rs.put("type", "onKickedOffline");
                if( sdkCallback != null){
                    sdkCallback.invokeAndKeepAlive(rs);
                }
            }

            @Override
            public void onUserSigExpired() {
                super.onUserSigExpired();
                JSONObject rs = new JSONObject();
                rs.put("type", "onUserSigExpired");
                if( sdkCallback != null){
                    sdkCallback.invokeAndKeepAlive(rs);
                }
            }

            @Override
            public void onSelfInfoUpdated(V2TIMUserFullInfo info) {
                super.onSelfInfoUpdated(info);
                JSONObject rsEvent = convertUserFullInfo(info);
                rsEvent.put("type", "onSelfInfoUpdated");
                if( sdkCallback != null){
                    sdkCallback.invokeAndKeepAlive(rsEvent);
                }
            }
        });
        return rs;
    }

    /**
     * 关闭sdk
     */
    public void unInitSDK(JSCallback jsCallback){
        V2TIMManager.getInstance().unInitSDK();
        if(jsCallback != null){
            JSONObject rs = new JSONObject();
            rs.put("code", 0);
            rs.put("type", "unInitSDK");
            jsCallback.invoke(rs);
        }
    }

    public void login(JSONObject data, Context context, JSCallback jsCallback){
        int sdkAppID = 0;
        if(data.containsKey("sdkAppID")){
            sdkAppID = data.getInteger("sdkAppID");
        }

        String sdkAppKey = "";
        if(data.containsKey("sdkAppKey")){
            sdkAppKey = data.getString("sdkAppKey");
        }

        String userId = "";
        if(data.containsKey("userId")){
            userId = data.getString("userId");
        }

        String userName = "";
        if(data.containsKey("userName")){
            userName = data.getString("userName");
        }

        String userAvatar = "";
        if(data.containsKey("userAvatar")){
            userAvatar = data.getString("userAvatar");
        }

        String userSig = "";
        if(data.containsKey("userSig")){
            userSig = data.getString("userSig");
        }

        int expireTime = 604800;
        if(data.containsKey("expireTime")){
            expireTime = data.getInteger("expireTime");
        }
        if(userSig == null || userSig.isEmpty()){
            userSig = IMGenerateTestUserSig.genTestUserSig(userId, sdkAppID, sdkAppKey, expireTime);
        }

        TUIKitConstants.sharedInstance().APP_DIR = TUIKitConstants.sharedInstance().SD_CARD_PATH + "/TX-Tencent";
        if(data.containsKey("filePath")){
            String path = data.getString("filePath");
            if(path.endsWith("/")){
                path = path.substring(0, path.length() -1);
            }
            TUIKitConstants.sharedInstance().APP_DIR = path;
        }
        FileUtil.initPath();

        mSelfAccountInfo = new LoginInfo();
        mSelfAccountInfo.sdkAppID = sdkAppID;
        mSelfAccountInfo.userID = userId;
        mSelfAccountInfo.userName = userName;
        mSelfAccountInfo.userAvatar = userAvatar;
        mSelfAccountInfo.userSig = userSig;

        if (mSelfAccountInfo.userID != null && mSelfAccountInfo.userSig != null){
            mSelfUserID = mSelfAccountInfo.userID;
            mSelfUserSig= mSelfAccountInfo.userSig;

            mCreateMessages = new HashMap<>();
            mMessageList = new ArrayList<>();
            mMessageForC2CList = new ArrayList<>();
            mMessageForGroupList = new ArrayList<>();
            this.login(new V2TIMCallback() {
                @Override
                public void onError(int i, String msg) {
                    JSONObject rs = new JSONObject();
                    rs.put("code", i);
                    rs.put("errMsg", msg);
                    rs.put("type", "loginTxIm");
                    if( jsCallback != null){
                        jsCallback.invokeAndKeepAlive(rs);
                    }
                }

                @Override
                public void onSuccess() {
                    JSONObject rs = new JSONObject();
                    rs.put("code", 0);
                    rs.put("errMsg", "");
                    rs.put("type", "loginTxIm");
                    if( jsCallback != null){
                        jsCallback.invokeAndKeepAlive(rs);
                    }
                }
            });
        }
    }

    /**
     * 登录
     * @param callback
     */
    private void login(V2TIMCallback callback) {
        if (mSelfUserID != null && mSelfUserSig != null) {
            V2TIMManager.getInstance().login(this.mSelfUserID, this.mSelfUserSig, callback);
        } else {
            if(callback != null){
                callback.onError(-1, "没有 UserId");
            }
        }
    }

    /**
     * 退出登录
     * @param jsCallback
     */
    public void logout(JSCallback jsCallback){
        V2TIMManager.getInstance().logout(new V2TIMCallback() {
            @Override
            public void onError(int i, String s) {
                JSONObject rs = new JSONObject();
                rs.put("code", i);
                rs.put("errMsg", s);
                rs.put("type", "logout");
                if( jsCallback != null){
                    jsCallback.invokeAndKeepAlive(rs);
                }
            }

            @Override
            public void onSuccess() {
                JSONObject rs = new JSONObject();
                rs.put("code", 0);
                rs.put("errMsg", "");
                rs.put("type", "logout");
                if( jsCallback != null){
                    jsCallback.invokeAndKeepAlive(rs);
                }
            }
        });
    }

    /**
     * 添加好友
     * @param data
     * @param jsCallback
     */
    public void addFriend(JSONObject data, JSCallback jsCallback){
        String addWording = "";
        if(data.containsKey("addWording")){
            addWording = data.getString("addWording");
        }

        String friendRemark = "";
        if(data.containsKey("friendRemark")){
            friendRemark = data.getString("friendRemark");
        }

        String userId = "";
        if(data.containsKey("userId")){
            userId = data.getString("userId");
        }

        String addSource = "";
        if(data.containsKey("addSource")){
            addSource = data.getString("addSource");
        }

        int addType = 0;
        if(data.containsKey("addType")){
            addType = data.getIntValue("addType");
        }

        //添加指定 ID 好友
        V2TIMFriendAddApplication friendAddApplication = new V2TIMFriendAddApplication(userId);
        //加好友附言
        friendAddApplication.setAddWording(addWording);
        //好友备注
        friendAddApplication.setFriendRemark(friendRemark);
        //加好友来源说明
        friendAddApplication.setAddSource(addSource);
        //添加类型
        friendAddApplication.setAddType(addType);
        V2TIMManager.getFriendshipManager().addFriend(friendAddApplication, new V2TIMValueCallback<V2TIMFriendOperationResult>() {
            @Override
            public void onError(int i, String s) {
                JSONObject rs = new JSONObject();
                rs.put("code", i);
                rs.put("errMsg", s);
                rs.put("type", "addFriend");
                if( jsCallback != null){
                    jsCallback.invokeAndKeepAlive(rs);
                }
            }

            @Override
            public void onSuccess(V2TIMFriendOperationResult v2TIMFriendOperationResult) {
                JSONObject rs = new JSONObject();
                rs.put("code", 0);
                rs.put("errMsg", "");
                rs.put("type", "addFriend");
                if( jsCallback != null){
                    jsCallback.invokeAndKeepAlive(rs);
                }
            }
        });
    }

    /**
     * 获取加入的群列表
     * @param jsCallback
     */
    public void getJoinedGroupList(JSCallback jsCallback){
        V2TIMManager.getGroupManager().getJoinedGroupList(new V2TIMValueCallback<List<V2TIMGroupInfo>>() {
            @Override
            public void onError(int i, String s) {
                JSONObject rs = new JSONObject();
                rs.put("code", i);
                rs.put("errMsg", s);
                rs.put("type", "getJoinedGroupList");
                if( jsCallback != null){
                    jsCallback.invokeAndKeepAlive(rs);
                }
            }

            @Override
            public void onSuccess(List<V2TIMGroupInfo> v2TIMGroupInfos) {
                JSONObject rs = new JSONObject();

                try {
                    List<JSONObject> rsInfo = new ArrayList<>();
                    for(V2TIMGroupInfo item : v2TIMGroupInfos){
                        JSONObject o = new JSONObject();
                        o.put("groupId", item.getGroupID());
                        o.put("groupName", item.getGroupName());
                        o.put("groupType", item.getGroupType());
                        o.put("groupAvatar", item.getFaceUrl());
                        if(item.getNotification() != null){
                            o.put("notification", item.getNotification());
                        }
                        if(item.getIntroduction() != null){
                            o.put("introduction", item.getIntroduction());
                        }
                        if(item.getOwner() != null){
                            o.put("owner", item.getOwner());
                        }
                        o.put("createTime", item.getCreateTime());
                        o.put("joinTime", item.getJoinTime());
                        o.put("lastMessageTime", item.getLastMessageTime());
                        o.put("lastInfoTime", item.getLastInfoTime());
                        o.put("memberCount", item.getMemberCount());
                        o.put("onlineCount", item.getOnlineCount());
                        rsInfo.add(o);
                    }

                    rs.put("code", 0);
                    rs.put("errMsg", "");
                    rs.put("groupList", rsInfo);
                    rs.put("type", "getJoinedGroupList");
                    if( jsCallback != null){
                        jsCallback.invokeAndKeepAlive(rs);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void getFriendList(JSCallback jsCallback){
        V2TIMManager.getFriendshipManager().getFriendList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
            @Override
            public void onError(int i, String s) {
                JSONObject rs = new JSONObject();
                rs.put("code", i);
                rs.put("errMsg", s);
                rs.put("type", "getFriendList");
                if( jsCallback != null){
                    jsCallback.invokeAndKeepAlive(rs);
                }
            }

            @Override
            public void onSuccess(List<V2TIMFriendInfo> v2TIMFriendInfos) {
                JSONObject rs = new JSONObject();

                try {
                    List<JSONObject> rsInfo = new ArrayList<>();
                    for(V2TIMFriendInfo item : v2TIMFriendInfos){
                        JSONObject o = new JSONObject();
                        o.put("userId", item.getUserID());
                        o.put("friendRemark", item.getFriendRemark());
                        o.put("friendGroups", item.getFriendGroups());
                        if(item.getUserProfile() != null){
                            o.put("userFullInfo", convertUserFullInfo(item.getUserProfile()));
                        }
                        rsInfo.add(o);
                    }

                    rs.put("code", 0);
                    rs.put("errMsg", "");
                    rs.put("friendList", rsInfo);
                    rs.put("type", "getFriendList");
                    if( jsCallback != null){
                        jsCallback.invokeAndKeepAlive(rs);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取好友信息（给定的一个或者多个 UserID）
     * @param data
     * @param jsCallback
     */
    public void getFriendsInfo(JSONObject data, JSCallback jsCallback){
        JSONArray userIdList = new JSONArray();
        if(data.containsKey("userIdList")){
            userIdList = data.getJSONArray("userIdList");
        }

        List mIdList = new ArrayList<>();
        for (Object object : userIdList) {
            mIdList.add(object);
        }
        V2TIMManager.getFriendshipManager().getFriendsInfo(mIdList, new V2TIMValueCallback<List<V2TIMFriendInfoResult>>() {
            @Override
            public void onError(int i, String s) {
                JSONObject rs = new JSONObject();
                rs.put("code", i);
                rs.put("errMsg", s);
                rs.put("type", "getFriendsInfo");
                if(jsCallback != null){
                    jsCallback.invokeAndKeepAlive(rs);
                }
            }

            @Override
            public void onSuccess(List<V2TIMFriendInfoResult> v2TIMFriendInfoResults) {
                JSONObject rs = new JSONObject();

                try {
                    List<JSONObject> rsInfo = new ArrayList<>();
                    for(V2TIMFriendInfoResult item : v2TIMFriendInfoResults){
                        JSONObject o = new JSONObject();
                        o.put("resultCode", item.getResultCode());
                        o.put("relation", item.getRelation());
                        if(item.getResultInfo() != null){
                            o.put("resultInfo", item.getResultInfo());
                        }

                        if(item.getFriendInfo() != null){
                            JSONObject rsFriendInfo = new JSONObject();

                            if(item.getFriendInfo().getUserID() != null){
                                rsFriendInfo.put("userId", item.getFriendInfo().getUserID());
                            }
                            if(item.getFriendInfo().getFriendRemark() != null){
                                rsFriendInfo.put("friendRemark", item.getFriendInfo().getFriendRemark());
                            }
                            if(item.getFriendInfo().getUserProfile() != null){
                                rsFriendInfo.put("userFullInfo", convertUserFullInfo(item.getFriendInfo().getUserProfile()));
                            }
                            o.put("friendInfo", rsFriendInfo);

                        }
                        rsInfo.add(o);
                    }

                    rs.put("code", 0);
                    rs.put("errMsg", "");
                    rs.put("friendList", rsInfo);
                    rs.put("type", "getFriendsInfo");
                    if(jsCallback != null){
                        jsCallback.invokeAndKeepAlive(rs);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取群信息（群名称，群公告，群头像，群成员数量）
     * @param data
     * @param jsCallback
     */
    public void getGroupsInfo(JSONObject data, JSCallback jsCallback){
        List mIdList = new ArrayList<>();
        JSONArray groupIdList = new JSONArray();
        if(data.containsKey("groupIdList")){
            groupIdList = data.getJSONArray("groupIdList");
        }
        for (Object object : groupIdList) {
            mIdList.add(object);
        }
        V2TIMManager.getGroupManager().getGroupsInfo(mIdList, new V2TIMValueCallback<List<V2TIMGroupInfoResult>>() {
            @Override
            public void onError(int i, String s) {
                JSONObject rs = new JSONObject();
                rs.put("code", i);
                rs.put("errMsg", s);
                rs.put("type", "getGroupsInfo");
                if(jsCallback != null){
                    jsCallback.invokeAndKeepAlive(rs);
                }
            }

            @Override
            public void onSuccess(List<V2TIMGroupInfoResult> v2TIMGroupInfoResults) {
                JSONObject rs = new JSONObject();

                try {
                    List<JSONObject> rsInfo = new ArrayList<>();
                    for(V2TIMGroupInfoResult item : v2TIMGroupInfoResults){
                        JSONObject o = new JSONObject();
                        o.put("code", item.getResultCode());
                        if(item.getGroupInfo() != null){
                            JSONObject groupInfo = new JSONObject();
                            if(item.getGroupInfo().getGroupID() != null){
                                groupInfo.put("groupId", item.getGroupInfo().getGroupID());
                            }
                            if(item.getGroupInfo().getGroupName() != null){
                                groupInfo.put("groupName", item.getGroupInfo().getGroupName());
                            }
                            if(item.getGroupInfo().getGroupType() != null){
                                groupInfo.put("groupType", item.getGroupInfo().getGroupType());
                            }
                            if(item.getGroupInfo().getFaceUrl() != null){
                                groupInfo.put("groupAvatar", item.getGroupInfo().getFaceUrl());
                            }
                            if(item.getGroupInfo().getOwner() != null){
                                groupInfo.put("owner", item.getGroupInfo().getOwner());
                            }
                            if(item.getGroupInfo().getNotification() != null){
                                groupInfo.put("notification", item.getGroupInfo().getNotification());
                            }
                            if(item.getGroupInfo().getIntroduction() != null){
                                groupInfo.put("introduction", item.getGroupInfo().getIntroduction());
                            }
                            groupInfo.put("memberCount", item.getGroupInfo().getMemberCount());
                            groupInfo.put("onlineCount", item.getGroupInfo().getOnlineCount());
                            o.put("info", groupInfo);
                        }
                        if(item.getResultMessage() != null){
                            o.put("msg", item.getResultMessage());
                        }

                        rsInfo.add(o);
                    }

                    rs.put("groupInfoList", rsInfo);
                    rs.put("type", "getGroupsInfo");
                    if(jsCallback != null){
                        jsCallback.invokeAndKeepAlive(rs);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
