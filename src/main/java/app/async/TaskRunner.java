package app.async;

import com.android.billingclient.api.QueryPurchasesParams;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.rewarded.RewardedAd;

import org.cocos2dx.javascript.PurchaseHelper;
import org.cocos2dx.javascript.PurchasesQueryListener;
import org.cocos2dx.javascript.admediator.admob.AdMobSDK;
import org.cocos2dx.javascript.utils.JsStringEscaper;
import org.cocos2dx.javascript.utils.LogUtil;
import org.cocos2dx.javascript.utils.UtilsWrapper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

import app.jsbridge.CallbackHub;

/**
 * Runs one of several kinds of work, chosen by kind; target and value hold that kind's inputs.
 */
public final class TaskRunner implements Runnable {
    public final int kind;
    public Object value;
    public final Object target;

    /**
     * Takes target first and value second.
     */
    public TaskRunner(Object obj, Object obj2, boolean z, int i) {
        this.kind = i;
        this.target = obj;
        this.value = obj2;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 9:
                PurchaseHelper purchaseHelper = (PurchaseHelper) this.target;
                if (purchaseHelper.mBillingClient == null) {
                    Log.e(purchaseHelper.TAG, "getPurchasedItems Runnable mBillingClient null");
                    return;
                }
                // value is the product type to query; the listener receives this runner.
                QueryPurchasesParams.Builder queryBuilder = QueryPurchasesParams.newBuilder();
                queryBuilder.setProductType((String) this.value);
                QueryPurchasesParams queryParams = queryBuilder.build();
                purchaseHelper.mBillingClient.queryPurchasesAsync(queryParams, new PurchasesQueryListener(this));
                return;
            case 15:
                AdMobSDK adMobSDK = (AdMobSDK) this.target;
                // Shows the first loaded rewarded ad. If none is loaded, starts loading unless a
                // load is already in progress.
                if (adMobSDK.isLoaded) {
                    LogUtil.d("AdMobSDK", "show");
                    ((RewardedAd) adMobSDK.rewardedAdList.get(0)).show(adMobSDK.mActivity, (CallbackHub) this.value);
                } else {
                    LogUtil.d("TAG", "The rewarded ad wasn't loaded yet.");
                    if (!adMobSDK.isLoading) {
                        adMobSDK.initRewardAdList();
                    }
                }
                LogUtil.d("AdMobSDK", "afterShow rewardedAdList = " + adMobSDK.rewardedAdList);
                return;
            default:
                String str2 = (String) this.value;
                Activity activity;
                // Calls into JS only when the engine is ready and the activity is neither
                // finishing nor destroyed. Otherwise the call is logged and dropped.
                if (UtilsWrapper.isJSEngineInited && (activity = UtilsWrapper.appActivity) != null && !activity.isFinishing() && !UtilsWrapper.appActivity.isDestroyed()) {
                    try {
                        // Only target is escaped before it is placed in the script; value is
                        // inserted as it stands.
                        String str3 = "cc.AndroidNativeCallback && cc.AndroidNativeCallback.InfoToJs(\"" + str2 + "\",\"" + JsStringEscaper.escape((String) this.target) + "\")";
                        Log.d(UtilsWrapper.TAG, "InfoToJs js = " + str3);
                        Cocos2dxJavascriptJavaBridge.evalString(str3);

                        return;
                    } catch (Throwable th3) {
                        // Evaluation errors, Errors included, are logged and dropped, so nothing
                        // propagates to the caller.
                        Log.d(UtilsWrapper.TAG, "InfoToJs evalString failed, skipped. err=" + th3);
                        return;
                    }
                }
                Log.d(UtilsWrapper.TAG, "InfoToJs skipped inside GL thread, JS engine not inited or activity invalid. method=" + str2);
        }
    }
}
