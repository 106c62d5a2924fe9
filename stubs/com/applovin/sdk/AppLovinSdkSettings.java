// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt here): the SDK's settings.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdkSettings {
    boolean verboseLogging;

    public AppLovinSdkSettings(Context context) {
    }

    public void setVerboseLogging(boolean verboseLogging) {
        this.verboseLogging = verboseLogging;
    }
}
