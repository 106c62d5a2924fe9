/*
 * Shows a splash advertisement over the game and closes once the ad is over. onCreate reaches
 * loadSplashAd, which starts AdManager from XGZZUnityInfo fields and asks XGZZUnityManager to show
 * the "splash_position" ad in ad_container. A false return finishes at once; otherwise
 * SplashAdvertListener and the lifecycle callbacks share finishOnResume, so finishing waits for
 * both the ad's end and a resumed activity.
 */
package com.talvitix.unity.interf.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvitix.commons.AdManager;
import com.talvitix.commons.AdUtils;
import com.talvitix.unity.interf.R;
import com.talvitix.unity.interf.XGZZUnityInfo;
import com.talvitix.unity.interf.XGZZUnityManager;

import java.util.ArrayList;

public class SplashActivity extends Activity {

    /**
     * Whichever comes first, onResume or an ad end/error callback, sets this, and the second one
     * calls finishSplash; onPause clears it, so an ad ending while covered finishes on the next
     * resume.
     */
    boolean finishOnResume = false;

    private void initAdvert() {
        AdUtils.log(1,"SplashActivity","adver init in XGZZUnityPlayerActivity");
        AdUtils.log(1,"SplashActivity","get um param umappid "+XGZZUnityInfo.umAppid+" ifdebug "+XGZZUnityInfo.ifDebug+" ifuselocal "+
                XGZZUnityInfo.ifUseLocal+" channel "+XGZZUnityInfo.channel);
        // Optional entries are put only when set, so a null appid or false debug/local flag leaves
        // that key absent.
        SparseArray<String> params = new SparseArray<>();
        if (XGZZUnityInfo.umAppid!= null){
            params.put(2, XGZZUnityInfo.umAppid);
        }
        params.put(1,XGZZUnityInfo.channel);
        if (XGZZUnityInfo.ifDebug){
            params.put(3, "1");
        }
        params.put(6,XGZZUnityInfo.appname);
        params.put(7,XGZZUnityInfo.appdesc);
        if (XGZZUnityInfo.ifUseLocal){
            params.put(21,"1");
        }
        AdManager.init(this,params);
        switch (XGZZUnityInfo.channel){
            case "vivo_AS":
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void handlePermissions(ArrayList<String> permissions) {
        loadSplashAd();
    }

    private void loadSplashAd() {
        this.initAdvert();
        SplashAdvertListener splashListener = new SplashAdvertListener(this);
        // On false the splash closes now instead of waiting for the listener.
        if (!XGZZUnityManager.loadAndShowAdvertisement(this, "splash_position", findViewById(R.id.ad_container), splashListener,null))
            finishSplash();
    }
    final void finishSplash() {
        // Every finish path reports RESULT_OK to the starting activity.
        setResult(RESULT_OK);
        finish();
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ArrayList<String> reqPermissions = AdManager.getRequiredPermissions(XGZZUnityInfo.channel);
        if (reqPermissions.size() > 0)
            this.handlePermissions(reqPermissions);
        else
            loadSplashAd();
    }

    @Override
    protected void onPause() {
        super.onPause();
        finishOnResume = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 101)
            loadSplashAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (finishOnResume){
            finishSplash();
        }else finishOnResume = true;
    }
}
