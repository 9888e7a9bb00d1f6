// Stand-in for the Facebook SDK (a sign-in service, not rebuilt): no network; a test drives the login callback through CallbackManager.onActivityResult.
package com.facebook;

public interface FacebookCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}
