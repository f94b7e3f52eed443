// Stand-in for Tencent's live player SDK (com.tencent.rtmp), which needs Android native libraries, a network stream and a video renderer: the player's buffering and connection settings.
package com.tencent.rtmp;

/**
 * Each setter only stores its value, and nothing here reads it back; the real player buffers,
 * reconnects and cancels echo by these settings.
 */
public class TXLivePlayConfig {
    private boolean mEnableAEC;
    private float mCacheTime;
    private boolean mAutoAdjustCacheTime;
    private float mMaxAutoAdjustCacheTime;
    private float mMinAutoAdjustCacheTime;
    private int mVideoBlockThreshold;
    private int mConnectRetryCount;
    private int mConnectRetryInterval;
    private boolean mEnableMessage;
    private boolean mEnableMetaData;

    public void enableAEC(boolean enable) {
        mEnableAEC = enable;
    }

    public void setCacheTime(float cacheTime) {
        mCacheTime = cacheTime;
    }

    public void setAutoAdjustCacheTime(boolean autoAdjust) {
        mAutoAdjustCacheTime = autoAdjust;
    }

    public void setMaxAutoAdjustCacheTime(float time) {
        mMaxAutoAdjustCacheTime = time;
    }

    public void setMinAutoAdjustCacheTime(float time) {
        mMinAutoAdjustCacheTime = time;
    }

    public void setVideoBlockThreshold(int threshold) {
        mVideoBlockThreshold = threshold;
    }

    public void setConnectRetryCount(int count) {
        mConnectRetryCount = count;
    }

    public void setConnectRetryInterval(int interval) {
        mConnectRetryInterval = interval;
    }

    public void setEnableMessage(boolean enable) {
        mEnableMessage = enable;
    }

    public void setEnableMetaData(boolean enable) {
        mEnableMetaData = enable;
    }
}
