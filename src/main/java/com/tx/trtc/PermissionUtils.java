/*
 * Forwards a permission check for the given activity to TXPermissionUtils, always with request
 * code 1.
 */
package com.tx.trtc;

import android.app.Activity;

/**
 * 通话（TX-TRTCCalling）所需的摄像头与麦克风权限。
 */
public class PermissionUtils {
    private static final int REQUEST_CODE = 1;

    public static void checkPermission(Activity activity) {
        TXPermissionUtils.checkPermission(activity, REQUEST_CODE);
    }
}
