package c.o.s.n;

import app.nativeads.FacebookNativeAd;

/**
 * The native channel under its config code "fb".
 */
public class fb extends FacebookNativeAd {
}
