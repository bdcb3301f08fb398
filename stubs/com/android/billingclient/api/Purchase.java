// Stand-in for Google Play Billing's purchase, made by tests from a purchase json and its signature:
// getProducts() the product ids ("productIds"), getPurchaseState() the purchase state as the caller
// reads it (1 = purchased; "purchaseState"), isAcknowledged() ("acknowledged"), getPurchaseToken()
// ("purchaseToken"), getOrderId() ("orderId", null when empty).
package com.android.billingclient.api;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class Purchase {
    private final String originalJson;
    private final JSONObject parsedJson;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.parsedJson = new JSONObject(jsonPurchaseInfo);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getOrderId() {
        String orderId = parsedJson.optString("orderId");
        return TextUtils.isEmpty(orderId) ? null : orderId;
    }

    public int getPurchaseState() {
        return parsedJson.optInt("purchaseState");
    }

    public String getPurchaseToken() {
        return parsedJson.optString("purchaseToken");
    }

    public List<String> getProducts() {
        List<String> productIds = new ArrayList<>();
        JSONArray array = parsedJson.optJSONArray("productIds");
        for (int i = 0; array != null && i < array.length(); i++) {
            productIds.add(array.optString(i));
        }
        return productIds;
    }

    public boolean isAcknowledged() {
        return parsedJson.optBoolean("acknowledged");
    }
}
