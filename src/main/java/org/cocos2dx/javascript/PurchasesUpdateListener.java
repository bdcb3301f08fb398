package org.cocos2dx.javascript;

import com.android.billingclient.api.d_2;

import java.util.List;

import p.n_2;
import p.p_2;

/**
 * Passes the result of a purchase flow to the PurchaseHelperListener.
 */
public final class PurchasesUpdateListener implements p_2 {
    public final PurchaseHelper helper;

    public PurchasesUpdateListener(PurchaseHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onPurchasesUpdated(d_2 billingResult, List<n_2> purchases) {
        if (helper.purchaseHelperListener != null) {
            helper.purchaseHelperListener.onPurchasesUpdated(billingResult.b(), purchases);
        }
    }
}
