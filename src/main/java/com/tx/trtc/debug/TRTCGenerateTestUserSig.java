package com.tx.trtc.debug;

/** The TRTC modules' name for the same test UserSig, valid for seven days. */
public class TRTCGenerateTestUserSig {
    /**
     * 7 × 24 × 3600 = 604800 seconds.
     */
    private static final int EXPIRETIME = 604800;

    public static String genTestUserSig(String userId, int sdkAppId, String secretKey) {
        return IMGenerateTestUserSig.genTestUserSig(userId, sdkAppId, secretKey, EXPIRETIME);
    }
}
