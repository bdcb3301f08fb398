// Stand-in for the Facebook SDK's AccessToken: a user's token, made only by a test
// (LoginManager.loginToken). getCurrentAccessToken() is the current token (set by a login, cleared
// by log-out), getUserId() its user id.
package com.facebook;

public class AccessToken {
    private static AccessToken current;
    private final String userId;

    public AccessToken(String userId) {
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public String getUserId() {
        return userId;
    }
}
