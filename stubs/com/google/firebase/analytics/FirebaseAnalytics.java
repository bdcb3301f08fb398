// Stand-in for Firebase Analytics' FirebaseAnalytics: nothing is sent anywhere; each logged event
// (name and a copy of its parameters) is kept in events, and the consent given in consent, where a
// test can read them. a() is logEvent, b() setConsent, b_2 the consent type, a_2 the consent status.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public final class FirebaseAnalytics {
    public enum b_2 { ANALYTICS_STORAGE, AD_STORAGE, AD_USER_DATA, AD_PERSONALIZATION }

    public enum a_2 { GRANTED }

    public static final List<Pair<String, Bundle>> events = new ArrayList<>();
    public static final Map<b_2, a_2> consent = new EnumMap<>(b_2.class);

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        events.add(new Pair<>(name, new Bundle(params)));
    }

    public void a(String name, Bundle params) {
        logEvent(name, params);
    }

    public void b(Map<b_2, a_2> settings) {
        consent.putAll(settings);
    }
}
