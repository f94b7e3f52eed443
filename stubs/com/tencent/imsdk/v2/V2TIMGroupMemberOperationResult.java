// Stand-in for Tencent's IM SDK (com.tencent.imsdk.v2), which needs Android native libraries and Tencent's server:
// the answer for one user of an invite or kick.
package com.tencent.imsdk.v2;

/**
 * Holds no result code, unlike the SDK's getResult.
 */
public class V2TIMGroupMemberOperationResult {
    String memberID;

    V2TIMGroupMemberOperationResult(String memberID) {
        this.memberID = memberID;
    }

    public String getMemberID() { return memberID; }
}
