/*
 * Runs one queued job picked by kind: 9 starts a purchase query, 15 shows or reloads a rewarded
 * ad, and any other value sends a string to the JavaScript side. Each branch casts target and
 * value to the types it expects, so callers must pair them to the kind.
 */
package app.async;

import com.android.billingclient.api.QueryPurchasesParams;

import android.app.Activity;
import android.util.Log;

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
    public TaskRunner(Object target, Object value, boolean unused, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 9:
                // Kind 9: target is the PurchaseHelper and value the product type string; without
                // a billing client it logs and stops.
                PurchaseHelper purchaseHelper = (PurchaseHelper) this.target;
                if (purchaseHelper.mBillingClient == null) {
                    Log.e(purchaseHelper.TAG, "getPurchasedItems Runnable mBillingClient null");
                    return;
                }
                QueryPurchasesParams.Builder queryBuilder = QueryPurchasesParams.newBuilder();
                queryBuilder.setProductType((String) this.value);
                QueryPurchasesParams queryParams = queryBuilder.build();
                purchaseHelper.mBillingClient.queryPurchasesAsync(queryParams, new PurchasesQueryListener(this));
                return;
            case 15:
                // Kind 15: target is the AdMobSDK and value the CallbackHub passed to show.
                AdMobSDK adMobSDK = (AdMobSDK) this.target;
                if (adMobSDK.isLoaded) {
                    LogUtil.d("AdMobSDK", "show");
                    // Shows the first ad in the list, so the list must be non-empty whenever
                    // isLoaded is set.
                    adMobSDK.rewardedAdList.get(0).show(adMobSDK.mActivity, (CallbackHub) this.value);
                } else {
                    LogUtil.d("TAG", "The rewarded ad wasn't loaded yet.");
                    // When no ad is ready, a new load starts unless one is already in progress.
                    if (!adMobSDK.isLoading) {
                        adMobSDK.initRewardAdList();
                    }
                }
                LogUtil.d("AdMobSDK", "afterShow rewardedAdList = " + adMobSDK.rewardedAdList);
                return;
            default:
                // Default: value is the JavaScript method name and target the payload string.
                String method = (String) this.value;
                Activity activity;
                // Evaluates only once the JS engine is initialised and the app activity exists and
                // is neither finishing nor destroyed; otherwise it falls through to the skip log.
                if (UtilsWrapper.isJSEngineInited && (activity = UtilsWrapper.appActivity) != null && !activity.isFinishing() && !UtilsWrapper.appActivity.isDestroyed()) {
                    try {
                        // The cc.AndroidNativeCallback check makes the expression do nothing when
                        // that object is undefined; method "x" yields InfoToJs("x","<escaped
                        // payload>").
                        String js = "cc.AndroidNativeCallback && cc.AndroidNativeCallback.InfoToJs(\"" + method + "\",\"" + JsStringEscaper.escape((String) this.target) + "\")";
                        Log.d(UtilsWrapper.TAG, "InfoToJs js = " + js);
                        Cocos2dxJavascriptJavaBridge.evalString(js);

                        return;
                    } catch (Throwable th) {
                        Log.d(UtilsWrapper.TAG, "InfoToJs evalString failed, skipped. err=" + th);
                        return;
                    }
                }
                Log.d(UtilsWrapper.TAG, "InfoToJs skipped inside GL thread, JS engine not inited or activity invalid. method=" + method);
        }
    }
}
