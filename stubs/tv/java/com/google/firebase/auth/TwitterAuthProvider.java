// Stand-in for Firebase Authentication (a sign-in service, not rebuilt): credentials only carry their tokens.
package com.google.firebase.auth;

public class TwitterAuthProvider {
    public static AuthCredential getCredential(String token, String secret) {
        return new AuthCredential("twitter.com", token, secret);
    }
}
