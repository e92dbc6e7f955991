// Stand-in for the Xposed framework's XC_MethodHook, the callback around a hooked method.
package de.robv.android.xposed;

public abstract class XC_MethodHook {
    protected void beforeHookedMethod(MethodHookParam param) {}

    protected void afterHookedMethod(MethodHookParam param) {}

    public static class MethodHookParam {
        public Object thisObject;
        public Object[] args;
    }
}
