// Stand-in for App Invites (discontinued, not served): no invitation is ever pending.
package com.google.android.gms.appinvite;

import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class AppInviteInvitationResult implements Result {
    @Override
    public Status getStatus() {
        return new Status(CommonStatusCodes.CANCELED);
    }

    public Intent getInvitationIntent() {
        return null;
    }
}
