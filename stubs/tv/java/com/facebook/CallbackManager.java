// Stand-in for the Facebook SDK (a sign-in service, not rebuilt): no network; a test drives the login callback through CallbackManager.onActivityResult.
// The login's result comes back as an Intent with the extras "access_token", "user_id", "name" and "email"
// (RESULT_OK); anything else is a cancel.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    void register(FacebookCallback<LoginResult> callback);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                FacebookCallback<LoginResult> callback;

                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    if (callback == null)
                        return false;
                    if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("access_token") != null)
                        callback.onSuccess(new LoginResult(new AccessToken(data.getStringExtra("access_token"),
                                data.getStringExtra("user_id"), data.getStringExtra("name"), data.getStringExtra("email"))));
                    else
                        callback.onCancel();
                    return true;
                }

                @Override
                public void register(FacebookCallback<LoginResult> callback) {
                    this.callback = callback;
                }
            };
        }
    }
}
