// Stand-in for Google Play services' GoogleSignInAccount: a signed-in Google account. Only tests
// make one (see GoogleSignIn.userAccount); the project's code never reads its fields.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
}
