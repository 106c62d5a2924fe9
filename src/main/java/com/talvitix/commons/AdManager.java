/*
 * Initializes analytics and the ad configuration from a sparse array of start-up parameters keyed
 * by small integers: 1 is the channel, 2 the analytics app id, 3 the debug flag, 6 and 7 an app id
 * and key for AdConfigManager.create, 12 a message secret, 20 an inline ad config and 21 a
 * local-only flag. init stores the application context and the parameters in static fields, which
 * AdConfigRequest, RemoteAdConfigListener and the getters read. initAds picks an ad config string
 * from inline, cached or asset sources and parses it into AdConfigManager. Unless local-only is
 * set, it then queues a remote fetch whose listener may replace and cache that config.
 */
package com.talvitix.commons;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.util.SparseArray;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.talvitix.commons.advert.AdConfigManager;

/**
 * All state is static. appContext and initParams stay null until init runs, so init must come before
 * any other member.
 */
public class AdManager {
	static Context appContext;
    static SparseArray<String> initParams;
	
	/**
	 * Below Android 6.0 (M) the list is empty, because those permissions are granted at install
	 * time there.
	 */
	public static ArrayList<String> getRequiredPermissions(String channel){
        ArrayList<String> permissions = new ArrayList<>();
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            addPermission(permissions, Manifest.permission.READ_PHONE_STATE);
            addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
	return permissions;
    }

    public static void init(Context context, SparseArray<String> params){
        // Storing the application context keeps the static field from holding the Activity that
        // was passed in.
        appContext = context.getApplicationContext();
        AdUtils.setAppContext(appContext);
        initParams = params;
        String channel = params.get(1);
        String umengAppId = params.get(2);
        // isConfigFlagOn reads initParams, so this call must come after the assignment above.
        boolean isDebug = isConfigFlagOn(3);
        // Analytics is initialized only when an app id is given, and the message secret at key 12
        // may be null.
        if (umengAppId != null) {
            String umengMessageSecret = params.get(12);
            UMConfigure.setLogEnabled(isDebug);
            UMConfigure.init(context, umengAppId, channel, UMConfigure.DEVICE_TYPE_PHONE, umengMessageSecret);
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
            AdUtils.log(1, "XGZZManager adver", "UMeng Init appid " + umengAppId + " channel " + channel + " umms " + umengMessageSecret);
        }
        String applovinAppId = params.get(6);
        String applovinAppKey = params.get(7);
        initAds(channel, applovinAppId, applovinAppKey, isDebug);
    }

