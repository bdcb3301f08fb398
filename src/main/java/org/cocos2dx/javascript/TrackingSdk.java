/*
 * Sends game analytics events to GameAnalytics and, once initialized, to Firebase, taking event
 * parameters as JSON text. trackingInit must run first: it initializes GameAnalytics with the
 * activity held in UtilsWrapper and creates the shared static mFirebaseAnalytics. The Firebase
 * methods quietly drop events while that field is still null.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Bundle;

import com.gameanalytics.sdk.GameAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.EnumMap;
import java.util.Map;

import org.cocos2dx.javascript.utils.LogUtil;
import org.cocos2dx.javascript.utils.UtilsWrapper;

public class TrackingSdk {
    private  static  String TAG = "TrackingSdk";
    /**
     * Set once by trackingInit and reused afterwards; while it is null, Firebase events are
     * skipped.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;

    public static void logEvent(String eventName){
        GameAnalytics.addDesignEvent(eventName);
    }

    /**
     * Hands the name with an empty Bundle to mFirebaseAnalytics.a; before trackingInit nothing is
     * sent or logged.
     */
    public static void firebaseLogEvent(String eventName){
        if (mFirebaseAnalytics!= null){
            Bundle bundle = new Bundle();
            LogUtil.d("Firebase",
                    "firebase logEvent : "+eventName);
            mFirebaseAnalytics.logEvent(eventName,bundle);
        }
    }

    public static void logEventWithParam(String eventName,String paramsJsonStr){
        Gson gson = new Gson();
        // paramsJsonStr must be a flat JSON object with string values; for example {"level":"3"}
        // becomes a map from level to 3. The anonymous TypeToken subclass supplies the Type given
        // to Gson.
        Map<String,String> params= gson.fromJson(paramsJsonStr, new TypeToken<Map<String,String>>(){}.getType());
        GameAnalytics.addDesignEvent(eventName,params);
    }

    public static void firebaseLogEventWithParam(String eventName,String paramsJsonStr){
        Gson gson = new Gson();
        Map<String,String> params= gson.fromJson(paramsJsonStr, new TypeToken<Map<String,String>>(){}.getType());
        if (mFirebaseAnalytics!= null){
            Bundle bundle = new Bundle();
            // Each map entry becomes a string extra, so {"level":"3","mode":"hard"} yields a
            // Bundle with level="3" and mode="hard".
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey().toString();
                String value = entry.getValue().toString();
                bundle.putString(key,value);
            }
            LogUtil.d("Firebase","firebase logEventWithParam : "+eventName+", bundle: "+bundle);
            mFirebaseAnalytics.logEvent(eventName,bundle);
        }
    }

    public static void trackingInit(String gameKey,String secretKey,boolean hasFirebase){
        Activity appActivity = UtilsWrapper.appActivity;
        // Without an activity neither SDK is set up, so a later call can try again.
        if (appActivity == null){
            LogUtil.e(TAG,
                    "trackingInit no activity");
            return;
        }
        GameAnalytics.configureAutoDetectAppVersion(true);
        GameAnalytics.initialize(appActivity,gameKey, secretKey);
        // This block only runs on the first call with hasFirebase that gets past the activity
        // check; repeated calls still initialize GameAnalytics again.
        if (hasFirebase && mFirebaseAnalytics == null){
            LogUtil.e(TAG,
                    "Firebase SDK没有初始化");
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(appActivity);
            // Builds an EnumMap keyed by FirebaseAnalytics.ConsentType that marks ANALYTICS_STORAGE,
            // AD_STORAGE, AD_USER_DATA and AD_PERSONALIZATION as GRANTED, then passes it to
            // mFirebaseAnalytics.setConsent.
            Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consentSettings = new EnumMap<>(FirebaseAnalytics.ConsentType.class);
            consentSettings.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, FirebaseAnalytics.ConsentStatus.GRANTED);
            consentSettings.put(FirebaseAnalytics.ConsentType.AD_STORAGE, FirebaseAnalytics.ConsentStatus.GRANTED);
            consentSettings.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, FirebaseAnalytics.ConsentStatus.GRANTED);
            consentSettings.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, FirebaseAnalytics.ConsentStatus.GRANTED);
            mFirebaseAnalytics.setConsent(consentSettings);
        }
    }
}
