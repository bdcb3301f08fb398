/*
 * Receives `PurchaseHelper` results and forwards them to the script side through
 * `AppActivity.runOnGLThread`. A product query becomes a JSON map from each requested ID to a
 * price string; subscription queries also rebuild `PurchaseHelperWrapper.subsFreeTrialStr`. A
 * purchase update is checked for duplicates against the activity's `lastPurchaseTime` and
 * `lastPurchaseOrderId`, then consumed and sent as its original JSON. History purchases are
 * consumed, and a successful connection runs any purchased-items queries that were waiting.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import app.jsbridge.JsMessageTask;
import app.jsbridge.UiTask;
import app.jsbridge.WebViewTask;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public final class PurchaseListener implements PurchaseHelper.PurchaseHelperListener {
   public final AppActivity activity;

   public PurchaseListener(AppActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onProductQueryResponse(List<ProductDetails> productDetailsList, List<String> productIds) {
      Log.d("AppActivity", "onProductQueryResponse productDetails: " + productDetailsList);
      HashMap<String, String> prices = new HashMap<>();
      // Only the first detail's type chooses the branch. An empty list falls to the one-time
      // branch, which maps every ID to "".
      if (!productDetailsList.isEmpty() && productDetailsList.get(0).getProductType().equals("subs")) {
         try {
            // Emptied before refilling so the entries reflect only this response; a failure here
            // is logged and the loop still runs.
            PurchaseHelperWrapper.subsFreeTrialStr.clear();
         } catch (Exception e) {
            StringBuilder message = new StringBuilder();
            message.append("subsFreeTrialStr err: ");
            message.append(e);
            Log.e("AppActivity", message.toString());
         }

         int productCount = productIds.size();
         // Loops over the requested IDs, not the returned details, so each ID gets a key even when
         // the store returned nothing for it.
         for (int index = 0; index < productCount; ++index) {
            String productId = productIds.get(index);
            Log.d("AppActivity", "onProductQueryResponse productId : " + productId);
            String price = "";
            boolean invalid = false;
            int detailsCount = productDetailsList.size();

            for (int detailIndex = 0; detailIndex < detailsCount; ++detailIndex) {
               ProductDetails productDetails = productDetailsList.get(detailIndex);
               // Only the first matching detail is used; the `break` after this block stops the
               // search whether or not it had offers.
               if (!productDetails.getProductId().equals(productId)) {
                  continue;
               }
               List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetailsList = productDetails.getSubscriptionOfferDetails();
               // With no offers, the price stays empty and no free-trial entry is added, so the ID
               // is treated as invalid below.
               if (subscriptionOfferDetailsList != null) {
                  int offerCount = subscriptionOfferDetailsList.size();
                  boolean hasFreeTrial = false;
                  String priceCurrencyCode = "";
                  String introPeriod = "";
                  String introPriceInfo = "";
                  String freeTrialPeriod = "";
                  // Zero means "not set yet": the first offer that yields a price fixes it, and
                  // later offers only update the trial and intro fields.
                  long priceAmountMicros = 0L;
                  for (int offerIndex = 0; offerIndex < offerCount; ++offerIndex) {
                     ProductDetails.SubscriptionOfferDetails subscriptionOfferDetail = subscriptionOfferDetailsList.get(offerIndex);
                     List<ProductDetails.PricingPhase> pricingPhases = subscriptionOfferDetail.getPricingPhases().getPricingPhaseList();
                     ProductDetails.PricingPhase firstPriceInfo = pricingPhases.get(0);
                     long firstAmountMicros = firstPriceInfo.getPriceAmountMicros();
                     String priceCurrencyCodeTmp = firstPriceInfo.getPriceCurrencyCode();
                     String billingPeriod = firstPriceInfo.getBillingPeriod();
                     // A free first phase marks a free trial, and the price is read from the
                     // second phase.
                     if (firstAmountMicros == 0L) {
                        // a free first phase is a free trial; the price comes from the next phase
                        if (priceAmountMicros == 0L) {
                           priceAmountMicros = pricingPhases.get(1).getPriceAmountMicros();
                           priceCurrencyCode = pricingPhases.get(1).getPriceCurrencyCode();
                        }
                        hasFreeTrial = true;
                        freeTrialPeriod = billingPeriod;
                     } else if (pricingPhases.size() > 1) {
                        if (priceAmountMicros == 0L) {
                           priceAmountMicros = pricingPhases.get(1).getPriceAmountMicros();
                           priceCurrencyCode = pricingPhases.get(1).getPriceCurrencyCode();
                        }
                        introPriceInfo = priceCurrencyCodeTmp;
                        introPeriod = billingPeriod;
                     } else if (priceAmountMicros == 0L) {
                        priceAmountMicros = firstPriceInfo.getPriceAmountMicros();
                        priceCurrencyCode = priceCurrencyCodeTmp;
                     }
                  }

                  // Converts micros to units: 4990000 becomes 4.99.
                  float purePrice = priceAmountMicros / 1000000.0F;
                  Log.d("AppActivity", "onProductQueryResponse subs purePrice : " + purePrice);
                  // Removes the dot from the float text: 4.99 becomes "499". A digit string
                  // containing "777" marks the ID invalid and leaves the detail loop.
                  String priceDigits = ("" + purePrice).replace(".", "");
                  if (priceDigits.contains("777")) {
                     Log.e("AppActivity", "onProductQueryResponse invalidPrice: ".concat(priceDigits));
                     invalid = true;
                     break;
                  }

                  // Produces, for example, "4.99;USD", or "4.99;USD:USD:P1W" when an intro offer
                  // exists.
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
                     // An empty entry stands for a subscription product that has offers but no
                     // free trial.
                     PurchaseHelperWrapper.subsFreeTrialStr.add("");
                  }
               }
               break;
            }

            // An unmatched ID, or one without offers, ends up here with an empty price.
            if (price.isEmpty() && !invalid) {
               Log.e("AppActivity", "onProductQueryResponse invalid productId: empty price");
               invalid = true;
            }

            // Invalid IDs are still put in the map, with "", so the script side sees each
            // requested key.
            if (invalid) {
               price = "";
            }

            prices.put(productId, price);
         }
      } else {
         // For one-time products the store's formatted price is used, or "" when the ID is missing
         // or has no one-time offer.
         int productCount = productIds.size();
         for (int index = 0; index < productCount; ++index) {
            String productId = productIds.get(index);
            String price = "";
            int detailsCount = productDetailsList.size();

            for (int detailIndex = 0; detailIndex < detailsCount; ++detailIndex) {
               ProductDetails productDetails = productDetailsList.get(detailIndex);
               if (productDetails.getProductId().equals(productId)) {
                  ProductDetails.OneTimePurchaseOfferDetails oneTimeOffer = productDetails.getOneTimePurchaseOfferDetails();
                  if (oneTimeOffer != null) {
                     price = oneTimeOffer.getFormattedPrice();
                  }
                  break;
               }
            }

            prices.put(productId, price);
         }
      }

      // The map is sent as JSON and handed to the GL thread, because the script side runs there.
      String pricesJson = (new Gson()).toJson(prices);
      Log.d("AppActivity", "onProductQueryResponse prices: " + pricesJson);
      this.activity.runOnGLThread(new JsMessageTask(pricesJson, 1));
   }

   @Override
   public final void onPurchasehistoryResponse(List<Purchase> purchases) {
      Log.d("AppActivity", "onPurchasehistoryResponse purchasedItems: " + purchases);
      // A null list is accepted; each purchase in the list is consumed.
      if (purchases != null) {
         for (Purchase purchase : purchases) {
            Log.d("AppActivity", "onPurchasehistoryResponse consumePurchase: " + purchase);
            AppActivity.consumePurchase(purchase);
         }
      }

   }

   @Override
   public final void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
      Log.d("AppActivity", "onPurchasesUpdated responseCode: " + responseCode);
      Log.d("AppActivity", "onPurchasesUpdated purchases: " + purchases);
      AppActivity appActivity = this.activity;
      // Code 0 is the billing OK code and 1 is user-cancelled; only the first purchase in the list
      // is handled.
      if (responseCode == 0 && purchases != null) {
         Purchase purchase = purchases.get(0);
         String json;
         // A stored 0 means no purchase has been recorded yet, so there is nothing to compare
         // against.
         if (appActivity.lastPurchaseTime.equals(0L)) {
            appActivity.lastPurchaseTime = System.currentTimeMillis();
            json = purchase.getOrderId();
            appActivity.lastPurchaseOrderId = json;
         } else {
            // ignore the same order reported again right after the previous one
            if (System.currentTimeMillis() - appActivity.lastPurchaseTime < 600L) {
               json = purchase.getOrderId();
               if (Objects.equals(json, appActivity.lastPurchaseOrderId)) {
                  Log.d("AppActivity", "purchase response twice error");
                  return;
               }
            }

            appActivity.lastPurchaseTime = System.currentTimeMillis();
            json = purchase.getOrderId();
            appActivity.lastPurchaseOrderId = json;
         }

         // The purchase is consumed before its JSON is sent to the script side.
         AppActivity.consumePurchase(purchase);
         json = purchase.getOriginalJson();
         Log.d("AppActivity", "onPurchasesUpdated json  = " + json);
         appActivity.runOnGLThread(new JsMessageTask(json, 2));
      } else if (responseCode == 1) {
         appActivity.runOnGLThread(new UiTask(3));
      } else {
         // Any other response code is passed on unchanged.
         appActivity.runOnGLThread(new WebViewTask(responseCode, 0));
      }

   }

   @Override
   public final void onServiceConnected(int responseCode) {
      Log.d("AppActivity", "onServiceConnected: " + responseCode);
      AppActivity appActivity = this.activity;
      // Queries that were postponed until connection run now for both in-app and subscription
      // types, and the flag is cleared so they run only once.
      if (appActivity.isPurchaseQueryPending) {
         AppActivity.purchaseHelper.getPurchasedItems("inapp");
         AppActivity.purchaseHelper.getPurchasedItems("subs");
         appActivity.isPurchaseQueryPending = false;
      }

   }
}
