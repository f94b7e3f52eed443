// Stand-in for Tencent's IM SDK (com.tencent.imsdk.v2), which needs Android native libraries and Tencent's server:
// a video (file 0) with its snapshot image (file 1) and duration (seconds).
package com.tencent.imsdk.v2;

public class V2TIMVideoElem extends V2TIMElem {
    private final int duration;
    private final int snapshotWidth;
    private final int snapshotHeight;

    V2TIMVideoElem(String videoPath, int duration, String snapshotPath) {
        files(videoPath, snapshotPath);
        this.duration = duration;
        int[] size = bounds(snapshotPath);
        snapshotWidth = size[0];
        snapshotHeight = size[1];
    }

    public String getVideoPath() {
        return paths[0];
    }

    public String getVideoUUID() {
        return uuids[0];
    }

    public int getVideoSize() {
        return size(0);
    }

    public int getDuration() {
        return duration;
    }

    public String getSnapshotPath() {
        return paths[1];
    }

    public String getSnapshotUUID() {
        return uuids[1];
    }

    public int getSnapshotSize() {
        return size(1);
    }

    public int getSnapshotWidth() {
        return snapshotWidth;
    }

    public int getSnapshotHeight() {
        return snapshotHeight;
    }

    public void getVideoUrl(V2TIMValueCallback<String> callback) {
        url(stored[0], callback);
    }

    public void getSnapshotUrl(V2TIMValueCallback<String> callback) {
        url(stored[1], callback);
    }

    public void downloadVideo(String path, V2TIMDownloadCallback callback) {
        download(stored[0], path, callback);
    }

    public void downloadSnapshot(String path, V2TIMDownloadCallback callback) {
        download(stored[1], path, callback);
    }
}
