/*
 * Routes the result of an AdMob rewarded-ad load to one of four owners, chosen by type when the
 * callback is built. For types 0 to 2, a success first notifies the owner's handler. It then
 * attaches the owner's full-screen callback, stores the ad in the owner's wrapper and finally
 * notifies an optional load listener. A failure for those types forwards the error code and text
 * to the handler. Any other type works on AdMobSDK state directly: its loading and loaded flags, a
 * reload counter capped by reloadLimitTimes, a notice to JS once the cap is reached, and a list of
 * loaded ads.
 */
package ads.rewarded;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import scar.AdCallback;

import rewardedholder.RewardedHolder;

import nativerewarded.NativeRewardedHolder;

import tasks.IndexedRunnable;

import org.cocos2dx.javascript.admediator.AdMediatorWrapper;
import org.cocos2dx.javascript.admediator.admob.AdMobSDK;
import org.cocos2dx.javascript.utils.LogUtil;
import org.cocos2dx.javascript.utils.UtilsWrapper;

/**
 * Shared load callback for several owners. The value of type decides how target is cast, so each
 * owner must pass the type that matches its class or the cast throws ClassCastException.
 */
public final class RewardedLoadCallback extends RewardedAdLoadCallback
{
    public final int type;
    public final Object target;

    public RewardedLoadCallback(Object target, int type)
    {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onAdLoaded(RewardedAd rewardedAd)
    {
        switch (type)
        {
            case 0:
                super.onAdLoaded(rewardedAd);
                ScarRewardedAdapter scarRewardedAdapter = (ScarRewardedAdapter) target;
                // The handler is called before wrapper.ad is assigned, while the load listener
                // runs after it, so only the listener sees the new ad already stored in the
                // wrapper.
                scarRewardedAdapter.handler.onAdLoaded();
                rewardedAd.setFullScreenContentCallback(scarRewardedAdapter.fullScreenCallback);
                scarRewardedAdapter.wrapper.ad = rewardedAd;

                // loadListener is optional and a null one is skipped; a non-null one must be an
                // AdCallback or the cast throws ClassCastException.
                AdCallback adCallback = (AdCallback) scarRewardedAdapter.loadListener;
                if (adCallback != null)
                {
                    adCallback.onAdLoaded();
                }
                break;
            // Same sequence as type 0, applied to a RewardedHolder.
            case 1:
                super.onAdLoaded(rewardedAd);
                RewardedHolder rewardedHolder = (RewardedHolder) target;
                rewardedHolder.handler.onAdLoaded();
                rewardedAd.setFullScreenContentCallback(rewardedHolder.fullScreenCallback);
                rewardedHolder.wrapper.ad = rewardedAd;
                AdCallback adCallback1 = (AdCallback) rewardedHolder.loadListener;
                if (adCallback1 != null)
                {
                    adCallback1.onAdLoaded();
                }
                break;
            // Same sequence as type 0, applied to a NativeRewardedHolder.
            case 2:
                super.onAdLoaded(rewardedAd);
                NativeRewardedHolder nativeRewardedHolder = (NativeRewardedHolder) target;
                nativeRewardedHolder.handler.onAdLoaded();
                rewardedAd.setFullScreenContentCallback(nativeRewardedHolder.fullScreenCallback);
                nativeRewardedHolder.wrapper.ad = rewardedAd;
                AdCallback adCallback2 = (AdCallback) nativeRewardedHolder.loadListener;
                if (adCallback2 != null)
                {
                    adCallback2.onAdLoaded();
                }
                break;
            // Any type other than 0, 1 or 2 treats target as the AdMobSDK instance.
            default:
                LogUtil.d("AdMobSDK", "onRewardedVideoAdLoaded");
                AdMobSDK adMobSDK = (AdMobSDK) target;
                // A success resets the reload counter to 0, so each new run of failures gets the
                // full reloadLimitTimes budget again.
                adMobSDK.isLoading = false;
                adMobSDK.isLoaded = true;
                adMobSDK.currentReloadTimes = 0;
                AdMediatorWrapper.onADLoad();

                rewardedAd.setOnPaidEventListener(new com.smaato.sdk.core.remoteconfig.publisher.d_2(rewardedAd, 26));

                rewardedAd.setFullScreenContentCallback(new ScarFullScreenCallback(this, 6));

                // The ad is added only when the SDK has a list; with a null list the loaded ad is
                // not kept here.
                if (adMobSDK.rewardedAdList != null) {
                    adMobSDK.rewardedAdList.add(rewardedAd);
                }
                break;
        }
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError)
    {
        switch (type)
        {
            case 0:
                super.onAdFailedToLoad(loadAdError);
                ScarRewardedAdapter scarRewardedAdapter = (ScarRewardedAdapter) target;
                // The handler gets the numeric code and the whole error's toString text, not just
                // its message.
                scarRewardedAdapter.handler.onAdFailedToLoad(loadAdError.getCode(), loadAdError.toString());
                break;
            case 1:
                super.onAdFailedToLoad(loadAdError);
                RewardedHolder rewardedHolder = (RewardedHolder) target;
                rewardedHolder.handler.onAdFailedToLoad(loadAdError.getCode(), loadAdError.toString());
                break;
            case 2:
                super.onAdFailedToLoad(loadAdError);
                NativeRewardedHolder nativeRewardedHolder = (NativeRewardedHolder) target;
                nativeRewardedHolder.handler.onAdFailedToLoad(loadAdError.getCode(), loadAdError.toString());
                break;
            default:
                LogUtil.e("AdMobSDK", "onRewardedVideoAdFailedToLoad " + loadAdError);
                AdMobSDK adMobSDK = (AdMobSDK) target;
                LogUtil.d("AdMobSDK", "onRewardedVideoAdFailedToLoad reloadTimes :" + adMobSDK.currentReloadTimes);
                // Both flags are cleared before the counter check, so the SDK reads as neither
                // loading nor loaded whether a task is posted or the attempts are given up.
                adMobSDK.isLoading = false;
                adMobSDK.isLoaded = false;
                // Example with reloadLimitTimes 2: failures seen at counter 0 and 1 each raise the
                // counter and post IndexedRunnable(this, 11) to the activity's UI thread. The
                // third failure, at counter 2, posts nothing and sends onRewardedVideoFailedToLoad
                // to JS.
                if (adMobSDK.currentReloadTimes < adMobSDK.reloadLimitTimes)
                {
                    adMobSDK.currentReloadTimes++;
                    adMobSDK.mActivity.runOnUiThread(new IndexedRunnable(this, 11));
                }
                else
                {
                    UtilsWrapper.InfoToJs("onRewardedVideoFailedToLoad", "");
                }
                break;
        }
    }
}
