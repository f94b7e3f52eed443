/*
 * Creates the media, record and download directories whose paths come from the shared
 * TUIKitConstants instance, and defines a documents folder name and file-size unit codes.
 */
package com.tx.trtc;

import java.io.File;

public class FileUtil {
    // 文档路径
    public final static String DOCUMENTS_DIR = "documents";

    public final static int SIZETYPE_B = 1;// 文件大小单位：B
    public final static int SIZETYPE_KB = 2;// 文件大小单位：KB
    public final static int SIZETYPE_MB = 3;// 文件大小单位：MB
    public final static int SIZETYPE_GB = 4;// 文件大小单位：GB

    /**
     * 初始化文件操作路径
     */
    public static void initPath() {
        // Each directory is created only if it is absent, and mkdirs also makes missing parents.
        // Repeated calls leave existing folders alone, and the result of mkdirs is not checked.
        File file = new File(TUIKitConstants.sharedInstance().getMEDIA_DIR());
        if (!file.exists()) {
            file.mkdirs();
        }

        file = new File(TUIKitConstants.sharedInstance().getRECORD_DIR());
        if (!file.exists()) {
            file.mkdirs();
        }

        file = new File(TUIKitConstants.sharedInstance().getRECORD_DOWNLOAD_DIR());
        if (!file.exists()) {
            file.mkdirs();
        }

        file = new File(TUIKitConstants.sharedInstance().getVIDEO_DOWNLOAD_DIR());
        if (!file.exists()) {
            file.mkdirs();
        }

        file = new File(TUIKitConstants.sharedInstance().getIMAGE_DOWNLOAD_DIR());
        if (!file.exists()) {
            file.mkdirs();
        }

        file = new File(TUIKitConstants.sharedInstance().getFILE_DOWNLOAD_DIR());
        if (!file.exists()) {
            file.mkdirs();
        }
    }
}
