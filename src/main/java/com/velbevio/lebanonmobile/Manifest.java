/*
 * Holds the app's custom cloud-to-device message permission name as a compile-time constant.
 */
package com.velbevio.lebanonmobile;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.velbevio.lebanonmobile.permission.C2D_MESSAGE";
    }
}
