// Stand-in for Tencent's IM SDK (com.tencent.imsdk.v2), which needs Android native libraries and Tencent's server:
// a voice recording and its duration (seconds).
package com.tencent.imsdk.v2;

public class V2TIMSoundElem extends V2TIMElem {
    private final int duration;

    V2TIMSoundElem(String path, int duration) {
        files(path);
        this.duration = duration;
    }

    public String getPath() {
        return paths[0];
    }

    public String getUUID() {
        return uuids[0];
    }

    public int getDataSize() {
        return size(0);
    }

    public int getDuration() {
        return duration;
    }

    public void getUrl(V2TIMValueCallback<String> callback) {
        url(stored[0], callback);
    }

    public void downloadSound(String path, V2TIMDownloadCallback callback) {
        download(stored[0], path, callback);
    }
}