    /**
     * When local-only and debug are both on, the config comes from key 20 or bundled assets and no
     * network request is made. Otherwise the cached config is preferred, and a remote fetch
     * follows unless local-only is set.
     */
    private static void initAds(String channel, String applovinAppId, String applovinAppKey, boolean isDebug){
        AdConfigManager adConfigManager = AdConfigManager.create(appContext, applovinAppId, applovinAppKey, isDebug);
        String adCfgString = initParams.get(20);
        boolean localAdCfgOnly = isConfigFlagOn(21);
        // Assets are tried in this order: adcfg.json, then adcfg.<appId>.<channel>.json, then
        // adcfg.<appId>.debug.json, then adcfg.<appId>.json. readAssetFile returns null for a
        // missing file, so the first file that exists wins. With application id com.a.b and
        // channel x, the second name is adcfg.com.a.b.x.json.
        if (localAdCfgOnly && isDebug) {
            if (adCfgString == null){
		adCfgString = AdUtils.readAssetFile(appContext, "adcfg.json");
            }
            if (adCfgString == null){
                adCfgString = AdUtils.readAssetFile(appContext, "adcfg." + AdUtils.getApplicationId(appContext) + "." + channel + ".json");
		}
            if (adCfgString == null){
                adCfgString = AdUtils.readAssetFile(appContext, "adcfg." + AdUtils.getApplicationId(appContext) + ".debug.json");
            }
            if (adCfgString == null){
                adCfgString = AdUtils.readAssetFile(appContext, "adcfg." + AdUtils.getApplicationId(appContext) + ".json");
            }
	    if(adCfgString != null){
                try {
                    JSONObject localAdCfg = new JSONObject(adCfgString);
                    adConfigManager.parse(localAdCfg);
                } catch (JSONException e) {
                    AdUtils.log(3, "XGZZManager adver", "get Local AdConfig format error");
                    e.printStackTrace();
                }
            }else{
                AdUtils.log(3, "XGZZManager adver", "Can not find ADConfig data, cancel ad init");
                return;
            }
        } else {
            // A changed channel drops the cached remote config, so a config fetched under another
            // channel is not reused. A null or unchanged channel keeps the cache, and a cached
            // config then overrides the inline config from key 20.
            String lastPubChannel = AdUtils.getStringConfig(appContext, "channel");
	    if(channel != null && !channel.equals(lastPubChannel)){
	        AdUtils.putStringConfig(appContext, "channel", channel);
                AdUtils.removeConfig(appContext, "ad_config");
	    }else{
                String cachedAdCfg = AdUtils.getStringConfig(appContext, "ad_config");
                if(cachedAdCfg != null){
                    adCfgString = cachedAdCfg;
	        }
	    }
            // On this path the debug-only asset adcfg.<appId>.debug.json is not tried.
            if (adCfgString == null){
		adCfgString = AdUtils.readAssetFile(appContext, "adcfg.json");
            }
            if (adCfgString == null){
		adCfgString = AdUtils.readAssetFile(appContext, "adcfg." + AdUtils.getApplicationId(appContext) + "." + channel + ".json");
            }
            if (adCfgString == null){
		adCfgString = AdUtils.readAssetFile(appContext, "adcfg." + AdUtils.getApplicationId(appContext) + ".json");
            }
	    // The local config is parsed before any request is made, so AdConfigManager has a config
	    // even if the remote request fails or is slow.
	    if(adCfgString != null){
                try {
                    JSONObject localAdCfg = new JSONObject(adCfgString);
                    adConfigManager.parse(localAdCfg);
                } catch (JSONException e) {
                    AdUtils.log(3, "XGZZManager adver", "get Local AdConfig format error");
                    e.printStackTrace();
                }
            }else{
                AdUtils.log(3, "XGZZManager adver", "Can not find ADConfig data, cancel ad init");
                return;
            }

            // RemoteAdConfigListener handles the response: it parses a response that differs from
            // the cache and caches it under ad_config when parsing succeeds. Errors are only
            // logged.
            if(!localAdCfgOnly){
                RequestQueue requestQueue = Volley.newRequestQueue(appContext);
                // The "ad_config_url" setting, when set, points the request elsewhere.
                String adCfgUrl = AdUtils.getStringConfig(appContext, "ad_config_url");
                StringRequest stringRequest = new AdConfigRequest(Request.Method.POST, adCfgUrl != null ? adCfgUrl : "https://config.example/appserver/index.php/GetADConfig",
                        new RemoteAdConfigListener(), new RemoteAdConfigErrorListener());
                AdUtils.log(1, "XGZZManager adver", "get remote AdConfig");
                requestQueue.add(stringRequest);
            }
        }
    }

    private static void addPermission(ArrayList<String> result, String permission){
        // A permission added twice appears in the list only once.
        if(!result.contains(permission)){
            result.add(permission);
        }
    }
	
    private static boolean isConfigFlagOn(int flag){
        String value = initParams.get(flag);
        // Any value other than null or "0" counts as on, so a value such as "false" also enables
        // the flag.
        if(value != null && !value.equals("0")){
            return true;
        }
        return false;
    }

    public static Context getContext(){
        return appContext;
    }

    public static String getChannel(){
        return initParams.get(1);
    }

    public static String getAppId(){
        return initParams.get(2);
    }
}
