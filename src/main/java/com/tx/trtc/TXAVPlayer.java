/*
 * Wraps a Tencent TXLivePlayer as a Weex component that draws into a TXCloudVideoView host view
 * and can be driven from JS. The player and its TXLivePlayConfig are created in
 * onHostViewInitialized. startPlay, startPlayWithUrl, setCacheStrategy and setConfig use the
 * player without a null check, so they expect that initialization to have run first. The url,
 * playModel and playRotation props store their values, which startPlay applies after each start.
 * Every player event is forwarded to JS as a statechange event whose detail holds the event
 * Bundle's entries plus EvtID.
 */
package com.tx.trtc;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * 直播播放组件
 *
 */

public class TXAVPlayer extends WXComponent<TXCloudVideoView> implements ITXLivePlayListener {
    /**
     * Cache time in seconds for strategy 0, and the lower bound for strategy 2 and for setConfig
     * when minAutoAdjustCacheTime is absent.
     */
    private static final float CACHE_TIME_FAST = 1.0f;
    /**
     * Cache time in seconds for strategy 1, and the upper bound for strategy 2 and for setConfig
     * when maxAutoAdjustCacheTime is absent.
     */
    private static final float CACHE_TIME_SMOOTH = 5.0f;

    //播放器
    private TXLivePlayer mLivePlayer;
    /**
     * setCacheStrategy and setConfig both change this one object and push all of it to the player,
     * so each call keeps fields set by the other unless it overwrites them.
     */
    private TXLivePlayConfig mPlayConfig;
    //播放类型： 支持 FLV RTMP HLS
    private Integer _playType;
    //播放地址
    private String _url;
    //渲染模式
    private Integer _playModel;
    //图像旋转角度
    private Integer _playRotation;
    //回调
    private JSCallback callback;
    private Boolean _statechange;


