package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.Gson;

import okhttp3.r_2;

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

import p.h_2;
import p.i_2;
import p.j_2;
import p.k_2;
import p.n_2;

/**
 * Jobs 3 (product prices) and 4 (buying, owned purchases, subscriptions page), run from the static
 * methods the game's script calls, on the started AppActivity, against the Play Billing stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingJobsTest {

    @Before
    public void resetBillingStandIn() {
        p.b.products.clear();
        p.b.ownedPurchases.clear();
        p.b.purchasesToDeliver = null;
        p.b.flowResponseCode = 1;
        PurchaseHelperWrapper.subsFreeTrialStr.clear();
    }

    private static String js(String event, String value) {
        return "cc.AndroidNativeCallback && cc.AndroidNativeCallback.InfoToJs(\"" + event + "\",\""
                + JsStringEscaper.escape(value) + "\")";
    }

    /** The price map as PurchaseListener sends it: a HashMap filled in the order the ids were asked. */
    private static String prices(String... idsAndPrices) {
        Map<String, String> prices = new HashMap<>();
        for (int i = 0; i < idsAndPrices.length; i += 2) {
            prices.put(idsAndPrices[i], idsAndPrices[i + 1]);
        }
        return new Gson().toJson(prices);
    }

    private static n_2 purchase(String orderId, String productId, boolean acknowledged) throws Exception {
        return new n_2("{\"orderId\":\"" + orderId + "\",\"productIds\":[\"" + productId + "\"],\"purchaseState\":1,"
                + "\"acknowledged\":" + acknowledged + ",\"purchaseToken\":\"token-" + orderId + "\"}");
    }

    private static k_2 subs(String id, i_2... phases) {
        return new k_2(id, "subs", null, new ArrayList<>(List.of(new j_2(new r_2(Arrays.asList(phases))))));
    }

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
        p.b.products.add(new k_2("gem", "inapp", new h_2("$0.99"), null));
        AppActivityStartTest.launch();
        UtilsWrapper.setJSEngineInited();

        AppActivity.queryDetailByProductIds("gem;undefined;coin");

        assertTrue(AppActivityStartTest.scripts().contains(
                js("queryProductPriceSuccess", prices("gem", "$0.99", "coin", ""))));
    }

    @Test
    public void showNativePurchasePaidSendsSuccessAndConsumes() throws Exception {
        p.b.products.add(new k_2("gem", "inapp", new h_2("$0.99"), null));
        AppActivityStartTest.launch();
        UtilsWrapper.setJSEngineInited();
        AppActivity.queryDetailByProductIds("gem");
        n_2 paid = purchase("o1", "gem", false);
        p.b.purchasesToDeliver = List.of(paid);

        AppActivity.showNativePurchase("gem");

        assertTrue(AppActivityStartTest.scripts().contains(js("onPurchasesSuccess", paid.a)));
        assertEquals(1, count(appLog(), "purchase consume ok"));
    }

    @Test
    public void subscriptionPricesIntroFreeTrialAnd777() throws Exception {
        p.b.products.addAll(List.of(
                subs("plain", new i_2("USD", 4990000L, "P1M")),
                subs("intro", new i_2("USD", 990000L, "P1M"), new i_2("USD", 4990000L, "P1M")),
                subs("week", new i_2("USD", 0L, "P1W"), new i_2("EUR", 9990000L, "P1Y")),
                subs("days", new i_2("USD", 0L, "P3D"), new i_2("USD", 2990000L, "P1M")),
                subs("sevens", new i_2("USD", 7770000L, "P1M"))));
        AppActivityStartTest.launch();
        UtilsWrapper.setJSEngineInited();

        AppActivity.querySubsByProductIds("plain;intro;week;days;sevens;unknown");

        assertTrue(AppActivityStartTest.scripts().toString(), AppActivityStartTest.scripts().contains(js(
                "queryProductPriceSuccess", prices("plain", "4.99;USD", "intro", "4.99;USD:USD:P1M",
                        "week", "9.99;EUR", "days", "2.99;USD", "sevens", "", "unknown", ""))));
        assertEquals(";;7;3", PurchaseHelperWrapper.getSubsFreeTrialStr());
    }

    @Test
    public void purchaseCancelFailAndSuperpassAcknowledged() throws Exception {
        p.b.products.add(new k_2("gem", "inapp", new h_2("$0.99"), null));
        p.b.products.add(subs("superpass_month", new i_2("USD", 4990000L, "P1M")));
        AppActivityStartTest.launch();
        UtilsWrapper.setJSEngineInited();
        AppActivity.queryDetailByProductIds("gem");
        AppActivity.querySubsByProductIds("superpass_month");

        AppActivity.showNativePurchase("gem");
        assertTrue(AppActivityStartTest.scripts().contains(js("onPurchasesCancel", "")));

        p.b.flowResponseCode = 6;
        AppActivity.showNativePurchase("gem");
        assertTrue(AppActivityStartTest.scripts().contains(js("onPurchasesFail", "6")));

        n_2 paid = purchase("o2", "superpass_month", false);
        p.b.purchasesToDeliver = List.of(paid);
        AppActivity.showSubsPurchase("superpass_month", "superpass_week");
        assertTrue(AppActivityStartTest.scripts().contains(js("onPurchasesSuccess", paid.a)));
        assertEquals(1, count(appLog(), "acknowledgePurchase: 0 "));
        assertEquals(0, count(appLog(), "purchase consume ok"));
        assertTrue(ShadowLog.getLogsForTag("BillingClient").stream().anyMatch(
                item -> item.msg.equals("launchBillingFlow superpass_month subs old: superpass_week")));
    }

    @Test
    public void sameOrderWithin600MsIsSentOnce() throws Exception {
        p.b.products.add(new k_2("gem", "inapp", new h_2("$0.99"), null));
        ActivityController<AppActivity> c = AppActivityStartTest.launch();
        UtilsWrapper.setJSEngineInited();
        AppActivity.queryDetailByProductIds("gem");
        n_2 first = purchase("o1", "gem", false);
        n_2 second = purchase("o2", "gem", false);

        for (n_2 paid : List.of(first, first, second)) {
            p.b.purchasesToDeliver = List.of(paid);
            AppActivity.showNativePurchase("gem");
        }
        c.get().lastPurchaseTime -= 700L;
        p.b.purchasesToDeliver = List.of(second);
        AppActivity.showNativePurchase("gem");

        List<String> scripts = AppActivityStartTest.scripts();
        assertEquals(1, count(scripts, js("onPurchasesSuccess", first.a)));
        assertEquals(2, count(scripts, js("onPurchasesSuccess", second.a)));
    }

    @Test
    public void ownedPurchasesAtStartAndOnResumeAreConsumedOrAcknowledged() throws Exception {
        p.b.ownedPurchases.put("inapp", List.of(purchase("o1", "gem", false)));
        p.b.ownedPurchases.put("subs", List.of(purchase("o2", "superpass_month", false),
                purchase("o3", "superpass_year", true)));

        // the client connects after onCreate: the pending owned-purchases query runs on connecting
        ActivityController<AppActivity> c = AppActivityStartTest.launch();
        assertEquals(1, count(appLog(), "purchase consume ok"));
        assertEquals(1, count(appLog(), "acknowledgePurchase: 0 "));
        assertFalse(c.get().isPurchaseQueryPending);
        assertTrue(AppActivity.purchaseHelper.isServiceConnected());
        assertTrue(PurchaseHelperWrapper.isSupportFreeTrialDetect());

        c.pause().resume();
        assertEquals(2, count(appLog(), "purchase consume ok"));
        assertEquals(2, count(appLog(), "acknowledgePurchase: 0 "));
    }

    @Test
    public void manageSubscriptionOpensPageAndDestroyEndsConnection() throws Exception {
        ActivityController<AppActivity> c = AppActivityStartTest.launch();

        AppActivity.manageSubscription();
        Intent intent = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/account/subscriptions?package=" + c.get().getPackageName(),
                intent.getDataString());

        c.pause().stop().destroy();
        assertNull(AppActivity.purchaseHelper.getBillingClient());
    }
}
