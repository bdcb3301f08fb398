package callbacks;

import android.util.Log;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

import org.cocos2dx.javascript.PurchaseHelper;

/**
 * Told when the billing client has connected (or failed to) and when the connection is lost; the
 * connected flag and free-trial detection both follow that state.
 */
public final class StateListener implements BillingClientStateListener {
    public final PurchaseHelper helper;
    public final Runnable runnable;

    // the flag and kind are what the caller passes; they choose nothing here
    public StateListener(PurchaseHelper helper, Runnable runnable, boolean flag, int kind) {
        this.helper = helper;
        this.runnable = runnable;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        Log.d(helper.TAG, "onBillingSetupFinished responseCode: " + responseCode);
        helper.billingSetupResponseCode = responseCode;
        helper.mIsServiceConnected = helper.mIsSupportFreeTrialDetect = responseCode == 0;
        if (runnable != null) {
            runnable.run();
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        Log.d(helper.TAG, "onBillingServiceDisconnected");
        helper.mIsServiceConnected = helper.mIsSupportFreeTrialDetect = false;
    }
}
