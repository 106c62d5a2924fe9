/*
 * A Unity player activity that, on creation, sets up the ad utilities, reads the global config,
 * bumps a persisted run counter and opens SplashActivity over the game. The other overrides
 * delegate to the base class, and pause and resume are also logged.
 */
package com.talvitix.unity.interf.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.unity3d.player.UnityPlayerActivity;
import com.talvitix.commons.AdUtils;
import com.talvitix.unity.interf.XGZZUnityInfo;
import com.xiaomi.hy.dj.HyDJ;

public class XGZZUnityPlayerActivity extends UnityPlayerActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
    }
    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdUtils.setAppContext(this);
        // Runs before SplashActivity starts, which reads XGZZUnityInfo fields.
        XGZZUnityInfo.parseGlobalConfig(this);
        int storedRunCount = AdUtils.getIntConfig(this,"app_run_count");

        // A negative stored value gives 0, otherwise it adds one: 4 gives 5 and -1 gives 0. The
        // result is set in memory and also saved.
        AdUtils.setRunCount((storedRunCount < 0) ? 0 : storedRunCount + 1);
        AdUtils.putIntConfig(this,"app_run_count",((storedRunCount < 0) ? 0 : storedRunCount + 1));
        Intent intent = new Intent(this,SplashActivity.class);
        // Request code 1; onActivityResult only passes the result on.
        this.startActivityForResult(intent,1);
        HyDJ.getInstance().onMainActivityCreate(this);
    }

    @Override
    protected void onDestroy() {
        switch (XGZZUnityInfo.channel) {
            case "vivo_AS":

                break;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdUtils.log(1, "XGZZUnityPlayerActivity adver", "UnityPlayerActivity onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdUtils.log(1, "XGZZUnityPlayerActivity adver", "UnityPlayerActivity onResume");
    }
}
