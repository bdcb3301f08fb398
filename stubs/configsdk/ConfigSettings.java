// Stand-in for Firebase Remote Config's settings (FirebaseRemoteConfigSettings), under the name the
// code imports: the minimum fetch interval.
package configsdk;

public class ConfigSettings {
    public final long fetchIntervalSeconds;

    private ConfigSettings(long fetchIntervalSeconds) {
        this.fetchIntervalSeconds = fetchIntervalSeconds;
    }

    public static class Builder {
        private long fetchIntervalSeconds;

        public Builder setFetchIntervalSeconds(long seconds) {
            fetchIntervalSeconds = seconds;
            return this;
        }

        public ConfigSettings build() {
            return new ConfigSettings(fetchIntervalSeconds);
        }
    }
}
