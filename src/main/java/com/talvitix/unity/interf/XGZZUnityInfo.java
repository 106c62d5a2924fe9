/*
 * Static fields set from one JSON object. When neither source exists, the fields keep what they
 * had. A parse error leaves them unchanged as well, because the constructor throws before any
 * field is assigned.
 */
package com.talvitix.unity.interf;

import android.content.Context;

import com.talvitix.commons.AdUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The global config that the activities read. parseGlobalConfig fills each field from the key of
 * its own name; a string whose key is absent stays null.
 */
public class XGZZUnityInfo {
    public static String channel;
    public static String umAppid;
    public static boolean ifDebug;
    public static boolean ifUseLocal;
    public static String appname;
    public static String appdesc;

    /**
     * The cached "gb_config" setting wins over the gbcfg.json asset, as in
     * AdUtils.getApplicationId; a JSON error drops the cached copy.
     */
    public static void parseGlobalConfig(Context context){
        String gbCfgString = AdUtils.getStringConfig(context, "gb_config");
        if(gbCfgString == null){
            gbCfgString = AdUtils.readAssetFile(context, "gbcfg.json");
        }
        if(gbCfgString == null){
            AdUtils.log(3, "XGZZUnityInfo", "Can not find global config");
            return;
        }
        try {
            JSONObject gbCfg = new JSONObject(gbCfgString);
            // The null fallback makes an absent key give null rather than an empty string, and
            // absent booleans give false; LauncherTest's asset has no umAppid, so that field stays
            // null.
            channel = gbCfg.optString("channel", null);
            umAppid = gbCfg.optString("umAppid", null);
            ifDebug = gbCfg.optBoolean("ifDebug");
            ifUseLocal = gbCfg.optBoolean("ifUseLocal");
            appname = gbCfg.optString("appname", null);
            appdesc = gbCfg.optString("appdesc", null);
            AdUtils.log(1, "XGZZUnityInfo", "global config " + gbCfg);
        } catch (JSONException e) {
            AdUtils.log(3, "XGZZUnityInfo", "global config format error");
            // With the cached copy gone, the next call falls back to the gbcfg.json asset.
            AdUtils.removeConfig(context, "gb_config");
        }
    }
}
