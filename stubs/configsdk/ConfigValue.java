// Stand-in for Firebase Remote Config's FirebaseRemoteConfigValue, under the name the code imports:
// one config value.
package configsdk;

public class ConfigValue {
    private final String value;

    public ConfigValue(String value) {
        this.value = value;
    }

    public String asString() {
        return value;
    }
}
