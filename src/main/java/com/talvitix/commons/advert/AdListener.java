/*
 * Callbacks for ad lifecycle events, each naming the ad by an integer type and a source string. A
 * reward also carries its reward type and amount.
 */
package com.talvitix.commons.advert;

public interface AdListener {
    void onAdClicked(int type, String source);
    void onAdLoaded(int type, String source);
    void onAdFinished(int type, String source);
    void onAdShowed(int type, String source);
    void onAdRewarded(int type, String source, String rewardType, int amount);
    void onAdError(int type, String source, String errorMessage);
}
