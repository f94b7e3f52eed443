// Stand-in for the uni-app host (its Weex runtime), which no registry serves: only the members this plug-in calls.
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
