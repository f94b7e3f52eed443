/*
 * Exposes real-time audio and video calls to Weex JavaScript: each script-callable method fetches
 * the object from TCCloud.sharedInstance with the Weex instance's context and forwards its
 * arguments to it, so no call state lives in this module itself. The three view-binding methods
 * find a rendered Weex component by its ref and hand its TXCloudVideoView to TCCloud, either at
 * once if the view exists or later when a component observer sees it created. Screen-capture
 * methods build encoder settings from a JSON config and reply through a kept-alive callback
 * carrying a ret code. downloadUrls saves comma-separated files into the external Download folder
 * on background threads, posting each result to the main thread through mainHandler.
 */
package com.tx.trtc;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.ComponentObserver;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.component.WXComponent;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

/**
 * WEEX 插件 audioRecord 开启和关闭
 * 截屏
 */

public class TXTRTCCloud extends WXSDKEngine.DestroyableModule {
    private JSCallback callback;
    private TRTCCloudListener mTRTCListener;
    private static final int RESULT_CODE_STARTAUDIO = 2;

    /**
     * Binds local camera preview to the Weex component whose ref equals tag, looked up by this
     * instance's id in the render manager. Video can start by two routes: immediately, when the
     * component already has a TXCloudVideoView host view, or later through the observer registered
     * here when such a view is created. Nothing in this method reports back to script.
     */
    @JSMethod(uiThread = true)
    public void startLocalPreview(final boolean localPreview, String tag) {
        WXComponent component = (TXPlayView) WXSDKManager.getInstance().getWXRenderManager()
                .getWXComponent(mWXSDKInstance.getInstanceId(), tag);
        // The observer is set on the whole Weex instance, not on this one component, so its
        // callbacks can arrive for any component rendered in that instance.
        component.getInstance().setComponentObserver(new ComponentObserver() {
            @Override
            public void onViewCreated(WXComponent wxComponent, View view) {
                // Matching the ref filters out views created for other components of the same
                // instance, and the instanceof check keeps the cast below from failing on
                // non-video views.
                if (tag.equals(wxComponent.getRef()) && view instanceof TXCloudVideoView) {
                    TCCloud.sharedInstance(mWXSDKInstance.getContext())
                            .startLocalPreview(localPreview, (TXCloudVideoView) view);
                }
            }

            // Only view creation drives playback; the other lifecycle callbacks exist just to
            // satisfy ComponentObserver and do nothing.
            @Override
            public void onCreate(WXComponent wxComponent) {
            }

            @Override
            public void onPreDestory(WXComponent wxComponent) {

            }
        });
        // Covers the case where rendering finished before this call, so the observer above would
        // have no creation event left to see.
        if (component.getHostView() instanceof TXCloudVideoView) {
            TCCloud.sharedInstance(mWXSDKInstance.getContext())
                    .startLocalPreview(localPreview, (TXCloudVideoView) component.getHostView());
        }
    }

    /**
     * Same two-route binding as local preview, keyed by the remote userID; the component is kept
     * as a plain WXComponent, so only the instanceof checks decide whether a video view is used.
     */
    @JSMethod(uiThread = true)
    public void startRemoteView(String userID, String tag) {
        WXComponent component = WXSDKManager.getInstance().getWXRenderManager()
                .getWXComponent(mWXSDKInstance.getInstanceId(), tag);
        component.getInstance().setComponentObserver(new ComponentObserver() {
            @Override
            public void onViewCreated(WXComponent wxComponent, View view) {
                if (tag.equals(wxComponent.getRef()) && view instanceof TXCloudVideoView) {
                    TCCloud.sharedInstance(mWXSDKInstance.getContext()).startRemoteView(userID, (TXCloudVideoView) view);
                }
            }

            @Override
            public void onCreate(WXComponent wxComponent) {
            }

            @Override
            public void onPreDestory(WXComponent wxComponent) {

            }
        });
        if (component.getHostView() instanceof TXCloudVideoView) {
            TCCloud.sharedInstance(mWXSDKInstance.getContext())
                    .startRemoteView(userID, (TXCloudVideoView) component.getHostView());
        }
    }

