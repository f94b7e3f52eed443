// Stand-in for Tencent's live player SDK (com.tencent.rtmp), which needs Android native libraries, a network stream and a video renderer: a live stream player.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Keeps the stream, view and settings it is given; startPlay reports the play-begin event to its
 * listener on the main thread, as the SDK does once the stream's first frame arrives, or the
 * disconnect error when the url is not a stream of the play type given.
 */
public class TXLivePlayer {
    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    public static final int PLAY_TYPE_LIVE_FLV = 1;
    public static final int PLAY_TYPE_VOD_HLS = 3;
    private static final int PLAY_EVT_PLAY_BEGIN = 2004;
    private static final int PLAY_ERR_NET_DISCONNECT = -2301;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ITXLivePlayListener mListener;
    private TXCloudVideoView mView;
    private TXLivePlayConfig mConfig = new TXLivePlayConfig();
    private String mUrl;
    private int mPlayType;
    private boolean mPaused;
    private int mRotation;
    private int mRenderMode;

    public TXLivePlayer(Context context) {
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        mListener = listener;
    }

    public void setPlayerView(TXCloudVideoView view) {
        mView = view;
    }

    public void setConfig(TXLivePlayConfig config) {
        mConfig = config;
    }

    /** 0 on start, -1 for an empty url. */
    public int startPlay(String playUrl, int playType) {
        if (TextUtils.isEmpty(playUrl)) {
            return -1;
        }
        mUrl = playUrl;
        mPlayType = playType;
        mPaused = false;
        // Decided from the url's text alone. The SDK finds out only by connecting to the stream.
        boolean fits = playType == PLAY_TYPE_LIVE_RTMP ? playUrl.startsWith("rtmp://")
                : playUrl.startsWith("http") && playUrl.contains(playType == PLAY_TYPE_LIVE_FLV ? ".flv" : ".m3u8");
        mHandler.post(() -> {
            if (mListener != null && playUrl.equals(mUrl)) {
                Bundle param = new Bundle();
                param.putString("EVT_MSG", fits ? "play begin" : "no " + playType + " stream at " + playUrl);
                param.putLong("EVT_TIME", System.currentTimeMillis());
                mListener.onPlayEvent(fits ? PLAY_EVT_PLAY_BEGIN : PLAY_ERR_NET_DISCONNECT, param);
            }
        });
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        mUrl = null;
        return 0;
    }

    public void pause() {
        mPaused = true;
    }

    public void resume() {
        mPaused = false;
    }

    /** -1: no recording runs. */
    public int stopRecord() {
        return -1;
    }

    public void setRenderRotation(int rotation) {
        mRotation = rotation;
    }

    public void setRenderMode(int mode) {
        mRenderMode = mode;
    }
}
