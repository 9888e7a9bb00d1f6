// Stand-in for the Twitter Kit (a sign-in service, not rebuilt): no network; a test drives the login callback through TwitterLoginButton.onActivityResult.
// verifyCredentials answers with the user of the last session that the login button handed on.
package com.twitter.sdk.android;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.User;

public class Twitter {
    public static User sessionUser;

    public Twitter(TwitterAuthConfig config) {
    }

    public static Twitter getInstance() {
        return null;
    }

    public static void logOut() {
        sessionUser = null;
    }

    public static ApiClient getApiClient() {
        return new ApiClient();
    }

    public static class ApiClient {
        public AccountService getAccountService() {
            return new AccountService();
        }
    }

    public static class AccountService {
        public Call<User> verifyCredentials(Boolean includeEntities, Boolean skipStatus) {
            return new Call<>(sessionUser);
        }
    }

    public static class Call<T> {
        private final T value;

        Call(T value) {
            this.value = value;
        }

        public void enqueue(Callback<T> callback) {
            if (value != null)
                callback.success(new Result<>(value));
            else
                callback.failure(new TwitterException("not signed in"));
        }
    }
}
