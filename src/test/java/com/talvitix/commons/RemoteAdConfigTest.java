/*
 * Tests how AdManager.init gets the ad config from a local GetADConfigServer: what the request
 * sends, how answers are cached, compared and rejected, and which param combinations skip the
 * request. The "XGZZManager adver" log shows when an answer has been handled.
 */
package com.talvitix.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.provider.Settings;
import android.util.SparseArray;

import appserver.GetADConfigServer;

import com.talvitix.unity.interf.XGZZUnityManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RemoteAdConfigTest {
    private static final String REMOTE = "{\"remote_position\":{\"type\":3,\"source\":\"applovin\",\"adid\":\"r\"}}";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private GetADConfigServer server;

    @Before
    public void startServer() throws IOException {
        server = new GetADConfigServer(folder.getRoot(), 0);
        // init sends its request to whatever ad_config_url holds, so this must be stored before
        // any init.
        AdUtils.putStringConfig(app, "ad_config_url", server.url());
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void answer(String answer) throws IOException {
        Files.write(new File(folder.getRoot(), "com.talvitix.unity.demo.talvitix.json").toPath(), answer.getBytes(StandardCharsets.UTF_8));
    }

    private void cache(String adConfig) {
        AdUtils.putStringConfig(app, "channel", "talvitix");
        AdUtils.putStringConfig(app, "ad_config", adConfig);
    }

    /** AdManager.init with channel 1 and the other keys and values given in pairs. */
    private void init(String channel, String... keysAndValues) {
        SparseArray<String> params = new SparseArray<>();
        params.put(1, channel);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(Integer.parseInt(keysAndValues[i]), keysAndValues[i + 1]);
        }
        // Clearing the log first makes awaitAnswer see only this init's messages, not an earlier
        // answer.
        ShadowLog.clear();
        AdManager.init(app, params);
    }

    private static List<String> logs() {
        return ShadowLog.getLogsForTag("XGZZManager adver").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /** Runs the main looper until the answer, or the error, has been handled; returns its log. */
    private static String awaitAnswer() throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String log : logs()) {
                // The "send" message is logged when the request leaves, so it is skipped; any
                // other "get remote AdConfig " message means the answer or error was handled. The
                // loop gives up after 400 rounds of 25 ms, about ten seconds.
                if (log.startsWith("get remote AdConfig ") && !log.startsWith("get remote AdConfig send")) {
                    return String.join("\n", logs());
                }
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no answer: " + logs());
    }

    private boolean hasAd(String position) {
        return XGZZUnityManager.loadAndShowAdvertisement(activity, position, null, null, null);
    }

    @Test
    public void normalModeSendsTheDeviceAndAppAndCachesTheAnswer() throws Exception {
        answer(REMOTE);
        // Trace: the first init fetches and caches REMOTE. A second init with the same channel has
        // the ad from the cache before its answer arrives. A changed channel deletes the cached
        // config, so the remote position is gone until a new answer.
        init("talvitix");
        awaitAnswer();
        assertEquals(Map.of("did", "device-1", "package_name", "com.talvitix.unity.demo", "channel", "talvitix"), server.lastForm);
        assertTrue(hasAd("remote_position"));
        assertEquals(REMOTE, AdUtils.getStringConfig(app, "ad_config"));
        init("talvitix");
        assertTrue(hasAd("remote_position"));
        awaitAnswer();
        init("other");
        assertNull(AdUtils.getStringConfig(app, "ad_config"));
        assertFalse(hasAd("remote_position"));
        awaitAnswer();
    }

    @Test
    public void equalAnswerIsNotParsedAgainAndBadOnesLeaveTheCache() throws Exception {
        cache(REMOTE);
        answer(REMOTE);
        init("talvitix");
        // An answer equal to the cache is logged as the same and not parsed again; then a non-JSON
        // answer and a JSON one without positions both leave the cache and its ad in place.
        assertTrue(awaitAnswer().contains("get remote AdConfig same with local"));
        for (String bad : new String[] {"not json", "{\"code\":404}"}) {
            answer(bad);
            init("talvitix");
            awaitAnswer();
            assertEquals(REMOTE, AdUtils.getStringConfig(app, "ad_config"));
            assertTrue(bad, hasAd("remote_position"));
        }
    }

    @Test
    public void noAnswerIsLoggedAndTheLocalAdsStay() throws Exception {
        init("talvitix");
        // No answer file exists, so the request fails, and splash_position from the local config
        // stays available.
        assertTrue(awaitAnswer().contains("get remote AdConfig error"));
        assertTrue(hasAd("splash_position"));
    }

    @Test
    public void localOnlyModesSendNoRequest() {
        // Trace: with 21, 3 and 20 set, the config under key 20 is used, so only remote_position
        // exists. With 21 and 3 alone, the local config gives splash_position. With 21 and 20 but
        // no 3, the cached config wins over key 20. None of these sends a request or reaches the
        // server.
        init("talvitix", "21", "1", "3", "1", "20", REMOTE);
        assertTrue(hasAd("remote_position"));
        assertFalse(hasAd("splash_position"));
        init("talvitix", "21", "1", "3", "1");
        assertTrue(hasAd("splash_position"));
        cache("{\"cached_position\":{\"type\":5,\"source\":\"applovin\",\"adid\":\"c\"}}");
        init("talvitix", "21", "1", "20", REMOTE);
        assertTrue(hasAd("cached_position"));
        assertFalse(hasAd("remote_position"));
        assertFalse(logs().contains("get remote AdConfig"));
        assertNull(server.lastForm);
    }
}
