// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt here): what its full-screen ads
// share. loadAd answers on the main looper: loaded, or load failed for an empty ad unit id.
// showAd shows a placeholder dialog, a solid colour with the word "AD" (android.R.id.text1: a tap
// is a click) and a "Close" button (android.R.id.button1: it rewards a rewarded ad, then hides).
package com.applovin.mediation.ads;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

class StandInFullscreenAd implements MaxAd {
    private final String adUnitId;
    private final Context context;
    private final int colour;
    private final boolean rewarded;
    private MaxAdListener listener;
    private boolean ready;

    StandInFullscreenAd(String adUnitId, Context context, int colour, boolean rewarded) {
        this.adUnitId = adUnitId;
        this.context = context;
        this.colour = colour;
        this.rewarded = rewarded;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    /**
     * Nothing is requested: any non-empty ad unit id succeeds on a later main-looper turn, where
     * the SDK fetches an ad over the network and can fail for lack of fill.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                listener.onAdLoadFailed(adUnitId, () -> "no fill: empty ad unit id");
            } else {
                ready = true;
                listener.onAdLoaded(this);
            }
        });
    }

    public void showAd() {
        if (!ready) {
            listener.onAdDisplayFailed(this, () -> "ad not ready");
            return;
        }
        ready = false;
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(context);
        TextView body = new TextView(context);
        body.setId(android.R.id.text1);
        body.setText("AD");
        body.setTextSize(48);
        body.setTextColor(Color.WHITE);
        body.setBackgroundColor(colour);
        body.setGravity(Gravity.CENTER);
        body.setOnClickListener(v -> listener.onAdClicked(this));
        Button close = new Button(context);
        close.setId(android.R.id.button1);
        close.setText("Close");
        close.setOnClickListener(v -> {
            dialog.dismiss();
            if (rewarded) {
                ((MaxRewardedAdListener) listener).onUserRewarded(this, new MaxReward() {
                    public String getLabel() {
                        return "coins";
                    }

                    public int getAmount() {
                        return 10;
                    }
                });
            }
            listener.onAdHidden(this);
        });
        root.addView(body, new FrameLayout.LayoutParams(-1, -1));
        root.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        dialog.setContentView(root);
        dialog.show();
        listener.onAdDisplayed(this);
    }
}
