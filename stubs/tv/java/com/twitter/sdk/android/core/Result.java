// Stand-in for the Twitter Kit (a sign-in service, not rebuilt): no network; a test drives the login callback through TwitterLoginButton.onActivityResult.
package com.twitter.sdk.android.core;

public class Result<T> {
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
