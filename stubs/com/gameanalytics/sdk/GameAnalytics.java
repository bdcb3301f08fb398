// Stand-in for the GameAnalytics SDK: nothing is sent anywhere; once initialized, each design
// event (id and its fields) is kept in designEvents, where a test can read it. As in the SDK,
// events before initialize are dropped.
package com.gameanalytics.sdk;

import android.app.Activity;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class GameAnalytics {
    public static final List<Pair<String, Map<String, String>>> designEvents = new ArrayList<>();
    public static boolean autoDetectAppVersion;
    private static boolean initialized;

    private GameAnalytics() {
    }

    public static void configureAutoDetectAppVersion(boolean flag) {
        autoDetectAppVersion = flag;
    }

    public static void initialize(Activity activity, String gameKey, String secretKey) {
        initialized = true;
    }

    public static void addDesignEvent(String eventId) {
        addDesignEvent(eventId, null);
    }

    public static void addDesignEvent(String eventId, Map<String, String> fields) {
        if (initialized) {
            designEvents.add(new Pair<>(eventId, fields));
        }
    }
}
