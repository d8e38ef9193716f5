/* Stand-in for the Audience Network SDK (an ad service): no ads are fetched. */
package com.facebook.ads;

public interface Ad {
}
