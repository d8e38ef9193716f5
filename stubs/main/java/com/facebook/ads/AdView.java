/* Stand-in for the Audience Network SDK (an ad service): no ads are fetched. */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * A banner that loads at once, on the main thread, as a plain labelled strip. An empty placement
 * id fails.
 */
public class AdView extends TextView implements Ad {
    private final String placementId;
    private AdListener listener;

    public AdView(Context context, String placementId) {
        super(context);
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (placementId == null || placementId.isEmpty()) {
                    if (listener != null) listener.onError(AdView.this, new AdError("No fill"));
                    return;
                }
                setText("Ad: " + placementId);
                setTextColor(Color.BLACK);
                setBackgroundColor(Color.rgb(0xFF, 0xE0, 0x82));
                if (listener != null) listener.onAdLoaded(AdView.this);
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
