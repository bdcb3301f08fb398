package org.cocos2dx.javascript;

import android.text.TextUtils;
import android.util.Log;

import app.jsbridge.JsMessageTask;
import app.jsbridge.UiTask;
import app.jsbridge.WebViewTask;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import okhttp3.r_2;

import p.h_2;
import p.i_2;
import p.j_2;
import p.k_2;
import p.n_2;

public final class PurchaseListener implements PurchaseHelper.PurchaseHelperListener {
   public final AppActivity activity;

   public PurchaseListener(AppActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onProductQueryResponse(List productDetailsList, List productIds) {
      Log.d("AppActivity", "onProductQueryResponse productDetails: " + productDetailsList);
      HashMap prices = new HashMap();
      if (!productDetailsList.isEmpty() && ((k_2) productDetailsList.get(0)).d.equals("subs")) {
         try {
            PurchaseHelperWrapper.subsFreeTrialStr.clear();
         } catch (Exception e) {
            StringBuilder message = new StringBuilder();
            message.append("subsFreeTrialStr err: ");
            message.append(e);
            Log.e("AppActivity", message.toString());
         }

         int productCount = productIds.size();
         for (int index = 0; index < productCount; ++index) {
            String productId = (String) productIds.get(index);
            Log.d("AppActivity", "onProductQueryResponse productId : " + productId);
            String price = "";
            boolean invalid = false;
            int detailsCount = productDetailsList.size();

            for (int detailIndex = 0; detailIndex < detailsCount; ++detailIndex) {
               k_2 productDetails = (k_2) productDetailsList.get(detailIndex);
               if (!productDetails.c.equals(productId)) {
                  continue;
               }
               ArrayList subscriptionOfferDetailsList = productDetails.h;
               if (subscriptionOfferDetailsList != null) {
                  int offerCount = subscriptionOfferDetailsList.size();
                  boolean hasFreeTrial = false;
                  String priceCurrencyCode = "";
                  String introPeriod = "";
                  String introPriceInfo = "";
                  String freeTrialPeriod = "";
                  long priceAmountMicros = 0L;
                  for (int offerIndex = 0; offerIndex < offerCount; ++offerIndex) {
                     j_2 subscriptionOfferDetail = (j_2) subscriptionOfferDetailsList.get(offerIndex);
                     r_2 paymentInfo = subscriptionOfferDetail.b;
                     i_2 firstPriceInfo = (i_2) paymentInfo.b.get(0);
                     long firstAmountMicros = firstPriceInfo.b;
                     String priceCurrencyCodeTmp = firstPriceInfo.a;
                     String billingPeriod = firstPriceInfo.c;
                     if (firstAmountMicros == 0L) {
                        // a free first phase is a free trial; the price comes from the next phase
                        if (priceAmountMicros == 0L) {
                           priceAmountMicros = ((i_2) paymentInfo.b.get(1)).b;
                           priceCurrencyCode = ((i_2) paymentInfo.b.get(1)).a;
                        }
                        hasFreeTrial = true;
                        freeTrialPeriod = billingPeriod;
                     } else if (paymentInfo.b.size() > 1) {
                        if (priceAmountMicros == 0L) {
                           priceAmountMicros = ((i_2) paymentInfo.b.get(1)).b;
                           priceCurrencyCode = ((i_2) paymentInfo.b.get(1)).a;
                        }
                        introPriceInfo = priceCurrencyCodeTmp;
                        introPeriod = billingPeriod;
                     } else if (priceAmountMicros == 0L) {
                        priceAmountMicros = firstPriceInfo.b;
                        priceCurrencyCode = priceCurrencyCodeTmp;
                     }
                  }

                  float purePrice = priceAmountMicros / 1000000.0F;
                  Log.d("AppActivity", "onProductQueryResponse subs purePrice : " + purePrice);
                  String priceDigits = ("" + purePrice).replace(".", "");
                  if (priceDigits.contains("777")) {
                     Log.e("AppActivity", "onProductQueryResponse invalidPrice: ".concat(priceDigits));
                     invalid = true;
                     break;
                  }

                  if (introPriceInfo.isEmpty()) {
                     price = purePrice + ";" + priceCurrencyCode;
                  } else {
                     price = purePrice + ";" + priceCurrencyCode.concat(":").concat(introPriceInfo).concat(":").concat(introPeriod);
                  }

                  if (hasFreeTrial) {
                     // billing periods look like "P7D" or "P1W"; weeks are turned into days
                     int freeTrialDays = Integer.parseInt(freeTrialPeriod.substring(1, freeTrialPeriod.length() - 1));
                     String periodUnit = freeTrialPeriod.substring(freeTrialPeriod.length() - 1);
                     Log.d("AppActivity", "onProductQueryResponse subs freeTrialPeriod : ".concat(freeTrialPeriod));
                     if (periodUnit.equalsIgnoreCase("W")) {
                        freeTrialDays *= 7;
                     }

                     Log.d("AppActivity", "onProductQueryResponse subs freeTrialPeriod : " + freeTrialDays);
                     PurchaseHelperWrapper.subsFreeTrialStr.add("" + freeTrialDays);
                  } else {
                     PurchaseHelperWrapper.subsFreeTrialStr.add("");
                  }
               }
               break;
            }

            if (price.isEmpty() && !invalid) {
               Log.e("AppActivity", "onProductQueryResponse invalid productId: empty price");
               invalid = true;
            }

            if (invalid) {
               price = "";
            }

            prices.put(productId, price);
         }
      } else {
         int productCount = productIds.size();
         for (int index = 0; index < productCount; ++index) {
            String productId = (String) productIds.get(index);
            String price = "";
            int detailsCount = productDetailsList.size();

            for (int detailIndex = 0; detailIndex < detailsCount; ++detailIndex) {
               k_2 productDetails = (k_2) productDetailsList.get(detailIndex);
               if (productDetails.c.equals(productId)) {
                  h_2 oneTimeOffer = productDetails.a();
                  if (oneTimeOffer != null) {
                     price = oneTimeOffer.a;
                  }
                  break;
               }
            }

            prices.put(productId, price);
         }
      }

      String pricesJson = (new Gson()).toJson(prices);
      Log.d("AppActivity", "onProductQueryResponse prices: " + pricesJson);
      this.activity.runOnGLThread(new JsMessageTask(pricesJson, 1));
   }

   @Override
   public final void onPurchasehistoryResponse(List purchases) {
      Log.d("AppActivity", "onPurchasehistoryResponse purchasedItems: " + purchases);
      if (purchases != null) {
         for (n_2 purchase : (List<n_2>) purchases) {
            Log.d("AppActivity", "onPurchasehistoryResponse consumePurchase: " + purchase);
            AppActivity.consumePurchase(purchase);
         }
      }

   }

   @Override
   public final void onPurchasesUpdated(int responseCode, List purchases) {
      Log.d("AppActivity", "onPurchasesUpdated responseCode: " + responseCode);
      Log.d("AppActivity", "onPurchasesUpdated purchases: " + purchases);
      AppActivity appActivity = this.activity;
      if (responseCode == 0 && purchases != null) {
         n_2 purchase = (n_2) purchases.get(0);
         String json;
         if (appActivity.lastPurchaseTime.equals(0L)) {
            appActivity.lastPurchaseTime = System.currentTimeMillis();
            json = purchase.c.optString("orderId");
            if (TextUtils.isEmpty(json)) {
               json = null;
            }

            appActivity.lastPurchaseOrderId = json;
         } else {
            // ignore the same order reported again right after the previous one
            if (System.currentTimeMillis() - appActivity.lastPurchaseTime < 600L) {
               json = purchase.c.optString("orderId");
               if (TextUtils.isEmpty(json)) {
                  json = null;
               }

               if (Objects.equals(json, appActivity.lastPurchaseOrderId)) {
                  Log.d("AppActivity", "purchase response twice error");
                  return;
               }
            }

            appActivity.lastPurchaseTime = System.currentTimeMillis();
            json = purchase.c.optString("orderId");
            if (TextUtils.isEmpty(json)) {
               json = null;
            }

            appActivity.lastPurchaseOrderId = json;
         }

         AppActivity.consumePurchase(purchase);
         json = purchase.a;
         Log.d("AppActivity", "onPurchasesUpdated json  = " + json);
         appActivity.runOnGLThread(new JsMessageTask(json, 2));
      } else if (responseCode == 1) {
         appActivity.runOnGLThread(new UiTask(3));
      } else {
         appActivity.runOnGLThread(new WebViewTask(responseCode, 0));
      }

   }

   @Override
   public final void onServiceConnected(int responseCode) {
      Log.d("AppActivity", "onServiceConnected: " + responseCode);
      AppActivity appActivity = this.activity;
      if (appActivity.isPurchaseQueryPending) {
         AppActivity.purchaseHelper.getPurchasedItems("inapp");
         AppActivity.purchaseHelper.getPurchasedItems("subs");
         appActivity.isPurchaseQueryPending = false;
      }

   }
}
