/*
 * Drives ads end to end through SplashActivity and XGZZUnityManager using only local and cached
 * configs. Results are read from three places: the Dialog each ad shows, a RecordingListener for
 * AdListener calls, and the "EventTracker" log for analytics events. In the shown dialog, button1
 * closes the ad and text1 counts as a click.
 */
package com.talvitix.commons.advert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;

import com.talvitix.commons.AdUtils;
import com.talvitix.unity.interf.XGZZUnityInfo;
import com.talvitix.unity.interf.XGZZUnityManager;
import com.talvitix.unity.interf.activity.SplashActivity;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdLayerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void localConfigOnly() {
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1"); // where AdUtils reads it
        XGZZUnityInfo.parseGlobalConfig(app);
        XGZZUnityInfo.ifUseLocal = true; // key 21 without debug: the config read the normal way, no request
    }

    /** The cached "ad_config" of an unchanged channel, as the splash reads it. */
    private void cacheAdConfig(String adConfig) {
        AdUtils.putStringConfig(app, "channel", "talvitix");
        AdUtils.putStringConfig(app, "ad_config", adConfig);
    }

    /**
     * Only the most recent dialog is searched, so each click must follow the show it targets.
     */
    private static void clickOnLatestDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
    }

    private static String events() {
        return ShadowLog.getLogsForTag("EventTracker").stream().map(item -> item.msg).collect(Collectors.joining("\n"));
    }

    @Test
    public void splashShowsItsAdAndFinishesAfterCloseAndResume() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        splash.pause();
        clickOnLatestDialog(android.R.id.button1);
        assertFalse(splash.get().isFinishing());
        splash.resume();
        assertTrue(splash.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(splash.get()).getResultCode());
    }

    @Test
    public void splashFinishesWhenItsAdFailsOrItHasNone() {
        // An empty adid makes the splash ad fail, and a config with only a reward position gives
        // the splash no ad; either way the splash finishes at once with RESULT_OK.
        for (String adConfig : Arrays.asList("{\"splash_position\":{\"type\":2,\"source\":\"applovin\",\"adid\":\"\"}}",
                "{\"reward_position\":{\"type\":5,\"source\":\"applovin\",\"adid\":\"r\"}}")) {
            cacheAdConfig(adConfig);
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            assertTrue(adConfig, splash.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(splash).getResultCode());
        }
    }

    @Test
    public void interstitialAndRewardedAdsReachTheListener() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        RecordingListener listener = new RecordingListener();
        // For each ad the listener gets loaded, showed, then loaded again before the click or
        // close. The rewarded ad's close button delivers its reward before it finishes.
        assertTrue(XGZZUnityManager.loadAndShowAdvertisement(activity, "interstitial_position", null, listener, null));
        shadowOf(Looper.getMainLooper()).idle();
        clickOnLatestDialog(android.R.id.text1);
        clickOnLatestDialog(android.R.id.button1);
        assertTrue(XGZZUnityManager.loadAndShowAdvertisement(activity, "reward_position", null, listener, null));
        shadowOf(Looper.getMainLooper()).idle();
        clickOnLatestDialog(android.R.id.button1);
        assertEquals(Arrays.asList("loaded 3 applovin", "showed 3 applovin", "loaded 3 applovin", "clicked 3 applovin",
                "finished 3 applovin", "loaded 5 applovin", "showed 5 applovin", "loaded 5 applovin",
                "rewarded 5 applovin coins 10", "finished 5 applovin"), listener.events);
        // A position the config lacks returns false without touching the listener.
        assertFalse(XGZZUnityManager.loadAndShowAdvertisement(activity, "no_position", null, listener, null));
    }

    @Test
    public void parseKeepsTheSameAdLoadedAndRejectsConfigsWithoutPositions() throws JSONException {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        RecordingListener listener = new RecordingListener();
        // Trace: after one load, the same config parses to true and keeps the loaded object, while
        // {"code":1} parses to false and changes nothing, so the next loadAndShow only shows. A
        // different adid with shareId true then builds a new ad. With posId "unity-unit", nothing
        // reaches the listener at once, and the request event carries that id as adID.
        XGZZUnityManager.loadAndShowAdvertisement(activity, "interstitial_position", null, listener, null);
        shadowOf(Looper.getMainLooper()).idle();
        String sameAd = "{\"interstitial_position\":{\"type\":3,\"source\":\"applovin\",\"adid\":\"demo-interstitial\"}}";
        assertTrue(AdConfigManager.getInstance().parse(new JSONObject(sameAd)));
        assertFalse(AdConfigManager.getInstance().parse(new JSONObject("{\"code\":1}")));
        listener.events.clear();
        XGZZUnityManager.loadAndShowAdvertisement(activity, "interstitial_position", null, listener, null);
        assertEquals(Arrays.asList("showed 3 applovin"), listener.events);
        assertTrue(AdConfigManager.getInstance().parse(new JSONObject(sameAd.replace("\"demo-interstitial\"", "\"other\",\"shareId\":true"))));
        listener.events.clear();
        XGZZUnityManager.loadAndShowAdvertisement(activity, "interstitial_position", null, listener, "unity-unit");
        assertEquals(Arrays.asList(), listener.events);
        assertTrue(events().matches("(?s).*applovin-interstitial_request \\{[^}]*adID=unity-unit.*"));
    }

    @Test
    public void adEventsReachEventTracker() {
        // Events are named source-type_event. onAdShow carries the ad id, the device id and state
        // 2, and the close reason "hidden" arrives as stringValue.
        Robolectric.buildActivity(SplashActivity.class).setup();
        clickOnLatestDialog(android.R.id.button1);
        String events = events();
        for (String event : Arrays.asList("request", "onAdReady", "onAdShow", "onAdClosed")) {
            assertTrue(event, events.contains("umeng event applovin-splash_" + event + " {"));
        }
        assertTrue(events, events.matches("(?s).*applovin-splash_onAdShow \\{(?=[^}]*adID=demo-splash)(?=[^}]*deviceID=device-1)(?=[^}]*state=2).*"));
        assertTrue(events, events.matches("(?s).*applovin-splash_onAdClosed \\{(?=[^}]*stringValue=hidden).*"));
    }
}
