/*
 * Runs inside the launcher process: install puts a before-hook on each dispatchTouchEvent
 * overload, and handle pairs every ACTION_DOWN with the previous one kept in static fields. A
 * qualifying second tap over empty grid space sends a broadcast aimed at SystemUI. The static
 * timestamps and coordinates are shared by every launcher activity in the process. The hook never
 * sets a result, so the launcher still handles each touch normally.
 */
package com.valvidex.flipclock;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Method;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

/**
 * Hooks FlipLauncher's dispatchTouchEvent (com.miui.fliphome) and detects
 * a double-tap on an empty spot of the home screen, then asks SystemUI
 * to lock the device via a broadcast.
 *
 * Gating: sync mode 1 and the double-tap setting, read via ClockStyler.
 * Ignored over icons/widgets (RecyclerView hit-test).
 */
public final class FlipHomeHook {

    /**
     * Inclusive limit on the uptime gap between the first and second down.
     */
    private static final long DOUBLE_TAP_MS = 320L;
    /**
     * Checked on each axis separately in raw screen pixels, so the allowed area is a square rather
     * than a circle.
     */
    private static final float DOUBLE_TAP_SLOP = 90f;

    /**
     * Set only after the class is found, so a call that failed to find it lets a later call retry,
     * while a success blocks double hooking.
     */
    private static boolean sInstalled = false;
    private static long sLastDownMs = 0;
    private static float sLastX = 0;
    private static float sLastY = 0;
    private static long sLastLockMs = 0;

    private FlipHomeHook() {}

    private static void log(String msg) {
        XposedBridge.log("[FlipClock] fliphome " + msg);
    }

    public static void install(XC_LoadPackage.LoadPackageParam lpparam) {
        if (sInstalled) return;
        Class<?> flipLauncher = XposedHelpers.findClassIfExists(
                "com.miui.fliphome.FlipLauncher", lpparam.classLoader);
        if (flipLauncher == null) {
            log("FlipLauncher not found");
            return;
        }
        sInstalled = true;

        XposedBridge.hookAllMethods(flipLauncher, "dispatchTouchEvent", new XC_MethodHook() {
            @Override
            protected void beforeHookedMethod(MethodHookParam param) {
                // Throwable is caught so a failure here never breaks the launcher's touch
                // dispatch.
                try { handle(param); } catch (Throwable t) { log("dispatchTouchEvent error: " + t); }
            }
        });
        log("hooked FlipLauncher.dispatchTouchEvent");
    }

    private static void handle(XC_MethodHook.MethodHookParam param) {
        if (!(param.thisObject instanceof Activity) || param.args.length == 0) return;
        if (!(param.args[0] instanceof MotionEvent)) return;
        Activity act = (Activity) param.thisObject;

        // Only active in sync mode 1 with double-tap enabled.
        if (ClockStyler.readSyncMode(act) != 1) return;
        if (ClockStyler.readInt(act, "flip_clock_double_tap", 1) != 1) return;

        MotionEvent ev = (MotionEvent) param.args[0];
        if (ev.getActionMasked() != MotionEvent.ACTION_DOWN) return;

        long t = SystemClock.uptimeMillis();
        float x = ev.getRawX();
        float y = ev.getRawY();
        // Example: a first down at 1000 ms at (100,200) and a second at 1250 ms at (150,260) gives
        // 250<=320, 50<=90 and 60<=90, so it is a double; the same second down at 1400 ms is not.
        boolean isDouble = (t - sLastDownMs) <= DOUBLE_TAP_MS
                && Math.abs(x - sLastX) <= DOUBLE_TAP_SLOP
                && Math.abs(y - sLastY) <= DOUBLE_TAP_SLOP;
        if (!isDouble) {
            // A down that doesn't complete a pair becomes the first tap of the next pair.
            sLastDownMs = t; sLastX = x; sLastY = y;
            return;
        }
        // Reset so a third tap starts a new pair.
        sLastDownMs = 0;

        // The pair is already consumed at this point, so a double-tap inside the window is
        // dropped, not retried.
        if (t - sLastLockMs < 800) return; // lock debounce

        // The lock time is recorded only when a lock is actually requested.
        if (isBlank(act, x, y)) {
            sLastLockMs = t;
            requestLock(act);
        }
        // else: double-tap an icon/widget = normal interaction -> do nothing.
    }

    /** True when (rawX,rawY) is not over any child of the launcher's home grid. */
    private static boolean isBlank(Activity act, float rawX, float rawY) {
        // The first visible RecyclerView found depth-first is taken as the home grid, and with
        // none found the whole screen counts as blank.
        View recycler = findRecycler(act.getWindow().getDecorView(), 0);
        if (recycler == null) return true;
        try {
            int[] loc = new int[2];
            recycler.getLocationOnScreen(loc);
            // findChildViewUnder expects coordinates relative to the RecyclerView, so the view's
            // screen offset is subtracted from the raw point.
            float localX = rawX - loc[0];
            float localY = rawY - loc[1];
            // Called by reflection because RecyclerView lives in the launcher's class loader, not
            // the module's.
            Method find = recycler.getClass().getMethod("findChildViewUnder", float.class, float.class);
            Object child = find.invoke(recycler, localX, localY);
            return child == null;
        } catch (Throwable t) {
            log("isBlank error: " + t);
            // On error the spot counts as blank, so a lock can still be requested.
            return true;
        }
    }

    private static View findRecycler(View v, int depth) {
        // The depth cap bounds the recursion on deep view trees.
        if (v == null || depth > 24) return null;
        // Exact class-name match, so subclasses of RecyclerView are not picked up.
        if (v.getClass().getName().equals("androidx.recyclerview.widget.RecyclerView")
                && v.getVisibility() == View.VISIBLE) return v;
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View r = findRecycler(vg.getChildAt(i), depth + 1);
                if (r != null) return r;
            }
        }
        return null;
    }

    private static void requestLock(Activity act) {
        try {
            Intent i = new Intent("com.valvidex.flipclock.action.LOCK");
            // setPackage limits delivery to receivers in the SystemUI package.
            i.setPackage("com.android.systemui");
            act.sendBroadcast(i);
            log("lock requested");
        } catch (Throwable t) {
            log("requestLock error: " + t);
        }
    }
}
