/*
 * Wraps the Flurry analytics agent. init only stores settings, onCreate builds and starts the
 * agent from them, and the log methods forward event names and parameter maps to it.
 */
package org.cocos2dx.javascript.focussdk.flurry;

import android.app.Application;

import com.flurry.android.FlurryAgent;

import java.util.Map;

public class FlurrySDK {

    private Application targetApplication;
    private String flurryApiKey;
    private int logLevel;

    private boolean enableDebug;
    private boolean captureExcepation;

    /**
     * Only saves the values. Call this before onCreate: onCreate reads these fields, and until
     * init runs they are null, false and 0.
     */
    public void init(boolean enableDebug, boolean captureExcepation, int logLevel, String flurryApiKey, Application application){
        this.enableDebug = enableDebug;
        this.captureExcepation = captureExcepation;
        this.logLevel = logLevel;
        this.flurryApiKey = flurryApiKey;
        this.targetApplication = application;
    }

    public void logEvent(String eventName){
        FlurryAgent.logEvent(eventName);
    }
    public void logEventWithParams(String eventName, Map<String, String> params){
        FlurryAgent.logEvent(eventName,params);
    }

    public void onCreate(){
        // Uses 10000 ms as the session continue time, so a return within ten seconds keeps the
        // same session.
        new FlurryAgent.Builder()
                .withLogEnabled(enableDebug)
                .withCaptureUncaughtExceptions(captureExcepation)
                .withContinueSessionMillis(10000L)
                .withLogLevel(logLevel)
                .build(targetApplication, flurryApiKey);
    }
}
