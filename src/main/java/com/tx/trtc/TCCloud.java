/*
 * Turns plug-in calls into calls on one TRTCCloud, held in a process-wide singleton built from the
 * application context. JSON configs are read key by key, and each missing key takes a fixed
 * default. SDK room events pass through send as {"type": name, ...} objects to the callback given
 * to the latest enterRoom, while music, recording and snapshot replies go to callbacks passed with
 * each call. State the SDK must be given whole is kept here: local and per-user render params,
 * audio quality for the next startLocalAudio, ids of started effects, and float window settings
 * exposed through getters. destroySharedInstance drops both singletons, so the next sharedInstance
 * builds new ones.
 */
package com.tx.trtc;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;
import com.tencent.liteav.audio.TXAudioEffectManager;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.tx.trtc.debug.TRTCGenerateTestUserSig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * TX-TRTCCloud 的实现：房间、音视频、音乐与音效、录音、截图、悬浮窗，都交给 TRTCCloud。
 * 房间事件以 {"type": 事件名, ...} 回给 enterRoom 的 JSCallback。
 */
public class TCCloud {
    /**
     * The one music id all four BGM methods use, so they address the same track; music and effect
     * ids from configs share this id space.
     */
    private static final int BGM_ID = Integer.MAX_VALUE;
    /**
     * Set lazily by sharedInstance and cleared by destroySharedInstance.
     */
    private static TCCloud sInstance;

    private final TRTCCloud mTRTCCloud;
    /**
     * Null until enterRoom, and send drops events while it is null; each enterRoom replaces it.
     */
    private JSCallback mCallback;
    /**
     * Stored by setAuidoQuality and read only by startLocalAudio.
     */
    private int mAudioQuality = TRTCCloudDef.TRTC_AUDIO_QUALITY_DEFAULT;
    /**
     * One object changed by every local render setter, so each call sends all three fields and
     * keeps earlier values: setLocalViewRotation(1) then setLocalViewMirror(2) sends rotation 1
     * with mirror 2.
     */
    private final TRTCCloudDef.TRTCRenderParams mLocalRender = new TRTCCloudDef.TRTCRenderParams();
    /**
     * Keyed "userId/streamType", e.g. "u1/2" for a sub stream; entries are never removed.
     */
    private final Map<String, TRTCCloudDef.TRTCRenderParams> mRemoteRender = new HashMap<>();
    /**
     * Ids given to playAudioEffect until stopAudioEffect or stopAllAudioEffects removes them; the
     * "All" methods act only on these.
     */
    private final Set<Integer> mEffectIds = new HashSet<>();
    private String mFloatImg;
    /**
     * -1 marks a value the caller left out; showFloatView resets all four on each call.
     */
    private int mFloatX = -1;
    private int mFloatY = -1;
    private int mFloatWidth = -1;
    private int mFloatHeight = -1;
    private JSCallback mFloatViewCallback;
    /**
     * True from the moment showFloatView starts the service until setFloatStatus clears it.
     */
    private boolean mFloatStatus;

