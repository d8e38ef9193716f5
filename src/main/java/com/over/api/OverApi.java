/*
 * A single shared instance that the app sets up once through init and then uses to show
 * full-screen ads, ask for native ad views by tag and open the store page. init stores the
 * application context and builds both managers. Every other method uses that context or one of the
 * managers, so init must run before any of them.
 */
package com.over.api;

import android.content.Context;
import android.view.View;

import app.ads.InterstitialManager;
import app.ads.NativeAdManager;
import app.ads.banner.AdCache;
import app.net.AdPreloader;
import app.tracking.TrackerManager;
import us.dalsano.livewallpaper.MarketLauncher;

/**
 * The app's entry to the ad library.
 */
public class OverApi {
    private static final OverApi api = new OverApi();
    private Context context;
    private InterstitialManager interstitialManager;
    private NativeAdManager nativeAdManager;

    public static OverApi getApi() {
        return api;
    }

    /**
     * Called once at the app's start: the default config, the tracker, the managers, then the
     * config from the server.
     */
    public void init(Context context) {
        // The application context lives as long as the process, so this static instance does not
        // keep an Activity alive.
        this.context = context.getApplicationContext();
        AdCache.init(this.context);
        TrackerManager.getInstance().init(this.context);
        interstitialManager = new InterstitialManager();
        interstitialManager.init(this.context);
        nativeAdManager = new NativeAdManager();
        nativeAdManager.init(this.context);
        AdPreloader.loadConfig(this.context);
    }

    public void showFullAd() {
        // Hands the request to the interstitial manager, which picks the next ad to show.
        interstitialManager.showNext();
    }

    public void rateUs() {
        MarketLauncher.openStoreLink(context, context.getPackageName());
    }

    public boolean isNativeValid(String tag) {
        // Native ads are kept per tag, so a view asks for, checks and destroys its ad by the same
        // tag.
        return nativeAdManager.isReady(tag);
    }

    public View getNativeView(String tag, int layout) {
        return nativeAdManager.getView(tag, layout);
    }

    public void destroyNativeAd(String tag) {
        nativeAdManager.destroy(tag);
    }
}
