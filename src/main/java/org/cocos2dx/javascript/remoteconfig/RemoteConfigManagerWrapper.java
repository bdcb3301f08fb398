/*
 * Provides static entry points for remote config and analytics. init keeps the activity for later
 * calls and initializes RemoteConfigManager. fetchAndActive passes that stored activity, so it
 * does nothing until init has run. firebaseLogEvent parses a JSON string into a
 * FirebaseLogEventParamObject and logs it as a Firebase Analytics event.
 */
package org.cocos2dx.javascript.remoteconfig;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import org.cocos2dx.javascript.FirebaseLogEventParamObject;

public class RemoteConfigManagerWrapper {
    private static Activity appActivity;
    private static String TAG = "RemoteConfigManagerWrapper";
    public static void init(Activity activity) {
        appActivity = activity;
        RemoteConfigManager.getInstance().init(activity);
    }
    public static void fetchAndActive(){
        RemoteConfigManager.getInstance().fetchAndActive(appActivity);
    }

    public static void firebaseLogEvent(String event_name, String json_params) {
        Log.d(TAG, "firebaseLogEvent: " + event_name);

        FirebaseAnalytics mFirebaseAnalytics;

        FirebaseLogEventParamObject paramJson = (FirebaseLogEventParamObject) new Gson().fromJson(json_params,FirebaseLogEventParamObject.class);
        Bundle bundleParams = new Bundle();
        // "Ad_Impression_Revenue" carries six parameters, with the revenue under "value". Every
        // other event name gets only "value" and "currency", and "value" is still read from
        // adImpressionRevenue.
        if (event_name.equals("Ad_Impression_Revenue")) {
            bundleParams.putString("advertisingID", paramJson.advertisingID);
            bundleParams.putString("adNetwork", paramJson.adNetwork);
            bundleParams.putDouble("value", paramJson.adImpressionRevenue);
            bundleParams.putString("precisionType", paramJson.precisionType);
            bundleParams.putString("countryCode", paramJson.countryCode);
            bundleParams.putString("date", paramJson.date);
        } else {
            bundleParams.putDouble("value", paramJson.adImpressionRevenue);
            bundleParams.putString("currency", paramJson.currency);
        }
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(appActivity);
        mFirebaseAnalytics.logEvent(event_name, bundleParams);
    }
}
