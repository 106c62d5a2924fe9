// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt here): a rewarded ad, dark purple;
// its Close gives the reward first.
package com.applovin.mediation.ads;

import android.app.Activity;

public class MaxRewardedAd extends StandInFullscreenAd {
    private MaxRewardedAd(String adUnitId, Activity activity) {
        super(adUnitId, activity, 0xFF4A148C, true);
    }

    /**
     * Builds a new ad on every call, where the SDK hands back one shared instance per ad unit id.
     */
    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return new MaxRewardedAd(adUnitId, activity);
    }
}
