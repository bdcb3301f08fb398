// Stand-in for Google Play Billing's billing result: a response code (0 = OK, 1 = cancelled by the
// user) and a debug message.
package com.android.billingclient.api;

public final class d_2 {
    private final int code;
    private final String message;

    public d_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String a() {
        return message;
    }

    public int b() {
        return code;
    }
}
