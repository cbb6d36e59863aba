// Stand-in for the second ad SDK's ad error (an ad service, not rebuilt): a type alone.
package com.facebook.ads;

/**
 * No code or message, unlike the SDK's AdError.
 */
public class AdError {
}
