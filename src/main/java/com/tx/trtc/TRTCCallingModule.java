/*
 * Exposes the TRTCCalling audio and video call engine to Weex JS pages. Each JS method runs on the
 * UI thread and forwards to the shared TRTCCalling instance from the page's context, so every page
 * uses one engine and one event delegate. Video methods turn a component ref into its
 * TXCloudVideoView through getComponent. Callbacks receive JSON objects with type, code and
 * sometimes msg, where code 0 means success. Calls need login and addDelegate first to receive
 * engine events.
 */
package com.tx.trtc;

import android.app.Activity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.component.WXComponent;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tx.trtc.debug.TRTCGenerateTestUserSig;
import com.tx.trtc.trtccalling.model.TRTCCalling;

import java.util.ArrayList;
import java.util.List;

public class TRTCCallingModule extends WXSDKEngine.DestroyableModule {

    @JSMethod(uiThread = true)
    public void checkPermission() {
        // The page context is cast to Activity, so this works only when the Weex instance runs
        // inside an Activity.
        PermissionUtils.checkPermission((Activity) this.mWXSDKInstance.getContext());
    }

    @JSMethod(uiThread = true)
    public void init(JSCallback callback) {
        // The code 0 reply is sent straight after the permission request starts, not after the
        // user answers it.
        PermissionUtils.checkPermission((Activity) this.mWXSDKInstance.getContext());
        if (callback != null) {
            JSONObject result = new JSONObject();
            result.put("type", "init");
            result.put("code", 0);
            callback.invoke(result);
        }
    }

    public TXCloudVideoView getComponent(String ref) {
        // The ref is looked up among this page's components. An unknown ref gives a null component
        // and so a NullPointerException, and a host view that is not a TXCloudVideoView fails the
        // cast.
        WXComponent comp = WXSDKManager.getInstance().getWXRenderManager().getWXComponent(mWXSDKInstance.getInstanceId(), ref);
        return (TXCloudVideoView) comp.getHostView();
    }

    @JSMethod(uiThread = true)
    public void addDelegate(final JSCallback delegate, JSCallback callback) {
        // The delegate goes to the shared engine, so it replaces any delegate set earlier from any
        // page.
        TRTCCalling.sharedInstance(this.mWXSDKInstance.getContext()).setCallback(delegate);
        if (callback != null) {
            JSONObject result = new JSONObject();
            result.put("type", "addDelegate");
            result.put("code", 0);
            callback.invoke(result);
        }
    }

    @JSMethod(uiThread = true)
    public void removeDelegate(JSCallback callback) {
        // Same effect as removeCallback, but it also confirms through the callback.
        TRTCCalling.sharedInstance(this.mWXSDKInstance.getContext()).setCallback(null);
        if (callback != null) {
            JSONObject result = new JSONObject();
            result.put("type", "removeDelegate");
            result.put("code", 0);
            callback.invoke(result);
        }
    }

    @JSMethod(uiThread = true)
    public void destroy(JSCallback callback) {
        // Tears down the shared engine on request from JS, unlike the lifecycle destroy below.
        TRTCCalling.sharedInstance(this.mWXSDKInstance.getContext()).destroy();
        if (callback != null) {
            JSONObject result = new JSONObject();
            result.put("type", "destroy");
            result.put("code", 0);
            callback.invoke(result);
        }
    }

    @JSMethod(uiThread = true)
    public void removeCallback(JSCallback callback) {
        TRTCCalling.sharedInstance(this.mWXSDKInstance.getContext()).setCallback(null);
    }

    @JSMethod(uiThread = true)
    public void openCamera(Boolean isFrontCamera, String viewid) {
        TXCloudVideoView view = getComponent(viewid);
        // The boxed isFrontCamera is unboxed on the way to the engine, so a null value throws.
        TRTCCalling.sharedInstance(this.mWXSDKInstance.getContext()).openCamera(isFrontCamera,view);
    }

    @JSMethod(uiThread = true)
    public void startRemoteView(String userid,String viewid) {
        TXCloudVideoView view = getComponent(viewid);
        TRTCCalling.sharedInstance(this.mWXSDKInstance.getContext()).startRemoteView(userid,view);
    }

    @JSMethod(uiThread = true)
    public void stopRemoteView(String userid) {
        TRTCCalling.sharedInstance(this.mWXSDKInstance.getContext()).stopRemoteView(userid);
    }


    @JSMethod(uiThread = true)
    public void closeCamera() {
        TRTCCalling.sharedInstance(this.mWXSDKInstance.getContext()).closeCamera();
    }

    @JSMethod(uiThread = true)
    public void switchCamera(boolean isFrontCamera) {
        TRTCCalling.sharedInstance(this.mWXSDKInstance.getContext()).switchCamera(isFrontCamera);
    }

