/*
 * Loads remote configuration and pushes the adsTopThreshold value to the script layer. init must
 * run first: it creates the remote config instance, sets a 3600-second minimum fetch interval and
 * sets R.xml.remote_config_defaults as the defaults. Until then, fetchAndActive returns early and
 * getData returns null. After a successful fetch, the key is read and posted to the GL thread,
 * where it is sent as "gerRemoteConfigData".
 */
package org.cocos2dx.javascript.remoteconfig;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;
import com.shikudo.focusrpg.google.R;

import org.cocos2dx.javascript.focussdk.queryusage.QueryUsageWrapper;
import org.cocos2dx.lib.Cocos2dxHelper;

public class RemoteConfigManager {
    private final static String TAG = "RemoteConfigManager";
    private static RemoteConfigManager instance = null;
    public static RemoteConfigManager getInstance(){
        if(instance == null){
            instance = new RemoteConfigManager();
        }
        return instance;
    }

    private final static String ADS_TOP_THRESHOLD_CONFIG_KEY = "adsTopThreshold";
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    public void init(Activity activity){
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600L)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
    }

    public void fetchAndActive(Activity activity){
        // Both guards return silently, so calling this before init or without an activity sends
        // nothing to the script side.
        if(null == activity)return;
        if(mFirebaseRemoteConfig == null)return;
        // Registering with the activity ties the listener to that activity's lifecycle, as with
        // any Tasks listener added with an Activity.
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(activity, new OnCompleteListener() {
            @Override
            public void onComplete(Task task) {
                if (task.isSuccessful()) {
                    Log.d(TAG, "Fetch and activate succeeded，" + "Config params updated: " +  task.getResult());
                    final FirebaseRemoteConfigValue data = getData(ADS_TOP_THRESHOLD_CONFIG_KEY);
                    // Nothing is sent when getData returns null.
                    if(data != null){
                        // The script call is posted to the GL thread rather than made directly
                        // from the completion listener.
                        Cocos2dxHelper.runOnGLThread(new Runnable(){
                            @Override
                            public void run() {
                                QueryUsageWrapper.InfoToJs("gerRemoteConfigData", data.asString());
                            }});
                    }
                } else {
                    // On failure only a log line is written, and the script side gets no message.
                    Log.d(TAG, "Fetch failed: " + task.getException());
                }
            }
        });
    }


    public FirebaseRemoteConfigValue getData(String key){
        if(mFirebaseRemoteConfig == null){
            Log.e(TAG, "mFirebaseRemoteConfig is null");
            return null;
        }
        return mFirebaseRemoteConfig.getValue(key);
    }
}
