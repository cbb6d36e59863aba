// Stand-in for the ad SDK's ad listener (an ad service, not rebuilt): the callbacks do nothing
// unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {

    /** An ad was loaded: nothing to do by default. */
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
