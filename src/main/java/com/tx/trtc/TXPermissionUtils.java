/*
 * Asks the given Activity, on Android 6 and later, for whichever of the camera and microphone
 * permissions it does not hold yet, and asks for nothing when both are already granted.
 */
package com.tx.trtc;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * 向页面的 Activity 申请尚未授予的摄像头与麦克风权限。
 */
public class TXPermissionUtils {

    /** requestCode comes back in the Activity's onRequestPermissionsResult; before Android 6 they are granted at install. */
    public static void checkPermission(Activity activity, int requestCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Only the missing ones are requested, so the result callback lists just those; with none
        // missing, no dialog appears.
        if (!missing.isEmpty()) {
            activity.requestPermissions(missing.toArray(new String[0]), requestCode);
        }
    }
}
