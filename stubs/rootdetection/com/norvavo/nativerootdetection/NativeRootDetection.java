// Stand-in for the native module com.norvavo.nativerootdetection.NativeRootDetection (no source or
// build of it is here): looks for su binaries in the usual places.
package com.norvavo.nativerootdetection;

import java.io.File;

public class NativeRootDetection {
    private static final String[] SU_DIRS = {"/system/bin/", "/system/xbin/", "/sbin/", "/system/sbin/",
            "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/xbin/", "/data/local/bin/", "/data/local/",
            "/su/bin/", "/vendor/bin/"};

    /** True when an su binary is found. The module's three switches have no counterpart here. */
    public static boolean run(boolean option1, boolean option2, boolean option3) {
        for (String dir : SU_DIRS) {
            if (new File(dir, "su").exists()) {
                return true;
            }
        }
        return false;
    }
}
