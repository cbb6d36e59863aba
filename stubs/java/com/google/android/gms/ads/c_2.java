// Stand-in for the ad SDK's ad request and its builder (an ad service, not rebuilt): plain, no
// network.
package com.google.android.gms.ads;

public class c_2 {

    /** The id that marks the emulator as a test device. */
    public static final String a_4 = "EMULATOR";

    public static class a {

        /** Adds a test device: nothing is served here, so it changes nothing. */
        public a b(String testDevice) {
            return this;
        }

        /** Builds the request. */
        public c_2 a() {
            return new c_2();
        }
    }
}
