// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt here): why a load or show failed.
package com.applovin.mediation;

/**
 * Only the message here, where the SDK's MaxError also gives a code.
 */
public interface MaxError {
    String getMessage();
}
