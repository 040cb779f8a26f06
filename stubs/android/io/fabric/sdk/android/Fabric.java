// Stand-in for Fabric's SDK entry point, which no registry here serves: does nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static void with(Context context, Kit... kits) {
    }
}
