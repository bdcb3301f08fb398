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

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.d_2;
import com.android.billingclient.api.f_2;
import com.android.billingclient.api.h_2;
import com.google.gson.Gson;
import com.shikudo.focusrpg.google.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import o.a_2;
import o.b_2;
import o.j_2;
import o.k_2;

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
    private static ImageView sSplashBgImageView;
    private static final String SKU_SUPERPASS = "superpass";
    public static PurchaseHelper purchaseHelper;
    private boolean isPurchaseQueryPending;
    private static Cocos2dxActivity sCocos2dxActivity;
    private Long lastPurchaseTime = Long.valueOf(0);
    private String lastPurchaseOrderId;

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
        sCocos2dxActivity = this;
        showSplash();

        getGLSurfaceView().requestFocus();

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
        UtilsWrapper.destroy();
        super.onDestroy();
        if (!this.isTaskRoot()) {
            //如果你就放在launcher Activity中话，这里可以直接return了
            return;
        }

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
        UtilsWrapper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private static void showSplash() {
        sSplashBgImageView = new ImageView(sCocos2dxActivity);
        sSplashBgImageView.setImageResource(R.drawable.d);
        sSplashBgImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        sCocos2dxActivity.addContentView(sSplashBgImageView, new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static void hideSplash() {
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
        purchaseHelper.getSkuDetails(formattedProductIds, "inapp");
    }

    public static void querySubsByProductIds(String productIds) {
        Log.d(TAG, "querySubsByProductIds productIds = " + productIds);
        String[] productNs = productIds.split(";");
        List<String> formattedProductIds = new ArrayList<>();
        for (String productN : productNs) {
            formattedProductIds.add(productN);
        }
        Log.d(TAG, "queryDetailByProductId skuList = " + formattedProductIds);
        purchaseHelper.getSkuDetails(formattedProductIds, "subs");
    }

    public static void showNativePurchase(String productId) {
        Log.d(TAG, "showNativePurchase productId = " + productId);
        purchaseHelper.launchBillingFLow("inapp", productId);
    }

    public static void showSubsPurchase(String productId, String oldProductId) {
        Log.d(TAG, "showSubsPurchase productId = " + productId);
        if (purchaseHelper.isSupportFreeTrialDetect()) {
            purchaseHelper.launchProductBillingFLow("subs", productId, oldProductId);
        } else {
            purchaseHelper.launchBillingFLow("subs", productId, oldProductId);
        }
    }

    public static void manageSubscription() {
        Log.d(TAG, "manageSubscription");
        purchaseHelper.gotoManageSubscription();
    }

    public static void consumePurchase(Purchase purchase){
        List<String> productNs = purchase.g();
        if (productNs.get(0).contains(SKU_SUPERPASS)) {
            // 1 = purchased
            if (purchase.d() == 1 && !purchase.h()) {
                //权益，去确认
                a_2 acknowledgePurchaseParams = a_2.b()
                        .b(purchase.e())
                        .a();
                purchaseHelper.getBillingClient().a(acknowledgePurchaseParams,
                        new b_2() {
                            @Override
                            public void a(d_2 billingResult) {
                                Log.d(TAG, "acknowledgePurchase: " + billingResult.b() + " " + billingResult.a());
                            }
                        });
            }
        } else {
            //消耗型，比如钻石元宝
            j_2 consumeParams =
                    j_2.b()
                            .b(purchase.e())
                            .a();

            purchaseHelper.getBillingClient().b(consumeParams,
                    new k_2() {
                        @Override
                        public void a(d_2 billingResult, String purchaseToken) {
                            int responseCode = billingResult.b();
                            if (responseCode == 0 && purchaseToken != null){
                                Log.d(TAG, "purchase consume ok");
                            } else {
                                Log.e(TAG, "purchase consume error responseCode = " + responseCode);
                            }
                        }
                    });
        }
    }

    public PurchaseHelper.PurchaseHelperListener getPurchaseHelperListener() {
        return new PurchaseHelper.PurchaseHelperListener() {
            @Override
            public void onProductQueryResponse(List<f_2> productDetails, List<String> notFoundProducts) {
                Log.d(TAG, "onProductQueryResponse productDetails: " + productDetails);
                Map<String, String> prices = new HashMap<>();
                if (productDetails.size() > 0 && productDetails.get(0).c().equals("subs")) {
                    // 订阅类型
                    try {
                        PurchaseHelperWrapper.subsFreeTrialStr.clear();
                    } catch (Exception e) {
                        Log.e(TAG, "subsFreeTrialStr err: " + e);
                    }

                    int productIdsSize = notFoundProducts.size();
                    for (int i = 0; i < productIdsSize; i++) {
                        String productId = notFoundProducts.get(i);
                        Log.d(TAG, "onProductQueryResponse productId : " + productId);
                        int productDetailsSize = productDetails.size();
                        String price = "";
                        boolean invalidPrice = false;
                        for (int j = 0; j < productDetailsSize; j++) {
                            f_2 skuDetails = productDetails.get(j);
                            if (skuDetails.b().equals(productId)) {
                                // 第一阶段： 试用 第二阶段： 首次优惠 最后阶段： 正常价格
                                // 获取免费试用时间
                                String freeTrialPeriod = "";
                                long purePrice = 0;
                                String priceLocale = "";

                                // 获取最终价格
                                String flag = "";
                                String comment = "";
                                boolean isFreeTrial = false;
                                if (skuDetails.d() != null){
                                    for (f_2.e offerDetail : skuDetails.d()) {
                                        f_2.c_2 firstPricingPhase = offerDetail.b().a().get(0);
                                        if (firstPricingPhase.c() == 0) { // 免费
                                            freeTrialPeriod = firstPricingPhase.a();
                                            isFreeTrial = true;
                                            if (purePrice == 0) {
                                                purePrice = offerDetail.b().a().get(1).c();
                                                priceLocale = offerDetail.b().a().get(1).b();
                                                }
                                            }
                                        else if (offerDetail.b().a().size() > 1){
                                            // Multi-phase offer: keep the first phase's price and period
                                            flag = firstPricingPhase.b();
                                            comment = firstPricingPhase.a();
                                            if (purePrice == 0) {
                                                purePrice = offerDetail.b().a().get(1).c();
                                                priceLocale = offerDetail.b().a().get(1).b();
                                                }
                                            }
                                        else  if(purePrice == 0){
                                                purePrice = firstPricingPhase.c();
                                                priceLocale = firstPricingPhase.b();
                                            }
                                        }
                                 float convert_price = Float.valueOf(purePrice) / (1000 * 1000);
                                 Log.d(TAG, "onProductQueryResponse subs purePrice : " + convert_price);
                                String tmp = ("" + convert_price).replace(".", "");
                                if (tmp.contains("777")) {
                                    invalidPrice = true;
                                    Log.e(TAG, "onProductQueryResponse invalidPrice: " + tmp);
                                    break;
                                }

                                if (flag.isEmpty()){
                                    price = "" + convert_price + ";" + priceLocale;
                                }else {
                                    price = "" + convert_price + ";" + priceLocale.concat(":").concat(flag).concat(":").concat(comment);
                                }

                                if (isFreeTrial) {
                                    int periodValue =  Integer.parseInt(freeTrialPeriod.substring(1, freeTrialPeriod.length()-1));
                                    String unitValue =  freeTrialPeriod.substring(freeTrialPeriod.length()-1);
                                    Log.d(TAG, "onProductQueryResponse subs freeTrialPeriod : " + freeTrialPeriod);
                                    if (unitValue.equalsIgnoreCase("W")) {
                                        periodValue = periodValue * 7;
                                    }
                                    Log.d(TAG, "onProductQueryResponse subs freeTrialPeriod : " + periodValue);
                                    PurchaseHelperWrapper.subsFreeTrialStr.add(periodValue + "");
                                } else {
                                    PurchaseHelperWrapper.subsFreeTrialStr.add("");
                                }
                                }
                                break;
                            }
                        }

                        if (!price.isEmpty() || invalidPrice) {
                            if (invalidPrice) {
                                price = "";
                            }
                        } else {
                            invalidPrice = true;
                            price = "";
                            Log.e(TAG, "onProductQueryResponse invalid productId: empty price");
                        }
                        prices.put(productId, price);
                    }
                }
                String json = new Gson().toJson(prices);
                Log.d(TAG, "onProductQueryResponse prices: " + json);
                final String tempJson = json;
                runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        UtilsWrapper.InfoToJs("queryProductPriceSuccess", tempJson + "");
                    }
                });
            }

            @Override
            public void onSkuQueryResponse(List<SkuDetails> skuDetails, h_2 skusList){
                Log.d(TAG, "onSkuQueryResponse skuDetails: " + skuDetails);
                Map<String, String> prices = new HashMap<>();
                if (skuDetails.size() > 0 && skuDetails.get(0).getType().equals("subs")) {
                    // 订阅类型
                    try {
                        PurchaseHelperWrapper.subsFreeTrialStr.clear();
                    } catch (Exception e) {
                        Log.e(TAG, "subsFreeTrialStr err: " + e);
                    }

                    int productIdsSize = skusList.b().size();
                    for (int i = 0; i < productIdsSize; i++) {
                        String productId = skusList.b().get(i);
                        Log.d(TAG, "onSkuQueryResponse productId : " + productId);
                        int productDetailsSize = skuDetails.size();
                        String price = "";
                        boolean invalidPrice = false;
                        for (int j = 0; j < productDetailsSize; j++) {
                            SkuDetails skuDetail = skuDetails.get(j);
                            if (skuDetail.g().equals(productId)) {
                                float convert_price = Float.valueOf(skuDetail.d()) / (1000 * 1000);
                                Log.d(TAG, "onSkuQueryResponse subs purePrice : " + convert_price);
                                String tmp = ("" + convert_price).replace(".", "");
                                if (tmp.contains("777")) {
                                    invalidPrice = true;
                                    Log.e(TAG, "onSkuQueryResponse invalidPrice: " + tmp);
                                    break;
                                }

                                String priceLocale = skuDetail.e();
                                String flag = skuDetail.b();
                                String comment = skuDetail.c();

                                if (flag.isEmpty()){
                                    price = "" + convert_price + ";" + priceLocale;
                                }else {
                                    price = "" + convert_price + ";" + priceLocale.concat(":").concat(flag).concat(":").concat(comment);
                                }


                                String freeTrialPeriod = skuDetail.a();
                                if (!freeTrialPeriod.isEmpty()){
                                    int periodValue =  Integer.parseInt(freeTrialPeriod.substring(1, freeTrialPeriod.length()-1));
                                    String unitValue =  freeTrialPeriod.substring(freeTrialPeriod.length()-1);
                                    Log.d(TAG, "onSkuQueryResponse subs freeTrialPeriod : " + freeTrialPeriod);
                                    if (unitValue.equalsIgnoreCase("W")) {
                                        periodValue = periodValue * 7;
                                    }
                                    Log.d(TAG, "onSkuQueryResponse subs freeTrialPeriod : " + periodValue);
                                    PurchaseHelperWrapper.subsFreeTrialStr.add(periodValue + "");
                                }

                                break;
                            }
                        }

                        if (!price.isEmpty() || invalidPrice) {
                            if (invalidPrice) {
                                price = "";
                            }
                        } else {
                            invalidPrice = true;
                            price = "";
                            Log.e(TAG, "onSkuQueryResponse invalid productId: empty price");
                        }
                        prices.put(productId, price);
                    }
                } else {

                    Log.d(TAG, "onSkuQueryResponse skusList : " + skusList.b());
                    int productIdsSize = skusList.b().size();
                    for (int i = 0; i < productIdsSize; i++) {
                        String productId = skusList.b().get(i);
                        int productDetailsSize = skuDetails.size();
                        String price = "";
                        for (int j = 0; j < productDetailsSize; j++) {
                            SkuDetails skuDetail = skuDetails.get(j);
                            if (skuDetail.g().equals(productId)) {
                                price = skuDetail.e();
                                break;
                            }
                        }
                        prices.put(productId, price);
                    }
                }
                String json = new Gson().toJson(prices);
                Log.d(TAG, "onSkuQueryResponse prices: " + json);
                UtilsWrapper.InfoToJs("queryProductPriceSuccess", json + "");
            }

            @Override
            public void onPurchasesUpdated(final int responseCode, List<Purchase> purchases) {
                Log.d(TAG, "onPurchasesUpdated responseCode: " + responseCode);
                Log.d(TAG, "onPurchasesUpdated purchases: " + purchases);
                // 0 = OK
                if (responseCode == 0 && purchases != null) {
                    Purchase purchase = purchases.get(0);
                    if (lastPurchaseTime.equals(0L)) {
                        lastPurchaseTime = System.currentTimeMillis();
                        lastPurchaseOrderId = purchase.a();
                    } else {
                        // Ignore a repeated callback for the same order within a short interval
                        long interval = System.currentTimeMillis() - lastPurchaseTime;
                        boolean isSameOrder = purchase.a().equals(lastPurchaseOrderId);
                        if (interval < 600 && isSameOrder) {
                            Log.d(TAG, "purchase response twice error");
                            return;
                        }

                        lastPurchaseTime = System.currentTimeMillis();
                        lastPurchaseOrderId = purchase.a();
                    }
                    consumePurchase(purchase);
                    String json = purchase.b();
                    Log.d(TAG, "onPurchasesUpdated json  = " + json);
                    final String strJson = json;
                    runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            UtilsWrapper.InfoToJs("onPurchasesSuccess", strJson);
                        }
                    });
                } else if (responseCode == 1) {
                    // Handle an error caused by a user cancelling the purchase flow.
                    runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            UtilsWrapper.InfoToJs("onPurchasesCancel", "");
                        }
                    });
                } else {
                    // Handle any other error codes.
                    runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            UtilsWrapper.InfoToJs("onPurchasesFail", responseCode + "");
                        }
                    });
                }
            }

            @Override
            public void onPurchasehistoryResponse(List<Purchase> purchases) {
                Log.d(TAG, "onPurchasehistoryResponse purchasedItems: " + purchases);
                if (purchases != null) {
                    for (Purchase purchase : purchases) {
                        Log.d(TAG, "onPurchasehistoryResponse consumePurchase: " + purchase);
                        consumePurchase(purchase);
                    }
                }
            }

            @Override
            public void onServiceConnected(int responseCode) {
                Log.d(TAG, "onServiceConnected: " + responseCode);
                if (isPurchaseQueryPending) {
                    purchaseHelper.getPurchasedItems("inapp");
                    purchaseHelper.getPurchasedItems("subs");
                    isPurchaseQueryPending = false;
                }
            }
        };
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
        if (intent != null) {
            String url = intent.getStringExtra("params");
            if (url == null) {
                url = intent.getDataString();
            }

            Log.d("onNewIntent", "get url: " + url);
            if (url != null) {
                final String tempUrl = url;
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
