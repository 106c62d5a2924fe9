/*
 * Receives the splash ad's callbacks, each of which is logged. Only onAdFinished and onAdError
 * touch the activity: if finishOnResume is already true, finishSplash runs; otherwise the flag is
 * set so the next onResume finishes.
 */
package com.talvitix.unity.interf.activity;

import com.talvitix.commons.AdUtils;
import com.talvitix.commons.advert.AdListener;

class SplashAdvertListener implements AdListener {

    final SplashActivity activity;
    SplashAdvertListener(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public void onAdClicked(int type, String source) {
        AdUtils.log(1,"SplashActivity","AdvertListener Splash onAdShowed type "+type+" position "+source);
    }

    @Override
    public void onAdShowed(int type, String source) {
        AdUtils.log(1,"SplashActivity","AdvertListener Splash onAdShowed type "+type+" position "+source);
    }

    @Override
    public void onAdFinished(int type, String source) {
        AdUtils.log(1,"SplashActivity","AdvertListener Splash onAdShowed type "+type+" position "+source);
        // Example: the ad ends while the activity is resumed (flag true), so it finishes now; the
        // ad ends after onPause, so the flag becomes true and onResume finishes.
        if (activity.finishOnResume){
            activity.finishSplash();
        }else activity.finishOnResume = true;
    }

    @Override
    public void onAdError(int type, String source, String message) {
        AdUtils.log(1,"SplashActivity","AdvertListener Splash onAdShowed type "+type+" position "+source);
        // Handled like a normal end, so a failed ad still lets the splash close.
        if (activity.finishOnResume)
            activity.finishSplash();
        else activity.finishOnResume = true;
    }

    @Override
    public void onAdLoaded(int type, String source) {
        AdUtils.log(1,"SplashActivity","AdvertListener Splash onAdShowed type "+type+" position "+source);
    }

    @Override
    public void onAdRewarded(int type, String source, String rewardItem, int rewardAmount) {
        AdUtils.log(1,"SplashActivity","AdvertListener Splash onAdRewarded type "+type+" position "+source+" rewardName "+rewardItem+" rewardNum "+rewardAmount);
    }
}
