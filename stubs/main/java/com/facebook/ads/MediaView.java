/* Stand-in for the Audience Network SDK (an ad service): no ads are fetched. */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * Shows a plain placeholder where the ad's media would play.
 */
public class MediaView extends View {
    public MediaView(Context context) {
        super(context);
    }

    public void setAutoplay(boolean autoplay) {
    }

    public void setNativeAd(NativeAd ad) {
        setBackgroundColor(Color.DKGRAY);
    }
}
