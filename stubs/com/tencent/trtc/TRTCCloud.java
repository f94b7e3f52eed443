// Stand-in for Tencent's real-time audio/video SDK (com.tencent.trtc), which needs Android native libraries, a camera, a microphone and Tencent's media cloud: one local user's side of a room.
package com.tencent.trtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.liteav.audio.TXAudioEffectManager;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * The local user's side of a room, with no media: it keeps what it is given (room, role, the views
 * bound to users, mute flags, volumes, render and encoder settings, screen capture, recording) and
 * answers through its listener on the main thread, as the SDK does. No remote user appears by itself.
 */
public class TRTCCloud {
    private static final int ERR_ENTER_ROOM_PARAM = -3316;
    private static TRTCCloud sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final TXAudioEffectManager mAudioEffectManager = new TXAudioEffectManager(mHandler);
    private final TXBeautyManager mBeautyManager = new TXBeautyManager();
    private final TXDeviceManager mDeviceManager = new TXDeviceManager();
    /** Settings that change only what would be sent or shown, by name (and user). */
    private final Map<String, Object> mSettings = new HashMap<>();
    /** Remote views by userId + "/" + stream type. */
    private final Map<String, TXCloudVideoView> mRemoteViews = new HashMap<>();
    private TRTCCloudListener mListener;
    private TRTCCloudDef.TRTCParams mRoom;
    private TXCloudVideoView mLocalView;
    private int mAudioQuality = -1; // -1 while the microphone is off
    private int mCaptureVolume = 100;
    private int mPlayoutVolume = 100;
    private int mVolumeInterval;
    private int mScreenCapture; // 0 stopped, 1 capturing, 2 paused
    private String mRecordingPath;
    private String mOtherRoomUser;

    private final Runnable mVolumeTick = new Runnable() {
        @Override
        public void run() {
            // The stand-in's microphone hears silence.
            ArrayList<TRTCCloudDef.TRTCVolumeInfo> volumes = new ArrayList<>();
            if (mAudioQuality >= 0) {
                TRTCCloudDef.TRTCVolumeInfo local = new TRTCCloudDef.TRTCVolumeInfo();
                local.userId = "";
                volumes.add(local);
            }
            if (mListener != null) {
                mListener.onUserVoiceVolume(volumes, 0);
            }
            mHandler.postDelayed(this, mVolumeInterval);
        }
    };

