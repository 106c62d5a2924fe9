// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt here): an interstitial, dark green.
package com.applovin.mediation.ads;

import android.app.Activity;

public class MaxInterstitialAd extends StandInFullscreenAd {
    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super(adUnitId, activity, 0xFF1B5E20, false);
    }
}
