// Stand-in for the Facebook SDK's FacebookSdk. The real SDK initializes itself at app start;
// isInitialized() tells whether it is initialized, which a test may turn off.
package com.facebook;

public final class FacebookSdk {
    public static boolean initialized = true;

    private FacebookSdk() {
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
