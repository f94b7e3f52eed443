// Stand-in for Tencent's IM SDK (com.tencent.imsdk.v2), which needs Android native libraries and Tencent's server:
// a message element; one with files keeps their local paths and, once sent, their copies in the server's
// store (temporary files of the process), from which downloads copy them.
package com.tencent.imsdk.v2;

import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;
import java.util.function.BiConsumer;

public class V2TIMElem {
    String[] paths = {};
    String[] uuids = {};
    File[] stored = {};

    void files(String... paths) {
        this.paths = paths;
        uuids = new String[paths.length];
        stored = new File[paths.length];
        for (int i = 0; i < paths.length; i++) {
            uuids[i] = UUID.randomUUID().toString();
        }
    }

    int size(int i) {
        return (int) (stored[i] != null ? stored[i] : new File(paths[i])).length();
    }

    // Width and height of an image file, 0 when it is not one.
    static int[] bounds(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        return new int[]{Math.max(o.outWidth, 0), Math.max(o.outHeight, 0)};
    }

    // Copies in 64 KiB steps, telling (bytes done, bytes in all) after each.
    static void copy(File from, File to, BiConsumer<Long, Long> step) throws IOException {
        long total = from.length(), done = 0;
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[65536];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                step.accept(done += n, total);
            }
        }
    }

    static void download(File from, String path, V2TIMDownloadCallback callback) {
        try {
            if (from == null) {
                throw new FileNotFoundException("the message has not been sent");
            }
            copy(from, new File(path), (done, total) -> callback.onProgress(new V2ProgressInfo(done, total)));
        } catch (IOException e) {
            callback.onError(V2TIMManager.ERR_PARAM, e.toString());
            return;
        }
        callback.onSuccess();
    }

    /**
     * Gives a file: URI of the stored copy, where the SDK gives an HTTP download URL from its
     * server.
     */
    static void url(File file, V2TIMValueCallback<String> callback) {
        if (file == null) {
            callback.onError(V2TIMManager.ERR_PARAM, "the message has not been sent");
        } else {
            callback.onSuccess(file.toURI().toString());
        }
    }

    public static class V2ProgressInfo {
        private final long currentSize;
        private final long totalSize;

        V2ProgressInfo(long currentSize, long totalSize) {
            this.currentSize = currentSize;
            this.totalSize = totalSize;
        }

        public long getCurrentSize() {
            return currentSize;
        }

        public long getTotalSize() {
            return totalSize;
        }
    }
}
