// Stand-in for Xiaomi's HyDJ billing SDK (not rebuilt here): it only takes note of the main
// activity. It sells nothing, and nothing bought through it is ever paid.
package com.xiaomi.hy.dj;

import android.app.Activity;
import android.util.Log;

public class HyDJ {
    private static final HyDJ INSTANCE = new HyDJ();

    public static HyDJ getInstance() {
        return INSTANCE;
    }

    public void onMainActivityCreate(Activity activity) {
        Log.d("HyDJ", "stand-in: main activity " + activity.getClass().getName() + " created, nothing is for sale");
    }
}
