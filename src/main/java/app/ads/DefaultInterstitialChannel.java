/*
 * Fallback interstitial source, shared as one instance, that shows ads from the cached config.
 * reloadAds fills the list with ads that have an image and are not already installed. showIfReady
 * picks one uniformly at random and launches AdActivity in full-only mode. Until reloadAds runs
 * the list is empty and no ad is shown.
 */
package app.ads;

import android.content.Context;

import app.ads.banner.AdCache;
import app.ads.banner.AdConfig;

import java.util.ArrayList;
import java.util.Random;

public class DefaultInterstitialChannel implements InterstitialChannel {

    public static final DefaultInterstitialChannel INSTANCE = new DefaultInterstitialChannel();

    Context context;

    @Override
    public void init(Context context, String id) {
        this.context = context;
    }

    @Override
    public boolean showIfReady() {
        // The size check guarantees nextInt gets a positive bound.
        if (ads.size() > 0) {
            AdConfig.NativeAd ad = pickRandomAd();
            AdActivity.launch(context, ad);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    ArrayList<AdConfig.NativeAd> ads = new ArrayList<>();

    public synchronized void reloadAds() {
        ads.clear();
        // The list is cleared first, so a config with no native ads leaves the channel empty.
        if (AdCache.config.nativeAds != null) {
            for (AdConfig.NativeAd ad : AdCache.config.nativeAds) {
                if (ad.hasImage() && !ad.isInstalled(context)) {
                    ads.add(ad);
                }
            }
        }
    }

    private AdConfig.NativeAd pickRandomAd() {
        Random random = new Random();
        int idx = random.nextInt(ads.size());
        return ads.get(idx);
    }

    @Override
    public void onDestroy() {
        ads.clear();
    }
}
