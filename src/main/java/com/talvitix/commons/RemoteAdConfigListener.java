/*
 * Handles the remote ad-config response. A response identical to the cached "ad_config" string is
 * only logged. Any other response is parsed into the AdConfigManager singleton and cached only
 * when parse returns true. Malformed JSON is logged and leaves both the cache and the current
 * config as they were.
 */
package com.talvitix.commons;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

import com.talvitix.commons.advert.AdConfigManager;

class RemoteAdConfigListener implements Response.Listener<String>{
    @Override
    public void onResponse(String response) {
        try {
            String local = AdUtils.getStringConfig(AdManager.appContext, "ad_config");
            if(local != null && local.equals(response)){
                AdUtils.log(1, "XGZZManager adver", "get remote AdConfig same with local");
            }else{
                AdUtils.log(1, "XGZZManager adver", "get remote AdConfig " + response);
                JSONObject jsonObject = new JSONObject(response);
                if(AdConfigManager.getInstance().parse(jsonObject)){
                    AdUtils.putStringConfig(AdManager.appContext, "ad_config", response);
                }
            }
        } catch (JSONException exception) {
            AdUtils.log(3, "XGZZManager adver", "get remote AdConfig format error");
            exception.printStackTrace();
        }
    }
}
