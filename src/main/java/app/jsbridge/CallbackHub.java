/*
 * Routes callbacks from several SDK interfaces into one object: task completions, HTTP
 * authentication challenges, DNS lookups, earned rewards and ad revenue events. The final mode
 * field is fixed at construction and is read only by onComplete, where it chooses between handling
 * a sign-out and receiving a messaging token. The other callbacks ignore it. Results reach the
 * game's JavaScript side either through wrapper classes or through a JsMessageTask queued on the
 * GL thread.
 */
package app.jsbridge;

import org.cocos2dx.okhttp3.Request;
import org.cocos2dx.okhttp3.Response;
import org.cocos2dx.okhttp3.Route;

import com.android.billingclient.api.BillingResult;

/**
 * A single class serves many callback interfaces. The mode field picks the branch inside
 * onComplete.
 */
public class CallbackHub implements com.google.android.gms.tasks.OnCompleteListener, org.cocos2dx.okhttp3.Authenticator,
        org.cocos2dx.okhttp3.Dns, com.google.android.gms.ads.OnUserEarnedRewardListener, com.applovin.mediation.MaxAdRevenueListener
{
    public final int mode;

    public CallbackHub(int mode)
    {
        this.mode = mode;
    }

    public static void logAcknowledgePurchase(BillingResult info)
    {
        android.util.Log.d("AppActivity", "acknowledgePurchase: " + info.getResponseCode() + " " + info.getDebugMessage());
    }

    @Override
    public void onComplete(com.google.android.gms.tasks.Task task)
    {
        // Only mode 1 takes the sign-out branch; any other value, including 0, treats the task as
        // a token fetch.
        switch (mode)
        {
            case 1:
                if (task.isSuccessful())
                {
                    android.util.Log.d("AccountHelper", "google play sign out succeed");
                    // A successful sign-out reports the platform name and a failed one reports an
                    // empty string, both with an empty first argument.
                    org.cocos2dx.javascript.account.AccountHelperWrapper.toConnectAccount("", "googlePlay");
                    return;
                }
                android.util.Log.d("AccountHelper", "google play sign out failed");
                org.cocos2dx.javascript.account.AccountHelperWrapper.toConnectAccount("", "");
                return;
            default:
                if (!task.isSuccessful())
                {
                    android.util.Log.w("RemoteMessageUtil", "Fetching FCM registration token failed", task.getException());
                    return;
                }
                // The result is cast to String, so this branch expects a task whose result is the
                // token text.
                String token = (String) task.getResult();

                android.util.Log.d("RemoteMessageUtil", token);

                // JsMessageTask has no case of its own for kind 4, so the task reaches its default
                // branch, which sends onTokenReceived.
                org.cocos2dx.lib.Cocos2dxHelper.runOnGLThread(new JsMessageTask(token, 4));

                return;
        }
    }

    @Override
    public Request authenticate(Route route, Response response)
    {
        // Returning null answers no authentication challenge, so no retried request is built.
        return null;
    }

    @Override
    public java.util.List lookup(String hostname) throws java.net.UnknownHostException
    {
        if (hostname == null) throw new java.net.UnknownHostException("hostname == null");
        try
        {
            // Wraps the resolved addresses in a fixed-size list, in the order the resolver
            // returned them.
            return java.util.Arrays.asList(java.net.InetAddress.getAllByName(hostname));
        }
        catch (NullPointerException e)
        {
            // A NullPointerException from the resolver is rethrown as an UnknownHostException with
            // the original as its cause, so callers only handle the declared exception.
            java.net.UnknownHostException broken = new java.net.UnknownHostException("Broken system behaviour for dns lookup of " + hostname);
            broken.initCause(e);
            throw broken;
        }
    }

    @Override
    public void onUserEarnedReward(com.google.android.gms.ads.rewarded.RewardItem rewardItem)
    {
        org.cocos2dx.javascript.utils.LogUtil.d("AdMobSDK", "onUserEarnedReward! : " + rewardItem.getType() + "  amount: " + rewardItem.getAmount());
        org.cocos2dx.javascript.admediator.AdMediatorWrapper.onReward();
    }

    @Override
    public void onAdRevenuePaid(com.applovin.mediation.MaxAd ad)
    {
        double revenue = ad.getRevenue();
        // Scales the revenue by one million before the float cast; for example, 0.0025 becomes
        // 2500.0.
        revenue *= 1_000_000d;

        String networkName = ad.getNetworkName();
        String adUnitId = ad.getAdUnitId();

        org.cocos2dx.javascript.FirebaseLogEventParamObject firebaseLogEventParamObject = new org.cocos2dx.javascript.FirebaseLogEventParamObject();
        firebaseLogEventParamObject.advertisingID = adUnitId;
        firebaseLogEventParamObject.adNetwork = networkName;
        firebaseLogEventParamObject.adImpressionRevenue = (float) revenue;
        firebaseLogEventParamObject.precisionType = String.valueOf(ad.getRevenuePrecision());
        org.cocos2dx.javascript.admediator.AdMediatorWrapper.onAdPaidEvent(firebaseLogEventParamObject);
    }
}
