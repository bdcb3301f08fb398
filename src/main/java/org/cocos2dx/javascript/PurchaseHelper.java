package org.cocos2dx.javascript;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.Nullable;

import app.async.TaskRunner;
import callbacks.StateListener;
import flows.BillingFlowTask;
import app.jsbridge.CallbackHub;
import tasks.ProductQueryTask;

import com.google.android.gms.internal.play_billing.zzca;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import p.k_2;
import p.n_2;
import p.p_2;

public class PurchaseHelper {
    public int billingSetupResponseCode;
    public Context context;
    public p.a_2 mBillingClient;
    public boolean mIsServiceConnected;
    public boolean mIsSupportFreeTrialDetect = false;
    PurchaseHelper.PurchaseHelperListener purchaseHelperListener;
    public Map<String, k_2> currentProductDetailList = new HashMap();
    public String TAG = "PurchaseHelper";

    private void executeServiceRequest(Runnable runnable) {
        if (this.mIsServiceConnected) {
            runnable.run();
        } else {
            this.startConnection(runnable);
        }

    }

    private p_2 getPurchaseUpdatedListener() {
        return new PurchasesUpdateListener(this);
    }

    private Runnable getServiceConnectionRequest() {
        return new ServiceConnectionCallback(this);
    }

    public final void queryProductDetail(List<String> productIds, String productType) {
        ArrayList products = new ArrayList<>();
        for (String productId : productIds) {
            I0.c productBuilder = new I0.c();
            productBuilder.a = productId;
            productBuilder.b = productType;
            products.add(productBuilder.a());
        }
        com.smaato.sdk.core.remoteconfig.publisher.d_2 paramsBuilder = new com.smaato.sdk.core.remoteconfig.publisher.d_2(24,
                false);
        paramsBuilder.m(products);
        if ((zzca) paramsBuilder.c == null) {
            throw new IllegalArgumentException("Product list must be set to a non empty list.");
        }
        m1.c params = new m1.c(paramsBuilder);
        this.mBillingClient.e(params, new ProductDetailsResponseListener(this, productIds));
    }

    public void endConnection() {
        p.a_2 billingClient = this.mBillingClient;
        if (billingClient != null && ((p.b) billingClient).I()) {
            this.mBillingClient.c();
            this.mBillingClient = null;
        }

    }

    public p.a_2 getBillingClient() {
        return this.mBillingClient;
    }

    public void getProductDetails(List<String> productIds, String productType) {
        String tag = this.TAG;
        StringBuilder message = new StringBuilder();
        message.append("getProductDetails productIdList: ");
        message.append(productIds);
        Log.d(tag, message.toString());
        this.executeServiceRequest(new ProductQueryTask(this, false, productIds, productType, 10));
    }

    public void getPurchasedItems(String productType) {
        if (this.mBillingClient == null) {
            String tag = this.TAG;
            StringBuilder message = new StringBuilder();
            message.append("getPurchasedItems mBillingClient null");
            Log.e(tag, message.toString());
        } else {
            this.executeServiceRequest(new TaskRunner(this, productType, false, 9));
        }
    }

    public void gotoManageSubscription() {
        String packageName = this.context.getPackageName();
        String tag = this.TAG;
        StringBuilder message = new StringBuilder();
        message.append("gotoManageSubscription: ");
        message.append(packageName);
        Log.d(tag, message.toString());
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/account/subscriptions?package=" + packageName));
        this.context.startActivity(intent);
    }

    public boolean isServiceConnected() {
        return this.mIsServiceConnected;
    }

    public boolean isSupportFreeTrialDetect() {
        return this.mIsSupportFreeTrialDetect;
    }

    public void launchBillingFlow(final String productId, final String productType) {
        this.launchBillingFlow(productId, productType, "");
    }

    public void launchBillingFlow(String productId, String productType, String extra) {
        this.executeServiceRequest(new BillingFlowTask(this, productType, productId, extra));
    }

    public PurchaseHelper(Context context, PurchaseHelper.PurchaseHelperListener listener) {
        this.context = context;
        CallbackHub runnerCloser = new CallbackHub(4);
        H0.b builder = new H0.b(context);
        builder.c = this.getPurchaseUpdatedListener();
        builder.a = runnerCloser;
        this.mBillingClient = builder.a();
        this.purchaseHelperListener = listener;
        this.startConnection(this.getServiceConnectionRequest());
    }

    private void startConnection(Runnable runnable) {
        p.a_2 billingClient = this.mBillingClient;
        if (billingClient == null) {
            return;
        }
        billingClient.g(new StateListener(this, runnable, false, 7));
    }

    public interface PurchaseHelperListener {
        void onProductQueryResponse(List<k_2> productDetailsList, List<String> productIds);

        void onPurchasehistoryResponse(List<n_2> purchases);

        void onPurchasesUpdated(int responseCode, @Nullable List<n_2> purchases);

        void onServiceConnected(int responseCode);
    }
}
