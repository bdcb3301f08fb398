/*
 * Robolectric tests that launch AppActivity, mark the JS engine ready, call the account, Facebook,
 * tracking, remote-config and push wrappers, and check the exact InfoToJs scripts collected by
 * AppActivityStartTest and the events the analytics classes recorded. The helpers build a script's
 * exact text, count login reports by value, and answer the activity's pending start-for-result
 * request.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.gameanalytics.sdk.GameAnalytics;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.JsonSyntaxException;

import org.cocos2dx.javascript.account.AccountHelperWrapper;
import org.cocos2dx.javascript.myFacebook.MyFacebookHelperWrapper;
import org.cocos2dx.javascript.remoteconfig.RemoteConfigManagerWrapper;
import org.cocos2dx.javascript.remotepush.RemoteMessageService;
import org.cocos2dx.javascript.remotepush.RemoteMessageUtil;
import org.cocos2dx.javascript.utils.UtilsWrapper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Map;

/** Analytics, remote config, push, Play Games account and Facebook login. */
@RunWith(RobolectricTestRunner.class)
public class AccountsAnalyticsJobsTest {

    /**
     * Event and value go in unescaped, so a value holding quotes must be passed already escaped,
     * as the push test does; js("onThirdAccountLogin", "p1;googlePlay") gives the InfoToJs call
     * with those two quoted arguments.
     */
    private static String js(String event, String value) {
        return "cc.AndroidNativeCallback && cc.AndroidNativeCallback.InfoToJs(\"" + event + "\",\"" + value + "\")";
    }

    /**
     * Counts exact matches only, so logins(";") never counts ";googlePlay"; the values used are
     * id;platform, with an empty id for sign-outs and the bare ";" for failures.
     */
    private static int logins(String value) {
        return Collections.frequency(AppActivityStartTest.scripts(), js("onThirdAccountLogin", value));
    }

    /** The screen the activity last started for a result ends with resultCode and data. */
    private static void answer(ActivityController<AppActivity> c, int resultCode, Intent data) {
        ShadowActivity activity = shadowOf(c.get());
        // Takes the pending request off Robolectric's queue, so each answer uses up one started
        // activity; with none pending, reading intent throws NullPointerException.
        activity.receiveResult(activity.getNextStartedActivityForResult().intent, resultCode, data);
    }

    private static ActivityController<AppActivity> start() throws Exception {
        ActivityController<AppActivity> c = AppActivityStartTest.launch();
        UtilsWrapper.setJSEngineInited();
        return c;
    }

    @Before
    public void resetStandIns() {
        // Static fields keep their values between tests, so each test starts with no account,
        // player, token, login error or recorded event.
        GoogleSignIn.userAccount = null;
        GoogleSignIn.lastSignedInAccount = null;
        PlayersClient.currentPlayer = null;
        LoginManager.loginToken = null;
        LoginManager.loginError = null;
        AccessToken.setCurrentAccessToken(null);
        // Set to true rather than cleared, so a Facebook sign-in reaches the login screen unless a
        // test turns it off, as the Facebook failure test does at its end.
        FacebookSdk.initialized = true;
        FirebaseRemoteConfig.serverValues.clear();
        FirebaseMessaging.token = null;
        FirebaseAnalytics.events.clear();
        GameAnalytics.designEvents.clear();
    }

    @Test
    public void playGamesSignsInSilentlyAtStartThenBindsAndUnbinds() throws Exception {
        // Account and player exist before launch, so the silent sign-in at start reports p1 once.
        GoogleSignIn.userAccount = new GoogleSignInAccount();
        PlayersClient.currentPlayer = new Player("p1", "Ann");
        ActivityController<AppActivity> c = start();
        assertEquals(1, logins("p1;googlePlay"));

        // The player is changed before binding, so the report after the answer shows that the bind
        // reads the player at that time, giving p2.
        PlayersClient.currentPlayer = new Player("p2", "Bob");
        AccountHelperWrapper.bindAccount("googlePlay");
        assertEquals(AccountHelperWrapper.RequestCode, shadowOf(c.get()).peekNextStartedActivityForResult().requestCode);
        answer(c, Activity.RESULT_OK, new Intent());
        assertEquals(1, logins("p2;googlePlay"));

        AccountHelperWrapper.unbindAccount("googlePlay");
        AccountHelperWrapper.signOutByGooglePlay();
        // Unbind and sign-out together send ";googlePlay" twice and never send the bare failure
        // value.
        assertEquals(2, logins(";googlePlay"));
        assertEquals(0, logins(";"));
    }

