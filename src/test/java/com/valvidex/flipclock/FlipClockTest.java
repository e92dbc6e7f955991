/*
 * Drives the module the way the host would: load fills a LoadPackageParam and calls the entry
 * class named in src/main/assets/xposed_init, then each test runs hooked methods through
 * XposedBridge.invokeHooked and checks the effect. freshProcess empties the shared HOOKS map and
 * resets each install guard before every test, so hook counts start from zero. Power lets
 * goToSleep calls be counted, and tapTwice builds a new FlipLauncher on each call.
 */
package com.valvidex.flipclock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.*;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.TextClock;
import com.miui.fliphome.FlipLauncher;
import de.robv.android.xposed.*;
import de.robv.android.xposed.callbacks.XC_LoadPackage;
import java.lang.reflect.Field;
import java.nio.file.*;
import java.util.List;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FlipClockTest.Power.class)
public class FlipClockTest {
    // The device's power service, as Robolectric's has no goToSleep.
    @Implements(PowerManager.class)
    public static class Power extends ShadowPowerManager {
        /**
         * Static, so a test can read the count without reaching the shadow instance.
         */
        static int sleeps;

        @Implementation
        protected void goToSleep(long time) { sleeps++; }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    // As in a new process: no hooks, none installed.
    @Before
    public void freshProcess() throws Exception {
        XposedBridge.HOOKS.clear();
        for (Class<?> c : List.of(ClockStyler.class, FlipHomeHook.class)) {
            // ClockStyler.install returns at once while sInstalled is true, so the flag is cleared
            // by reflection to let hooks register again.
            Field installed = c.getDeclaredField("sInstalled");
            installed.setAccessible(true);
            installed.set(null, false);
        }
    }

    // As the host does: through the class that assets/xposed_init names.
    static void load(String pkg) throws Throwable {
        XC_LoadPackage.LoadPackageParam p = new XC_LoadPackage.LoadPackageParam();
        p.packageName = p.processName = pkg;
        p.classLoader = FlipClockTest.class.getClassLoader();
        // Trimming drops a trailing newline that would make Class.forName fail.
        String entry = Files.readString(Path.of("src/main/assets/xposed_init")).trim();
        ((IXposedHookLoadPackage) Class.forName(entry).getDeclaredConstructor().newInstance()).handleLoadPackage(p);
    }

    static void set(String key, int value) {
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), key, value);
    }

    // Two downs at (x, x) of a new launcher's content, below its title bar.
    static void tapTwice(int x) throws Throwable {
        SystemClock.sleep(1000); // past the 800 ms lock debounce
        Activity act = Robolectric.buildActivity(FlipLauncher.class).setup().get();
        int[] at = new int[2];
        // Adding the content's screen position makes x an offset inside the grid: 50 lands in the
        // 100x100 icon at its top left, 200 on blank space.
        act.findViewById(android.R.id.content).getLocationOnScreen(at);
        for (int i = 0; i < 2; i++)
            XposedBridge.invokeHooked(FlipLauncher.class.getDeclaredMethod("dispatchTouchEvent", MotionEvent.class), act,
                    MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + x, 0));
    }

    @Test
    public void hookEntryRoutesEachPackage() throws Throwable {
        load("com.android.settings");
        // HOOKS.size counts hooked methods, not callbacks; settings gets none.
        assertEquals(0, XposedBridge.HOOKS.size());
        load("com.miui.aod");
        // AOD gets only the TextClock hook, because the lock hook returns early outside SystemUI.
        assertEquals(1, XposedBridge.HOOKS.size());
        // Clears the AOD hook and the guards so the next two loads are counted alone.
        freshProcess();
        load("com.miui.fliphome");
        load("com.android.systemui");
        assertEquals(3, XposedBridge.HOOKS.size());
    }

    @Test
    public void doubleTapOnBlankSpaceSendsOneLock() throws Throwable {
        load("com.miui.fliphome");
        set("flip_clock_sync_mode", 0);
        // Of the four double taps only the last, in sync mode 1 with double tap on and on blank
        // space, should broadcast, so exactly one intent is expected.
        tapTwice(200);
        set("flip_clock_sync_mode", 1);
        set("flip_clock_double_tap", 0);
        tapTwice(200);
        set("flip_clock_double_tap", 1);
        tapTwice(50); // the icon
        tapTwice(200);
        assertEquals("[Intent { act=com.valvidex.flipclock.action.LOCK pkg=com.android.systemui }]",
                shadowOf(app).getBroadcastIntents().toString());
    }

    @Test
    public void lockBroadcastPutsDeviceToSleep() throws Throwable {
        load("com.android.systemui");
        // The application already exists before the hook is installed, so onCreate is run by hand
        // to register the receiver.
        XposedBridge.invokeHooked(Application.class.getDeclaredMethod("onCreate"), app);
        app.sendBroadcast(new Intent("com.valvidex.flipclock.action.LOCK"));
        // The broadcast is queued; idling the main looper delivers it to the receiver.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Power.sleeps);
    }

    @Test
    public void clockTakesColourInSyncMode1Only() throws Throwable {
        load("com.miui.aod");
        set("flip_clock_color", 0xffff0000);
        for (int mode = 0; mode < 2; mode++) {
            set("flip_clock_sync_mode", mode);
            // A new clock on each pass keeps mode 0's untouched colour from carrying into mode 1.
            TextClock clock = new TextClock(app);
            XposedBridge.invokeHooked(TextClock.class.getDeclaredMethod("onAttachedToWindow"), clock);
            assertEquals(mode == 1, clock.getCurrentTextColor() == 0xffff0000);
        }
    }
}
