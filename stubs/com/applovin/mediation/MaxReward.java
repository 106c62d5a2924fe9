// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt here): what a rewarded ad gives.
package com.applovin.mediation;

public interface MaxReward {
    String getLabel();

    int getAmount();
}
