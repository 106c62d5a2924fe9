/*
 * Callbacks an ad sends back to whoever built it; each carries the ad itself, so one receiver can
 * serve many ads by reading the ad's fields.
 */
package com.talvitix.commons.advert;

/**
 * What an ad tells its owner; AdConfigManager hands it on to the AdListener of the ad's position.
 */
public interface AdvertListener {
    void onLoaded(BaseAdvert advert);
    void onShow(BaseAdvert advert);
    void onClick(BaseAdvert advert);
    void onClose(BaseAdvert advert);
    void onError(BaseAdvert advert, String error);
    void onReward(BaseAdvert advert, String rewardType, int amount);
}
