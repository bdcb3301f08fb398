// Stand-in for Google Play services' GoogleSignInApi: reads the sign-in screen's result. No result
// intent (the screen was left) gives null; otherwise the user signed in with GoogleSignIn.userAccount,
// or, with none set, cancelled.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) {
            return null;
        }
        GoogleSignInAccount account = GoogleSignIn.userAccount;
        if (account == null) {
            return new GoogleSignInResult(null, new Status(12501, "SIGN_IN_CANCELLED"));
        }
        GoogleSignIn.lastSignedInAccount = account;
        return new GoogleSignInResult(account, new Status(0, "SUCCESS"));
    }
}
