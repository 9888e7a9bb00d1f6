// Stand-in for Fabric (the Twitter Kit's loader, not rebuilt): it only holds the kits.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static void with(Context context, Object... kits) {
    }
}