    /**
     * Same pattern again for a remote user's sub-stream, with TCCloud.startRemoteSubStreamView
     * receiving the view.
     */
    @JSMethod(uiThread = true)
    public void startRemoteSubStreamView(String userID, String tag) {
        WXComponent component = WXSDKManager.getInstance().getWXRenderManager()
                .getWXComponent(mWXSDKInstance.getInstanceId(), tag);
        component.getInstance().setComponentObserver(new ComponentObserver() {
            @Override
            public void onViewCreated(WXComponent wxComponent, View view) {
                if (tag.equals(wxComponent.getRef()) && view instanceof TXCloudVideoView) {
                    TCCloud.sharedInstance(mWXSDKInstance.getContext())
                            .startRemoteSubStreamView(userID, (TXCloudVideoView) view);
                }
            }

            @Override
            public void onCreate(WXComponent wxComponent) {
            }

            @Override
            public void onPreDestory(WXComponent wxComponent) {

            }
        });
        if (component.getHostView() instanceof TXCloudVideoView) {
            TCCloud.sharedInstance(mWXSDKInstance.getContext())
                    .startRemoteSubStreamView(userID, (TXCloudVideoView) component.getHostView());
        }
    }

    /**
     * The Weex context is cast to Activity, so this module must run in an instance hosted by an
     * Activity; code is passed through to TXPermissionUtils unchanged.
     */
    @JSMethod(uiThread = true)
    public void checkPermission(int code) {
        TXPermissionUtils.checkPermission((Activity) mWXSDKInstance.getContext(), code);
    }


    /**
     * Context, config and callback are all handed to TCCloud, which decides how and when jsc is
     * answered.
     */
    @JSMethod(uiThread = true)
    public void startAudioRecording(JSONObject config, JSCallback jsc) {
        TCCloud.sharedInstance(mWXSDKInstance.getContext()).startAudioRecording(mWXSDKInstance.getContext(), config, jsc);
    }

    /**
     * Snapshot parameters and result delivery are handled entirely by TCCloud.snapshotVideo.
     */
    @JSMethod(uiThread = true)
    public void snapshotVideo(JSONObject config, JSCallback jsc) {
        TCCloud.sharedInstance(mWXSDKInstance.getContext()).snapshotVideo(mWXSDKInstance.getContext(), config, jsc);
    }

    @JSMethod(uiThread = true)
    public void stopAudioRecording() {
        TCCloud.sharedInstance(mWXSDKInstance.getContext()).stopAudioRecording();
    }

