// Stand-in for the ad SDK's interstitial ad (an ad service, not rebuilt): no network; a load
// makes it ready, and showing it closes it at once through the listener's c().
package com.google.android.gms.ads;

import android.content.Context;

public class h {

    private a_2 listener;
    private boolean loaded;

    public h(Context context) {
    }

    /** Sets the ad unit id: no ad service is asked here. */
    public void a(String adUnitId) {
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    /** Loads the ad for the request. */
    public void a(c_2 request) {
        loaded = true;
    }

    public boolean a() {
        return loaded;
    }

    /** Shows the loaded ad, which closes at once. */
    public void b() {
        loaded = false;
        if (listener != null) {
            listener.c();
        }
    }
}
