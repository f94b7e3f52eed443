/*
 * Drives a plug-in inside Robolectric from a file of JSON lines, one call per line, and prints
 * each line, its result and every callback or component event it causes. main hands the file path
 * to the JUnit test through a system property. runCallsFile calls start once, then run for each
 * line. run fills %{...} references from earlier results, dispatches the call, then drains the
 * main looper and any services started meanwhile. The got map is the shared state: callbacks,
 * component events and non-null return values append to it, and later lines read its newest
 * entries through last.
 */
package host;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONPath;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.tx.trtc.TRTCAppProxy;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does what the uni-app host does, under Robolectric. It builds an Activity as the
 * page, calls TRTCAppProxy.onCreate, then runs calls given as JSON lines and prints every result.
 * Run it with: mvn -q test-compile exec:java -Dexec.args=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class Host {
    public Activity activity;
    public WXSDKInstance instance;
    /**
     * Replaced by start's argument; every line this class prints goes through it.
     */
    private PrintStream out = System.out;
    /**
     * One module object per name, created on first use and reused, so state a module keeps carries
     * over from line to line.
     */
    private final Map<String, WXSDKEngine.DestroyableModule> modules = new HashMap<>();
    /**
     * Filled by component under each ref and read by run when a line names a ref without "module".
     */
    private final Map<String, WXComponent> components = new HashMap<>();
    /** What each callback ("$name"), each method's return value ("$method") and each component ref received, in order. */
    public final Map<String, List<Object>> got = new HashMap<>();

    public static void main(String[] args) {
        // Both properties must be set before JUnitCore starts the Robolectric runner; host.calls
        // is how the file path reaches the test, since runClasses takes no arguments.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty("host.calls", args[0]);
        Result result = JUnitCore.runClasses(Host.class);
        // Failure traces are printed before exiting, and the exit status is 0 only when the test
        // passed.
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void runCallsFile() throws Exception {
        String file = System.getProperty("host.calls");
        // Under a plain test run without the property, the test returns at once and passes.
        if (file == null) {
            return;
        }
        start(System.out);
        for (String line : Files.readAllLines(Paths.get(file))) {
            // Only untrimmed lines that start with "#" are skipped, so an indented "#" line is
            // still parsed as a call.
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            out.println("> " + line);
            try {
                run(line);
            } catch (Throwable e) {
                // Method.invoke wraps the plug-in's exception, so the cause is printed when
                // present; the loop then goes on with the next line.
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                out.println("! " + cause);
            }
        }
    }

    /** The host's start: the page, external storage mounted as on a phone, then the plug-in's proxy. */
    public Host start(PrintStream printTo) {
        out = printTo;
        // External storage and the page exist before the proxy's onCreate runs below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The host app's launcher page, which the plug-in reopens from its float window.
        ComponentName launcher = new ComponentName(activity, Activity.class);
        // Registering the activity with a MAIN/LAUNCHER filter lets a launcher lookup in the
        // shadow package manager resolve to this page.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(launcher, main);
        // Components made later are registered under this instance's id.
        instance = new WXSDKInstance(activity, "1");
        new TRTCAppProxy().onCreate(activity.getApplication());
        // A static listener, so the latest Host to call start receives all component events; each
        // is recorded under the component's ref and printed as "ref type params".
        WXComponent.sEventListener = (component, type, params) -> {
            record(component.getRef(), params);
            out.println(component.getRef() + " " + type + " " + JSON.toJSONString(params));
        };
        return this;
    }

    /** Runs one line of the calls file and returns what the called method returned. */
    @SuppressWarnings("unchecked")
    public Object run(String line) throws Exception {
        // %{$name.path}: the value at path of what callback $name, or method name's return value, last received.
        Matcher ref = Pattern.compile("%\\{(\\$\\w+)\\.([^}]+)}").matcher(line);
        StringBuffer filled = new StringBuffer();
        while (ref.find()) {
            // quoteReplacement keeps "$" or "\" inside the value from being read as group
            // references.
            ref.appendReplacement(filled, Matcher.quoteReplacement(String.valueOf(JSONPath.eval(last(ref.group(1)), ref.group(2)))));
        }
        JSONObject call = JSON.parseObject(ref.appendTail(filled).toString());
        Object value = null;
        // Keys are checked in this order, so a line holding both "wait" and "module" only waits.
        if (call.containsKey("wait")) {
            // Advances the main looper's clock by that many milliseconds, running delayed tasks
            // that fall due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(call.getLongValue("wait")));
        } else if (call.containsKey("component")) {
            component(call.getString("component"), call.getString("ref"), call.getJSONObject("props"));
        } else if (call.containsKey("module")) {
            value = invoke(module(call.getString("module")), call.getString("method"), call.getJSONArray("args"));
        } else {
            // An unknown ref gives a null target, which fails inside invoke and is printed by
            // runCallsFile.
            value = invoke(components.get(call.getString("ref")), call.getString("method"), call.getJSONArray("args"));
        }
        // Runs the main-looper tasks the call posted before started services are looked for.
        shadowOf(Looper.getMainLooper()).idle();
        // Android runs the services that the plug-in started.
        for (Intent intent; (intent = shadowOf(activity.getApplication()).getNextStartedService()) != null; ) {
            Robolectric.buildService((Class<? extends Service>) Class.forName(intent.getComponent().getClassName()), intent).create().startCommand(0, 1);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Null results, from void methods, waits and component lines, are neither recorded nor
        // printed. A result is filed under "$" plus the method name only, so same-named methods of
        // two modules share one list.
        if (value != null) {
            record("$" + call.getString("method"), value);
            out.println("= " + JSON.toJSONString(value));
        }
        return value;
    }

    /** The last thing that a callback or a component's events received. */
    public JSONObject last(String name) {
        // Null when the name was never recorded; otherwise the newest entry converted by
        // JSON.toJSON, which must come out as an object, so a bare number or string return cannot
        // be referenced by path.
        List<Object> list = got.get(name);
        return list == null ? null : (JSONObject) JSON.toJSON(list.get(list.size() - 1));
    }

    /**
     * The module class must be registered in WXSDKEngine.modules and have a no-argument
     * constructor; the new object is bound to the shared instance before it is cached.
     */
    private WXSDKEngine.DestroyableModule module(String name) throws Exception {
        WXSDKEngine.DestroyableModule module = modules.get(name);
        if (module == null) {
            module = WXSDKEngine.modules.get(name).getDeclaredConstructor().newInstance();
            module.mWXSDKInstance = instance;
            modules.put(name, module);
        }
        return module;
    }

    private void component(String type, String ref, JSONObject props) throws Exception {
        // Built with no parent container and registered with the render manager under the instance
        // id and ref, so the SDK can find it by ref.
        WXComponent component = WXSDKEngine.components.get(type)
                .getConstructor(WXSDKInstance.class, WXVContainer.class, BasicComponentData.class)
                .newInstance(instance, null, new BasicComponentData(ref, type, null));
        WXSDKManager.getInstance().getWXRenderManager().registerComponent(instance.getInstanceId(), ref, component);
        components.put(ref, component);
        // createView must come first, since it makes the host view added to the page here at 320
        // by 240.
        component.createView();
        activity.addContentView(component.getHostView(), new ViewGroup.LayoutParams(320, 240));
        // Each prop is applied after the view exists, by every public method whose WXComponentProp
        // name matches, with the value cast to that method's first parameter type; a prop with no
        // such method is ignored.
        for (String prop : props == null ? new ArrayList<String>() : props.keySet()) {
            for (Method method : component.getClass().getMethods()) {
                WXComponentProp annotation = method.getAnnotation(WXComponentProp.class);
                if (annotation != null && annotation.name().equals(prop)) {
                    method.invoke(component, (Object) TypeUtils.cast(props.get(prop), method.getGenericParameterTypes()[0], ParserConfig.getGlobalInstance()));
                }
            }
        }
    }

    /**
     * Uses the first public method that has the name, carries JSMethod and takes exactly as many
     * parameters as there are args; getMethods gives no fixed order, so same-count overloads are
     * not told apart.
     */
    private Object invoke(Object target, String name, JSONArray args) throws Exception {
        args = args == null ? new JSONArray() : args;
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(JSMethod.class) && method.getParameterCount() == args.size()) {
                Object[] values = new Object[args.size()];
                for (int i = 0; i < values.length; i++) {
                    Object arg = args.get(i);
                    // A string starting with "$" always becomes a recording callback of that name,
                    // so such a string cannot be passed as plain text; e.g. ["$cb", 5] for
                    // (JSCallback, int) gives callback("$cb") and 5.
                    values[i] = arg instanceof String && ((String) arg).startsWith("$") ? callback((String) arg)
                            : TypeUtils.cast(arg, method.getGenericParameterTypes()[i], ParserConfig.getGlobalInstance());
                }
                return method.invoke(target, values);
            }
        }
        // Names the class, method and argument count when nothing matched; the caller prints it.
        throw new NoSuchMethodException(target.getClass().getSimpleName() + "." + name + " with " + args.size() + " arguments");
    }

    private JSCallback callback(String name) {
        return new JSCallback() {
            @Override
            public void invoke(Object data) {
                // One-shot and kept-alive calls are recorded and printed the same way.
                invokeAndKeepAlive(data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                record(name, data);
                out.println(name + " <- " + JSON.toJSONString(data));
            }
        };
    }

    private void record(String name, Object data) {
        // Lists only grow, so last always sees the newest entry.
        got.computeIfAbsent(name, k -> new ArrayList<>()).add(data);
    }
}
