/*
 * Builds a map from position name to ad out of a JSON ad config, and routes each ad's callbacks to
 * the AdListener that last asked for that position. create must run first, since getInstance
 * returns null until then. parse swaps in a whole new map and reuses ad objects whose config has
 * not changed. loadAndShow records the listener, may override posId and hands the work to the ad.
 * Each ad is built with this manager as its AdvertListener, so its events return through handOn.
 */
package com.talvitix.commons.advert;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.talvitix.commons.AdUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.function.Consumer;

import org.json.JSONObject;

/**
 * Holds the ad of each position of the ad config and hands each ad's events to the AdListener
 * given for its position. create makes the one instance and starts the AppLovin SDK.
 */
public class AdConfigManager implements AdvertListener {
    private static AdConfigManager instance;
    private final String applovinAppId;
    private HashMap<String, BaseAdvert> adverts = new HashMap<>();
    /**
     * Keyed by position and kept across parse calls, so a position keeps its last listener even
     * when its ad object is replaced.
     */
    private final HashMap<String, AdListener> listeners = new HashMap<>();

    private AdConfigManager(String applovinAppId){
        this.applovinAppId = applovinAppId;
    }

    public static AdConfigManager create(Context context, String applovinAppId, String applovinAppKey, boolean isDebug){
        instance = new AdConfigManager(applovinAppId);
        AppLovinSdkSettings settings = new AppLovinSdkSettings(context);
        settings.setVerboseLogging(isDebug);
        AppLovinSdk.getInstance(applovinAppKey, settings, context).initializeSdk();
        return instance;
    }

    public static AdConfigManager getInstance(){
        return instance;
    }

    public String getAppId(String source){
        return "applovin".equals(source) ? applovinAppId : null;
    }

    /**
     * Only the codes 2, 3 and 5 have names; parse drops a position whose type gives null here, and
     * a missing "type" reads as 0, which is dropped too.
     */
    public static String getTypeName(int type){
        switch(type){
            case 2: return "splash";
            case 3: return "interstitial";
            case 5: return "rewardvideo";
            default: return null;
        }
    }

    /**
     * Each key is a position and its value {"type", "source", "adid", ...}. A position whose ad is
     * the same as before keeps the ad it had. Returns false, keeping the ads it had, when no
     * position was read.
     */
    public boolean parse(JSONObject adCfg){
        HashMap<String, BaseAdvert> parsed = new HashMap<>();
        boolean read = false;
        Iterator<String> positions = adCfg.keys();
        while(positions.hasNext()){
            String position = positions.next();
            JSONObject cfg = adCfg.optJSONObject(position);
            if(cfg == null){
                continue;
            }
            read = true;
            int type = cfg.optInt("type");
            if(!"applovin".equals(cfg.optString("source")) || getTypeName(type) == null){
                AdUtils.log(2, "AdConfigManager", "no ad for position " + position + " " + cfg);
                continue;
            }
            BaseAdvert advert = new ApplovinAdvert(position, type, cfg, this);
            BaseAdvert current = adverts.get(position);
            // For example, when "interstitial_position" already holds a loaded ad and isSameAd
            // matches the newly built one, the old object goes into the new map and can show at
            // once; the new object is dropped.
            parsed.put(position, (current != null && current.isSameAd(advert)) ? current : advert);
        }
        // Any object value sets read, even one dropped for its source or type, so a config made
        // only of such positions leaves an empty map; {"code":1} has no object value and keeps the
        // old map.
        if(read){
            adverts = parsed;
        }
        return read;
    }

    public boolean loadAndShow(Activity activity, String position, ViewGroup container, AdListener listener, String posId){
        BaseAdvert advert = adverts.get(position);
        if(advert == null){
            AdUtils.log(2, "AdConfigManager", "no ad at position " + position);
            return false;
        }
        // Stored before delegating, so callbacks the ad raises while or after loading find it.
        listeners.put(position, listener);
        if(!AdUtils.isNullOrEmpty(posId)){
            advert.posId = posId;
        }
        return advert.loadAndShow(activity, container);
    }

    /** Hands an ad's event to the AdListener of its position, when it has one. */
    private void handOn(BaseAdvert advert, Consumer<AdListener> event){
        // The ad's adKey must equal the position string given to loadAndShow; otherwise its events
        // are not passed on.
        AdListener listener = listeners.get(advert.adKey);
        if(listener != null){
            event.accept(listener);
        }
    }

    @Override
    public void onLoaded(BaseAdvert advert){
        handOn(advert, listener -> listener.onAdLoaded(advert.type, advert.source));
    }

    @Override
    public void onShow(BaseAdvert advert){
        handOn(advert, listener -> listener.onAdShowed(advert.type, advert.source));
    }

    @Override
    public void onClick(BaseAdvert advert){
        handOn(advert, listener -> listener.onAdClicked(advert.type, advert.source));
    }

    @Override
    public void onClose(BaseAdvert advert){
        handOn(advert, listener -> listener.onAdFinished(advert.type, advert.source));
    }

    @Override
    public void onError(BaseAdvert advert, String error){
        handOn(advert, listener -> listener.onAdError(advert.type, advert.source, error));
    }

    @Override
    public void onReward(BaseAdvert advert, String rewardType, int amount){
        handOn(advert, listener -> listener.onAdRewarded(advert.type, advert.source, rewardType, amount));
    }
}
