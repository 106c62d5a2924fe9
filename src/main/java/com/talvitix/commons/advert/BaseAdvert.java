/*
 * Base for a single ad placement. It resolves the ad id from its JSON config and the channel,
 * tracks load state, cache age and show count, and reports each lifecycle step as an analytics
 * event plus an AdvertListener callback. type, source and tag are never assigned in this class,
 * yet isSameAd, the logs and the event names depend on them. Types 3, 5 and 6 are cacheable:
 * isLoaded reloads them when they are stale, and reportShown reloads them once the show limit is
 * reached. The report methods move state to 2 on load, 5 on show and -1 on error.
 */
package com.talvitix.commons.advert;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

import com.talvitix.commons.AdManager;
import com.talvitix.commons.AdUtils;
import com.talvitix.commons.EventTracker;

public class BaseAdvert {
    public Activity activity;
    public ViewGroup container;
    protected int type;
    protected String source;

    protected String adKey;
    /**
     * getAdId returns posId instead when usePosId is set and posId is non-empty.
     */
    protected String adId;
    protected String posId;
    protected String adLabel;
    protected JSONObject config;
    protected Date loadTime;
    /**
     * Cache lifetime in seconds, read from config "loadSecond". A value of 0, or a missing key,
     * disables expiry.
     */
    protected int loadSecond;
    /**
     * Read from "showTimes". After this many shows a cacheable ad is loaded again, and 0 disables
     * the limit.
     */
    protected int showTimesLimit;
    protected int showCount;
    /**
     * 2 means loaded, 5 shown and -1 failed. reportError names state 1 as the loading state.
     */
    protected int state;
    protected boolean usePosId;
    protected AdvertListener listener;
    /**
     * Set by loadAndShow and cleared by reportShown, reportClosed and reportError.
     */
    public boolean loading;
    protected String tag;
    /**
     * Bound to the main looper, so reloads run on the UI thread whichever thread calls isLoaded.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Event parameters are the effective ad id, the device id, the current state, and, when given,
     * the error or close reason as stringValue.
     */
    private HashMap<String, String> buildParams(String error){
        HashMap<String, String> customData = new HashMap<>();
        customData.put("adID", getAdId());
        customData.put("deviceID", AdUtils.getDeviceId());
        customData.put("state", "" + state);
        if(error != null){
            customData.put("stringValue", error);
        }
        return customData;
    }

    /**
     * With source "s" and a type name "T", the event name "request" gives "s-T_request".
     */
    private String buildEventName(String eventName){
        String result = source + "-" + AdConfigManager.getTypeName(type);
        if(eventName != null){
            result += "_" + eventName;
        }
        return result;
    }

    private String getTag(){
	return tag;
    }

    private void reloadAd(){
        // Posting rather than reloading inline lets isLoaded return false first, and the reload
        // runs later on the main thread.
        handler.post(new ReloadRunnable(this));
    }

    protected BaseAdvert(String key, String label, JSONObject cfg, boolean isShareId, AdvertListener listener){
        adKey = key;
        adLabel = label;
        config = cfg;
        // loadAdId reads config and the channel, so cfg must be non-null, the assignment must come
        // first, and AdManager.init must have run.
        adId = loadAdId();
        loadSecond = cfg.optInt("loadSecond");
        showTimesLimit = cfg.optInt("showTimes");
        usePosId = isShareId;
        this.listener = listener;
    }

    public boolean isSameAd(BaseAdvert adv){
	    // Compares the config ad id, not posId, and throws if source is null.
	    return type == adv.type && source.equals(adv.source) && adId.equals(adv.adId);
    }

    protected Activity getActivity(){
	    return activity;
    }

    protected ViewGroup getContainer(){
	    return container;
    }

    protected String getAdId(){
        if(usePosId && !AdUtils.isNullOrEmpty(posId)){
            return posId;
        }
        return adId;
    }

    // prefers a channel specific "adid_<channel>" entry over the default "adid"
    private String loadAdId() {
        // For channel "Store" the key is "adid_store". A missing or empty value falls back to
        // "adid", and optString gives "" when both are absent.
        String channelKey = "adid_" + AdManager.getChannel().toLowerCase();
        AdUtils.log(1, "AdvertBaseController", " get id channel tag " + channelKey);
        String adId = config.optString(channelKey);
        if (AdUtils.isNullOrEmpty(adId)) {
            adId = config.optString("adid");
            AdUtils.log(1, "AdvertBaseController", " get id default " + adId);
        } else {
            AdUtils.log(1, "AdvertBaseController", " get id channel " + adId);
        }
        return adId;
    }

    protected boolean isLoading(){
        return loading;
    }

    public void reportClick(){
        AdUtils.log(1, "AdvertBaseController", getTag() + " type " + type + " source " + source + " baseOnClicked ");
        HashMap<String, String> customData = buildParams(null);
        String eventName = buildEventName("onAdClick");
        EventTracker.report(activity, eventName, customData, "umeng");
        if(listener != null){
            listener.onClick(this);
        }
    }

    public void reportError(String error){
        AdUtils.log(3, "AdvertBaseController", getTag() + " type " + type + " source " + source + " baseOnError " + error + " appid " + AdConfigManager.getInstance().getAppId(source) + " posid " + getAdId());
        HashMap<String, String> customData = buildParams(error);
        // The event records whether the failure came while loading (state 1) or in another state.
        // state then becomes -1, so isLoaded returns false until the next successful load.
        String eventName = buildEventName("onAdFailed_" + ((state == 1)?"Loading":"OtherState"));
        EventTracker.report(activity, eventName, customData, "umeng");
        state = -1;
        if(listener != null){
            listener.onError(this, error);
        }
        loading = false;
    }

