// Stand-in for Tencent's real-time audio/video SDK (com.tencent.liteav), which needs Android native libraries and a camera: the beauty filter's settings, kept for the local camera.
package com.tencent.liteav.beauty;

/**
 * The levels are only kept. No image passes through this stub, while the SDK applies them to the
 * camera picture.
 */
public class TXBeautyManager {
    private int mBeautyStyle;
    private float mBeautyLevel;
    private float mWhitenessLevel;
    private float mRuddyLevel;

    public void setBeautyStyle(int beautyStyle) {
        mBeautyStyle = beautyStyle;
    }

    public void setBeautyLevel(float beautyLevel) {
        mBeautyLevel = beautyLevel;
    }

    public void setWhitenessLevel(float whitenessLevel) {
        mWhitenessLevel = whitenessLevel;
    }

    public void setRuddyLevel(float ruddyLevel) {
        mRuddyLevel = ruddyLevel;
    }
}
