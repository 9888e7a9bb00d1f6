// Stand-in for App Invites (discontinued, not served): no invitation is ever pending, and its
// client never connects.
package com.google.android.gms.appinvite;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.internal.ClientSettings;

import java.lang.reflect.Proxy;

public final class AppInvite {
    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("AppInvite.API",
            new Api.AbstractClientBuilder<Api.Client, Api.ApiOptions.NoOptions>() {
                @Override
                public Api.Client buildClient(Context context, Looper looper, ClientSettings settings, Api.ApiOptions.NoOptions options,
                                              GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failed) {
                    // every call does nothing and answers false, 0 or null
                    return (Api.Client) Proxy.newProxyInstance(Api.Client.class.getClassLoader(), new Class<?>[]{Api.Client.class},
                            (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE
                                    : method.getReturnType() == int.class ? Integer.valueOf(0) : null);
                }
            }, new Api.ClientKey<>());
    public static final Invitations AppInviteApi = new Invitations();

    public static class Invitations {
        /**
         * Every argument is ignored, the activity's launch intent included, so a deep link from an
         * invitation is never found here.
         */
        public PendingInvitation getInvitation(GoogleApiClient client, Activity activity, boolean autoLaunchDeepLink) {
            return new PendingInvitation();
        }
    }

    public static class PendingInvitation {
        public void setResultCallback(ResultCallback<AppInviteInvitationResult> callback) {
            // The callback runs before this method returns, always with a canceled result and no
            // invitation intent.
            callback.onResult(new AppInviteInvitationResult());
        }
    }
}
