// Stand-in for the second ad SDK's ad type (an ad service, not rebuilt): a type alone.
package com.facebook.ads;

/**
 * Declares no methods, unlike the SDK's Ad, which has destroy().
 */
public interface Ad {
}
