/*
 * Runs inside SystemUI and the AOD package: in sync mode 1 each attached TextClock takes
 * flip_clock_color, and in SystemUI the launcher's lock broadcast puts the device to sleep.
 */
package com.valvidex.flipclock;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.provider.Settings;
import android.widget.TextClock;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

public final class ClockStyler {

    private static boolean sInstalled = false;

    private ClockStyler() {}

    private static void log(String msg) {
        XposedBridge.log("[FlipClock] clock " + msg);
    }

    /** Settings.System, as every hooked process can read it. */
    static int readInt(Context ctx, String key, int def) {
        return Settings.System.getInt(ctx.getContentResolver(), key, def);
    }

    static int readSyncMode(Context ctx) {
        return readInt(ctx, "flip_clock_sync_mode", 1);
    }

    public static void install(XC_LoadPackage.LoadPackageParam lpparam) {
        if (sInstalled) return;
        sInstalled = true;
        XposedBridge.hookAllMethods(TextClock.class, "onAttachedToWindow", new XC_MethodHook() {
            @Override
            protected void afterHookedMethod(MethodHookParam param) {
                // Throwable is caught so a failure here never breaks the host process.
                try { style((TextClock) param.thisObject); } catch (Throwable t) { log("style error: " + t); }
            }
        });
        log("hooked TextClock.onAttachedToWindow");

        // Only SystemUI holds the permission to put the device to sleep.
        if (!"com.android.systemui".equals(lpparam.packageName)) return;
        XposedBridge.hookAllMethods(Application.class, "onCreate", new XC_MethodHook() {
            @Override
            protected void afterHookedMethod(MethodHookParam param) {
                try { registerLock((Application) param.thisObject); } catch (Throwable t) { log("register error: " + t); }
            }
        });
        log("hooked Application.onCreate");
    }

    private static void style(TextClock clock) {
        if (readSyncMode(clock.getContext()) != 1) return;
        // 0 or missing leaves the clock's own colour.
        int color = readInt(clock.getContext(), "flip_clock_color", 0);
        if (color == 0) return;
        clock.setTextColor(color);
        log("styled a clock " + Integer.toHexString(color));
    }

    private static void registerLock(Application app) {
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                log("lock request received");
                // goToSleep is hidden, so it is called by reflection; sleeping locks the device.
                try {
                    XposedHelpers.callMethod(ctx.getSystemService(Context.POWER_SERVICE), "goToSleep", SystemClock.uptimeMillis());
                    log("goToSleep requested");
                } catch (Throwable t) { log("lock error: " + t); }
            }
        }, new IntentFilter("com.valvidex.flipclock.action.LOCK"), Context.RECEIVER_EXPORTED);
        log("lock receiver registered");
    }
}
