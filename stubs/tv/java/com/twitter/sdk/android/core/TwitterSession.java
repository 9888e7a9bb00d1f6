// Stand-in for the Twitter Kit (a sign-in service, not rebuilt): no network; a test drives the login callback through TwitterLoginButton.onActivityResult.
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.models.User;

public class TwitterSession {
    public static class AuthToken {
        public final String token, secret;

        AuthToken(String token, String secret) {
            this.token = token;
            this.secret = secret;
        }
    }

    private final AuthToken authToken;
    final User user;

    public TwitterSession(String token, String secret, User user) {
        this.authToken = new AuthToken(token, secret);
        this.user = user;
    }

    public AuthToken getAuthToken() {
        return authToken;
    }
}
