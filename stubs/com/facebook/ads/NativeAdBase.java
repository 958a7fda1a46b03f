// Stand-in for the Facebook Audience Network SDK: no ads are ever served.
package com.facebook.ads;

public class NativeAdBase implements Ad {
    public NativeAdBase() {
    }

    public void unregisterView() {
    }

    public void destroy() {
    }
}
