// Stand-in for the Facebook Audience Network SDK: no ads are ever served.
package com.facebook.ads;

public class NativeBannerAd {
    /**
     * No-op here, as is destroy.
     */
    public void unregisterView() {
    }

    public void destroy() {
    }
}