    @Test
    public void facebookSignsInThroughTheActivityResultAndSignsOut() throws Exception {
        ActivityController<AppActivity> c = start();
        // The token is set before sign-in, so the OK answer reports id fb7 for facebook.
        LoginManager.loginToken = new AccessToken("fb7");
        MyFacebookHelperWrapper.signInFacebook("public_profile");
        answer(c, Activity.RESULT_OK, new Intent());
        assertEquals(1, logins("fb7;facebook"));

        MyFacebookHelperWrapper.signOutFacebook();
        assertEquals(1, logins(";facebook"));
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void analyticsEventsReachGameAnalyticsAndFirebaseWithTheirParameters() throws Exception {
        start();
        TrackingSdk.trackingInit("gameKey", "secretKey", true);
        TrackingSdk.logEvent("level_start");
        TrackingSdk.logEventWithParam("level_end", "{\"level\":\"3\"}");
        TrackingSdk.firebaseLogEvent("tutorial_done");
        TrackingSdk.firebaseLogEventWithParam("shop", "{\"item\":\"sword\",\"mode\":\"hard\"}");
        // The revenue payload has eight fields and the bundle checked below keeps six:
        // adImpressionRevenue 2500 becomes the double value 2500.0, currency is left out, and the
        // other five keep their names and string values.
        RemoteConfigManagerWrapper.firebaseLogEvent("Ad_Impression_Revenue", "{\"adImpressionRevenue\":2500,"
                + "\"adNetwork\":\"admob\",\"advertisingID\":\"unit1\",\"countryCode\":\"US\",\"currency\":\"USD\","
                + "\"date\":\"2024-05-01\",\"precisionType\":\"1\"}");
        // The same revenue field under another event name keeps currency next to value, so the two
        // events are built differently.
        RemoteConfigManagerWrapper.firebaseLogEvent("ad_paid", "{\"adImpressionRevenue\":1500,\"currency\":\"EUR\"}");

        // Consent ends up recorded for every ConsentType, with none missing and none extra.
        assertEquals(EnumSet.allOf(FirebaseAnalytics.ConsentType.class), FirebaseAnalytics.consent.keySet());
        // Only logEvent and logEventWithParam add design events; the Firebase and revenue calls
        // add none.
        assertEquals(2, GameAnalytics.designEvents.size());
        assertEquals("level_start", GameAnalytics.designEvents.get(0).first);
        assertEquals("level_end", GameAnalytics.designEvents.get(1).first);
        // The JSON object parameter becomes a string map: {"level":"3"} maps level to 3.
        assertEquals(Map.of("level", "3"), GameAnalytics.designEvents.get(1).second);

        // Four Firebase events in call order: the two firebase calls, then the two revenue logs;
        // the GameAnalytics calls add none.
        assertEquals(4, FirebaseAnalytics.events.size());
        assertEquals("tutorial_done", FirebaseAnalytics.events.get(0).first);
        assertTrue(FirebaseAnalytics.events.get(0).second.isEmpty());
        Bundle shop = FirebaseAnalytics.events.get(1).second;
        assertEquals("shop", FirebaseAnalytics.events.get(1).first);
        assertEquals(2, shop.size());
        assertEquals("sword", shop.getString("item"));
        assertEquals("hard", shop.getString("mode"));
        Bundle revenue = FirebaseAnalytics.events.get(2).second;
        assertEquals("Ad_Impression_Revenue", FirebaseAnalytics.events.get(2).first);
        assertEquals(6, revenue.size());
        assertEquals(2500.0, revenue.getDouble("value"), 0);
        assertEquals("unit1", revenue.getString("advertisingID"));
        assertEquals("admob", revenue.getString("adNetwork"));
        assertEquals("1", revenue.getString("precisionType"));
        assertEquals("US", revenue.getString("countryCode"));
        assertEquals("2024-05-01", revenue.getString("date"));
        Bundle other = FirebaseAnalytics.events.get(3).second;
        assertEquals("ad_paid", FirebaseAnalytics.events.get(3).first);
        assertEquals(2, other.size());
        assertEquals(1500.0, other.getDouble("value"), 0);
        assertEquals("EUR", other.getString("currency"));
    }

    @Test
    public void remoteConfigSendsTheDefaultThenTheFetchedThreshold() throws Exception {
        start();
        RemoteConfigManagerWrapper.fetchAndActive();
        // Before the server holds any adsTopThreshold, the fetch sends "0".
        assertTrue(AppActivityStartTest.scripts().contains(js("gerRemoteConfigData", "0")));

        // Once the server holds "5", the next fetch sends that value.
        FirebaseRemoteConfig.serverValues.put("adsTopThreshold", "5");
        RemoteConfigManagerWrapper.fetchAndActive();
        assertTrue(AppActivityStartTest.scripts().contains(js("gerRemoteConfigData", "5")));
    }

    @Test
    public void pushSendsTheTokenAndTheMessageData() throws Exception {
        start();
        FirebaseMessaging.token = "tok-1";
        RemoteMessageUtil.registerRemotePush();
        assertTrue(AppActivityStartTest.scripts().contains(js("onTokenReceived", "tok-1")));

        // The Firebase messaging action, limited to this package, must resolve to
        // RemoteMessageService, so the manifest registration is checked too.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(RemoteMessageService.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveService(event, 0).serviceInfo.name);
        RemoteMessageService service = Robolectric.buildService(RemoteMessageService.class).create().get();
        service.onMessageReceived(new RemoteMessage(Map.of("gift", "10"), new RemoteMessage.Notification("Hi")));
        // The data map arrives as JSON with its quotes escaped for the JS literal; js() inserts
        // the value raw, which is why the expected text carries backslashes.
        assertTrue(AppActivityStartTest.scripts().contains(js("onMessageReceived", "{\\\"gift\\\":\\\"10\\\"}")));
    }

    /**
     * Every failure reports the bare ";" with no platform, one per attempt, so the count climbs by
     * one each time.
     */
    @Test
    public void playGamesSignInFailuresReportAnEmptyAccount() throws Exception {
        ActivityController<AppActivity> c = start();
        assertEquals(1, logins(";"));              // silent sign-in at start: no account

        AccountHelperWrapper.bindAccount("googlePlay");
        answer(c, Activity.RESULT_CANCELED, new Intent());
        assertEquals(2, logins(";"));              // sign-in screen cancelled

        AccountHelperWrapper.bindAccount("googlePlay");
        answer(c, Activity.RESULT_CANCELED, null);
        assertEquals(3, logins(";"));              // no result at all

        GoogleSignIn.userAccount = new GoogleSignInAccount();
        AccountHelperWrapper.bindAccount("googlePlay");
        answer(c, Activity.RESULT_OK, new Intent());
        assertEquals(4, logins(";"));              // signed in, but no player
        assertEquals(0, logins(";googlePlay"));
    }

    @Test
    public void lastSessionAccountWithoutPlayerIsSignedOutAtStart() throws Exception {
        // The last session's account is remembered but there is no current player: start signs it
        // out, sending ";googlePlay" rather than the failure value, and forgets the account.
        GoogleSignIn.lastSignedInAccount = new GoogleSignInAccount();
        start();
        assertEquals(1, logins(";googlePlay"));
        assertEquals(0, logins(";"));
        assertNull(GoogleSignIn.lastSignedInAccount);
    }

    @Test
    public void facebookCancelErrorAndMissingSdkReportAnEmptyAccount() throws Exception {
        ActivityController<AppActivity> c = start();
        int before = logins(";");                  // the Play Games silent sign-in's, if any
        MyFacebookHelperWrapper.signInFacebook("public_profile");
        answer(c, Activity.RESULT_CANCELED, new Intent());
        assertEquals(before + 1, logins(";"));

        // A login error counts as a failure even with an OK result.
        LoginManager.loginError = new FacebookException();
        MyFacebookHelperWrapper.signInFacebook("public_profile");
        answer(c, Activity.RESULT_OK, new Intent());
        assertEquals(before + 2, logins(";"));

        // With the SDK not initialized, no login screen is started, so there is nothing to answer,
        // yet the empty account is still sent.
        FacebookSdk.initialized = false;
        MyFacebookHelperWrapper.signInFacebook("public_profile");
        assertNull(shadowOf(c.get()).getNextStartedActivityForResult());
        assertEquals(before + 3, logins(";"));
    }

    @Test
    public void withoutFirebaseOnlyGameAnalyticsGetsEvents() throws Exception {
        start();
        // Nulls the private static field through reflection after launch and clears any consent
        // recorded earlier, so the checks see only what this trackingInit call does.
        ReflectionHelpers.setStaticField(TrackingSdk.class, "mFirebaseAnalytics", null);
        FirebaseAnalytics.consent.clear();
        TrackingSdk.trackingInit("gameKey", "secretKey", false);
        TrackingSdk.logEvent("level_start");
        TrackingSdk.firebaseLogEvent("tutorial_done");
        // GameAnalytics still gets its event; with the field null, Firebase gets no event and no
        // consent.
        assertEquals(1, GameAnalytics.designEvents.size());
        assertTrue(FirebaseAnalytics.events.isEmpty());
        assertTrue(FirebaseAnalytics.consent.isEmpty());
    }

    @Test
    public void invalidJsonParametersThrowAndLogNoEvent() throws Exception {
        start();
        TrackingSdk.trackingInit("gameKey", "secretKey", true);
        // Malformed JSON, and an array where an object is expected, both throw JsonSyntaxException
        // out of the call; the checks after show that the failing calls logged nothing.
        assertThrows(JsonSyntaxException.class, () -> TrackingSdk.logEventWithParam("e", "{level:"));
        assertThrows(JsonSyntaxException.class, () -> TrackingSdk.firebaseLogEventWithParam("e", "[1,2]"));
        assertThrows(JsonSyntaxException.class, () -> RemoteConfigManagerWrapper.firebaseLogEvent("e", "{\"adNetwork\":"));
        assertTrue(GameAnalytics.designEvents.isEmpty());
        assertTrue(FirebaseAnalytics.events.isEmpty());
    }

    @Test
    public void pushWithoutTokenOrDataSendsNothing() throws Exception {
        start();
        // No token is set, and the message carries an empty data map.
        RemoteMessageUtil.registerRemotePush();
        Robolectric.buildService(RemoteMessageService.class).create().get()
                .onMessageReceived(new RemoteMessage(Map.of(), new RemoteMessage.Notification("Hi")));
        for (String script : AppActivityStartTest.scripts()) {
            assertFalse(script, script.contains("onTokenReceived") || script.contains("onMessageReceived"));
        }
    }
}
