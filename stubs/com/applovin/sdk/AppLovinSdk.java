// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt here): it holds the SDK key and
// logs its start; the ads in com.applovin.mediation.ads need nothing from it.
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public class AppLovinSdk {
    private final String sdkKey;
    private final AppLovinSdkSettings settings;

    private AppLovinSdk(String sdkKey, AppLovinSdkSettings settings) {
        this.sdkKey = sdkKey;
        this.settings = settings;
    }

    public static AppLovinSdk getInstance(String sdkKey, AppLovinSdkSettings settings, Context context) {
        return new AppLovinSdk(sdkKey, settings);
    }

    /**
     * Only logs here, where the SDK's initialisation also starts its mediated ad networks.
     */
    public void initializeSdk() {
        Log.println(settings.verboseLogging ? Log.INFO : Log.DEBUG, "AppLovinSdk", "stand-in started with SDK key " + sdkKey);
    }
}
