/*
 * Unit checks of BaseAdvert rules through ApplovinAdvert objects built directly, with no listener
 * and no AdConfigManager: ad id choice by channel, load expiry, show limits and reload on demand.
 * In these checks, state 1 means loading and 2 means loaded.
 */
package com.talvitix.commons.advert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.SparseArray;

import com.talvitix.commons.AdManager;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Before
    public void init() {
        SparseArray<String> params = new SparseArray<>();
        // The channel is given in mixed case while the config key below uses lower case, and the
        // test expects them to match.
        params.put(1, "TalVitix");
        params.put(21, "1");
        AdManager.init(activity, params);
    }

    private static ApplovinAdvert advert(String cfg) throws JSONException {
        JSONObject json = new JSONObject(cfg);
        return new ApplovinAdvert("position", json.optInt("type"), json, null);
    }

    /** Loads the ad and runs the main looper until it is loaded. */
    private ApplovinAdvert loaded(String cfg) throws JSONException {
        ApplovinAdvert advert = advert(cfg);
        advert.load(activity, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, advert.state);
        return advert;
    }

    @Test
    public void channelAdIdWinsOverDefault() throws JSONException {
        assertEquals("b", advert("{\"type\":3,\"adid\":\"a\",\"adid_talvitix\":\"b\"}").getAdId());
        assertEquals("a", advert("{\"type\":3,\"adid\":\"a\"}").getAdId());
    }

    @Test
    public void cachedTypeExpiresAfterLoadSecondAndLoadsAgain() throws JSONException {
        // With loadSecond 5 and a load time ten seconds back, the type 2 ad still counts as
        // loaded. The type 3 ad does not; it starts a fresh load whose load time is later than the
        // expired one.
        ApplovinAdvert splash = loaded("{\"type\":2,\"adid\":\"s\",\"loadSecond\":5}");
        splash.loadTime = new Date(System.currentTimeMillis() - 10000);
        assertTrue(splash.isLoaded());
        ApplovinAdvert interstitial = loaded("{\"type\":3,\"adid\":\"i\",\"loadSecond\":5}");
        Date expired = new Date(System.currentTimeMillis() - 10000);
        interstitial.loadTime = expired;
        assertFalse(interstitial.isLoaded());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(interstitial.loadTime.after(expired));
        assertTrue(interstitial.isLoaded());
    }

    @Test
    public void showTimesShowsStartANewLoad() throws JSONException {
        // With showTimes 1, one show starts a new load at once (state 1); once it lands the ad is
        // loaded again and loading is back to false.
        ApplovinAdvert rewarded = loaded("{\"type\":5,\"adid\":\"r\",\"showTimes\":1}");
        assertTrue(rewarded.loadAndShow(activity, null));
        assertEquals(1, rewarded.state);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, rewarded.state);
        assertFalse(rewarded.loading);
    }

    @Test
    public void isLoadedOnAnAdNotLoadedPostsAReload() throws JSONException {
        // isLoaded on a never-loaded ad returns false and posts a reload instead of loading in
        // place, so state stays 0 until the looper runs.
        ApplovinAdvert interstitial = advert("{\"type\":3,\"adid\":\"i\"}");
        interstitial.activity = activity;
        assertFalse(interstitial.isLoaded());
        assertEquals(0, interstitial.state);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, interstitial.state);
    }
}
