// Stand-in for Google Play services' GoogleSignInOptions: the scopes a sign-in asks for.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN =
            new GoogleSignInOptions("https://www.googleapis.com/auth/games_lite");

    private final String[] scopes;

    private GoogleSignInOptions(String... scopes) {
        this.scopes = scopes;
    }

    public String[] getScopeArray() {
        return scopes.clone();
    }
}
