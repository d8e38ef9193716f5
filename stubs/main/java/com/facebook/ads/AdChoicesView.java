/* Stand-in for the Audience Network SDK (an ad service): no ads are fetched. */
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

/**
 * The small label that marks a native ad.
 */
public class AdChoicesView extends TextView {
    public AdChoicesView(Context context, NativeAd ad, boolean expandable) {
        super(context);
        setText("Ad");
    }
}
