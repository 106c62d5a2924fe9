/*
 * Test AdListener that turns each callback into one string in call order, so a test can compare a
 * whole event sequence with a single list equality.
 */
package com.talvitix.commons.advert;

import java.util.ArrayList;
import java.util.List;

/** Records what reaches an AdListener, one "event type source [details]" string each. */
public class RecordingListener implements AdListener {
    public final List<String> events = new ArrayList<>();

    public void onAdClicked(int type, String source) { events.add("clicked " + type + " " + source); }
    public void onAdLoaded(int type, String source) { events.add("loaded " + type + " " + source); }
    public void onAdFinished(int type, String source) { events.add("finished " + type + " " + source); }
    public void onAdShowed(int type, String source) { events.add("showed " + type + " " + source); }
    public void onAdRewarded(int type, String source, String rewardType, int amount) { events.add("rewarded " + type + " " + source + " " + rewardType + " " + amount); }
    /**
     * The error message is left out, so expected lists never depend on the SDK's error text.
     */
    public void onAdError(int type, String source, String errorMessage) { events.add("error " + type + " " + source); }
}
