// Stand-in for the uni-app host (its Weex runtime), which no registry serves: only the members this plug-in calls.
package com.taobao.weex;

import com.taobao.weex.common.WXException;
import com.taobao.weex.ui.component.WXComponent;

import java.util.LinkedHashMap;
import java.util.Map;

/** Keeps the registered module and component classes by the names JavaScript uses. */
public class WXSDKEngine {
    public static final Map<String, Class<? extends DestroyableModule>> modules = new LinkedHashMap<>();
    public static final Map<String, Class<? extends WXComponent>> components = new LinkedHashMap<>();

    public static boolean registerModule(String name, Class<? extends DestroyableModule> moduleClass) throws WXException {
        if (name == null || moduleClass == null) {
            throw new WXException("module name or class is null");
        }
        modules.put(name, moduleClass);
        return true;
    }

    public static boolean registerComponent(String type, Class<? extends WXComponent> clazz) throws WXException {
        if (type == null || clazz == null) {
            throw new WXException("component type or class is null");
        }
        components.put(type, clazz);
        return true;
    }

    public abstract static class DestroyableModule {
        public WXSDKInstance mWXSDKInstance;

        public abstract void destroy();
    }
}
