// Stand-in for the uni-app host (its Weex runtime), which no registry serves: only the members this plug-in calls.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;

import com.taobao.weex.ComponentObserver;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

import java.util.Map;

/**
 * A native view on a page. createView() makes the host view as Weex does: the page's
 * ComponentObserver hears onCreate, then onViewCreated once the view is made.
 */
public abstract class WXComponent<T extends View> {
    private final WXSDKInstance mInstance;
    private final BasicComponentData mBasicComponentData;
    private T mHost;

    public WXComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        mInstance = instance;
        mBasicComponentData = basicComponentData;
    }

    public WXComponent(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        this(instance, parent, basicComponentData);
    }

    protected abstract T initComponentHostView(Context context);

    protected void onHostViewInitialized(T host) {
    }

    public final void createView() {
        ComponentObserver observer = mInstance.getComponentObserver();
        if (observer != null) {
            observer.onCreate(this);
        }
        mHost = initComponentHostView(getContext());
        onHostViewInitialized(mHost);
        observer = mInstance.getComponentObserver();
        if (observer != null) {
            observer.onViewCreated(this, mHost);
        }
    }

    public T getHostView() {
        return mHost;
    }

    public Context getContext() {
        return mInstance.getContext();
    }

    public WXSDKInstance getInstance() {
        return mInstance;
    }

    public String getRef() {
        return mBasicComponentData.getRef();
    }

    /** The component is removed, or its page closes. */
    public void destroy() {
    }

    /** The page listens to an event: every event fired reaches the host of this stand-in anyway. */
    public void addEvent(String type) {
    }

    public void removeEvent(String type) {
    }

    /** Hands the event to the page: the host of this stand-in hears it through the page's listener. */
    public void fireEvent(String type, Map<String, Object> params) {
        if (sEventListener != null) {
            sEventListener.onEvent(this, type, params);
        }
    }

    public interface EventListener {
        void onEvent(WXComponent component, String type, Map<String, Object> params);
    }

    public static EventListener sEventListener;
}
