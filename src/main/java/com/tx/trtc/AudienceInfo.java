/*
 * Holds one audience member's ID and raw JSON info string, and parses that string into userName
 * and userAvatar.
 */
package com.tx.trtc;

import org.json.JSONException;
import org.json.JSONObject;

//观众数据结构
public class AudienceInfo {
    public String userID;
    public String userInfo;
    public String userName;
    public String userAvatar;

    /**
     * 转换用户信息
     */
    public void transferUserInfo() {
        try {
            // A key missing from the JSON gives an empty string, and invalid JSON leaves both
            // fields unchanged.
            JSONObject object = new JSONObject(userInfo);
            userName = object.optString("userName");
            userAvatar = object.optString("userAvatar");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
