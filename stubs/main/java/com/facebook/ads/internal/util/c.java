/* Stand-in for the Audience Network SDK (an ad service): no ads are fetched. */
package com.facebook.ads.internal.util;

public class c {
    public enum a {OPEN_LINK}
}