    public void reportReward(String rewardType, int amount){
        AdUtils.log(1, "AdvertBaseController", getTag() + " type " + type + " source " + source + " baseOnRewarded ");
        HashMap<String, String> customData = buildParams(null);
        String eventName = buildEventName("onAdRewarded");
        EventTracker.report(activity, eventName, customData, "umeng");
        if(listener != null){
            listener.onReward(this, rewardType, amount);
        }
    }

    /**
     * Only stores a non-null activity and container, then returns true without starting any
     * request.
     */
    public boolean load(Activity activity, ViewGroup container) {
	    AdUtils.log(1, "AdvertBaseController", getTag() + " type " + type + " source " + source + " load called");
        if(activity != null){
            this.activity = activity;
        }
        if(container != null){
            this.container = container;
        }
        return true;
    }

    public boolean loadAndShow(Activity activity, ViewGroup container){
        AdUtils.log(1, "AdvertBaseController", getTag() + " type " + type + " source " + source + " loadandshow called");
        if(activity != null){
            this.activity = activity;
        }
        if(container != null){
            this.container = container;
        }
        loading = true;
        // For a cacheable ad that is unloaded or stale, isLoaded posts a reload before load is
        // called here. Every other type goes straight to load.
        if(type == 3 || type == 5 || type == 6){
            if(isLoaded()){
                return show(activity, container);
            }else{
                return load(activity, container);
            }
        }else{
            return load(activity, container);
        }
    }

    public void reportLoaded(){
        AdUtils.log(1, "AdvertBaseController", getTag() + " type " + type + " source " + source + " baseOnLoaded ");
        HashMap<String, String> customData = buildParams(null);
        String eventName = buildEventName("onAdReady");
        EventTracker.report(activity, eventName, customData, "umeng");
        // Both the cache age and the show limit count from this load.
        loadTime = new Date();
        showCount = 0;
        state = 2;
        if(listener != null){
            listener.onLoaded(this);
        }
    }

    protected void reportRequest(){
        AdUtils.log(1, "AdvertBaseController", getTag() + " type " + type + " source " + source + " baseOnRequest");
        HashMap<String, String> customData = buildParams(null);
        String eventName = buildEventName("request");
        EventTracker.report(activity, eventName, customData, "umeng");
    }

    public void reportClosed(String reason){
        AdUtils.log(1, "AdvertBaseController", getTag() + " type " + type + " source " + source + " baseOnFinish " + reason);
        HashMap<String, String> customData = buildParams(reason);
        String eventName = buildEventName("onAdClosed");
        EventTracker.report(activity, eventName, customData, "umeng");
        if(listener != null){
            listener.onClose(this);
        }
        loading = false;
    }

    public boolean show(Activity activity, ViewGroup container) {
        AdUtils.log(1, "AdvertBaseController", getTag() + " type " + type + " source " + source + " show called");
        if(activity != null){
            this.activity = activity;
        }
        if(container != null){
            this.container = container;
        }
        // For cacheable types a false result from isLoaded has already posted a reload.
        if(!isLoaded()){
            return false;
        }
        return true;
    }

    public boolean isLoaded(){
	    AdUtils.log(1, "AdvertBaseController", getTag() + " type " + type + " source " + source + " isload called");
        // Non-cacheable types only need state 2 or above, so state 5 after a show still counts as
        // loaded.
        if(type != 3 && type != 5 && type != 6){
            if(state < 2){
                AdUtils.log(1, "AdvertBaseController", getTag() + " type " + type + " source " + source + " isload called state is not loaded " + state);
                return false;
            }
            return true;
        }
        if(state < 2){
            AdUtils.log(1, "AdvertBaseController", getTag() + " type " + type + " source " + source + " isload called state is not loaded " + state);
            reloadAd();
            return false;
        }
        // a cached ad expires after loadSecond seconds
        if(loadSecond > 0 && loadTime != null){
            Date now = new Date();
            // With loadSecond 3600 and a load 3601 seconds ago, 3600 - 3601 = -1, so the ad is
            // reloaded. At exactly 3600 seconds it is still valid.
            long seconds = (now.getTime() - loadTime.getTime())/1000;
            if((loadSecond - seconds) < 0){
		    AdUtils.log(3, "AdvertBaseController", "adver isLoaded " + getTag() + " type " + type + " source " + source + " CacheTime touch, reload");
                reloadAd();
                return false;
            }
        }
        return true;
    }

    public void reportShown(){
	    AdUtils.log(1, "AdvertBaseController", getTag() + " type " + type + " source " + source + " baseOnShowed showTimes " + (showCount+1) + " validShowtime " + showTimesLimit);
        HashMap<String, String> customData = buildParams(null);
        String eventName = buildEventName("onAdShow");
        EventTracker.report(activity, eventName, customData, "umeng");
        state = 5;
        // The count goes up before the listener runs, so onShow sees the new count.
        showCount += 1;
        loading = false;
        if(listener != null){
            listener.onShow(this);
        }
        if(type == 3 || type == 5 || type == 6){
            // With showTimes 2, the second show makes showCount 2 and triggers load for a
            // cacheable ad. A limit of 0 never triggers it.
            if(showTimesLimit > 0 && showTimesLimit <= showCount){
                AdUtils.log(1, "AdvertBaseController", getTag() + " type " + type + " source " + source + " showDate touch, reload");
                load(activity, container);
            }
        }

    }
}
