/*
 * Marks the shared MaxSdk as initialized once the AppLovin SDK reports ready, and runs init() when
 * a load was asked for before that point.
 */
package ads.max;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

import org.cocos2dx.javascript.admediator.max.MaxSdk;
import org.cocos2dx.javascript.utils.LogUtil;

public final class SdkInitListener implements AppLovinSdk.SdkInitializationListener {
    public final MaxSdk sdk;

    public SdkInitListener(MaxSdk maxSdk) {
        this.sdk = maxSdk;
    }

    @Override
    public final void onSdkInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration) {
        LogUtil.d("MaxSdk", "onSdkInitialized");
        MaxSdk maxSdk = this.sdk;
        maxSdk.isSdkInitSuccess = true;
        if (maxSdk.needLoadAfterInit) {
            // The flag is cleared before init() is called, so one deferred request runs init()
            // once.
            maxSdk.needLoadAfterInit = false;
            maxSdk.init();
        }
    }
}