    /**
     * Every event reads mCallback when it fires, so after a new enterRoom events go to the new
     * callback.
     */
    private final TRTCCloudListener mListener = new TRTCCloudListener() {
        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {
            send(mCallback, "onError", "code", errCode, "message", errMsg);
        }

        @Override
        public void onEnterRoom(long result) {
            send(mCallback, "onEnterRoom", "result", result);
        }

        @Override
        public void onExitRoom(int reason) {
            send(mCallback, "onExitRoom", "reason", reason);
        }

        @Override
        public void onSwitchRole(int errCode, String errMsg) {
            send(mCallback, "onSwitchRole", "code", errCode, "message", errMsg);
        }

        @Override
        public void onConnectOtherRoom(String userId, int errCode, String errMsg) {
            send(mCallback, "onConnectOtherRoom", "userId", userId, "code", errCode, "message", errMsg);
        }

        @Override
        public void onDisConnectOtherRoom(int errCode, String errMsg) {
            send(mCallback, "onDisConnectOtherRoom", "code", errCode, "message", errMsg);
        }

        @Override
        public void onStartPublishing(int errCode, String errMsg) {
            send(mCallback, "onStartPublishing", "code", errCode, "message", errMsg);
        }

        @Override
        public void onStopPublishing(int errCode, String errMsg) {
            send(mCallback, "onStopPublishing", "code", errCode, "message", errMsg);
        }

        @Override
        public void onCameraDidReady() {
            send(mCallback, "onCameraDidReady");
        }

        @Override
        public void onMicDidReady() {
            send(mCallback, "onMicDidReady");
        }

        @Override
        public void onScreenCaptureStarted() {
            send(mCallback, "onScreenCaptureStarted");
        }

        @Override
        public void onScreenCapturePaused(int reason) {
            send(mCallback, "onScreenCapturePaused", "reason", reason);
        }

        @Override
        public void onScreenCaptureResumed(int reason) {
            send(mCallback, "onScreenCaptureResumed", "reason", reason);
        }

        @Override
        public void onScreenCaptureStopped(int reason) {
            send(mCallback, "onScreenCaptureStopped", "reason", reason);
        }

        @Override
        public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
            // The volume list is flattened to [{"userId", "volume"}, ...] with totalVolume beside
            // it.
            JSONArray volumes = new JSONArray();
            for (TRTCCloudDef.TRTCVolumeInfo info : userVolumes) {
                JSONObject volume = new JSONObject();
                volume.put("userId", info.userId);
                volume.put("volume", info.volume);
                volumes.add(volume);
            }
            send(mCallback, "onUserVoiceVolume", "userVolumes", volumes, "totalVolume", totalVolume);
        }

