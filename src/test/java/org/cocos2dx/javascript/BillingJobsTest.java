/*
 * Checks the billing entry points the game's script calls. Each test fills BillingClientImpl's
 * static product list, owned-purchase map and delivery fields, starts AppActivity with
 * AppActivityStartTest.launch, marks the engine ready, then calls AppActivity's static methods.
 * Results are read back two ways: the scripts AppActivityStartTest.scripts collects after idling
 * the main looper, and log lines under the AppActivity and PurchaseHelper tags. Expected scripts
 * are rebuilt with js and prices so they match character for character.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetails.OneTimePurchaseOfferDetails;
import com.android.billingclient.api.ProductDetails.PricingPhase;
import com.android.billingclient.api.ProductDetails.PricingPhases;
import com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails;
import com.android.billingclient.api.Purchase;
import com.google.gson.Gson;

import org.cocos2dx.javascript.utils.JsStringEscaper;
import org.cocos2dx.javascript.utils.UtilsWrapper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Product prices, buying, owned purchases and the subscriptions page, run from the static methods
 * the game's script calls, on the started AppActivity, against the Play Billing stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingJobsTest {

    /**
     * Runs before every test because the billing fields are static: products, owned purchases and
     * queued deliveries from one test would otherwise reach the next.
     */
    @Before
    public void resetBillingStandIn() {
        BillingClientImpl.products.clear();
        BillingClientImpl.ownedPurchases.clear();
        BillingClientImpl.purchasesToDeliver = null;
        // Response 1 is the default flow result; the cancel test relies on it to get
        // onPurchasesCancel, then sets 6 to get onPurchasesFail.
        BillingClientImpl.flowResponseCode = 1;
        // The free-trial list is static too; without clearing it, getSubsFreeTrialStr would carry
        // entries from an earlier test's subscription query.
        PurchaseHelperWrapper.subsFreeTrialStr.clear();
    }

    /**
     * Builds the exact call text the native side evaluates, with the value passed through
     * JsStringEscaper so quotes inside purchase JSON match their escaped form;
     * js("onPurchasesFail", "6") ends in InfoToJs("onPurchasesFail","6").
     */
    private static String js(String event, String value) {
        return "cc.AndroidNativeCallback && cc.AndroidNativeCallback.InfoToJs(\"" + event + "\",\""
                + JsStringEscaper.escape(value) + "\")";
    }

    /** The price map as PurchaseListener sends it: a HashMap filled in the order the ids were asked. */
    private static String prices(String... idsAndPrices) {
        // Arguments come in pairs, id then price, and an odd count throws. Gson writes keys in the
        // HashMap's iteration order, so using the same kind of map with the same keys gives the
        // same order as the sent text.
        Map<String, String> prices = new HashMap<>();
        for (int i = 0; i < idsAndPrices.length; i += 2) {
            prices.put(idsAndPrices[i], idsAndPrices[i + 1]);
        }
        return new Gson().toJson(prices);
    }

    private static Purchase purchase(String orderId, String productId, boolean acknowledged) throws Exception {
        // Builds a purchased (purchaseState 1) order for one product; the order id also feeds the
        // token and signature, so each order id yields distinct JSON.
        return new Purchase("{\"orderId\":\"" + orderId + "\",\"productIds\":[\"" + productId + "\"],\"purchaseState\":1,"
                + "\"acknowledged\":" + acknowledged + ",\"purchaseToken\":\"token-" + orderId + "\"}", "signature-" + orderId);
    }

    private static ProductDetails subs(String id, PricingPhase... phases) {
        // A subscription with a single offer whose pricing phases keep the given order; the null
        // stands for no one-time offer.
        return new ProductDetails(id, "subs", null, List.of(new SubscriptionOfferDetails("offer-" + id, new PricingPhases(Arrays.asList(phases)))));
    }

    /**
     * Counts exact matches, so tests can require a line exactly once or twice rather than at least
     * once.
     */
    private static long count(List<?> lines, String line) {
        return lines.stream().filter(line::equals).count();
    }

    private static List<String> appLog() {
        List<String> lines = new ArrayList<>();
        ShadowLog.getLogsForTag("AppActivity").forEach(item -> lines.add(item.msg));
        return lines;
    }

    @Test
    public void queryDetailByProductIdsSendsPrices() throws Exception {
        BillingClientImpl.products.add(new ProductDetails("gem", "inapp", new OneTimePurchaseOfferDetails("$0.99"), null));
        AppActivityStartTest.launch();
        UtilsWrapper.setJSEngineInited();

        // "undefined" is expected to be skipped entirely. "coin" has no catalogue entry and is
        // expected with an empty price.
        AppActivity.queryDetailByProductIds("gem;undefined;coin");

        assertTrue(AppActivityStartTest.scripts().contains(
                js("queryProductPriceSuccess", prices("gem", "$0.99", "coin", ""))));
    }

    @Test
    public void showNativePurchasePaidSendsSuccessAndConsumes() throws Exception {
        BillingClientImpl.products.add(new ProductDetails("gem", "inapp", new OneTimePurchaseOfferDetails("$0.99"), null));
        AppActivityStartTest.launch();
        UtilsWrapper.setJSEngineInited();
        AppActivity.queryDetailByProductIds("gem");
        Purchase paid = purchase("o1", "gem", false);
        BillingClientImpl.purchasesToDeliver = List.of(paid);

        AppActivity.showNativePurchase("gem");

        assertTrue(AppActivityStartTest.scripts().contains(js("onPurchasesSuccess", paid.getOriginalJson())));
        // An unacknowledged in-app purchase is expected to be consumed exactly once.
        assertEquals(1, count(appLog(), "purchase consume ok"));
    }

    @Test
    public void subscriptionPricesIntroFreeTrialAnd777() throws Exception {
        BillingClientImpl.products.addAll(List.of(
                subs("plain", new PricingPhase("USD", 4990000L, "P1M")),
                subs("intro", new PricingPhase("USD", 990000L, "P1M"), new PricingPhase("USD", 4990000L, "P1M")),
                subs("week", new PricingPhase("USD", 0L, "P1W"), new PricingPhase("EUR", 9990000L, "P1Y")),
                subs("days", new PricingPhase("USD", 0L, "P3D"), new PricingPhase("USD", 2990000L, "P1M")),
                subs("sevens", new PricingPhase("USD", 7770000L, "P1M"))));
        AppActivityStartTest.launch();
        UtilsWrapper.setJSEngineInited();

        // Worked prices: the final phase gives the main price, so 4990000 micros reads as
        // "4.99;USD". An earlier paid phase adds its currency and period ("intro"). A free first
        // phase is dropped from the price ("week", "days"). "sevens" and the unknown id come back
        // empty.
        AppActivity.querySubsByProductIds("plain;intro;week;days;sevens;unknown");

        assertTrue(AppActivityStartTest.scripts().toString(), AppActivityStartTest.scripts().contains(js(
                "queryProductPriceSuccess", prices("plain", "4.99;USD", "intro", "4.99;USD:USD:P1M",
                        "week", "9.99;EUR", "days", "2.99;USD", "sevens", "", "unknown", ""))));
        // One entry per subscription before "sevens": plain and intro have no free phase (empty);
        // week's P1W gives 7 and days' P3D gives 3, joined as ";;7;3".
        assertEquals(";;7;3", PurchaseHelperWrapper.getSubsFreeTrialStr());
    }

    @Test
    public void purchaseCancelFailAndSuperpassAcknowledged() throws Exception {
        BillingClientImpl.products.add(new ProductDetails("gem", "inapp", new OneTimePurchaseOfferDetails("$0.99"), null));
        BillingClientImpl.products.add(subs("superpass_month", new PricingPhase("USD", 4990000L, "P1M")));
        AppActivityStartTest.launch();
        UtilsWrapper.setJSEngineInited();
        AppActivity.queryDetailByProductIds("gem");
        AppActivity.querySubsByProductIds("superpass_month");

        AppActivity.showNativePurchase("gem");
        assertTrue(AppActivityStartTest.scripts().contains(js("onPurchasesCancel", "")));

        // Flow result 6 is expected back as the failure value "6".
        BillingClientImpl.flowResponseCode = 6;
        AppActivity.showNativePurchase("gem");
        assertTrue(AppActivityStartTest.scripts().contains(js("onPurchasesFail", "6")));

        Purchase paid = purchase("o2", "superpass_month", false);
        BillingClientImpl.purchasesToDeliver = List.of(paid);
        // The second argument names the subscription being replaced, which shows in the
        // PurchaseHelper log line.
        AppActivity.showSubsPurchase("superpass_month", "superpass_week");
        assertTrue(AppActivityStartTest.scripts().contains(js("onPurchasesSuccess", paid.getOriginalJson())));
        // A subscription purchase is expected to be acknowledged (result 0) and never consumed.
        assertEquals(1, count(appLog(), "acknowledgePurchase: 0 "));
        assertEquals(0, count(appLog(), "purchase consume ok"));
        assertTrue(ShadowLog.getLogsForTag("PurchaseHelper").stream().anyMatch(
                item -> item.msg.equals("launchBillingFlow superpass_month subs old: superpass_week")));
    }

    @Test
    public void sameOrderWithin600MsIsSentOnce() throws Exception {
        BillingClientImpl.products.add(new ProductDetails("gem", "inapp", new OneTimePurchaseOfferDetails("$0.99"), null));
        ActivityController<AppActivity> c = AppActivityStartTest.launch();
        UtilsWrapper.setJSEngineInited();
        AppActivity.queryDetailByProductIds("gem");
        Purchase first = purchase("o1", "gem", false);
        Purchase second = purchase("o2", "gem", false);

        // "first" is delivered twice in a row, so the repeat falls inside the 600 ms window and is
        // expected to be dropped; "second" is a different order and goes through.
        for (Purchase paid : List.of(first, first, second)) {
            BillingClientImpl.purchasesToDeliver = List.of(paid);
            AppActivity.showNativePurchase("gem");
        }
        // Moving lastPurchaseTime 700 ms back puts the next delivery past the 600 ms window, so
        // the repeated "second" is sent again, giving it two sends.
        c.get().lastPurchaseTime -= 700L;
        BillingClientImpl.purchasesToDeliver = List.of(second);
        AppActivity.showNativePurchase("gem");

        List<String> scripts = AppActivityStartTest.scripts();
        assertEquals(1, count(scripts, js("onPurchasesSuccess", first.getOriginalJson())));
        assertEquals(2, count(scripts, js("onPurchasesSuccess", second.getOriginalJson())));
    }

    @Test
    public void ownedPurchasesAtStartAndOnResumeAreConsumedOrAcknowledged() throws Exception {
        // Owned items are keyed by product type. The unacknowledged inapp is expected consumed,
        // the unacknowledged subscription acknowledged, and the acknowledged one left alone,
        // giving one of each log line.
        BillingClientImpl.ownedPurchases.put("inapp", List.of(purchase("o1", "gem", false)));
        BillingClientImpl.ownedPurchases.put("subs", List.of(purchase("o2", "superpass_month", false),
                purchase("o3", "superpass_year", true)));

        // the client connects after onCreate: the pending owned-purchases query runs on connecting
        ActivityController<AppActivity> c = AppActivityStartTest.launch();
        assertEquals(1, count(appLog(), "purchase consume ok"));
        assertEquals(1, count(appLog(), "acknowledgePurchase: 0 "));
        assertFalse(c.get().isPurchaseQueryPending);
        assertTrue(AppActivity.purchaseHelper.isServiceConnected());
        assertTrue(PurchaseHelperWrapper.isSupportFreeTrialDetect());

        // Resuming queries owned purchases again and handles the same three items again, so each
        // count rises to 2.
        c.pause().resume();
        assertEquals(2, count(appLog(), "purchase consume ok"));
        assertEquals(2, count(appLog(), "acknowledgePurchase: 0 "));
    }

    @Test
    public void manageSubscriptionOpensPageAndDestroyEndsConnection() throws Exception {
        ActivityController<AppActivity> c = AppActivityStartTest.launch();

        AppActivity.manageSubscription();
        // The subscriptions page is opened as an ACTION_VIEW intent whose address carries this
        // package's name.
        Intent intent = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/account/subscriptions?package=" + c.get().getPackageName(),
                intent.getDataString());

        // Destroying the activity is expected to end the billing connection and clear the client.
        c.pause().stop().destroy();
        assertNull(AppActivity.purchaseHelper.getBillingClient());
    }
}
