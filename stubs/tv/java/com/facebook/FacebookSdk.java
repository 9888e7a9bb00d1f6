// Stand-in for the Facebook SDK (a sign-in service, not rebuilt): no network; a test drives the login callback through CallbackManager.onActivityResult.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static String applicationId;

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    public static void sdkInitialize(Context context) {
    }
}
