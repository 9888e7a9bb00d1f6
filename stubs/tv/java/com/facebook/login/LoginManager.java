// Stand-in for the Facebook SDK (a sign-in service, not rebuilt): no network; a test drives the login callback through CallbackManager.onActivityResult.
package com.facebook.login;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
    }
}
