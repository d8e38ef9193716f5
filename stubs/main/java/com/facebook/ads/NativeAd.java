/* Stand-in for the Audience Network SDK (an ad service): no ads are fetched. */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

/**
 * A native ad that loads at once, on the main thread, with text made from its placement id. An
 * empty placement id fails; destroy cancels a load under way.
 */
public class NativeAd implements Ad {
    public enum MediaCacheFlag {ALL}

    public static class Image {
    }

    private final String placementId;
    private AdListener listener;
    private boolean loaded;
    private boolean destroyed;
    private View view;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(MediaCacheFlag flag) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                loaded = placementId != null && !placementId.isEmpty();
                if (listener == null) return;
                if (loaded) listener.onAdLoaded(NativeAd.this);
                else listener.onError(NativeAd.this, new AdError("No fill for placement '" + placementId + "'"));
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void destroy() {
        unregisterView();
        loaded = false;
        destroyed = true;
    }

    public String getAdTitle() {
        return "Sponsored " + placementId;
    }

    public String getAdSubtitle() {
        return "Audience Network stand-in";
    }

    public String getAdBody() {
        return "An ad for placement " + placementId;
    }

    public String getAdCallToAction() {
        return "Open";
    }

    public Image getAdIcon() {
        return new Image();
    }

    /**
     * A tap on the view reports a click to the listener.
     */
    public void registerViewForInteraction(View view) {
        this.view = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onAdClicked(NativeAd.this);
            }
        });
    }

    public void unregisterView() {
        if (view != null) view.setOnClickListener(null);
        view = null;
    }

    public static void downloadAndDisplayImage(Image image, ImageView view) {
        view.setImageDrawable(new ColorDrawable(Color.rgb(0x42, 0x85, 0xF4)));
    }
}
