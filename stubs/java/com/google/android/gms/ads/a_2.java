// Stand-in for the ad SDK's ad listener (an ad service, not rebuilt): the callbacks do nothing
// unless overridden.
package com.google.android.gms.ads;

public abstract class a_2 {

    /** Another ad event: nothing to do by default. */
    public void b() {
    }

    /** The ad was closed. */
    public void c() {
    }
}
