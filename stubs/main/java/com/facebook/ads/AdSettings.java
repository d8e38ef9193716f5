/* Stand-in for the Audience Network SDK (an ad service): no ads are fetched. */
package com.facebook.ads;

public class AdSettings {
    /**
     * Test devices matter only to the ad service, which the stand-in does not reach.
     */
    public static void addTestDevice(String deviceHash) {
    }
}
