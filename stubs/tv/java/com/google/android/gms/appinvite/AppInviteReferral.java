// Stand-in for App Invites (discontinued, not served): no invitation is ever pending.
package com.google.android.gms.appinvite;

import android.content.Intent;

public class AppInviteReferral {
    public static String getDeepLink(Intent intent) {
        return intent != null && intent.getData() != null ? intent.getData().toString() : null;
    }
}
