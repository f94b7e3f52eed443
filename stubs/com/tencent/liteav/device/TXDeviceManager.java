// Stand-in for Tencent's real-time audio/video SDK (com.tencent.liteav), which needs Android native libraries and a camera: which camera the local video comes from.
package com.tencent.liteav.device;

public class TXDeviceManager {
    private boolean mFrontCamera = true;

    public boolean isFrontCamera() {
        return mFrontCamera;
    }

    public int switchCamera(boolean frontCamera) {
        mFrontCamera = frontCamera;
        return 0;
    }
}
