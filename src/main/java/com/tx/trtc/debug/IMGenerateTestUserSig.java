package com.tx.trtc.debug;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.zip.Deflater;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Makes a test UserSig on the device (version 2.0): an HMAC-SHA256 with the secret key over the
 * identifier, sdkappid, time and expire, put in a JSON document with them, zlib-deflated and
 * Base64-encoded with '+' '/' '=' replaced by '*' '-' '_'. Only for debugging: the key must not
 * ship in a release, where the UserSig comes from the app's own server.
 */
public class IMGenerateTestUserSig {

    public static String genTestUserSig(String userId, int sdkAppID, String key, int expireTime) {
        // Seconds, not milliseconds: the same value is written as TLS.time and signed.
        long currTime = System.currentTimeMillis() / 1000;
        JSONObject sigDoc = new JSONObject();
        sigDoc.put("TLS.ver", "2.0");
        sigDoc.put("TLS.identifier", userId);
        sigDoc.put("TLS.sdkappid", sdkAppID);
        sigDoc.put("TLS.expire", expireTime);
        sigDoc.put("TLS.time", currTime);
        // The signature must cover exactly the identifier, sdkappid, time and expire written
        // above, or the two will not match.
        sigDoc.put("TLS.sig", hmacsha256(userId, sdkAppID, currTime, expireTime, key));

        Deflater compressor = new Deflater();
        compressor.setInput(sigDoc.toJSONString().getBytes(StandardCharsets.UTF_8));
        compressor.finish();
        // One deflate call writes at most these 2048 bytes. Only the first compressedBytesLength
        // of them are encoded.
        byte[] compressedBytes = new byte[2048];
        int compressedBytesLength = compressor.deflate(compressedBytes);
        // end() releases the zlib memory the Deflater holds.
        compressor.end();
        String sig = Base64.getEncoder().encodeToString(Arrays.copyOfRange(compressedBytes, 0, compressedBytesLength));
        // Example: "ab+/c=" becomes "ab*-c_".
        return sig.replace('+', '*').replace('/', '-').replace('=', '_');
    }

    private static String hmacsha256(String identifier, long sdkappid, long currTime, long expire, String key) {
        // Field order and the "\n" after every line, the last one included, are part of the signed
        // text. Changing either changes the signature.
        String contentToBeSigned = "TLS.identifier:" + identifier + "\n"
                + "TLS.sdkappid:" + sdkappid + "\n"
                + "TLS.time:" + currTime + "\n"
                + "TLS.expire:" + expire + "\n";
        try {
            Mac hmac = Mac.getInstance("HmacSHA256");
            hmac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(hmac.doFinal(contentToBeSigned.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            e.printStackTrace();
            // On failure TLS.sig becomes the empty string; no exception reaches the caller.
            return "";
        }
    }
}
