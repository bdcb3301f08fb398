// Stand-in for Google Play services' GoogleSignIn. No Google account service here: a sign-in gives
// only the account a test set in userAccount, and fails while it is null. Every account holds the
// scopes asked for.
package com.google.android.gms.auth.api.signin;

import android.content.Context;

public final class GoogleSignIn {
    /** The account the user signs in with, silently or on the sign-in screen; set by a test. */
    public static GoogleSignInAccount userAccount;
    /** Set by a successful sign-in, cleared by sign-out; a test may set it as a previous session. */
    public static GoogleSignInAccount lastSignedInAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedInAccount;
    }

    public static boolean hasPermissions(GoogleSignInAccount account, String... scopes) {
        return account != null;
    }
}
