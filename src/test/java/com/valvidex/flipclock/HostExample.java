/*
 * Runs the whole flow once in one process: every package is loaded, the hooked
 * Application.onCreate registers the lock receiver, a double tap on blank launcher space is
 * delivered by idling the main looper, and a TextClock attaches after a colour is set. Nothing is
 * asserted.
 */
package com.valvidex.flipclock;

import static com.valvidex.flipclock.FlipClockTest.*;

import android.app.Application;
import android.os.Looper;
import android.widget.TextClock;
import de.robv.android.xposed.XposedBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

// The start: the host loads each package, then its apps play their part.
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    @Test
    public void run() throws Throwable {
        for (String pkg : new String[] {"com.miui.fliphome", "com.android.systemui", "com.miui.aod", "com.android.settings"})
            load(pkg);
        Application app = RuntimeEnvironment.getApplication();
        XposedBridge.invokeHooked(Application.class.getDeclaredMethod("onCreate"), app);
        tapTwice(200);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        set("flip_clock_color", 0xffff0000);
        XposedBridge.invokeHooked(TextClock.class.getDeclaredMethod("onAttachedToWindow"), new TextClock(app));
    }
}
