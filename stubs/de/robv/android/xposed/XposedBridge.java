// Stand-in for the Xposed framework's XposedBridge. A JVM can't redirect a method, so invokeHooked
// runs one as the framework does: before-hooks, the original, after-hooks.
package de.robv.android.xposed;

import java.lang.reflect.Method;
import java.util.*;

public final class XposedBridge {
    public static final Map<Method, List<XC_MethodHook>> HOOKS = new HashMap<>();

    private XposedBridge() {}

    public static void log(String text) {
        System.out.println(text);
    }

    public static void hookAllMethods(Class<?> hookClass, String methodName, XC_MethodHook callback) {
        for (Method m : hookClass.getDeclaredMethods())
            if (m.getName().equals(methodName)) HOOKS.computeIfAbsent(m, k -> new ArrayList<>()).add(callback);
    }

    public static void invokeHooked(Method method, Object thisObject, Object... args) throws Throwable {
        List<XC_MethodHook> hooks = HOOKS.getOrDefault(method, List.of());
        XC_MethodHook.MethodHookParam param = new XC_MethodHook.MethodHookParam();
        param.thisObject = thisObject;
        param.args = args;
        for (XC_MethodHook h : hooks) h.beforeHookedMethod(param);
        method.setAccessible(true);
        method.invoke(thisObject, args);
        for (XC_MethodHook h : hooks) h.afterHookedMethod(param);
    }
}