        @Override
        public void onRemoteUserEnterRoom(String userId) {
            send(mCallback, "onRemoteUserEnterRoom", "userId", userId);
        }

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            send(mCallback, "onRemoteUserLeaveRoom", "userId", userId, "reason", reason);
        }

        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
            send(mCallback, "onUserVideoAvailable", "userId", userId, "available", available);
        }

        @Override
        public void onUserSubStreamAvailable(String userId, boolean available) {
            send(mCallback, "onUserSubStreamAvailable", "userId", userId, "available", available);
        }

        @Override
        public void onUserAudioAvailable(String userId, boolean available) {
            send(mCallback, "onUserAudioAvailable", "userId", userId, "available", available);
        }

        @Override
        public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {
            // The bytes are decoded as UTF-8, the same charset sendCustomCmdMsg and sendSEIMsg
            // encode with.
            send(mCallback, "onRecvCustomCmdMsg", "userId", userId, "cmdID", cmdID, "seq", seq,
                    "message", new String(message, StandardCharsets.UTF_8));
        }

        @Override
        public void onRecvSEIMsg(String userId, byte[] data) {
            send(mCallback, "onRecvSEIMsg", "userId", userId, "message", new String(data, StandardCharsets.UTF_8));
        }
    };

    private TCCloud(Context context) {
        // sharedInstance passes the application context, so the singleton holds no Activity.
        mTRTCCloud = TRTCCloud.sharedInstance(context);
    }

    public static TCCloud sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TCCloud(context.getApplicationContext());
        }
        return sInstance;
    }

    public static void destroySharedInstance() {
        sInstance = null;
        // Clears this wrapper's reference first, then the SDK's own shared instance.
        TRTCCloud.destroySharedInstance();
    }

    /** {"type": type, key: value, ...} to jsc, kept alive for more. */
    private static void send(JSCallback jsc, String type, Object... keyValues) {
        if (jsc != null) {
            JSONObject json = new JSONObject();
            json.put("type", type);
            for (int i = 0; i < keyValues.length; i += 2) {
                json.put((String) keyValues[i], keyValues[i + 1]);
            }
            jsc.invokeAndKeepAlive(json);
        }
    }

    public void enterRoom(JSONObject config, JSCallback jsc) {
        // Stored before entering, so every event of this entry reaches jsc.
        mCallback = jsc;
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
        params.sdkAppId = config.containsKey("sdkAppId") ? config.getIntValue("sdkAppId") : 0;
        params.userId = config.containsKey("userId") ? config.getString("userId") : "";
        params.userSig = config.containsKey("userSig") ? config.getString("userSig") : "";
        // A signature is generated only when userSig is missing or empty and sdkAppKey is given;
        // otherwise an empty userSig is sent as it is.
        if (TextUtils.isEmpty(params.userSig) && config.containsKey("sdkAppKey")) {
            params.userSig = TRTCGenerateTestUserSig.genTestUserSig(params.userId, params.sdkAppId, config.getString("sdkAppKey"));
        }
        params.roomId = config.containsKey("roomId") ? config.getIntValue("roomId") : 0;
        params.strRoomId = config.containsKey("strRoomId") ? config.getString("strRoomId") : "";
        // Role defaults to anchor and scene to video call when left out.
        params.role = config.containsKey("role") ? config.getIntValue("role") : TRTCCloudDef.TRTCRoleAnchor;
        params.streamId = config.containsKey("streamId") ? config.getString("streamId") : "";
        params.privateMapKey = config.containsKey("privateMapKey") ? config.getString("privateMapKey") : "";
        int scene = config.containsKey("scene") ? config.getIntValue("scene") : TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL;
        // The listener is set again on every entry, just before enterRoom.
        mTRTCCloud.setListener(mListener);
        mTRTCCloud.enterRoom(params, scene);
    }

    public void exitRoom() {
        mTRTCCloud.exitRoom();
    }

    public void switchRole(int role) {
        mTRTCCloud.switchRole(role);
    }

    public void connectOtherRoom(String param) {
        mTRTCCloud.connectOtherRoom(param);
    }

    public void disconnectOtherRoom() {
        mTRTCCloud.disconnectOtherRoom();
    }

    public void startPublishing(String streamId, int streamType) {
        mTRTCCloud.startPublishing(streamId, streamType);
    }

    public void stopPublishing() {
        mTRTCCloud.stopPublishing();
    }

    public void setDefaultStreamRecvMode(boolean autoRecvAudio, boolean autoRecvVideo) {
        mTRTCCloud.setDefaultStreamRecvMode(autoRecvAudio, autoRecvVideo);
    }

    public void sendCustomCmdMsg(int cmdID, String data, boolean reliable, boolean ordered) {
        mTRTCCloud.sendCustomCmdMsg(cmdID, data.getBytes(StandardCharsets.UTF_8), reliable, ordered);
    }

    public void sendSEIMsg(String data, int repeatCount) {
        mTRTCCloud.sendSEIMsg(data.getBytes(StandardCharsets.UTF_8), repeatCount);
    }

    // 本地视频

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        mTRTCCloud.startLocalPreview(frontCamera, view);
    }

    public void stopLocalPreview() {
        mTRTCCloud.stopLocalPreview();
    }

    public void muteLocalVideo(boolean mute) {
        mTRTCCloud.muteLocalVideo(mute);
    }

    public void switchCamera() {
        TXDeviceManager device = mTRTCCloud.getDeviceManager();
        // Flips to whichever camera is not in use now.
        device.switchCamera(!device.isFrontCamera());
    }

    /**
     * Argument order differs from the order applied: style first, then beauty, whiteness and ruddy
     * levels.
     */
    public void setBeautyStyle(int ruddyLevel, int beautyStyle, int beautyLevel, int whitenessLevel) {
        TXBeautyManager beauty = mTRTCCloud.getBeautyManager();
        beauty.setBeautyStyle(beautyStyle);
        beauty.setBeautyLevel(beautyLevel);
        beauty.setWhitenessLevel(whitenessLevel);
        beauty.setRuddyLevel(ruddyLevel);
    }

    public void setLocalViewMirror(int mirrorType) {
        mLocalRender.mirrorType = mirrorType;
        mTRTCCloud.setLocalRenderParams(mLocalRender);
    }

    public void setLocalViewRotation(int rotation) {
        mLocalRender.rotation = rotation;
        mTRTCCloud.setLocalRenderParams(mLocalRender);
    }

    public void setLocalViewFillMode(int mode) {
        mLocalRender.fillMode = mode;
        mTRTCCloud.setLocalRenderParams(mLocalRender);
    }

    /** params: rotation, fillMode, mirrorType; the ones left out keep their value. */
    public void setLocalRenderParams(Context context, JSONObject params) {
        // Only keys present change mLocalRender, e.g. {"fillMode":1} changes fill mode and keeps
        // rotation and mirror.
        mTRTCCloud.setLocalRenderParams(render(mLocalRender, params));
    }

    /**
     * Changes and returns the same object it was given, so the stored local or remote entry is
     * updated too.
     */
    private static TRTCCloudDef.TRTCRenderParams render(TRTCCloudDef.TRTCRenderParams render, JSONObject params) {
        render.rotation = params.containsKey("rotation") ? params.getIntValue("rotation") : render.rotation;
        render.fillMode = params.containsKey("fillMode") ? params.getIntValue("fillMode") : render.fillMode;
        render.mirrorType = params.containsKey("mirrorType") ? params.getIntValue("mirrorType") : render.mirrorType;
        return render;
    }

    public void setVideoEncoderParam(JSONObject params) {
        TRTCCloudDef.TRTCVideoEncParam param = new TRTCCloudDef.TRTCVideoEncParam();
        // Missing keys take fixed defaults; the resolution mode is read from "resMode", not
        // "videoResolutionMode".
        param.videoResolution = params.containsKey("videoResolution") ? params.getIntValue("videoResolution") : 108;
        param.videoResolutionMode = params.containsKey("resMode") ? params.getIntValue("resMode") : 1;
        param.videoFps = params.containsKey("videoFps") ? params.getIntValue("videoFps") : 15;
        param.videoBitrate = params.containsKey("videoBitrate") ? params.getIntValue("videoBitrate") : 550;
        // Adaptive resolution is off unless the key is present and true.
        param.enableAdjustRes = params.containsKey("enableAdjustRes") && params.getBooleanValue("enableAdjustRes");
        mTRTCCloud.setVideoEncoderParam(param);
    }

    public void setVideoEncoderMirror(Boolean mirror) {
        mTRTCCloud.setVideoEncoderMirror(mirror);
    }

    public void setGSensorMode(int mode) {
        mTRTCCloud.setGSensorMode(mode);
    }

    // 远端视频

    public void startRemoteView(String userId, TXCloudVideoView view) {
        // Big and sub streams of one user are started and stopped separately by stream type.
        mTRTCCloud.startRemoteView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, view);
    }

    public void startRemoteSubStreamView(String userId, TXCloudVideoView view) {
        mTRTCCloud.startRemoteView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB, view);
    }

    public void stopRemoteView(String userId) {
        mTRTCCloud.stopRemoteView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
    }

    public void stopRemoteSubStreamView(String userId) {
        mTRTCCloud.stopRemoteView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB);
    }

    public void stopAllRemoteView() {
        mTRTCCloud.stopAllRemoteView();
    }

    public void muteRemoteVideoStream(String userId, boolean mute) {
        mTRTCCloud.muteRemoteVideoStream(userId, mute);
    }

    public void muteAllRemoteVideoStreams(boolean mute) {
        mTRTCCloud.muteAllRemoteVideoStreams(mute);
    }

    public void setRemoteViewRotation(String userId, int rotation) {
        // Starts from the stored big-stream entry, so fill mode and mirror set earlier are kept.
        TRTCCloudDef.TRTCRenderParams render = remoteRender(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
        render.rotation = rotation;
        mTRTCCloud.setRemoteRenderParams(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, render);
    }

    /** params: userId, streamType (0 big, 2 sub), rotation, fillMode, mirrorType. */
    public void setRemoteRenderParams(JSONObject params) {
        String userId = params.getString("userId");
        // streamType defaults to the big stream and also picks which stored entry is updated.
        int streamType = params.containsKey("streamType") ? params.getIntValue("streamType") : TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG;
        mTRTCCloud.setRemoteRenderParams(userId, streamType, render(remoteRender(userId, streamType), params));
    }

    private TRTCCloudDef.TRTCRenderParams remoteRender(String userId, int streamType) {
        // One entry per user and stream type, made empty on first use.
        return mRemoteRender.computeIfAbsent(userId + "/" + streamType, key -> new TRTCCloudDef.TRTCRenderParams());
    }

    // 音频

    /** Taken by the next startLocalAudio. */
    public void setAuidoQuality(int audioQuality) {
        // Stored only; no SDK call is made here.
        mAudioQuality = audioQuality;
    }

    public void startLocalAudio() {
        mTRTCCloud.startLocalAudio(mAudioQuality);
    }

    public void stopLocalAudio() {
        mTRTCCloud.stopLocalAudio();
    }

    public void muteLocalAudio(boolean mute) {
        mTRTCCloud.muteLocalAudio(mute);
    }

    public void muteRemoteAudio(String userId, boolean mute) {
        mTRTCCloud.muteRemoteAudio(userId, mute);
    }

    public void muteAllRemoteAudio(boolean mute) {
        mTRTCCloud.muteAllRemoteAudio(mute);
    }

    public void setAudioRoute(int route) {
        mTRTCCloud.setAudioRoute(route);
    }

    public void setSystemVolumeType(int type) {
        mTRTCCloud.setSystemVolumeType(type);
    }

    public void setAudioCaptureVolume(int volume) {
        mTRTCCloud.setAudioCaptureVolume(volume);
    }

    public int getAudioCaptureVolume() {
        return mTRTCCloud.getAudioCaptureVolume();
    }

    public void setAudioPlayoutVolume(int volume) {
        mTRTCCloud.setAudioPlayoutVolume(volume);
    }

    public int getAudioPlayoutVolume() {
        return mTRTCCloud.getAudioPlayoutVolume();
    }

    public void setRemoteAudioVolume(String userId, int volume) {
        mTRTCCloud.setRemoteAudioVolume(userId, volume);
    }

    public void enableAudioVolumeEvaluation(int intervalMs) {
        mTRTCCloud.enableAudioVolumeEvaluation(intervalMs);
    }

    // 屏幕分享

    public void startScreenCapture(TRTCCloudDef.TRTCVideoEncParam param, TRTCCloudDef.TRTCScreenShareParams shareParams) {
        mTRTCCloud.startScreenCapture(param, shareParams);
    }

    /**
     * Returns 0 whatever the SDK does; pauseScreenCapture and resumeScreenCapture do the same.
     */
    public int stopScreenCapture() {
        mTRTCCloud.stopScreenCapture();
        return 0;
    }

    public int pauseScreenCapture() {
        mTRTCCloud.pauseScreenCapture();
        return 0;
    }

    public int resumeScreenCapture() {
        mTRTCCloud.resumeScreenCapture();
        return 0;
    }

    // 录音与截图

    /** config.filePath (default: a .aac in the cache dir); answers {"type", "code", "filePath"}. */
    public void startAudioRecording(Context context, JSONObject config, JSCallback jsc) {
        TRTCCloudDef.TRTCAudioRecordingParams params = new TRTCCloudDef.TRTCAudioRecordingParams();
        // A null config is allowed; the default path is record_<millis>.aac in the cache dir.
        params.filePath = config != null && config.containsKey("filePath") ? config.getString("filePath")
                : new File(context.getCacheDir(), "record_" + System.currentTimeMillis() + ".aac").getPath();
        // Replies at once with the SDK's return code and the path used, typed
        // "startAudioRecording".
        send(jsc, "startAudioRecording", "code", mTRTCCloud.startAudioRecording(params), "filePath", params.filePath);
    }

    public void stopAudioRecording() {
        mTRTCCloud.stopAudioRecording();
    }

    /** config.userId (none: the local video), config.streamType; answers with the PNG's "filePath" in the cache dir. */
    public void snapshotVideo(Context context, JSONObject config, JSCallback jsc) {
        String userId = config != null && config.containsKey("userId") ? config.getString("userId") : null;
        // The stream type defaults to big; a null config snapshots the local video.
        int streamType = config != null && config.containsKey("streamType") ? config.getIntValue("streamType") : TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG;
        mTRTCCloud.snapshotVideo(userId, streamType, bmp -> {
            // A null bitmap is reported as code -1 with a message and writes no file.
            if (bmp == null) {
                send(jsc, "snapshotVideo", "code", -1, "message", "no video to snapshot");
                return;
            }
            // A millisecond timestamp names each PNG in the cache dir.
            File file = new File(context.getCacheDir(), "snapshot_" + System.currentTimeMillis() + ".png");
            // try-with-resources closes the stream on success and on failure; an IOException is
            // sent as code -1 with its message.
            try (FileOutputStream out = new FileOutputStream(file)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                send(jsc, "snapshotVideo", "code", 0, "filePath", file.getPath());
            } catch (IOException e) {
                send(jsc, "snapshotVideo", "code", -1, "message", e.getMessage());
            }
        });
    }

    // 背景音乐、音乐与音效

    public void playBGM(String path) {
        mTRTCCloud.getAudioEffectManager().startPlayMusic(new TXAudioEffectManager.AudioMusicParam(BGM_ID, path));
    }

    public void stopBGM() {
        mTRTCCloud.getAudioEffectManager().stopPlayMusic(BGM_ID);
    }

    public void pauseBGM() {
        mTRTCCloud.getAudioEffectManager().pausePlayMusic(BGM_ID);
    }

    public void resumeBGM() {
        mTRTCCloud.getAudioEffectManager().resumePlayMusic(BGM_ID);
    }

    private static int id(JSONObject config) {
        // Music and config-based calls default to id 0 when "id" is missing.
        return config.containsKey("id") ? config.getIntValue("id") : 0;
    }

    private static int volume(JSONObject config) {
        // Volume defaults to 100 when "volume" is missing.
        return config.containsKey("volume") ? config.getIntValue("volume") : 100;
    }

    /** config: id, path, loopCount, publish; callback hears onStart, onPlayProgress and onComplete. */
    public void startPlayMusic(Context context, JSONObject config, JSCallback callback) {
        TXAudioEffectManager.AudioMusicParam param = new TXAudioEffectManager.AudioMusicParam(id(config), config.getString("path"));
        // loopCount defaults to 0, and publish is false unless present and true.
        param.loopCount = config.containsKey("loopCount") ? config.getIntValue("loopCount") : 0;
        param.publish = config.containsKey("publish") && config.getBooleanValue("publish");
        TXAudioEffectManager manager = mTRTCCloud.getAudioEffectManager();
        // The observer is set for this id before playback starts, so onStart is not missed; every
        // reply carries the id.
        manager.setMusicObserver(param.id, new TXAudioEffectManager.TXMusicPlayObserver() {
            @Override
            public void onStart(int id, int errCode) {
                send(callback, "onStart", "id", id, "code", errCode);
            }

            @Override
            public void onPlayProgress(int id, long curPtsMS, long durationMS) {
                send(callback, "onPlayProgress", "id", id, "curPtsMS", curPtsMS, "durationMS", durationMS);
            }

            @Override
            public void onComplete(int id, int errCode) {
                send(callback, "onComplete", "id", id, "code", errCode);
            }
        });
        manager.startPlayMusic(param);
    }

    public void stopPlayMusic(Context context, JSONObject config) {
        mTRTCCloud.getAudioEffectManager().stopPlayMusic(id(config));
    }

    public void pausePlayMusic(Context context, JSONObject config) {
        mTRTCCloud.getAudioEffectManager().pausePlayMusic(id(config));
    }

    public void resumePlayMusic(Context context, JSONObject config) {
        mTRTCCloud.getAudioEffectManager().resumePlayMusic(id(config));
    }

    public void setMusicPublishVolume(Context context, JSONObject config) {
        mTRTCCloud.getAudioEffectManager().setMusicPublishVolume(id(config), volume(config));
    }

    public void setMusicPlayoutVolume(Context context, JSONObject config) {
        mTRTCCloud.getAudioEffectManager().setMusicPlayoutVolume(id(config), volume(config));
    }

    public void setAllMusicVolume(Context context, JSONObject config) {
        mTRTCCloud.getAudioEffectManager().setAllMusicVolume(volume(config));
    }

    /** params: effectId, path, loopCount, publish, volume; an effect is a short music of its own id. */
    public void playAudioEffect(JSONObject params) {
        int effectId = params.containsKey("effectId") ? params.getIntValue("effectId") : 0;
        TXAudioEffectManager.AudioMusicParam param = new TXAudioEffectManager.AudioMusicParam(effectId, params.getString("path"));
        // Effects take the same defaults as music, except that effectId defaults to 0 and
        // isShortFile is always set.
        param.loopCount = params.containsKey("loopCount") ? params.getIntValue("loopCount") : 0;
        param.publish = params.containsKey("publish") && params.getBooleanValue("publish");
        param.isShortFile = true;
        // The id is kept before playback so the "All" methods can reach it.
        mEffectIds.add(effectId);
        mTRTCCloud.getAudioEffectManager().startPlayMusic(param);
        // Volume goes on after start and applies to both playout and publish, 100 when left out.
        setAudioEffectVolume(effectId, volume(params));
    }

    public void setAudioEffectVolume(int effectId, int volume) {
        mTRTCCloud.getAudioEffectManager().setMusicPlayoutVolume(effectId, volume);
        mTRTCCloud.getAudioEffectManager().setMusicPublishVolume(effectId, volume);
    }

    public void stopAudioEffect(int effectId) {
        // Forgotten here before stopping, so setAllAudioEffectsVolume skips it from now on.
        mEffectIds.remove(effectId);
        mTRTCCloud.getAudioEffectManager().stopPlayMusic(effectId);
    }

    public void stopAllAudioEffects() {
        for (int effectId : mEffectIds) {
            mTRTCCloud.getAudioEffectManager().stopPlayMusic(effectId);
        }
        // Cleared after the loop, not inside it, because removing from a HashSet while iterating
        // it throws.
        mEffectIds.clear();
    }

    public void setAllAudioEffectsVolume(int volume) {
        // Changes only effects in mEffectIds now; a later playAudioEffect uses its own volume.
        for (int effectId : mEffectIds) {
            setAudioEffectVolume(effectId, volume);
        }
    }

    public void pauseAudioEffect(int effectId) {
        // Pause and resume leave mEffectIds as it is.
        mTRTCCloud.getAudioEffectManager().pausePlayMusic(effectId);
    }

    public void resumeAudioEffect(int effectId) {
        mTRTCCloud.getAudioEffectManager().resumePlayMusic(effectId);
    }

    // 悬浮窗（FloatService）

    /** config: img (path or URL), x, y, width, height (-1 or left out: the window's default); jsc hears the click. */
    public void showFloatView(Context context, JSONObject config, JSCallback jsc) {
        // Each call overwrites all five settings, so a left-out key resets: {"x":10} after
        // {"width":200} leaves width at -1.
        mFloatImg = config.containsKey("img") ? config.getString("img") : null;
        mFloatX = config.containsKey("x") ? config.getIntValue("x") : -1;
        mFloatY = config.containsKey("y") ? config.getIntValue("y") : -1;
        mFloatWidth = config.containsKey("width") ? config.getIntValue("width") : -1;
        mFloatHeight = config.containsKey("height") ? config.getIntValue("height") : -1;
        mFloatViewCallback = jsc;
        // The service is started only while mFloatStatus is false; later calls just replace the
        // settings and callback.
        if (!mFloatStatus) {
            mFloatStatus = true;
            context.startService(new Intent(context, FloatService.class));
        }
    }

    public String getFloatImg() {
        return mFloatImg;
    }

    public int getFloatX() {
        return mFloatX;
    }

    public int getFloatY() {
        return mFloatY;
    }

    public int getFloatWidth() {
        return mFloatWidth;
    }

    public int getFloatHeight() {
        return mFloatHeight;
    }

    public JSCallback getFloatViewCallback() {
        return mFloatViewCallback;
    }

    public void setFloatStatus(boolean floatStatus) {
        // Passing false lets the next showFloatView start the service again.
        mFloatStatus = floatStatus;
    }
}
