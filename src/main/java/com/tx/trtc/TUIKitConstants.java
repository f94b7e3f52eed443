package com.tx.trtc;

import android.os.Environment;

/**
 * Where the IM module keeps its media. Every folder lies under APP_DIR and ends in "/", because
 * callers append the user ID and a UUID directly; FileUtil.initPath makes them at login.
 */
public class TUIKitConstants {
    private static TUIKitConstants instance = null;
    /**
     * Read once, when sharedInstance first builds the object; later storage changes are not seen.
     */
    public String SD_CARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    public String APP_DIR = SD_CARD_PATH + "/TX-Tencent";

    public static TUIKitConstants sharedInstance() {
        if (null == instance) {
            instance = new TUIKitConstants();
        }
        return instance;
    }

    public String getMEDIA_DIR() {
        return APP_DIR + "/media/";
    }

    public String getRECORD_DIR() {
        return getMEDIA_DIR() + "record/";
    }

    /**
     * With APP_DIR ".../TX-Tencent" this is ".../TX-Tencent/media/record/download/".
     */
    public String getRECORD_DOWNLOAD_DIR() {
        return getRECORD_DIR() + "download/";
    }

    public String getVIDEO_DOWNLOAD_DIR() {
        return getMEDIA_DIR() + "video/download/";
    }

    public String getIMAGE_DOWNLOAD_DIR() {
        return getMEDIA_DIR() + "image/download/";
    }

    /**
     * File downloads sit beside the media folder, not under it.
     */
    public String getFILE_DOWNLOAD_DIR() {
        return APP_DIR + "/file/download/";
    }
}
