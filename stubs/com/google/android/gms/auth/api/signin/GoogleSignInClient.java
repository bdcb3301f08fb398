// Stand-in for Google Play services' GoogleSignInClient: the sign-in screen's intent, silent
// sign-in (succeeds only with GoogleSignIn.userAccount) and sign-out.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    GoogleSignInClient() {
    }

    /** Its result comes back to onActivityResult; see GoogleSignInApi.getSignInResultFromIntent. */
    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.userAccount;
        if (account == null) {
            return Tasks.forException(new ApiException(new Status(4, "SIGN_IN_REQUIRED")));
        }
        GoogleSignIn.lastSignedInAccount = account;
        return Tasks.forResult(account);
    }

    public Task<Void> signOut() {
        GoogleSignIn.lastSignedInAccount = null;
        return Tasks.forResult(null);
    }
}