    public TXAVPlayer(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    public TXAVPlayer(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
    }

    @WXComponentProp(name="url")
    public void setUrl(String url) {
        _url = url;
        // Each url assignment restarts playback. An empty URL or one with an unsupported prefix
        // does not start anything.
        startPlay();
    }

    /**
     * playModel:int 画面铺满模式
     * @param playModel 0画面完整填充整个 View 控件并充满父控件，与此同时，画面多余出来的部分会被剪裁（默认）
     *                  1画面完整填充整个 View 控件，画面会居中显示，该模式下画面可能会出现被剪裁的情况
     */
    @WXComponentProp(name="playModel")
    public void setPlayModel(Integer playModel) {
        _playModel = playModel;
        // The value is stored so startPlay can reapply it to a new stream; it is applied now only
        // if the player exists and the value is non-null.
        setRenderMode(playModel);
    }

    /**
     * 图像旋转角度
     * @param playRotation 支持【0，90，180，270】
     */
    @WXComponentProp(name="playRotation")
    public void setPlayRotation(Integer playRotation) {
        _playRotation = playRotation;
        // Stored like _playModel, so the rotation also holds after a later startPlay.
        setRenderRotation(playRotation);
    }

    @Override
    protected TXCloudVideoView initComponentHostView(Context context) {
        return new TXCloudVideoView(context);
    }

    @Override
    protected void onHostViewInitialized(TXCloudVideoView view) {
        super.onHostViewInitialized(view);
        // Creates the player only once per component, but the config below is replaced on every
        // call, so later config pushes start from the SDK defaults.
        if (mLivePlayer == null) {
            mLivePlayer = new TXLivePlayer(getContext());
            mLivePlayer.setPlayListener(this);
        }
        mPlayConfig = new TXLivePlayConfig();
    }

    @JSMethod
    public void startPlay() {
        if (checkPlayUrl(_url)) {
            // The view and listener are bound again on every start, because stopPlay clears the
            // listener.
            mLivePlayer.setPlayerView(getHostView());
            mLivePlayer.setPlayListener(this);
            // _playType is set by checkPlayUrl for every URL it accepts.
            mLivePlayer.startPlay(_url, _playType);
            // Rotation and mode are applied after startPlay so the stored prop values hold for the
            // new stream; null values are skipped by the setters.
            setRenderRotation(_playRotation);
            setRenderMode(_playModel);
        }

    }

    @JSMethod
    public void startPlayWithUrl(String url, int playType) {
        // Skips checkPlayUrl: the caller's playType is passed straight to the SDK, and _url and
        // the stored rotation and mode are not used.
        mLivePlayer.setPlayerView(getHostView());
        mLivePlayer.setPlayListener(this);
        mLivePlayer.startPlay(url, playType);
    }

    private boolean checkPlayUrl(String playUrl) {
        if (TextUtils.isEmpty(playUrl)
                || (!playUrl.startsWith("http://")
                && !playUrl.startsWith("https://")
                && !playUrl.startsWith("rtmp://")
                && !playUrl.startsWith("/"))
                ) {
            return false;
        }
        if (playUrl.startsWith("rtmp://")) {
            //rtmp 播放
            _playType = TXLivePlayer.PLAY_TYPE_LIVE_RTMP;
        } else if ((playUrl.startsWith("http://") || playUrl.startsWith("https://")) && playUrl.contains(".flv")) {
            //flv 播放
            _playType = TXLivePlayer.PLAY_TYPE_LIVE_FLV;
        } else if ((playUrl.startsWith("http://") || playUrl.startsWith("https://")) && playUrl.contains(".m3u8")) {
            //hls 播放
            _playType = TXLivePlayer.PLAY_TYPE_VOD_HLS;
        } else {
            // 其他地址（本地路径、无 .flv/.m3u8 的 http）按 flv 播放
            _playType = TXLivePlayer.PLAY_TYPE_LIVE_FLV;
        }
        return true;
    }


    /**
     * 图像旋转角度
     *
     * @param rotation 选择角度支持【0，90，180，270】
     */
    @JSMethod
    public void setRenderRotation(Integer rotation) {
        if (mLivePlayer != null && rotation != null) {
            mLivePlayer.setRenderRotation(rotation);
        }
    }

    /**
     * 画面铺满模式
     *
     * @param model 0画面完整填充整个 View 控件并充满父控件，与此同时，画面多余出来的部分会被剪裁（默认）
     *              1画面完整填充整个 View 控件，画面会居中显示，该模式下画面可能会出现被剪裁的情况
     */
    @JSMethod
    public void setRenderMode(Integer model) {
        if (mLivePlayer != null && model != null) {
            mLivePlayer.setRenderMode(model);
        }
    }

    @Override
    public void addEvent(String eventName) {
        super.addEvent(eventName);
        // Records in _statechange whether JS registered a statechange listener; all other event
        // names are handled only by the superclass.
        if (eventName.equals("statechange")) {
            _statechange = true;
        }
    }

    @Override
    public void removeEvent(String eventName) {
        super.removeEvent(eventName);
        if (eventName.equals("statechange")) {
            _statechange = false;
        }
    }


    /**
     * 设置缓存策略
     *
     * @param strategy 0 极速，开启自动调整，缓存时间固定为 1s，追求最低的延时。
     *                 1 流畅，关闭自动调整，缓存时间固定为 5s，重视流畅性。
     *                 2 自动，开启自动调整，缓存时间在 1s 到 5s 之间。
     */
    @JSMethod
    public void setCacheStrategy(Integer strategy) {
        // The Integer is unboxed, so null throws NullPointerException. Any value other than 0, 1
        // or 2 changes nothing and pushes no config.
        switch (strategy) {
            case 0: //极速
                mPlayConfig.setAutoAdjustCacheTime(true);
                mPlayConfig.setMaxAutoAdjustCacheTime(CACHE_TIME_FAST);
                mPlayConfig.setMinAutoAdjustCacheTime(CACHE_TIME_FAST);
                mLivePlayer.setConfig(mPlayConfig);
                break;
            case 1://流畅
                mPlayConfig.setAutoAdjustCacheTime(false);
                mPlayConfig.setMaxAutoAdjustCacheTime(CACHE_TIME_SMOOTH);
                mPlayConfig.setMinAutoAdjustCacheTime(CACHE_TIME_SMOOTH);
                mLivePlayer.setConfig(mPlayConfig);
                break;
            case 2:
                //自动防抖
                mPlayConfig.setAutoAdjustCacheTime(true);
                mPlayConfig.setMaxAutoAdjustCacheTime(CACHE_TIME_SMOOTH);
                mPlayConfig.setMinAutoAdjustCacheTime(CACHE_TIME_FAST);
                mLivePlayer.setConfig(mPlayConfig);
                break;
        }
    }

    @JSMethod
    public void setConfig(JSONObject config) {
        // Each absent key falls back to a fixed default rather than the current value. Calling
        // with {} sets AEC off, cacheTime 0, auto-adjust off, max 5, min 1, block threshold 800, 3
        // retries with interval 3, and message and metadata off.
        boolean enableAEC = config.containsKey("enableAEC") ? config.getBoolean("enableAEC") : false;
        float cacheTime = config.containsKey("cacheTime") ? config.getFloat("cacheTime") : 0.0f;
        boolean bAutoAdjustCacheTime = config.containsKey("bAutoAdjustCacheTime") ? config.getBoolean("bAutoAdjustCacheTime") : false;
        float maxAutoAdjustCacheTime = config.containsKey("maxAutoAdjustCacheTime") ? config.getFloat("maxAutoAdjustCacheTime") : CACHE_TIME_SMOOTH;
        float minAutoAdjustCacheTime = config.containsKey("minAutoAdjustCacheTime") ? config.getFloat("minAutoAdjustCacheTime") : CACHE_TIME_FAST;
        int videoBlockThreshold = config.containsKey("videoBlockThreshold") ? config.getInteger("videoBlockThreshold") : 800;
        int connectRetryCount = config.containsKey("connectRetryCount") ? config.getInteger("connectRetryCount") : 3;
        int connectRetryInterval = config.containsKey("connectRetryInterval") ? config.getInteger("connectRetryInterval") : 3;
        boolean enableMessage = config.containsKey("enableMessage") ? config.getBoolean("enableMessage") : false;
        boolean enableMetaData = config.containsKey("enableMetaData") ? config.getBoolean("enableMetaData") : false;

        mPlayConfig.enableAEC(enableAEC);
        mPlayConfig.setCacheTime(cacheTime);
        mPlayConfig.setAutoAdjustCacheTime(bAutoAdjustCacheTime);
        mPlayConfig.setMaxAutoAdjustCacheTime(maxAutoAdjustCacheTime);
        mPlayConfig.setMinAutoAdjustCacheTime(minAutoAdjustCacheTime);
        mPlayConfig.setVideoBlockThreshold(videoBlockThreshold);
        mPlayConfig.setConnectRetryCount(connectRetryCount);
        mPlayConfig.setConnectRetryInterval(connectRetryInterval);
        mPlayConfig.setEnableMessage(enableMessage);
        mPlayConfig.setEnableMetaData(enableMetaData);

        // All ten fields are written before the single push, so the player receives them together.
        mLivePlayer.setConfig(mPlayConfig);
    }

    @JSMethod
    public void stopPlay() {
        if (mLivePlayer != null) {
            // The listener is cleared before stopping, so no statechange events arrive after
            // stopPlay; startPlay and startPlayWithUrl set it again.
            mLivePlayer.stopRecord();
            mLivePlayer.setPlayListener(null);
            mLivePlayer.stopPlay(true);
        }
    }

    @Override
    public void destroy() {
        // 组件移除或页面关闭时停止播放
        stopPlay();
        super.destroy();
    }

    @JSMethod
    public void pause() {
        // pause and resume do nothing until onHostViewInitialized has created the player.
        if (mLivePlayer != null) {
            mLivePlayer.pause();
        }
    }

    @JSMethod
    public void resume() {
        if (mLivePlayer != null) {
            mLivePlayer.resume();
        }
    }


    @Override
    public void onPlayEvent(int event, Bundle param) {
        //播放事件
        JSONObject detail = new JSONObject();
        //通过 fireEvent 返回给 Js 层的事件消息，详情参见 statechange Event 的 detail
        try {
            // A JSONException from one put skips only that key, so one entry that cannot be stored
            // does not drop the whole event.
            for (String key : param.keySet()) {
                try {
                    detail.put(key, param.get(key));
                } catch (JSONException e) {
                }
            }
            // EvtID is written after the Bundle copy, so it replaces any Bundle key of that name.
            // The payload sent to JS is {"detail": {..., "EvtID": event}}.
            detail.put("EvtID", event);
            JSONObject statechange = new JSONObject();
            statechange.put("detail", detail);
            fireEvent("statechange", statechange);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNetStatus(Bundle bundle) {
        //网络状态
    }

}
