// Stand-in for Google Sign-In (a sign-in service, not rebuilt): no network; a test drives the result through the Intent handed to LoginActivity.onActivityResult.
// The result Intent carries "id", "id_token", "email", "name" and "photo" (none: an account without a profile photo); without "id_token" sign-in failed.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.Status;

import java.util.HashSet;

public class GoogleSignInResult {
    private final GoogleSignInAccount account;

    public GoogleSignInResult(Intent data) {
        String token = data == null ? null : data.getStringExtra("id_token");
        account = token == null ? null : GoogleSignInAccount.zaa(data.getStringExtra("id"), token,
                data.getStringExtra("email"), data.getStringExtra("name"), null, null,
                data.hasExtra("photo") ? Uri.parse(data.getStringExtra("photo")) : null, Long.MAX_VALUE / 2, data.getStringExtra("id"), new HashSet<>());
    }

    public boolean isSuccess() {
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }

    public Status getStatus() {
        return account != null ? Status.RESULT_SUCCESS : Status.RESULT_CANCELED;
    }
}
