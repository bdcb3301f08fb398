/*
 * Hosts the Cocos2d-x game view and forwards Android lifecycle, activity-result, intent and
 * permission callbacks to the SDK wrappers. onCreate sets up the wrappers, stores the activity and
 * a PurchaseHelper in static fields, and lays a full-screen splash image over the game. The static
 * methods reach the game window, the splash and billing through those static fields, so they only
 * work after onCreate has run. Purchases are queried, launched and finished through PurchaseHelper
 * and its Play Billing client, and deep-link URLs from new intents go to the script side on the GL
 * thread.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.shikudo.focusrpg.google.R;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.account.AccountHelperWrapper;
import org.cocos2dx.javascript.admediator.AdMediatorWrapper;
import org.cocos2dx.javascript.focussdk.FocusSDKWrapper;
import org.cocos2dx.javascript.focussdk.notification.NotificationUtil;
import org.cocos2dx.javascript.myFacebook.MyFacebookHelperWrapper;
import org.cocos2dx.javascript.remoteconfig.RemoteConfigManagerWrapper;
import org.cocos2dx.javascript.utils.UtilsWrapper;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class AppActivity extends Cocos2dxActivity {
    private static final String TAG = "AppActivity";
    /**
     * Created by showSplash and only hidden by hideSplash, never removed from the layout.
     */
    public static ImageView sSplashBgImageView;
    private static final String SKU_SUPERPASS = "superpass";
    /**
     * Static so the static billing methods can reach it; none of them null-check it, so calling
     * one before onCreate throws a NullPointerException.
     */
    public static PurchaseHelper purchaseHelper;
    /**
     * Set when onCreate could not run the initial purchase query because the billing service was
     * not yet connected.
     */
    boolean isPurchaseQueryPending;
    public static Cocos2dxActivity sCocos2dxActivity;
    Long lastPurchaseTime = Long.valueOf(0);
    String lastPurchaseOrderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKWrapper.getInstance().init(this);
        UtilsWrapper.init(this);
        FocusSDKWrapper.init(this);

        AccountHelperWrapper.init(this);
        MyFacebookHelperWrapper.initMyFacebookHelper(this);
        AdMediatorWrapper.configureSdk(this, mFrameLayout);

        RemoteConfigManagerWrapper.init(this);
        NotificationUtil.init();
        // Must be assigned before showSplash, which builds its ImageView from this static field.
        sCocos2dxActivity = this;
        showSplash();

        getGLSurfaceView().requestFocus();

        // Both in-app and subscription purchases are queried at once only if the connection is
        // already up; otherwise the query is left pending via isPurchaseQueryPending.
        purchaseHelper = new PurchaseHelper(this, getPurchaseHelperListener());
        if (purchaseHelper.isServiceConnected()) {
            purchaseHelper.getPurchasedItems("inapp");
            purchaseHelper.getPurchasedItems("subs");
        } else {
            isPurchaseQueryPending = true;
        }
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Arguments are red, green, blue, alpha, depth and stencil bit sizes: a 16-bit RGB565
        // colour buffer with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        SDKWrapper.getInstance().setGLSurfaceView(glSurfaceView, this);
        return glSurfaceView;
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKWrapper.getInstance().onResume();
        FocusSDKWrapper.onResume();
        AdMediatorWrapper.onResume();
        UtilsWrapper.onResume();
        // Re-queries both purchase types on every resume, so purchases made or changed while the
        // app was in the background are picked up; skipped while disconnected.
        if (purchaseHelper != null && purchaseHelper.isServiceConnected()) {
            purchaseHelper.getPurchasedItems("inapp");
            purchaseHelper.getPurchasedItems("subs");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKWrapper.getInstance().onPause();
        FocusSDKWrapper.onPause();
    }

    @Override
    protected void onDestroy() {
        // Runs before the task-root check, so it happens on every destroy, unlike the teardown
        // below.
        UtilsWrapper.destroy();
        super.onDestroy();
        if (!this.isTaskRoot()) {
            //如果你就放在launcher Activity中话，这里可以直接return了
            return;
        }

        // Reached only for the task-root activity; otherwise the SDK teardown and the billing
        // connection shutdown are skipped.
        SDKWrapper.getInstance().onDestroy();
        FocusSDKWrapper.onDestroy();

        if (purchaseHelper != null) {
            purchaseHelper.endConnection();
        }
    }

    @Override
    public void onBackPressed() {
        SDKWrapper.getInstance().onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SDKWrapper.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKWrapper.getInstance().onRestart();
        FocusSDKWrapper.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKWrapper.getInstance().onStop();
        FocusSDKWrapper.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        SDKWrapper.getInstance().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SDKWrapper.getInstance().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onStart() {
        SDKWrapper.getInstance().onStart();
        super.onStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
        FocusSDKWrapper.onActivityResult(requestCode, resultCode, data);
        AccountHelperWrapper.onActivityResult(requestCode, resultCode, data);
        MyFacebookHelperWrapper.handleOnActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Does not call super, so permission results are handled only by UtilsWrapper.
        UtilsWrapper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * addContentView stacks the image above the existing content, so it covers the game until
     * hideSplash makes it GONE.
     */
    private static void showSplash() {
        sSplashBgImageView = new ImageView(sCocos2dxActivity);
        sSplashBgImageView.setImageResource(R.drawable.d);
        sSplashBgImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        sCocos2dxActivity.addContentView(sSplashBgImageView, new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static void hideSplash() {
        // View changes must run on the UI thread, so the work is posted there; the null check
        // covers a call made before showSplash.
        sCocos2dxActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sSplashBgImageView != null) {
                    sSplashBgImageView.setVisibility(View.GONE);
                }
            }
        });
    }

    public static void addWindowFlags() {
        // Uses the same flag mask as clearWindowFlags, so each call undoes the other.
        sCocos2dxActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sCocos2dxActivity.getWindow().addFlags(67110912);
            }
        });
    }

    public static void clearWindowFlags() {
        sCocos2dxActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sCocos2dxActivity.getWindow().clearFlags(67110912);
            }
        });
    }

    /**
     * Splits a semicolon-separated list and drops entries equal to "undefined"; for
     * "gem10;undefined;gem50;" the list becomes [gem10, gem50], since split also discards trailing
     * empty strings.
     */
    public static void queryDetailByProductIds(String productIds) {
        Log.d(TAG, "queryDetailByProductId productIds = " + productIds);
        String[] productNs = productIds.split(";");
        List<String> formattedProductIds = new ArrayList<>();
        int length = productNs.length;
        for (int i = 0; i < length; ++i) {
            if (!productNs[i].equals("undefined")) {
                formattedProductIds.add(productNs[i]);
            }
        }
        Log.d(TAG, "queryDetailByProductId skuList = " + formattedProductIds);
        purchaseHelper.getProductDetails(formattedProductIds, "inapp");
    }

    /**
     * Unlike the in-app query, "undefined" entries are not filtered out and are passed on as
     * product ids.
     */
    public static void querySubsByProductIds(String productIds) {
        Log.d(TAG, "querySubsByProductIds productIds = " + productIds);
        String[] productNs = productIds.split(";");
        List<String> formattedProductIds = new ArrayList<>();
        for (String productN : productNs) {
            formattedProductIds.add(productN);
        }
        Log.d(TAG, "queryDetailByProductId skuList = " + formattedProductIds);
        purchaseHelper.getProductDetails(formattedProductIds, "subs");
    }

    public static void showNativePurchase(String productId) {
        Log.d(TAG, "showNativePurchase productId = " + productId);
        purchaseHelper.launchBillingFlow(productId, "inapp");
    }

    /**
     * Forwards both ids to PurchaseHelper.launchBillingFlow as a subscription purchase.
     */
    public static void showSubsPurchase(String productId, String oldProductId) {
        Log.d(TAG, "showSubsPurchase productId = " + productId);
        if (purchaseHelper.isSupportFreeTrialDetect()) {
            purchaseHelper.launchBillingFlow(productId, "subs", oldProductId);
        } else {
            purchaseHelper.launchBillingFlow(productId, "subs", oldProductId);
        }
    }

    public static void manageSubscription() {
        Log.d(TAG, "manageSubscription");
        purchaseHelper.gotoManageSubscription();
    }

    /**
     * Requires at least one product id; only the first is checked, and a substring match on
     * "superpass" (for example "superpass_month") takes the acknowledge path so the item stays
     * owned, while any other product is consumed so it can be bought again.
     */
    public static void consumePurchase(Purchase purchase){
        List<String> productIds = purchase.getProducts();
        if (productIds.get(0).contains(SKU_SUPERPASS)) {
            // 1 = purchased
            if (purchase.getPurchaseState() == 1 && !purchase.isAcknowledged()) {
                //权益，去确认
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                purchaseHelper.getBillingClient().acknowledgePurchase(acknowledgePurchaseParams,
                        new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                // The outcome is only logged; a failed acknowledgement is not
                                // retried here.
                                Log.d(TAG, "acknowledgePurchase: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
                            }
                        });
            }
        } else {
            //消耗型，比如钻石元宝
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();

            purchaseHelper.getBillingClient().consumeAsync(consumeParams,
                    new ConsumeResponseListener() {
                        @Override
                        public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                            int responseCode = billingResult.getResponseCode();
                            // Response code 0 is the Play Billing OK code; success also needs a
                            // non-null purchase token.
                            if (responseCode == 0 && purchaseToken != null){
                                Log.d(TAG, "purchase consume ok");
                            } else {
                                Log.e(TAG, "purchase consume error responseCode = " + responseCode);
                            }
                        }
                    });
        }
    }

    /**
     * Each call returns a new listener bound to this activity.
     */
    public PurchaseHelper.PurchaseHelperListener getPurchaseHelperListener() {
        return new PurchaseListener(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        FocusSDKWrapper.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKWrapper.getInstance().onNewIntent(intent);
        // The "params" extra takes priority; the intent's data URI string is used only when that
        // extra is absent.
        if (intent != null) {
            String url = intent.getStringExtra("params");
            if (url == null) {
                url = intent.getDataString();
            }

            Log.d("onNewIntent", "get url: " + url);
            if (url != null) {
                // url is reassigned above, so it is copied into a final local that the anonymous
                // Runnable can capture.
                final String tempUrl = url;
                // Handed to the GL thread rather than handled on the UI thread that delivers
                // onNewIntent, so the game side receives "onOpenUrl" on its own thread.
                runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        UtilsWrapper.InfoToJs("onOpenUrl", tempUrl);
                    }
                });
            }
        }
    }
}
