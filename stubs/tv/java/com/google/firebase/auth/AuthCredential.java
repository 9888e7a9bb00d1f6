// Stand-in for Firebase Authentication (a sign-in service, not rebuilt): credentials only carry their tokens.
package com.google.firebase.auth;

public class AuthCredential {
    final String provider, token, secret;

    AuthCredential(String provider, String token, String secret) {
        this.provider = provider;
        this.token = token;
        this.secret = secret;
    }
}
