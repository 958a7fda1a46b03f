// Stand-in for the AppLovin SDK: no ads are ever served.
package com.applovin.mediation;

/**
 * Empty here; the SDK's MaxAd declares getters such as getAdUnitId.
 */
public interface MaxAd {
}
