/*
 * Runs the whole start sequence in Robolectric and prints each step. It covers the player activity
 * launch with its global config and run count, the SplashActivity that launch asks for, and the
 * splash ad and remote config answer. It ends with the close and the result handed back to the
 * player.
 */
package com.talvitix.unity.interf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;

import appserver.GetADConfigServer;

import com.talvitix.commons.AdUtils;
import com.talvitix.unity.interf.activity.SplashActivity;
import com.talvitix.unity.interf.activity.XGZZUnityPlayerActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start, not a test: Robolectric is the host that launches XGZZUnityPlayerActivity, with the
 * GetADConfig stand-in on 127.0.0.1, and the app's log goes to the console. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        // Answers are read from stubs/appserver/configs, a path relative to the working directory
        // the run starts in.
        GetADConfigServer server = new GetADConfigServer(new File("stubs/appserver/configs"), 0);
        AdUtils.putStringConfig(app, "ad_config_url", server.url());
        // This device id is what the request's "did" field carries, as RemoteAdConfigTest checks.
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "start-device-0001");

        ActivityController<XGZZUnityPlayerActivity> player = Robolectric.buildActivity(XGZZUnityPlayerActivity.class).setup();
        System.out.println("== global config: channel " + XGZZUnityInfo.channel + ", umAppid " + XGZZUnityInfo.umAppid
                + ", ifDebug " + XGZZUnityInfo.ifDebug + ", ifUseLocal " + XGZZUnityInfo.ifUseLocal
                + ", appname " + XGZZUnityInfo.appname + ", appdesc " + XGZZUnityInfo.appdesc);
        System.out.println("== run count: " + AdUtils.getRunCount());
        ShadowActivity.IntentForResult request = shadowOf(player.get()).getNextStartedActivityForResult();
        System.out.println("== started for result: " + request.intent.getComponent().getShortClassName() + ", request " + request.requestCode);

        // The splash is built with the exact intent the player started, as a real launch would
        // deliver it.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, request.intent).setup();
        // The main looper runs until the splash ad shows and GetADConfig's answer (or error) is handled.
        for (int i = 0; i < 400 && (ShadowDialog.getLatestDialog() == null || ShadowLog.getLogsForTag("XGZZManager adver").stream()
                .noneMatch(log -> log.msg.startsWith("get remote AdConfig ") && !log.msg.startsWith("get remote AdConfig send"))); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // The loop can end after 400 rounds with neither condition met, so the dialog may be null
        // here, which the checks below allow for.
        Dialog ad = ShadowDialog.getLatestDialog();
        System.out.println("== splash ad showing: " + (ad != null && ad.isShowing()));
        // Pausing before the close and resuming after follows the order AdLayerTest shows: the
        // splash finishes only on resume.
        splash.pause();
        if (ad != null) {
            System.out.println("== pressing Close");
            ad.findViewById(android.R.id.button1).performClick();
        }
        splash.resume();
        int result = shadowOf(splash.get()).getResultCode();
        System.out.println("== splash finished: " + splash.get().isFinishing() + ", result code " + result + ", handed back for request " + request.requestCode);
        // Hands the splash's result code and intent back to the player as its activity result,
        // then stops the server.
        shadowOf(player.get()).receiveResult(request.intent, result, shadowOf(splash.get()).getResultIntent());
        server.stop();
    }
}
