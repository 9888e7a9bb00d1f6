// Stand-in for App Invites (discontinued, not served): no invitation is ever pending.
package com.google.android.gms.appinvite;

import android.app.Activity;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;

public final class AppInvite {
    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("AppInvite.API",
            new Api.AbstractClientBuilder<Api.Client, Api.ApiOptions.NoOptions>() {
            }, new Api.ClientKey<>());
    public static final Invitations AppInviteApi = new Invitations();

    public static class Invitations {
        public PendingInvitation getInvitation(GoogleApiClient client, Activity activity, boolean autoLaunchDeepLink) {
            return new PendingInvitation();
        }
    }

    public static class PendingInvitation {
        public void setResultCallback(ResultCallback<AppInviteInvitationResult> callback) {
            callback.onResult(new AppInviteInvitationResult());
        }
    }
}
