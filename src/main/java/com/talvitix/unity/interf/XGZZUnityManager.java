/*
 * Thin static bridge from Unity to the AdConfigManager singleton.
 */
package com.talvitix.unity.interf;

import android.app.Activity;
import android.view.ViewGroup;

import com.talvitix.commons.advert.AdConfigManager;
import com.talvitix.commons.advert.AdListener;

/**
 * What Unity scripts call. AdManager.init must have run first.
 */
public class XGZZUnityManager {
    /**
     * Returns false when the position has no ad; a non-empty posId becomes that ad's posId.
     */
    public static boolean loadAndShowAdvertisement(Activity activity, String position, ViewGroup container, AdListener listener, String posId){
        // getInstance is null until AdConfigManager.create has run, so a call made earlier throws
        // NullPointerException.
        return AdConfigManager.getInstance().loadAndShow(activity, position, container, listener, posId);
    }
}
