/*
 * Stand-in for SafeDK's DexBridge, which no registry here serves: only the members the code calls.
 * An SDK counts as enabled unless its id is listed in the comma-separated system property
 * "safedk.disabled", read at each call.
 */
package com.safedk.android.internal;

public final class DexBridge {
    public static boolean isSDKEnabled(String sdkId) {
        for (String disabled : System.getProperty("safedk.disabled", "").split(",")) {
            if (disabled.trim().equals(sdkId)) {
                return false;
            }
        }
        return true;
    }

    /** Makes a new object of the type a descriptor such as "Ljava/lang/String;" names. */
    public static Object generateEmptyObject(String descriptor) {
        String className = descriptor.substring(1, descriptor.length() - 1).replace('/', '.');
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no empty object for " + descriptor, e);
        }
    }
}
