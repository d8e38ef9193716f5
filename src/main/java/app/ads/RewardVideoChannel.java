/*
 * Fallback rewarded-video source, shared as one instance, that shows ads from the cached config.
 * reloadAds keeps only verified ads that have an image and are not installed. AdActivity plays a
 * verified ad as a video, and the stored listener is the one its onDestroy calls with the reward
 * id.
 */
package app.ads;

import android.app.Activity;

import app.ads.banner.AdCache;
import app.ads.banner.AdConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Random;

public class RewardVideoChannel implements VideoChannel {

    public static final RewardVideoChannel INSTANCE = new RewardVideoChannel();
    ArrayList<AdConfig.NativeAd> ads = new ArrayList<>();

    // Holds no activity until init, so a config loaded before it can still reload the ads.
    WeakReference<Activity> activityRef = new WeakReference<>(null);
    /**
     * Read by AdActivity.onDestroy to report the reward, so the callback set in init outlives this
     * channel's activity.
     */
    ResultCallback listener;

    @Override
    public void init(Activity activity, String id, ResultCallback callback) {
        this.activityRef = new WeakReference<>(activity);
        this.listener = callback;
    }

    @Override
    public boolean showWithReward(int rewardId) {
        if (ads.size() > 0) {
            AdConfig.NativeAd ad = pickRandomAd();
            // No full-only flag is sent, so the verified ad takes the video path.
            AdActivity.launchWithReward(activityRef.get(), ad, rewardId);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isReady() {
        return ads.size() > 0;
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

    public synchronized void reloadAds() {
        ads.clear();
        if (AdCache.config.nativeAds != null) {
            for (AdConfig.NativeAd ad : AdCache.config.nativeAds) {
                // Only verified ads are kept, so every launch from this channel plays as a
                // rewarded video.
                if (ad.verified) {
                    // Before init there is no activity, and isInstalled then reports false.
                    if (ad.hasImage() && !ad.isInstalled(activityRef.get())) {
                        ads.add(ad);
                    }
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
        // The listener is kept, so a pending AdActivity can still report its reward.
        this.activityRef.clear();
        ads.clear();
    }

}
