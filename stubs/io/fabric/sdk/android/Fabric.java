/*
 * Stand-in for the Fabric SDK, which no registry here serves: it starts no kit and reports
 * nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {
    /**
     * Ignores both arguments, whereas the real Fabric.with initializes the given kits.
     */
    public static void with(Context context, Object... kits) {
    }
}
