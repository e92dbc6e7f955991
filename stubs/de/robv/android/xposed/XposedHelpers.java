// Stand-in for the Xposed framework's XposedHelpers: plain reflection.
package de.robv.android.xposed;

import java.lang.reflect.Method;

public final class XposedHelpers {
    private XposedHelpers() {}

    public static Class<?> findClassIfExists(String className, ClassLoader classLoader) {
        try {
            return Class.forName(className, false, classLoader);
        } catch (ClassNotFoundException e) { return null; }
    }

    /**
     * Only public methods matched by name and count; real XposedHelpers also reaches non-public
     * ones.
     */
    public static Object callMethod(Object obj, String methodName, Object... args) throws Throwable {
        for (Method m : obj.getClass().getMethods())
            if (m.getName().equals(methodName) && m.getParameterCount() == args.length) return m.invoke(obj, args);
        throw new NoSuchMethodException(methodName);
    }
}