    /**
     * Starts screen sharing with encoder settings taken from config, where each key overrides its
     * default only when present and a null config keeps every default. For example {"videoFps":15}
     * gives fps 15, bitrate 1500, resolution 112 and mode 1. Note that the key for
     * videoResolutionMode is "resMode". The callback always receives ret 0 because nothing is read
     * back from startScreenCapture.
     */
    @JSMethod(uiThread = true)
    public void startScreenCapture(JSONObject config, JSCallback jsc) {
        Boolean enableAdjustRes = false;
        int videoResolution = 112;
        int videoResolutionMode = 1;
        int videoFps = 10;
        int videoBitrate = 1500;


        if (config != null && config.containsKey("enableAdjustRes")) {
            enableAdjustRes = config.getBoolean("enableAdjustRes");
        }
        if (config != null && config.containsKey("videoResolution")) {
            videoResolution = config.getInteger("videoResolution");
        }
        if (config != null && config.containsKey("resMode")) {
            videoResolutionMode = config.getInteger("resMode");
        }
        if (config != null && config.containsKey("videoFps")) {
            videoFps = config.getInteger("videoFps");
        }
        if (config != null && config.containsKey("videoBitrate")) {
            videoBitrate = config.getInteger("videoBitrate");
        }

        // The encoder parameter object is filled field by field from the resolved values above.
        TRTCCloudDef.TRTCVideoEncParam param = new TRTCCloudDef.TRTCVideoEncParam();
        param.enableAdjustRes = enableAdjustRes;
        param.videoResolution = videoResolution;
        param.videoResolutionMode = videoResolutionMode;
        param.videoFps = videoFps;
        param.videoBitrate = videoBitrate;
        // The share parameters are created with their default field values; nothing from config
        // reaches them.
        TRTCCloudDef.TRTCScreenShareParams sharedParams = new TRTCCloudDef.TRTCScreenShareParams();
        TCCloud.sharedInstance(mWXSDKInstance.getContext()).startScreenCapture(param, sharedParams);
        // invokeAndKeepAlive leaves the script callback usable, so the same function can be called
        // again later.
        JSONObject json = new JSONObject();
        try {
            json.put("ret", 0);
            if (jsc != null) {
                jsc.invokeAndKeepAlive(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike start, the callback here carries the int returned by TCCloud, so script sees the
     * actual outcome; config is not read.
     */
    @JSMethod(uiThread = true)
    public void stopScreenCapture(JSONObject config, JSCallback jsc) {
        int res = TCCloud.sharedInstance(mWXSDKInstance.getContext()).stopScreenCapture();
        JSONObject json = new JSONObject();
        try {
            json.put("ret", res);
            if (jsc != null) {
                jsc.invokeAndKeepAlive(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports TCCloud's pause result as ret through the kept-alive callback; config is not read.
     */
    @JSMethod(uiThread = true)
    public void pauseScreenCapture(JSONObject config, JSCallback jsc) {
        int res = TCCloud.sharedInstance(mWXSDKInstance.getContext()).pauseScreenCapture();
        JSONObject json = new JSONObject();
        try {
            json.put("ret", res);
            if (jsc != null) {
                jsc.invokeAndKeepAlive(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports TCCloud's resume result as ret through the kept-alive callback; config is not read.
     */
    @JSMethod(uiThread = true)
    public void resumeScreenCapture(JSONObject config, JSCallback jsc) {
        int res = TCCloud.sharedInstance(mWXSDKInstance.getContext()).resumeScreenCapture();
        JSONObject json = new JSONObject();
        try {
            json.put("ret", res);
            if (jsc != null) {
                jsc.invokeAndKeepAlive(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * userId is passed as the raw string from script with no parsing.
     */
    @JSMethod(uiThread = true)
    public void connectOtherRoom(String userId) {
        TCCloud.sharedInstance(mWXSDKInstance.getContext()).connectOtherRoom(userId);
    }

    @JSMethod(uiThread = true)
    public void disconnectOtherRoom() {
        TCCloud.sharedInstance(mWXSDKInstance.getContext()).disconnectOtherRoom();
    }

    @JSMethod(uiThread = true)
    public void setDefaultStreamRecvMode(boolean autoRecvAudio, boolean autoRecvVideo) {
        TCCloud.sharedInstance(mWXSDKInstance.getContext()).setDefaultStreamRecvMode(autoRecvAudio, autoRecvVideo);
    }

    @JSMethod(uiThread = true)
    public void startPublishing(String streamId, int streamType) {
        TCCloud.sharedInstance(mWXSDKInstance.getContext()).startPublishing(streamId, streamType);
    }

    @JSMethod(uiThread = true)
    public void stopPublishing() {
        TCCloud.sharedInstance(mWXSDKInstance.getContext()).stopPublishing();
    }

    @JSMethod(uiThread = true)
    public void setLocalViewMirror(int mirrorType) {
        TCCloud.sharedInstance(mWXSDKInstance.getContext()).setLocalViewMirror(mirrorType);
    }

    @JSMethod(uiThread = true)
    public void setAudioCaptureVolume(int volume) {
        TCCloud.sharedInstance(mWXSDKInstance.getContext()).setAudioCaptureVolume(volume);
    }

    /**
     * Runs on the Weex JS thread rather than the UI thread, which lets the int result go straight
     * back to the calling script.
     */
    @JSMethod(uiThread = false)
    public int getAudioCaptureVolume() {
        return TCCloud.sharedInstance(mWXSDKInstance.getContext()).getAudioCaptureVolume();
    }

    @JSMethod(uiThread = true)
    public void setAudioPlayoutVolume(int volume) {
        TCCloud.sharedInstance(mWXSDKInstance.getContext()).setAudioPlayoutVolume(volume);
    }

    /**
     * Same synchronous-return arrangement as the capture volume getter.
     */
    @JSMethod(uiThread = false)
    public int getAudioPlayoutVolume() {
        return TCCloud.sharedInstance(mWXSDKInstance.getContext()).getAudioPlayoutVolume();
    }

    @JSMethod(uiThread = true)
    public void setRemoteAudioVolume(String userID, int volume) {
        TCCloud.sharedInstance(mWXSDKInstance.getContext()).setRemoteAudioVolume(userID, volume);
    }

    /**
     * Forwards to the identically named TCCloud method.
     */
    @JSMethod(uiThread = true)
    public void setAuidoQuality(int  audioQuality) {
        TCCloud.sharedInstance(mWXSDKInstance.getContext()).setAuidoQuality(audioQuality);
    }



    @JSMethod(uiThread = true)
    public void stopLocalPreview() {
        TCCloud.sharedInstance(mWXSDKInstance.getContext()).stopLocalPreview();
    }

    @JSMethod(uiThread = true)
    public void stopRemoteView(String tag) {
        TCCloud.sharedInstance(mWXSDKInstance.getContext()).stopRemoteView(tag);
    }

    @JSMethod(uiThread = true)
    public void stopRemoteSubStreamView(String tag) {
        TCCloud.sharedInstance(mWXSDKInstance.getContext()).stopRemoteSubStreamView(tag);
    }

    @JSMethod(uiThread = true)
    public void exitRoom() {
        TCCloud.sharedInstance(mWXSDKInstance.getContext()).exitRoom();
    }

    /**
     * Fetches the shared instance with this context, discarding the result, and then releases it
     * through the static TCCloud.destroySharedInstance; in this module it is the only place that
     * release happens.
     */
    @JSMethod(uiThread = true)
    public void destroySharedInstance() {
        TCCloud.sharedInstance(mWXSDKInstance.getContext());
        TCCloud.destroySharedInstance();
    }

    /**
     * A fixed 0 is inserted as the first argument to TCCloud; script supplies only the remaining
     * three values.
     */
    @JSMethod(uiThread = true)
    public void setBeautyStyle(int beautyStyle, int beautyLevel, int whiteningLevel) {
        TCCloud.sharedInstance(mWXSDKInstance.getContext()).setBeautyStyle(0,beautyStyle, beautyLevel, whiteningLevel);
    }

    @JSMethod(uiThread = true)

    public void muteLocalVideo(boolean mute) {
        TCCloud.sharedInstance(mWXSDKInstance.getContext()).muteLocalVideo(mute);
    }

    @JSMethod(uiThread = true)

    public void stopAllRemoteView() {
        TCCloud.sharedInstance(mWXSDKInstance.getContext()).stopAllRemoteView();
    }

    @JSMethod(uiThread = true)

    public void muteRemoteVideoStream(String userID, boolean mute) {
        TCCloud.sharedInstance(mWXSDKInstance.getContext()).muteRemoteVideoStream(userID, mute);
    }

    @JSMethod(uiThread = true)
    public void muteAllRemoteVideoStreams(boolean mute) {
        TCCloud.sharedInstance(mWXSDKInstance.getContext()).muteAllRemoteVideoStreams(mute);
    }

    @JSMethod(uiThread = true)
    public void startLocalAudio() {
        TCCloud.sharedInstance(mWXSDKInstance.getContext()).startLocalAudio();
    }

    @JSMethod(uiThread = true)
    public void stopLocalAudio() {
        TCCloud.sharedInstance(mWXSDKInstance.getContext()).stopLocalAudio();
    }

    @JSMethod(uiThread = true)
    public void muteLocalAudio(boolean mute) {
        TCCloud.sharedInstance(mWXSDKInstance.getContext()).muteLocalAudio(mute);
    }

    @JSMethod(uiThread = true)
    public void muteRemoteAudio(String userID, boolean mute) {
        TCCloud.sharedInstance(mWXSDKInstance.getContext()).muteRemoteAudio(userID, mute);
    }

    @JSMethod(uiThread = true)
    public void muteAllRemoteAudio(boolean mute) {
        TCCloud.sharedInstance(mWXSDKInstance.getContext()).muteAllRemoteAudio(mute);
    }

    @JSMethod(uiThread = true)
    public void switchCamera() {
        TCCloud.sharedInstance(mWXSDKInstance.getContext()).switchCamera();
    }

    @JSMethod(uiThread = true)
    public void setAudioRoute(int route) {
        TCCloud.sharedInstance(mWXSDKInstance.getContext()).setAudioRoute(route);
    }

    @JSMethod(uiThread = true)
    public void switchRole(int role) {
        TCCloud.sharedInstance(mWXSDKInstance.getContext()).switchRole(role);
    }

    /**
     * data is sent as the string received from script; reliability and ordering flags pass
     * straight through.
     */
    @JSMethod()
    public void sendCustomCmdMsg(int cmdID, String data, boolean reliable, boolean ordered) {
        TCCloud.sharedInstance(mWXSDKInstance.getContext()).sendCustomCmdMsg(cmdID, data, reliable, ordered);
    }
    @JSMethod()
    public void sendSEIMsg(String data, int repeatCount) {
        TCCloud.sharedInstance(mWXSDKInstance.getContext()).sendSEIMsg(data, repeatCount);
    }

    /**
     * Room config and callback go to TCCloud unchanged, which is where the result of entering is
     * reported through jsc.
     */
    @JSMethod()
    public void enterRoom(JSONObject config, JSCallback jsc) {
        TCCloud.sharedInstance(mWXSDKInstance.getContext()).enterRoom(config, jsc);
    }

    @JSMethod()
    public void enableAudioVolumeEvaluation(int intervalMs) {
        TCCloud.sharedInstance(mWXSDKInstance.getContext()).enableAudioVolumeEvaluation(intervalMs);
    }

    @JSMethod()
    public void setLocalViewRotation(int rotation) {
        TCCloud.sharedInstance(mWXSDKInstance.getContext()).setLocalViewRotation(rotation);
    }

    @JSMethod()
    public void setRemoteViewRotation(String  userId,int rotation) {
        TCCloud.sharedInstance(mWXSDKInstance.getContext()).setRemoteViewRotation(userId,rotation);
    }

    /**
     * path is handed over as given; any resolving or validation happens in TCCloud.
     */
    @JSMethod()
    public void playBGM(String path) {
            TCCloud.sharedInstance(mWXSDKInstance.getContext()).playBGM(path);
    }

    @JSMethod(uiThread = true)
    public void stopBGM() {
        TCCloud.sharedInstance(mWXSDKInstance.getContext()).stopBGM();
    }


    @JSMethod(uiThread = true)
    public void pauseBGM() {
        TCCloud.sharedInstance(mWXSDKInstance.getContext()).pauseBGM();
    }

    @JSMethod(uiThread = true)
    public void resumeBGM() {
        TCCloud.sharedInstance(mWXSDKInstance.getContext()).resumeBGM();
    }

    /**
     * The whole params object is passed through, so its expected keys are defined by
     * TCCloud.playAudioEffect.
     */
    @JSMethod(uiThread = true)
    public void playAudioEffect(JSONObject params) {
        TCCloud.sharedInstance(mWXSDKInstance.getContext()).playAudioEffect(params);
    }

    @JSMethod(uiThread = true)
    public void setAudioEffectVolume(int effectId, int value) {
        TCCloud.sharedInstance(mWXSDKInstance.getContext()).setAudioEffectVolume(effectId, value);
    }

    @JSMethod(uiThread = true)
    public void stopAudioEffect(int effectId) {
        TCCloud.sharedInstance(mWXSDKInstance.getContext()).stopAudioEffect(effectId);
    }

    @JSMethod(uiThread = true)
    public void stopAllAudioEffects() {
        TCCloud.sharedInstance(mWXSDKInstance.getContext()).stopAllAudioEffects();
    }

    @JSMethod(uiThread = true)
    public void setAllAudioEffectsVolume(int value) {
        TCCloud.sharedInstance(mWXSDKInstance.getContext()).setAllAudioEffectsVolume(value);
    }

    @JSMethod(uiThread = true)
    public void pauseAudioEffect(int effectId) {
        TCCloud.sharedInstance(mWXSDKInstance.getContext()).pauseAudioEffect(effectId);
    }

    @JSMethod(uiThread = true)
    public void resumeAudioEffect(int effectId) {
        TCCloud.sharedInstance(mWXSDKInstance.getContext()).resumeAudioEffect(effectId);
    }

    /**
     * Splits urls on commas and starts one independent download thread per entry, all sharing
     * callback, which therefore may fire once per URL in whatever order the downloads finish.
     * Entries are not trimmed: "a, b" yields " b" with a leading space. An empty string still
     * yields one entry, whose new URL call fails and produces the code -1 error result.
     */
    @JSMethod
    public void downloadUrls(String urls, JSCallback callback) {
        List<String> downloadUrls = Arrays.asList(urls.split(","));
        for (String url : downloadUrls) {
            downFile(url, callback);
        }
    }

    /**
     * Both the context and the callback are forwarded so TCCloud can create the floating view and
     * answer jsc.
     */
    @JSMethod(uiThread = true)
    public void showFloatView(JSONObject config, JSCallback jsc) {
        TCCloud.sharedInstance(mWXSDKInstance.getContext()).showFloatView(mWXSDKInstance.getContext(), config, jsc);
    }

    @JSMethod(uiThread = true)
    public void setGSensorMode(int mode) {
        TCCloud.sharedInstance(mWXSDKInstance.getContext()).setGSensorMode(mode);
    }

    /**
     * The music methods all pass this instance's context and the script's config object to
     * TCCloud; only start has a callback.
     */
    @JSMethod(uiThread = true)
    public void startPlayMusic(JSONObject config, JSCallback callback) {
        TCCloud.sharedInstance(mWXSDKInstance.getContext()).startPlayMusic(mWXSDKInstance.getContext(), config, callback);
    }

    @JSMethod(uiThread = true)
    public void stopPlayMusic(JSONObject config) {
        TCCloud.sharedInstance(mWXSDKInstance.getContext()).stopPlayMusic(mWXSDKInstance.getContext(), config);
    }

    @JSMethod(uiThread = true)
    public void pausePlayMusic(JSONObject config) {
        TCCloud.sharedInstance(mWXSDKInstance.getContext()).pausePlayMusic(mWXSDKInstance.getContext(), config);
    }

    @JSMethod(uiThread = true)
    public void resumePlayMusic(JSONObject config) {
        TCCloud.sharedInstance(mWXSDKInstance.getContext()).resumePlayMusic(mWXSDKInstance.getContext(), config);
    }

    @JSMethod(uiThread = true)
    public void setMusicPublishVolume(JSONObject config) {
        TCCloud.sharedInstance(mWXSDKInstance.getContext()).setMusicPublishVolume(mWXSDKInstance.getContext(), config);
    }
   @JSMethod(uiThread = true)
   public void setMusicPlayoutVolume(JSONObject config) {
       TCCloud.sharedInstance(mWXSDKInstance.getContext()).setMusicPlayoutVolume(mWXSDKInstance.getContext(), config);
   }
   @JSMethod(uiThread = true)
   public void setAllMusicVolume(JSONObject config) {
       TCCloud.sharedInstance(mWXSDKInstance.getContext()).setAllMusicVolume(mWXSDKInstance.getContext(), config);
   }
    @JSMethod(uiThread = true)
    public void setLocalViewFillMode(int mode) {
        TCCloud.sharedInstance(mWXSDKInstance.getContext()).setLocalViewFillMode(mode);
    }

    /**
     * Unlike the remote variant below, local render params are forwarded together with the
     * context.
     */
    @JSMethod(uiThread = true)
    public void setLocalRenderParams(JSONObject params) {
        TCCloud.sharedInstance(mWXSDKInstance.getContext()).setLocalRenderParams(mWXSDKInstance.getContext(), params);
    }

    @JSMethod(uiThread = true)
    public void setRemoteRenderParams(JSONObject params) {
        TCCloud.sharedInstance(mWXSDKInstance.getContext()).setRemoteRenderParams(params);
    }

    @JSMethod(uiThread = true)
    public void setSystemVolumeType(int type) {
        TCCloud.sharedInstance(mWXSDKInstance.getContext()).setSystemVolumeType(type);
    }

    @JSMethod(uiThread = true)
    public void setVideoEncoderParam(JSONObject params) {
        TCCloud.sharedInstance(mWXSDKInstance.getContext()).setVideoEncoderParam(params);
    }

    /**
     * Takes a boxed Boolean from script and forwards it as is.
     */
    @JSMethod(uiThread = true)
    public void setVideoEncoderMirror(Boolean mirror) {
        TCCloud.sharedInstance(mWXSDKInstance.getContext()).setVideoEncoderMirror(mirror);
    }





    /**
     * Downloads one URL on a new thread into Download under external storage, naming the file
     * after the text following the last '/', so a URL ending in /media/song.mp3 is saved as
     * Download/song.mp3. When storage is not mounted it returns without any callback. On success
     * the callback receives url and filePath; on any exception it receives url, code -1 and
     * errMsg, both posted to the main thread.
     */
    private void downFile(final String urlString, final JSCallback downLoadCallBack) {
        new Thread() {
            public void run() {
                try {
                    if (!Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        return;
                    }
                    URL url = new URL(urlString);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // Connect timeout is given in milliseconds as HttpURLConnection expects.
                    conn.setConnectTimeout(500000);
                    // This getInputStream call already opens the connection, so a network failure
                    // surfaces here and goes to the error callback below.
                    Log.e("TAG", "conn" + conn.getInputStream());
                    InputStream is = conn.getInputStream();
                    // Makes sure the Download directory exists before the file stream is opened
                    // inside it.
                    createSDDir("Download");
                    final File file = new File(Environment.getExternalStorageDirectory().getCanonicalFile() + "/Download/" + urlString.substring(urlString.lastIndexOf("/") + 1));
                    FileOutputStream fos = new FileOutputStream(file);
                    BufferedInputStream bis = new BufferedInputStream(is);
                    byte[] buffer = new byte[1024];
                    int len;
                    long total = 0;
                    // getContentLength is -1 when the server sends no length, which is the case
                    // the loop condition below handles.
                    long totalLength = conn.getContentLength();
                    // 没有 Content-Length（-1）时，读完后以已读长度为总长再走一次，回调下载完成
                    while ((len = is.read(buffer)) != -1 || totalLength < 0) {
                        if (len == -1) {
                            totalLength = total;
                            len = 0;
                        }
                        // When the end-of-stream branch above sets len to 0, this writes nothing
                        // and total stays put, so that pass only serves to report 100.
                        fos.write(buffer, 0, len);
                        total += len;
                        double currentLength = total;
                        // Progress is the truncated percentage of bytes read. With a length of
                        // 2048, the first 1024-byte chunk gives 50 and the second gives 100, after
                        // which the next read returns -1 and the loop ends. With no length and
                        // 1500 bytes, progress is negative until the end pass sets totalLength to
                        // 1500, giving exactly 100. A known length of 0 means the loop never runs,
                        // so no result is posted.
                        final int progress = (int) (currentLength * 100 / totalLength);
                        // A runnable is posted for every chunk, but only one whose captured
                        // progress is 100 builds and sends a result.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (progress == 100) {
                                    // The success result has url and filePath and no code key,
                                    // which is how it differs from the error result built below.
                                    JSONObject json = new JSONObject();
                                    try {
                                        json.put("url", urlString);
                                        json.put("filePath", file.toString());
                                        if (downLoadCallBack != null) {
                                            downLoadCallBack.invokeAndKeepAlive(json);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    }
                    // Closing happens only after the loop finishes normally; the exception path
                    // below posts the error without reaching these calls.
                    fos.close();
                    bis.close();
                    is.close();
                } catch (Exception e) {
                    // Any failure, from a malformed URL to a read error, is reported with code -1
                    // and the exception's text, on the main thread like the success result.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject json = new JSONObject();
                            json.put("url", urlString);
                            json.put("code", -1);
                            json.put("errMsg", String.valueOf(e));
                            if (downLoadCallBack != null) {
                                downLoadCallBack.invokeAndKeepAlive(json);
                            }
                        }
                    });
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Bound to the main looper, so runnables posted from download threads run on the Android main
     * thread, where the callbacks are invoked.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Builds the directory path under the external storage root; mkdir creates only the last path
     * level and its result is ignored, so the File is returned whether or not it was just created
     * or already existed.
     */
    public File createSDDir(String dirName) {
        File dir = new File(Environment.getExternalStorageDirectory().toString() + "/" + dirName);
        dir.mkdir();
        return dir;
    }





    /**
     * The module holds nothing to release itself; in this module the shared TCCloud object is
     * released only when script calls destroySharedInstance.
     */
    @Override
    public void destroy() {

    }


}
