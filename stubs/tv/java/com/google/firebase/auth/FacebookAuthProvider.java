// Stand-in for Firebase Authentication (a sign-in service, not rebuilt): credentials only carry their tokens.
package com.google.firebase.auth;

public class FacebookAuthProvider {
    public static AuthCredential getCredential(String token) {
        return new AuthCredential("facebook.com", token, null);
    }
}
