/*
 * Wraps one MAX ad object chosen by type and bridges its callbacks to BaseAdvert's report methods.
 * load remembers the unit id and activity, builds a new MAX object only when either has changed,
 * and always asks it to load. AdConfigManager only builds ads of types 2, 3 and 5, so the final
 * else branch serves type 5.
 */
package com.talvitix.commons.advert;

import android.app.Activity;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;

import org.json.JSONObject;

/**
 * An ad of the source "applovin", loaded through the AppLovin MAX SDK: type 2 an app open ad, 3 an
 * interstitial, 5 a rewarded ad. The MAX ad is made again only when the unit id or the activity
 * changes, and a loaded ad is shown at once while a loadAndShow waits for it.
 */
public class ApplovinAdvert extends BaseAdvert implements MaxRewardedAdListener {
    private MaxAppOpenAd appOpenAd;
    private MaxInterstitialAd interstitialAd;
    private MaxRewardedAd rewardedAd;
    private String unitId;
    private Activity unitActivity;

    ApplovinAdvert(String key, int type, JSONObject cfg, AdvertListener listener){
        super(key, AdConfigManager.getTypeName(type), cfg, cfg.optBoolean("shareId"), listener);
        // The superclass gets the type's name; the numeric code is set here because load and show
        // pick the MAX class by it.
        this.type = type;
        source = "applovin";
        tag = "ApplovinAdvert " + key;
    }

    @Override
    public boolean load(Activity activity, ViewGroup container){
        super.load(activity, container);
        // State 1 marks a request in flight; AdRulesTest expects 2 once the load has come back.
        state = 1;
        reportRequest();
        // unitId starts null, so the first load always builds; the activity is compared by
        // reference, so a recreated activity also forces a new MAX object.
        if(!getAdId().equals(unitId) || this.activity != unitActivity){
            unitId = getAdId();
            unitActivity = this.activity;
            if(type == 2){
                appOpenAd = new MaxAppOpenAd(unitId, unitActivity);
                appOpenAd.setListener(this);
            }else if(type == 3){
                interstitialAd = new MaxInterstitialAd(unitId, unitActivity);
                interstitialAd.setListener(this);
            }else{
                rewardedAd = MaxRewardedAd.getInstance(unitId, unitActivity);
                rewardedAd.setListener(this);
            }
        }
        if(type == 2){
            appOpenAd.loadAd();
        }else if(type == 3){
            interstitialAd.loadAd();
        }else{
            rewardedAd.loadAd();
        }
        return true;
    }

    @Override
    public boolean show(Activity activity, ViewGroup container){
        // When the superclass refuses to show, the MAX object is not touched and the caller gets
        // false.
        if(!super.show(activity, container)){
            return false;
        }
        if(type == 2){
            appOpenAd.showAd();
        }else if(type == 3){
            interstitialAd.showAd();
        }else{
            rewardedAd.showAd();
        }
        return true;
    }

    @Override
    public void onAdLoaded(MaxAd ad){
        reportLoaded();
        // Without this check, a load started by load alone would put the ad on screen as soon as
        // it arrived.
        if(loading){
            show(activity, container);
        }
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error){
        reportError(error.getMessage());
    }

    @Override
    public void onAdDisplayed(MaxAd ad){
        reportShown();
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error){
        reportError(error.getMessage());
    }

    @Override
    public void onAdClicked(MaxAd ad){
        reportClick();
    }

    @Override
    public void onAdHidden(MaxAd ad){
        reportClosed("hidden");
    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward){
        reportReward(reward.getLabel(), reward.getAmount());
    }
}
