package io.github.midaria.flipglasslock;

public final class R {
    public static final class array {
        public static final int xposed_scope = 0x7f010000;
    }

    public static final class string {
        public static final int app_name = 0x7f020000;
    }
}
