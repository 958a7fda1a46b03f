// Stand-in for the AppLovin SDK: no ads are ever served.
package com.applovin.sdk;

/**
 * No getters here, unlike the real configuration.
 */
public class AppLovinSdkConfiguration {
}
