/*
 * Robolectric checks of start-up: the player activity's first launches, the global config from the
 * bundled asset, the permission list, the application id lookup with a cached config, and Umeng
 * start-up through AdManager.init.
 */
package com.talvitix.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.util.SparseArray;

import com.talvitix.unity.interf.XGZZUnityInfo;
import com.talvitix.unity.interf.activity.SplashActivity;
import com.talvitix.unity.interf.activity.XGZZUnityPlayerActivity;
import com.umeng.commonsdk.UMConfigure;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void appStartReadsGlobalConfigCountsRunsAndStartsSplash() {
        // Two launches: the stored run count reads 0 after the first and 1 after the second, and
        // each launch asks for SplashActivity with request code 1.
        for (int run = 0; run < 2; run++) {
            XGZZUnityPlayerActivity player = Robolectric.buildActivity(XGZZUnityPlayerActivity.class).setup().get();
            assertEquals(run, AdUtils.getIntConfig(app, "app_run_count"));
            ShadowActivity.IntentForResult splash = shadowOf(player).getNextStartedActivityForResult();
            assertEquals(SplashActivity.class.getName(), splash.intent.getComponent().getClassName());
            assertEquals(1, splash.requestCode);
        }
        // The test expects these from the gbcfg.json asset, which has no umAppid key.
        assertEquals("talvitix", XGZZUnityInfo.channel);
        assertEquals("demo-applovin-sdk-key", XGZZUnityInfo.appdesc);
        assertNull(XGZZUnityInfo.umAppid);
        AdUtils.setRunCount(-1);
        assertEquals(1, AdUtils.getRunCount());
    }

    @Test
    public void requiredPermissions() {
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                AdManager.getRequiredPermissions(null));
    }

    @Test
    public void applicationIdComesFromGlobalConfigAndMalformedCacheIsDropped() {
        // Trace: the asset gives the base id. A cached config with an empty base_application_id
        // falls back to the package name. A malformed cache also gives the package name and is
        // deleted, after which the asset's id returns.
        assertEquals("com.talvitix.unity.demo", AdUtils.getApplicationId(app));
        AdUtils.putStringConfig(app, "gb_config", "{\"base_application_id\":\"\"}");
        assertEquals(app.getPackageName(), AdUtils.getApplicationId(app));
        AdUtils.putStringConfig(app, "gb_config", "{broken");
        assertEquals(app.getPackageName(), AdUtils.getApplicationId(app));
        assertNull(AdUtils.getStringConfig(app, "gb_config"));
        assertEquals("com.talvitix.unity.demo", AdUtils.getApplicationId(app));
    }

    @Test
    public void initStartsUmengWithKey2() {
        // As the test name says, key 2 is what makes init start Umeng; only UMConfigure's init
        // status is checked.
        SparseArray<String> params = new SparseArray<>();
        params.put(1, "talvitix");
        params.put(2, "5f0000000000000000000000");
        params.put(21, "1");
        AdManager.init(app, params);
        assertTrue(UMConfigure.getInitStatus());
    }
}
