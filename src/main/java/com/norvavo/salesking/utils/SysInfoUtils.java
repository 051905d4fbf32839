package com.norvavo.salesking.utils;

public class SysInfoUtils {

    /** The runtime whose total, free and max memory go into the request info. */
    public static Runtime getMemoryInfo() {
        return Runtime.getRuntime();
    }
}
