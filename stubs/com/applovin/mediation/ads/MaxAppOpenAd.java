// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt here): an app open ad, dark blue.
package com.applovin.mediation.ads;

import android.content.Context;

public class MaxAppOpenAd extends StandInFullscreenAd {
    public MaxAppOpenAd(String adUnitId, Context context) {
        super(adUnitId, context, 0xFF1A237E, false);
    }
}
