// Stand-in for the ad SDK's native express ad view (an ad service, not rebuilt): a plain view
// that can stand in a layout; loading an ad does nothing and uses no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeExpressAdView extends FrameLayout {

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads an ad for the request: nothing to load here. */
    public void loadAd(AdRequest request) {
    }
}
