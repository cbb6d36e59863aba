// Stand-in for the ad SDK's ad request and its builder (an ad service, not rebuilt): plain, no
// network.
package com.google.android.gms.ads;

public class AdRequest {

    /** The id that marks the emulator as a test device. */
    public static final String DEVICE_ID_EMULATOR = "EMULATOR";

    public static class Builder {

        /** Nothing is served here, so a test device changes nothing. */
        public Builder addTestDevice(String testDevice) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
