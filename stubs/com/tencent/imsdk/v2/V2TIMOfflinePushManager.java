// Stand-in for Tencent's IM SDK (com.tencent.imsdk.v2), which needs Android native libraries and Tencent's server:
// keeps each user's push config on the server.
package com.tencent.imsdk.v2;

import java.util.HashMap;
import java.util.Map;

public class V2TIMOfflinePushManager {
    private static final Map<String, V2TIMOfflinePushConfig> configs = new HashMap<>();

    V2TIMOfflinePushManager() {
    }

    public void setOfflinePushConfig(V2TIMOfflinePushConfig config, V2TIMCallback callback) {
        String me = V2TIMManager.loginUserID();
        if (me == null) {
            callback.onError(V2TIMManager.ERR_NOT_LOGIN, V2TIMManager.desc(V2TIMManager.ERR_NOT_LOGIN));
            return;
        }
        configs.put(me, config);
        callback.onSuccess();
    }
}
