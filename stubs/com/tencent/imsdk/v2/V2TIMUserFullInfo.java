// Stand-in for Tencent's IM SDK (com.tencent.imsdk.v2), which needs Android native libraries and Tencent's server:
// a user's full profile; fields left null are not changed by setSelfInfo.
package com.tencent.imsdk.v2;

import java.util.HashMap;

public class V2TIMUserFullInfo extends V2TIMUserInfo {
    String selfSignature;
    Integer gender;
    Integer allowType;
    HashMap<String, byte[]> customInfo;

    public String getSelfSignature() { return selfSignature; }
    public int getGender() { return gender == null ? 0 : gender; }
    public int getAllowType() { return allowType == null ? 0 : allowType; }
    public HashMap<String, byte[]> getCustomInfo() { return customInfo; }
    public void setNickname(String nickName) { this.nickName = nickName; }
    public void setFaceUrl(String faceUrl) { this.faceUrl = faceUrl; }
    public void setGender(int gender) { this.gender = gender; }
    public void setAllowType(int allowType) { this.allowType = allowType; }
    public void setCustomInfo(HashMap<String, byte[]> customInfo) { this.customInfo = customInfo; }
}
