// Stand-in for the Twitter Kit (a sign-in service, not rebuilt): no network; a test drives the login callback through TwitterLoginButton.onActivityResult.
package com.twitter.sdk.android.core;

public abstract class Callback<T> {
    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
