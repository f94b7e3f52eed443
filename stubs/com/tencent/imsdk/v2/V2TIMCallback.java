// Stand-in for Tencent's IM SDK (com.tencent.imsdk.v2), which needs Android native libraries and Tencent's server:
// the answer to a call that returns nothing.
package com.tencent.imsdk.v2;

public interface V2TIMCallback {
    void onSuccess();

    void onError(int code, String desc);
}