    @JSMethod(uiThread = true)
    public void setMicMute(boolean isMute) {
        TRTCCalling.sharedInstance(this.mWXSDKInstance.getContext()).setMicMute(isMute);
    }

    @JSMethod(uiThread = true)
    public void setHandsFree(boolean isHandsFree) {
        TRTCCalling.sharedInstance(this.mWXSDKInstance.getContext()).setHandsFree(isHandsFree);
    }

    @JSMethod(uiThread = true)
    public void groupCall(JSONObject params) {
        // Missing keys get defaults: no user list, type 0 and an empty group ID. For example,
        // {"userIdList":["a","b"]} calls groupCall with ["a","b"], type 0 and "".
        JSONArray ids = params.containsKey("userIdList") ? params.getJSONArray("userIdList") : new JSONArray();
        List userIds = new ArrayList<>();
        // The JSON array is copied into a raw list, and its elements are passed on as they are,
        // without conversion to strings.
        for (Object userId : ids) {
            userIds.add(userId);
        }
        int type = params.containsKey("type") ? params.getIntValue("type") : 0;
        String groupId = params.containsKey("groupId") ? params.getString("groupId") : "";
        TRTCCalling.sharedInstance(this.mWXSDKInstance.getContext()).groupCall(userIds, type, groupId);
    }

    @JSMethod(uiThread = true)
    public void accept() {
        TRTCCalling.sharedInstance(this.mWXSDKInstance.getContext()).accept();
    }

    @JSMethod(uiThread = true)
    public void reject() {
        TRTCCalling.sharedInstance(this.mWXSDKInstance.getContext()).reject();
    }

    @JSMethod(uiThread = true)
    public void hangup() {
        TRTCCalling.sharedInstance(this.mWXSDKInstance.getContext()).hangup();
    }

    @JSMethod(uiThread = true)
    public void call(JSONObject params) {
        // A missing userId or type becomes an empty string or 0 before the call is placed.
        String userId = params.containsKey("userId") ? params.getString("userId") : "";
        int type = params.containsKey("type") ? params.getIntValue("type") : 0;
        TRTCCalling.sharedInstance(this.mWXSDKInstance.getContext()).call(userId, type);
    }

    @JSMethod(uiThread = true)
    public void logout(final JSCallback callback) {
        // Success and failure both report with type "logout". On failure the engine's error code
        // and message are passed on.
        TRTCCalling.sharedInstance(this.mWXSDKInstance.getContext()).logout(new TRTCCalling.ActionCallBack() {
            @Override
            public void onError(int errCode, String errMsg) {
                JSONObject error = new JSONObject();
                error.put("msg", errMsg);
                error.put("code", errCode);
                error.put("type", "logout");
                if (callback != null) {
                    callback.invoke(error);
                }
            }

            @Override
            public void onSuccess() {
                JSONObject result = new JSONObject();
                result.put("msg", "");
                result.put("code", 0);
                result.put("type", "logout");
                if (callback != null) {
                    callback.invoke(result);
                }
            }
        });
    }

    @JSMethod(uiThread = true)
    public void login(JSONObject params, final JSCallback callback) {
        // Missing keys default to an empty string or 0. The sdkAppKey is used only when no userSig
        // is given.
        String userId = params.containsKey("userId") ? params.getString("userId") : "";
        String userSig = params.containsKey("userSig") ? params.getString("userSig") : "";
        int sdkAppId = params.containsKey("sdkAppId") ? params.getIntValue("sdkAppId") : 0;
        String key = params.containsKey("sdkAppKey") ? params.getString("sdkAppKey") : "";
        if (userSig == null || userSig.isEmpty()){
            // With no signature supplied, one is generated locally from the user ID, app ID and
            // key.
            userSig = TRTCGenerateTestUserSig.genTestUserSig(userId,sdkAppId,key);
        }
        // Results come back the same way as logout, with type "login".
        TRTCCalling.sharedInstance(this.mWXSDKInstance.getContext()).login(sdkAppId, userId, userSig, new TRTCCalling.ActionCallBack() {
            @Override
            public void onError(int errCode, String errMsg) {
                JSONObject error = new JSONObject();
                error.put("msg", errMsg);
                error.put("code", errCode);
                error.put("type", "login");
                if (callback != null) {
                    callback.invoke(error);
                }
            }

            @Override
            public void onSuccess() {
                JSONObject result = new JSONObject();
                result.put("msg", "");
                result.put("code", 0);
                result.put("type", "login");
                if (callback != null) {
                    callback.invoke(result);
                }
            }
        });
    }

    @Override
    public void destroy() {}
}
