/*
 * Drives AdMediatorWrapper's static entry points the way the game script does, after starting
 * AppActivity and marking the engine ready. AdMob and MAX ads are fed from static "available"
 * queues. Before and after each test, reset clears AdMediator's private instance, consent state,
 * the ad queues and recorded analytics events. Outcomes are checked through scripts sent to the
 * engine, log counts by tag, and FirebaseAnalytics events. AdMob results are awaited by polling
 * with waitFor. MAX loads and their retry delays run on the main looper, and idleSeconds steps
 * them forward.
 */
package org.cocos2dx.javascript.admediator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.cocos2dx.javascript.AppActivityStartTest;
import org.cocos2dx.javascript.remoteconfig.RemoteConfigManagerWrapper;
import org.cocos2dx.javascript.utils.UtilsWrapper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

/**
 * Ads: AdMediatorWrapper's script entry points on the started AppActivity, on the AdMob
 * path and on the MAX path.
 */
@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {
    /**
     * The load event's script, carrying an empty value.
     */
    private static final String LOADED = js("onRewardedVideoLoaded");

    /** A new process: no mediator in memory, the user has consented, no ad is on offer. */
    @Before
    @After
    public void reset() throws Exception {
        // The singleton field is private, so reflection nulls it; otherwise a mediator built in
        // one test, with its chosen SDK, would serve the next.
        Field instance = AdMediator.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Consent granted with no update error; the consent test sets the opposite and restores
        // these values itself.
        ConsentInformation.adsAllowed = true;
        ConsentInformation.updateError = null;
        // Empty queues make every load fail until a test adds an ad.
        RewardedAd.available.clear();
        InterstitialAd.available.clear();
        MaxRewardedAd.available.clear();
        MaxRewardedAd.instances.clear();
        FirebaseAnalytics.events.clear();
    }

    private static void start() throws Exception {
        AppActivityStartTest.launch();
        UtilsWrapper.setJSEngineInited();
    }

    private static String js(String event) {
        return "cc.AndroidNativeCallback && cc.AndroidNativeCallback.InfoToJs(\"" + event + "\",\"\")";
    }

    /** The scripts so far, once one sends event (AdMob starts its SDK on a thread of its own). */
    private static List<String> waitFor(String event) throws InterruptedException {
        // Polls up to 300 times at 10 ms, about 3 s. Each pass idles the main looper through
        // scripts(). The match includes the quotes around the name, so a longer event name that
        // starts the same way is not taken. On timeout it still returns what was sent, leaving the
        // caller's assertion to fail.
        for (int i = 0; i < 300 && !AppActivityStartTest.scripts().toString().contains("(\"" + event + "\""); i++) {
            Thread.sleep(10);
        }
        return AppActivityStartTest.scripts();
    }

    private static long logged(String tag, String start) {
        // Counts lines under the tag that begin with the given text, so lines with varying details
        // after that prefix still count.
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.startsWith(start)).count();
    }

    private static void idleSeconds(int seconds) {
        // Advances the main looper's clock and runs delayed tasks that fall due, which is how
        // retry waits are stepped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The onAdPaidEvent value given to RemoteConfigManagerWrapper.firebaseLogEvent, as the script does; what it logs. */
    private static Bundle paidEventAsLogged(List<String> scripts) {
        String prefix = "cc.AndroidNativeCallback && cc.AndroidNativeCallback.InfoToJs(\"onAdPaidEvent\",\"";
        // Takes the first onAdPaidEvent script and strips the prefix plus the closing quote and
        // parenthesis (2 characters). It then turns \" back into " to recover the JSON the script
        // would pass on.
        String script = scripts.stream().filter(s -> s.startsWith(prefix)).findFirst().get();
        RemoteConfigManagerWrapper.firebaseLogEvent("Ad_Impression_Revenue",
                script.substring(prefix.length(), script.length() - 2).replace("\\\"", "\""));
        // The newest recorded event is the one just logged; its parameters are returned.
        return FirebaseAnalytics.events.get(FirebaseAnalytics.events.size() - 1).second;
    }

    @Test
    public void initAllAdAdmobLoadsARewardedAd() throws Exception {
        start();
        // Queued before initAllAd so the very first AdMob load finds an ad.
        RewardedAd.available.add(new RewardedAd());
        AdMediatorWrapper.initAllAd("admob");
        assertTrue(waitFor("onRewardedVideoLoaded").contains(LOADED));
    }

    @Test
    public void initAllAdMaxLoadsARewardedAd() throws Exception {
        start();
        MaxRewardedAd.available.add(new MaxAd());
        AdMediatorWrapper.initAllAd("max");
        assertTrue(AppActivityStartTest.scripts().contains(LOADED));
    }

    @Test
    public void thePriorityIsReadBackOnTheNextStartAndANewOneSwitchesTheSdk() throws Exception {
        start();
        AdMediatorWrapper.initAllAd("max");
        AppActivityStartTest.scripts();
        // reset drops only the in-memory mediator, so the MAX choice expected at the second start
        // must come from what the first run left behind. Clearing the log makes sure
        // onSdkInitialized is counted from the second start alone.
        reset();
        ShadowLog.clear();
        start();
        // Read back at start: MAX is set up before the script calls initAllAd.
        assertTrue(logged("MaxSdk", "onSdkInitialized") > 0);
        RewardedAd.available.add(new RewardedAd());
        // A different name is expected to switch to AdMob and load its rewarded ad.
        AdMediatorWrapper.initAllAd("admob");
        assertTrue(waitFor("onRewardedVideoLoaded").contains(LOADED));
    }

    @Test
    public void showRewardAdAdmobShowsRewardsClosesAndReportsThePaidEvent() throws Exception {
        start();
        RewardedAd ad = new RewardedAd();
        ad.reward = new RewardItem("coins", 10);
        // The logged bundle is expected to show 2500 as value and "1" as precisionType, matching
        // this AdValue.
        ad.paidValue = new AdValue(1, "USD", 2500);
        // The adapter class name is expected back as adNetwork.
        ad.responseInfo.mediationAdapterClassName = "com.google.ads.mediation.admob.AdMobAdapter";
        RewardedAd.available.add(ad);
        AdMediatorWrapper.initAllAd("admob");
        waitFor("onRewardedVideoLoaded");
        AdMediatorWrapper.showRewardAd();
        List<String> scripts = AppActivityStartTest.scripts();
        assertTrue(scripts.toString(), scripts.containsAll(
                List.of(js("onRewardedVideoShown"), js("onRewarded"), js("onRewardedVideoClosed"))));
        Bundle logged = paidEventAsLogged(scripts);
        assertEquals("com.google.ads.mediation.admob.AdMobAdapter", logged.getString("adNetwork"));
        assertEquals(2500, logged.getDouble("value"), 0);
        assertEquals("1", logged.getString("precisionType"));
        assertNotNull(logged.getString("advertisingID"));
    }

    @Test
    public void showRewardAdMaxShowsRewardsClosesAndReportsThePaidEvent() throws Exception {
        start();
        MaxAd ad = new MaxAd();
        // MAX gives revenue in currency units: 0.0025 is expected logged as 2500 (0.0025 ×
        // 1,000,000), with a small tolerance for floating-point rounding.
        ad.revenue = 0.0025;
        ad.networkName = "AppLovin";
        ad.revenuePrecision = "exact";
        ad.reward = new MaxReward();
        MaxRewardedAd.available.add(ad);
        AdMediatorWrapper.initAllAd("max");
        // Idles the looper so the MAX load completes before the show.
        AppActivityStartTest.scripts();
        AdMediatorWrapper.showRewardAd();
        List<String> scripts = AppActivityStartTest.scripts();
        assertTrue(scripts.toString(), scripts.containsAll(
                List.of(js("onRewardedVideoShown"), js("onRewarded"), js("onRewardedVideoClosed"))));
        Bundle logged = paidEventAsLogged(scripts);
        assertEquals("AppLovin", logged.getString("adNetwork"));
        assertEquals(2500, logged.getDouble("value"), 0.01);
        assertEquals("exact", logged.getString("precisionType"));
        assertNotNull(logged.getString("advertisingID"));
    }

    @Test
    public void admobHasRewardVideoLoadedAndReloadRewardVideo() throws Exception {
        start();
        AdMediatorWrapper.initAllAd("admob");
        // With no ad queued the load fails; waiting for the failure event ensures retries are over
        // before the reload.
        waitFor("onRewardedVideoFailedToLoad");
        assertFalse(AdMediatorWrapper.hasRewardVideoLoaded());
        RewardedAd.available.add(new RewardedAd());
        // The fresh load now finds the queued ad and is expected to send the load event.
        AdMediatorWrapper.reloadRewardVideo();
        assertTrue(AppActivityStartTest.scripts().contains(LOADED));
        assertTrue(AdMediatorWrapper.hasRewardVideoLoaded());
    }

    @Test
    public void maxHasRewardVideoLoadedAndReloadRewardVideo() throws Exception {
        start();
        AdMediatorWrapper.initAllAd("max");
        // Idles so the failed MAX load completes, leaving no ad loaded.
        AppActivityStartTest.scripts();
        assertFalse(AdMediatorWrapper.hasRewardVideoLoaded());
        MaxRewardedAd.available.add(new MaxAd());
        AdMediatorWrapper.reloadRewardVideo();
        assertTrue(AppActivityStartTest.scripts().contains(LOADED));
        assertTrue(AdMediatorWrapper.hasRewardVideoLoaded());
    }

    /** Interstitials always go to AdMob; the AdMob path loads the first one with the rewarded ad. */
    @Test
    public void showInterstitialAdShowsTheLoadedOneAndHideInterstitialAdLeavesTheNextReady() throws Exception {
        start();
        // Two interstitials: one for the first show, one for the load expected after it closes.
        InterstitialAd.available.add(new InterstitialAd());
        InterstitialAd.available.add(new InterstitialAd());
        RewardedAd.available.add(new RewardedAd());
        AdMediatorWrapper.initAllAd("admob");
        waitFor("onRewardedVideoLoaded");
        AdMediatorWrapper.showInterstitialAd();
        assertTrue(AppActivityStartTest.scripts().contains(js("onInterstitialAdClosed")));
        int sent = AppActivityStartTest.scripts().size();
        // Hiding is expected to send nothing, so the script count stays the same.
        AdMediatorWrapper.hideInterstitialAd();
        assertEquals(sent, AppActivityStartTest.scripts().size());
        AdMediatorWrapper.showInterstitialAd();
        // The second show uses the ad loaded after the first closed, so the close event appears
        // twice.
        assertEquals(2, Collections.frequency(AppActivityStartTest.scripts(), js("onInterstitialAdClosed")));
    }

    @Test
    public void runAdTestOpensTheMediationDebugger() throws Exception {
        start();
        AdMediatorWrapper.runAdTest();
        assertEquals(1, logged("AppLovinSdk", "showMediationDebugger"));
    }

    @Test
    public void withoutConsentNoSdkStartsAndTheNextInitAllAdTriesAgain() throws Exception {
        ConsentInformation.adsAllowed = false;
        // Consent is refused and its update fails, so initAllAd is expected to start no SDK: no
        // load event and no "Adapter name" line.
        ConsentInformation.updateError = new FormError(2, "offline");
        start();
        RewardedAd.available.add(new RewardedAd());
        AdMediatorWrapper.initAllAd("admob");
        assertFalse(AppActivityStartTest.scripts().contains(LOADED));
        assertEquals(0, logged("MyApp", "Adapter name"));
        ConsentInformation.adsAllowed = true;
        ConsentInformation.updateError = null;
        // With consent restored, this call is expected to start the SDK rather than keep the
        // earlier refusal.
        AdMediatorWrapper.initAllAd("admob");
        assertTrue(waitFor("onRewardedVideoLoaded").contains(LOADED));
    }

    /** Six requests, then the script is told; a loaded ad gives the next run of failures six again. */
    @Test
    public void aFailingAdmobLoadIsRetriedFiveTimesThenReported() throws Exception {
        start();
        AdMediatorWrapper.initAllAd("admob");
        List<String> scripts = waitFor("onRewardedVideoFailedToLoad");
        assertEquals(1, Collections.frequency(scripts, js("onRewardedVideoFailedToLoad")));
        // Worked count: one request plus five retries gives six failure lines but only one failure
        // script.
        assertEquals(6, logged("AdMobSDK", "onRewardedVideoAdFailedToLoad AdError"));
        RewardedAd.available.add(new RewardedAd());
        AdMediatorWrapper.reloadRewardVideo();
        AppActivityStartTest.scripts();
        // The show uses the ad loaded by the reload. The queue is then empty, so the next load
        // fails six more times (12 lines, two scripts), showing the success reset the retry count.
        AdMediatorWrapper.showRewardAd();
        scripts = AppActivityStartTest.scripts();
        assertEquals(2, Collections.frequency(scripts, js("onRewardedVideoFailedToLoad")));
        assertEquals(12, logged("AdMobSDK", "onRewardedVideoAdFailedToLoad AdError"));
    }

    @Test
    public void anAdmobAdThatFailsToShowIsDroppedAndAReloadBringsANewOne() throws Exception {
        start();
        RewardedAd broken = new RewardedAd();
        // A show error is expected to drop the ad, so hasRewardVideoLoaded becomes false.
        broken.showError = new AdError(1, "The ad has already been shown.");
        RewardedAd.available.add(broken);
        AdMediatorWrapper.initAllAd("admob");
        waitFor("onRewardedVideoLoaded");
        AdMediatorWrapper.showRewardAd();
        assertFalse(AdMediatorWrapper.hasRewardVideoLoaded());
        RewardedAd.available.add(new RewardedAd());
        AdMediatorWrapper.reloadRewardVideo();
        AppActivityStartTest.scripts();
        AdMediatorWrapper.showRewardAd();
        assertTrue(AppActivityStartTest.scripts().contains(js("onRewardedVideoClosed")));
    }

    /** Retries wait 2 s, then 4 s, ...; a loaded ad starts the wait at 2 s again. */
    @Test
    public void aFailingMaxLoadIsRetriedWithAGrowingDelay() throws Exception {
        start();
        AdMediatorWrapper.initAllAd("max");
        AppActivityStartTest.scripts();
        assertEquals(1, logged("MaxSdk", "onAdLoadFailed"));
        idleSeconds(2);
        // Worked timeline: the first failure comes at start, and after 2 s the first retry fails
        // too. The next wait is 4 s, so 3 more seconds bring nothing. An ad added then is loaded
        // one second later, at the 4 s mark.
        assertEquals(2, logged("MaxSdk", "onAdLoadFailed"));
        idleSeconds(3);
        assertEquals(2, logged("MaxSdk", "onAdLoadFailed"));
        MaxRewardedAd.available.add(new MaxAd());
        idleSeconds(1);
        assertTrue(AppActivityStartTest.scripts().contains(LOADED));
        AdMediatorWrapper.showRewardAd();
        AppActivityStartTest.scripts();
        // After the show, the next load fails at once, making three. The wait is back to 2 s, so
        // the fourth failure comes 2 s later.
        assertEquals(3, logged("MaxSdk", "onAdLoadFailed"));
        idleSeconds(2);
        assertEquals(4, logged("MaxSdk", "onAdLoadFailed"));
    }
}
