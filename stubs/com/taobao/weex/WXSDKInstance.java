// Stand-in for the uni-app host (its Weex runtime), which no registry serves: only the members this plug-in calls.
package com.taobao.weex;

import android.content.Context;

/** One page: its context, its id and the observer that hears its components being made. */
public class WXSDKInstance {
    private final Context mContext;
    private final String mInstanceId;
    private ComponentObserver mComponentObserver;

    public WXSDKInstance(Context context, String instanceId) {
        mContext = context;
        mInstanceId = instanceId;
    }

    public Context getContext() {
        return mContext;
    }

    public String getInstanceId() {
        return mInstanceId;
    }

    public ComponentObserver getComponentObserver() {
        return mComponentObserver;
    }

    public void setComponentObserver(ComponentObserver observer) {
        mComponentObserver = observer;
    }
}
