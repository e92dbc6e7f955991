// Stand-in for the Xposed framework's XC_LoadPackage: what the host tells of a loaded package.
package de.robv.android.xposed.callbacks;

public final class XC_LoadPackage {
    public static class LoadPackageParam {
        public String packageName;
        public String processName;
        public ClassLoader classLoader;
    }
}
