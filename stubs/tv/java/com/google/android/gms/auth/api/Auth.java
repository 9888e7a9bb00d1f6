// Stand-in for Google Sign-In (a sign-in service, not rebuilt): no network; a test drives the result through the Intent handed to LoginActivity.onActivityResult.
// GOOGLE_SIGN_IN_API's client does nothing: it reports itself connected and never binds to Play services.
package com.google.android.gms.auth.api;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

import java.lang.reflect.Proxy;

public final class Auth {
    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>("Auth.GOOGLE_SIGN_IN_API",
            new Api.AbstractClientBuilder<Api.Client, GoogleSignInOptions>() {
                @Override
                public Api.Client buildClient(Context context, Looper looper, ClientSettings settings, GoogleSignInOptions options,
                                              GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failed) {
                    return (Api.Client) Proxy.newProxyInstance(Api.Client.class.getClassLoader(), new Class<?>[]{Api.Client.class},
                            (proxy, method, args) -> {
                                Class<?> type = method.getReturnType();
                                // Only isConnected answers true, so callers see a connected
                                // client; every other boolean query gives false, and no Play
                                // services binding happens.
                                if (type == boolean.class) return method.getName().equals("isConnected");
                                if (type == int.class) return 0;
                                if (method.getName().equals("toString")) return "GoogleSignInClient";
                                return null;
                            });
                }
            }, new Api.ClientKey<>());

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();

    public static class GoogleSignInApi {
        /**
         * The client is ignored and the Intent carries no sign-in options; the result comes only
         * from whatever Intent reaches getSignInResultFromIntent.
         */
        public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        }

        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            return new GoogleSignInResult(data);
        }
    }
}
