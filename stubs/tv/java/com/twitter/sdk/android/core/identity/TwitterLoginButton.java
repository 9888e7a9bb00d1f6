// Stand-in for the Twitter Kit (a sign-in service, not rebuilt): no network; a test drives the login callback through TwitterLoginButton.onActivityResult.
// The login's result comes back as an Intent with "token", "secret", "user_id", "name", "screen_name", "email"
// and "image" (RESULT_OK); anything else is a failure.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.User;

public class TwitterLoginButton extends androidx.appcompat.widget.AppCompatButton {
    private Callback<TwitterSession> callback;

    public TwitterLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Twitter");
    }

    public void setCallback(Callback<TwitterSession> callback) {
        this.callback = callback;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("token") != null) {
            Twitter.sessionUser = new User(data.getLongExtra("user_id", 0), data.getStringExtra("name"),
                    data.getStringExtra("screen_name"), data.getStringExtra("email"), data.getStringExtra("image"));
            callback.success(new Result<>(new TwitterSession(data.getStringExtra("token"), data.getStringExtra("secret"), Twitter.sessionUser)));
        } else
            callback.failure(new TwitterException("login cancelled"));
    }
}
