// Stand-in for Tencent's IM SDK (com.tencent.imsdk.v2), which needs Android native libraries and Tencent's server:
// a file and its name.
package com.tencent.imsdk.v2;

public class V2TIMFileElem extends V2TIMElem {
    private final String fileName;

    V2TIMFileElem(String path, String fileName) {
        files(path);
        this.fileName = fileName;
    }

    public String getPath() {
        return paths[0];
    }

    public String getUUID() {
        return uuids[0];
    }

    public String getFileName() {
        return fileName;
    }

    public int getFileSize() {
        return size(0);
    }

    public void getUrl(V2TIMValueCallback<String> callback) {
        url(stored[0], callback);
    }

    public void downloadFile(String path, V2TIMDownloadCallback callback) {
        download(stored[0], path, callback);
    }
}
