// Stand-in for the uni-app host (DCloud's runtime), which no registry serves: only what this plug-in uses.
package io.dcloud.weex;

import android.app.Application;

/** The host calls onCreate on each plug-in's proxy when the application starts. */
public interface AppHookProxy {
    void onCreate(Application application);
}