    public static TRTCCloud sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TRTCCloud();
        }
        return sInstance;
    }

    public static void destroySharedInstance() {
        if (sInstance != null) {
            sInstance.mHandler.removeCallbacksAndMessages(null);
            sInstance = null;
        }
    }

    public void setListener(TRTCCloudListener listener) {
        mListener = listener;
    }

    private void notify(Consumer<TRTCCloudListener> event) {
        mHandler.post(() -> {
            if (mListener != null) {
                event.accept(mListener);
            }
        });
    }

    public void enterRoom(TRTCCloudDef.TRTCParams param, int scene) {
        long start = SystemClock.elapsedRealtime();
        // Only empty or zero fields are refused here; the SDK also checks the signature and room
        // with Tencent's cloud, so values that pass here can still fail there.
        String refused = param.sdkAppId == 0 ? "sdkAppId" : TextUtils.isEmpty(param.userId) ? "userId"
                : TextUtils.isEmpty(param.userSig) ? "userSig"
                : param.roomId == 0 && TextUtils.isEmpty(param.strRoomId) ? "roomId" : null;
        if (refused != null) {
            notify(l -> {
                l.onError(ERR_ENTER_ROOM_PARAM, "enter room failed: invalid " + refused, new Bundle());
                l.onEnterRoom(ERR_ENTER_ROOM_PARAM);
            });
            return;
        }
        mRoom = param;
        mSettings.put("scene", scene);
        mSettings.put("role", param.role);
        notify(l -> l.onEnterRoom(Math.max(1, SystemClock.elapsedRealtime() - start)));
    }

    public void exitRoom() {
        if (mRoom != null) {
            mRoom = null;
            mOtherRoomUser = null;
            mRemoteViews.clear();
            mSettings.remove("publishing");
            notify(l -> l.onExitRoom(0));
        }
    }

    public void switchRole(int role) {
        mSettings.put("role", role);
        notify(l -> l.onSwitchRole(0, ""));
    }

    /** param: JSON {"roomId": ..., "userId": ...} naming the other room's anchor. */
    public void connectOtherRoom(String param) {
        try {
            mOtherRoomUser = new JSONObject(String.valueOf(param)).getString("userId");
        } catch (JSONException e) {
            notify(l -> l.onConnectOtherRoom("", -1, "invalid param: " + param));
            return;
        }
        String userId = mOtherRoomUser;
        // Success is reported for any JSON that has a userId, with no other room reached; the SDK
        // reports the outcome only after connecting.
        notify(l -> l.onConnectOtherRoom(userId, 0, ""));
    }

    public void disconnectOtherRoom() {
        if (mOtherRoomUser != null) {
            mOtherRoomUser = null;
            notify(l -> l.onDisConnectOtherRoom(0, ""));
        }
    }

    public void startPublishing(String streamId, int streamType) {
        mSettings.put("publishing", streamId + "/" + streamType);
        notify(l -> l.onStartPublishing(0, ""));
    }

    public void stopPublishing() {
        mSettings.remove("publishing");
        notify(l -> l.onStopPublishing(0, ""));
    }

    public void setDefaultStreamRecvMode(boolean autoRecvAudio, boolean autoRecvVideo) {
        mSettings.put("autoRecvAudio", autoRecvAudio);
        mSettings.put("autoRecvVideo", autoRecvVideo);
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        mDeviceManager.switchCamera(frontCamera);
        mLocalView = view;
        notify(TRTCCloudListener::onCameraDidReady);
    }

    public void stopLocalPreview() {
        mLocalView = null;
    }

    public void muteLocalVideo(boolean mute) {
        mSettings.put("muteLocalVideo", mute);
    }

    public void setLocalRenderParams(TRTCCloudDef.TRTCRenderParams params) {
        mSettings.put("localRender", params);
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
        mSettings.put("videoEncParam", param);
    }

    public void setVideoEncoderMirror(boolean mirror) {
        mSettings.put("videoEncoderMirror", mirror);
    }

    public void setGSensorMode(int mode) {
        mSettings.put("gSensorMode", mode);
    }

    public void startRemoteView(String userId, int streamType, TXCloudVideoView view) {
        mRemoteViews.put(userId + "/" + streamType, view);
    }

    public void stopRemoteView(String userId, int streamType) {
        mRemoteViews.remove(userId + "/" + streamType);
    }

    public void stopAllRemoteView() {
        mRemoteViews.clear();
    }

    public void muteRemoteVideoStream(String userId, boolean mute) {
        mSettings.put("muteRemoteVideo/" + userId, mute);
    }

    public void muteAllRemoteVideoStreams(boolean mute) {
        mSettings.put("muteAllRemoteVideo", mute);
    }

    public void setRemoteRenderParams(String userId, int streamType, TRTCCloudDef.TRTCRenderParams params) {
        mSettings.put("remoteRender/" + userId + "/" + streamType, params);
    }

    public void startLocalAudio(int quality) {
        mAudioQuality = quality;
        notify(TRTCCloudListener::onMicDidReady);
    }

    public void stopLocalAudio() {
        mAudioQuality = -1;
    }

    public void muteLocalAudio(boolean mute) {
        mSettings.put("muteLocalAudio", mute);
    }

    public void muteRemoteAudio(String userId, boolean mute) {
        mSettings.put("muteRemoteAudio/" + userId, mute);
    }

    public void muteAllRemoteAudio(boolean mute) {
        mSettings.put("muteAllRemoteAudio", mute);
    }

    public void setAudioRoute(int route) {
        mSettings.put("audioRoute", route);
    }

    public void setSystemVolumeType(int type) {
        mSettings.put("systemVolumeType", type);
    }

    public void setAudioCaptureVolume(int volume) {
        mCaptureVolume = volume;
    }

    public int getAudioCaptureVolume() {
        return mCaptureVolume;
    }

    public void setAudioPlayoutVolume(int volume) {
        mPlayoutVolume = volume;
    }

    public int getAudioPlayoutVolume() {
        return mPlayoutVolume;
    }

    public void setRemoteAudioVolume(String userId, int volume) {
        mSettings.put("remoteAudioVolume/" + userId, volume);
    }

    /** intervalMs > 0: onUserVoiceVolume every intervalMs; 0 stops it. */
    public void enableAudioVolumeEvaluation(int intervalMs) {
        mVolumeInterval = intervalMs;
        mHandler.removeCallbacks(mVolumeTick);
        if (intervalMs > 0) {
            mHandler.postDelayed(mVolumeTick, intervalMs);
        }
    }

    public void startScreenCapture(TRTCCloudDef.TRTCVideoEncParam encParams, TRTCCloudDef.TRTCScreenShareParams shareParams) {
        mSettings.put("screenEncParam", encParams);
        if (mScreenCapture == 0) {
            mScreenCapture = 1;
            notify(TRTCCloudListener::onScreenCaptureStarted);
        }
    }

    public void pauseScreenCapture() {
        if (mScreenCapture == 1) {
            mScreenCapture = 2;
            notify(l -> l.onScreenCapturePaused(0));
        }
    }

    public void resumeScreenCapture() {
        if (mScreenCapture == 2) {
            mScreenCapture = 1;
            notify(l -> l.onScreenCaptureResumed(0));
        }
    }

    public void stopScreenCapture() {
        if (mScreenCapture != 0) {
            mScreenCapture = 0;
            notify(l -> l.onScreenCaptureStopped(0));
        }
    }

    /** Sent to the room's other users; false outside a room. */
    public boolean sendCustomCmdMsg(int cmdID, byte[] data, boolean reliable, boolean ordered) {
        // Nothing is sent here, so no other user's onRecvCustomCmdMsg fires, as it would through
        // the SDK.
        return mRoom != null;
    }

    /**
     * Nothing is sent here either; through the SDK the data would reach other users' onRecvSEIMsg.
     */
    public boolean sendSEIMsg(byte[] data, int repeatCount) {
        return mRoom != null;
    }

    /** Creates the file at once; the stand-in's microphone adds nothing to it. 0, -1 if recording, -2 if the file can't be made. */
    public int startAudioRecording(TRTCCloudDef.TRTCAudioRecordingParams params) {
        if (mRecordingPath != null) {
            return -1;
        }
        try {
            new FileOutputStream(params.filePath).close();
        } catch (IOException e) {
            return -2;
        }
        mRecordingPath = params.filePath;
        return 0;
    }

    public void stopAudioRecording() {
        mRecordingPath = null;
    }

    /** userId empty or null: the local video. The bitmap has the view's size; null when no view shows that video. */
    public void snapshotVideo(String userId, int streamType, TRTCCloudListener.TRTCSnapshotListener listener) {
        TXCloudVideoView view = TextUtils.isEmpty(userId) ? mLocalView : mRemoteViews.get(userId + "/" + streamType);
        // The bitmap is blank, with every pixel transparent, not a frame of the video as the SDK
        // gives.
        mHandler.post(() -> listener.onSnapshotComplete(view == null || view.getWidth() == 0 || view.getHeight() == 0
                ? null : Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    public TXAudioEffectManager getAudioEffectManager() {
        return mAudioEffectManager;
    }

    public TXBeautyManager getBeautyManager() {
        return mBeautyManager;
    }

    public TXDeviceManager getDeviceManager() {
        return mDeviceManager;
    }
}
