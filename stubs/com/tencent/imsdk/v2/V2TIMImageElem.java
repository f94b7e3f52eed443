// Stand-in for Tencent's IM SDK (com.tencent.imsdk.v2), which needs Android native libraries and Tencent's server:
// an image; the server keeps the original only, so the list holds one image (type 0) once sent.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class V2TIMImageElem extends V2TIMElem {
    private final int width;
    private final int height;

    V2TIMImageElem(String path) {
        files(path);
        int[] size = bounds(path);
        width = size[0];
        height = size[1];
    }

    public String getPath() {
        return paths[0];
    }

    public List<V2TIMImage> getImageList() {
        return stored[0] == null ? new ArrayList<>() : Collections.singletonList(new V2TIMImage());
    }

    public class V2TIMImage {
        public String getUUID() {
            return uuids[0];
        }

        public int getType() {
            return 0;
        }

        public int getSize() {
            return size(0);
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        /**
         * A file URI of the stored copy, where the SDK gives a server download URL.
         */
        public String getUrl() {
            return stored[0].toURI().toString();
        }

        public void downloadImage(String path, V2TIMDownloadCallback callback) {
            download(stored[0], path, callback);
        }
    }
}
