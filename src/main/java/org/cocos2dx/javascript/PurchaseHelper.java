/*
 * Wraps a Play Billing client and sends its results to a `PurchaseHelperListener`. The constructor
 * builds the client with a purchase-update listener and pending purchases enabled, then starts
 * connecting. The runnable it passes, `ServiceConnectionCallback`, tells the listener the setup
 * response code. Requests for product details, purchased items and the billing flow go through
 * `executeServiceRequest`. It runs each task at once while `mIsServiceConnected` is true, and
 * otherwise starts a connection that carries the task. The callback classes read the public fields
 * `billingSetupResponseCode`, `mIsServiceConnected` and `purchaseHelperListener`.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.Nullable;

import app.async.TaskRunner;
import callbacks.StateListener;
import flows.BillingFlowTask;
import tasks.ProductQueryTask;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PurchaseHelper {
    /**
     * Setup result code that `ServiceConnectionCallback` forwards to `onServiceConnected`.
     */
    public int billingSetupResponseCode;
    public Context context;
    public BillingClient mBillingClient;
    /**
     * Chooses, in `executeServiceRequest`, between running a task now and connecting first.
     */
    public boolean mIsServiceConnected;
    /**
     * Stays false unless set elsewhere; read through `isSupportFreeTrialDetect` and
     * `PurchaseHelperWrapper`.
     */
    public boolean mIsSupportFreeTrialDetect = false;
    PurchaseHelper.PurchaseHelperListener purchaseHelperListener;
    public Map<String, ProductDetails> currentProductDetailList = new HashMap();
    public String TAG = "PurchaseHelper";

    /**
     * Lets callers ignore connection state: when disconnected, the task is handed to
     * `startConnection` to run once the client is ready.
     */
    private void executeServiceRequest(Runnable runnable) {
        if (this.mIsServiceConnected) {
            runnable.run();
        } else {
            this.startConnection(runnable);
        }

    }

    private PurchasesUpdatedListener getPurchaseUpdatedListener() {
        return new PurchasesUpdateListener(this);
    }

    private Runnable getServiceConnectionRequest() {
        return new ServiceConnectionCallback(this);
    }

    /**
     * Builds one product entry per ID, all with the same type. The original ID list goes to the
     * response listener, so the answer can be matched back to the requested IDs. This calls the
     * client directly, without `executeServiceRequest`, so it needs a client that is already
     * connected.
     */
    public final void queryProductDetail(List<String> productIds, String productType) {
        ArrayList products = new ArrayList<>();
        for (String productId : productIds) {
            QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder();
            productBuilder.setProductId(productId);
            productBuilder.setProductType(productType);
            products.add(productBuilder.build());
        }
        QueryProductDetailsParams.Builder paramsBuilder = QueryProductDetailsParams.newBuilder();
        paramsBuilder.setProductList(products);
        QueryProductDetailsParams params = paramsBuilder.build();
        this.mBillingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener(this, productIds));
    }

    public void endConnection() {
        BillingClient billingClient = this.mBillingClient;
        // A client that never became ready is left non-null here. Setting it to null afterwards
        // makes later `startConnection` calls return without doing anything.
        if (billingClient != null && billingClient.isReady()) {
            this.mBillingClient.endConnection();
            this.mBillingClient = null;
        }

    }

    public BillingClient getBillingClient() {
        return this.mBillingClient;
    }

    public void getProductDetails(List<String> productIds, String productType) {
        String tag = this.TAG;
        StringBuilder message = new StringBuilder();
        message.append("getProductDetails productIdList: ");
        message.append(productIds);
        Log.d(tag, message.toString());
        // The query task runs through `executeServiceRequest`, so it is delayed until a connection
        // exists.
        this.executeServiceRequest(new ProductQueryTask(this, false, productIds, productType, 10));
    }

    public void getPurchasedItems(String productType) {
        // The client is null after `endConnection`; in that case the request is logged and dropped
        // rather than queued.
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
        // Opens the Play Store subscription-management page for this app's own package.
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
        // Uses an empty extra string.
        this.launchBillingFlow(productId, productType, "");
    }

    public void launchBillingFlow(String productId, String productType, String extra) {
        this.executeServiceRequest(new BillingFlowTask(this, productType, productId, extra));
    }

    public PurchaseHelper(Context context, PurchaseHelper.PurchaseHelperListener listener) {
        this.context = context;
        BillingClient.Builder builder = BillingClient.newBuilder(context);
        // The update listener must be set before `build`, because the builder takes it at
        // construction time.
        builder.setListener(this.getPurchaseUpdatedListener());
        builder.enablePendingPurchases();
        this.mBillingClient = builder.build();
        // Assigned before `startConnection` so the connection callback finds a listener to notify.
        this.purchaseHelperListener = listener;
        this.startConnection(this.getServiceConnectionRequest());
    }

    private void startConnection(Runnable runnable) {
        BillingClient billingClient = this.mBillingClient;
        // Nothing to connect after `endConnection` has cleared the client; the runnable is
        // dropped.
        if (billingClient == null) {
            return;
        }
        billingClient.startConnection(new StateListener(this, runnable, false, 7));
    }

    /**
     * Callbacks through which billing results leave this helper.
     */
    public interface PurchaseHelperListener {
        void onProductQueryResponse(List<ProductDetails> productDetailsList, List<String> productIds);

        void onPurchasehistoryResponse(List<Purchase> purchases);

        void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases);

        void onServiceConnected(int responseCode);
    }
}
