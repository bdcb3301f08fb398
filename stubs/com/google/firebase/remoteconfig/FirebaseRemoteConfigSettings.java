// Stand-in for Firebase Remote Config's settings: the minimum fetch interval.
package com.google.firebase.remoteconfig;

/**
 * Holds only the minimum fetch interval; left unset, it is 0 here, unlike Firebase's twelve-hour
 * default.
 */
public class FirebaseRemoteConfigSettings {
    public final long fetchIntervalSeconds;

    private FirebaseRemoteConfigSettings(long fetchIntervalSeconds) {
        this.fetchIntervalSeconds = fetchIntervalSeconds;
    }

    public static class Builder {
        private long fetchIntervalSeconds;

        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            fetchIntervalSeconds = seconds;
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(fetchIntervalSeconds);
        }
    }
}
