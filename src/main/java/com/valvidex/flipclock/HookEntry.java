/*
 * Xposed entry point that routes each loaded package: the flip launcher gets the double-tap lock
 * hook, SystemUI and the AOD package get ClockStyler, and every other package is left untouched.
 */
package com.valvidex.flipclock;

import de.robv.android.xposed.IXposedHookLoadPackage;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

public class HookEntry implements IXposedHookLoadPackage {

    private static final String TARGET_SYSTEMUI = "com.android.systemui";
    // The clock hook is installed in the AOD package as well.
    private static final String TARGET_AOD = "com.miui.aod";
    private static final String TARGET_FLIPHOME = "com.miui.fliphome";

    @Override
    public void handleLoadPackage(XC_LoadPackage.LoadPackageParam lpparam) {
        String pkg = lpparam.packageName;

        // FlipLauncher — double-tap blank space to lock
        if (TARGET_FLIPHOME.equals(pkg)) {
            XposedBridge.log("[FlipClock] loaded into " + pkg + " (double-tap lock)");
            FlipHomeHook.install(lpparam);
            // Returning here keeps ClockStyler out of the launcher process.
            return;
        }

        if (!TARGET_SYSTEMUI.equals(pkg) && !TARGET_AOD.equals(pkg)) {
            return;
        }

        // processName is logged because one package can load in several processes, and each one
        // installs the clock hook.
        XposedBridge.log("[FlipClock] loaded into " + pkg
                + " process=" + lpparam.processName);
        ClockStyler.install(lpparam);
    }
}
