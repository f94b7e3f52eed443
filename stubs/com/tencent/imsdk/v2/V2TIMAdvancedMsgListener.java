// Stand-in for Tencent's IM SDK (com.tencent.imsdk.v2), which needs Android native libraries and Tencent's server:
// hears new messages of every kind, read receipts and revokes.
package com.tencent.imsdk.v2;

import java.util.List;

public abstract class V2TIMAdvancedMsgListener {
    public void onRecvNewMessage(V2TIMMessage msg) {
    }

    public void onRecvC2CReadReceipt(List<V2TIMMessageReceipt> receiptList) {
    }

    public void onRecvMessageRevoked(String msgID) {
    }
}
