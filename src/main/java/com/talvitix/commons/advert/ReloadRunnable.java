/*
 * Deferred reload: run passes the ad's own stored activity and container to load, so both must be
 * set before it runs.
 */
package com.talvitix.commons.advert;

/**
 * Loads the ad again into the activity and container that it last had.
 */
class ReloadRunnable implements Runnable {
    private final BaseAdvert advert;

    ReloadRunnable(BaseAdvert advert){
        this.advert = advert;
    }

    @Override
    public void run(){
        advert.load(advert.activity, advert.container);
    }
}
