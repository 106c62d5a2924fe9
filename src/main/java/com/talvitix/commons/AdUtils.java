/*
 * Static helpers shared by the ad code: leveled logging, reading bundled asset text, and int and
 * string settings in the private "xgzz_config" SharedPreferences file. That file also holds the
 * cached ad config, the channel and the run count. getDeviceId and the fallback in getRunCount use
 * the context stored by setAppContext, which AdManager.init supplies, while the config helpers
 * take a context argument. getApplicationId lets a stored or bundled "gb_config" JSON override the
 * package name.
 */
package com.talvitix.commons;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.provider.Settings;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class AdUtils {

    /**
     * Null until setAppContext runs, so until then getDeviceId, and getRunCount with no run count
     * set, throw NullPointerException.
     */
    private static Context appContext;
    /**
     * -1 means unset. In that case getRunCount reads "app_run_count" from "xgzz_config" on every call,
     * with a default of 0.
     */
    private static int runCount = -1;
    public static int getRunCount(){
        if(runCount >= 0){
            return runCount;
        }
        SharedPreferences prefs = appContext.getSharedPreferences("xgzz_config", Context.MODE_PRIVATE);
        return prefs.getInt("app_run_count", 0);
    }
	
    // level: 2 warn, 3 error, 5 info, anything else debug
    public static int log(int level, String tag, String message){
        // Returns the result of the Log call, which is the number of bytes written.
        switch(level){
	        case 2:{
	            return Log.w(tag, message);
	        }
	        case 3:{
	            return Log.e(tag, message);
	        }
	        case 5:{
                return Log.i(tag, message);
            }
	        default:{
	            return Log.d(tag, message);
            }

	    }
    }

    public static int getIntConfig(Context context, String key){
        SharedPreferences sharedPreferences = context.getSharedPreferences("xgzz_config", Context.MODE_PRIVATE);
        if(sharedPreferences != null){
            // A missing key yields -1, so a caller cannot tell a missing key from a stored -1.
            return sharedPreferences.getInt(key, -1);
        }
        return -1;
    }

    /**
     * Starts from the package name and replaces it with a non-empty base_application_id from
     * gb_config, read from settings first and then from the gbcfg.json asset. For example, package
     * com.a.b with gb_config {"base_application_id":"com.c"} yields com.c.
     */
    public static String getApplicationId(Context context){
        String result = context.getPackageName();
        String gbCfgString = AdUtils.getStringConfig(context, "gb_config");
        if(gbCfgString == null){
            gbCfgString = AdUtils.readAssetFile(context, "gbcfg.json");
        }
        try {
            if(gbCfgString != null){
                JSONObject gbCfg = new JSONObject(gbCfgString);
                String appId = gbCfg.optString("base_application_id");
                if(!isNullOrEmpty(appId)){
                    result = appId;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A gb_config that can't be parsed is removed from settings, so later calls fall back
            // to the asset, and this call returns the package name.
            AdUtils.removeConfig(context, "gb_config");
        }
        return result;
    }
	
    public static void setRunCount(int value){
        runCount = value;
    }

    public static void putIntConfig(Context context, String key, int value){
        SharedPreferences sharedPreferences = context.getSharedPreferences("xgzz_config", Context.MODE_PRIVATE);
        if(sharedPreferences != null){
            // apply writes to disk asynchronously, but the next get sees the new value at once.
            sharedPreferences.edit().putInt(key, value).apply();
        }
    }

    public static void putStringConfig(Context context, String key, String value){
        SharedPreferences sharedPreferences = context.getSharedPreferences("xgzz_config", Context.MODE_PRIVATE);
        if(sharedPreferences != null){
            sharedPreferences.edit().putString(key, value).apply();
        }
    }

    public static boolean isNullOrEmpty(String string){
        if(string == null){
            return true;
        }else{
            return string.isEmpty();
        }
    }

    public static String getDeviceId(){
        return Settings.System.getString(
                appContext.getContentResolver(),
                Settings.Secure.ANDROID_ID
        );
    }

    public static String getStringConfig(Context context, String key){
        SharedPreferences sharedPreferences = context.getSharedPreferences("xgzz_config", Context.MODE_PRIVATE);
        if(sharedPreferences != null){
            // A missing key yields null, which AdManager relies on to fall through to the asset
            // files.
            return sharedPreferences.getString(key, null);
        }
        return null;
    }

    public static void setAppContext(Context context){
        appContext = context;
    }

    /**
     * Lines are joined with "\n", so a non-empty result ends with a newline and CRLF line endings
     * become LF. A missing or unreadable asset returns null.
     */
    public static String readAssetFile(Context context, String filename){
        AssetManager assetManager = context.getResources().getAssets();
        try {
            InputStream inputStream = assetManager.open(filename);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            BufferedReader reader = new BufferedReader(inputStreamReader);
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while((line = reader.readLine()) != null){
                stringBuilder.append(line).append("\n");
            }
            reader.close();
            inputStreamReader.close();
            inputStream.close();
            return stringBuilder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void removeConfig(Context context, String key){
        SharedPreferences sharedPreferences = context.getSharedPreferences("xgzz_config", Context.MODE_PRIVATE);
        if(sharedPreferences != null){
            sharedPreferences.edit().remove(key).apply();
        }
    }
}
