// Stand-in for the Twitter Kit (a sign-in service, not rebuilt): no network; a test drives the login callback through TwitterLoginButton.onActivityResult.
package com.twitter.sdk.android.core.models;

public class User {
    public final long id;
    public final String name, screenName, email, profileImageUrl;

    public User(long id, String name, String screenName, String email, String profileImageUrl) {
        this.id = id;
        this.name = name;
        this.screenName = screenName;
        this.email = email;
        this.profileImageUrl = profileImageUrl;
    }
}
