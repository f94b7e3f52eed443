/*
 * Plain public fields for one logged-in user, with no behavior.
 */
package com.tx.trtc;

//登录用户的数据结构
public class LoginInfo {
    public int sdkAppID;
    public String userID;
    public String userName;
    public String userAvatar;
    public String userSig;
}
