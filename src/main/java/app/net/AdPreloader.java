/*
 * Fetches the ad config on a small shared thread pool, merges it into AdCache, then downloads
 * missing native ad images and icons and asks the reward and interstitial channels to reload. Each
 * task re-queues itself on failure a bounded number of times. loadConfig must run before
 * preloadAds because it sets the context that preloadAds reads.
 */
package app.net;

import android.content.Context;
import android.graphics.Bitmap;

import app.ads.DefaultInterstitialChannel;
import app.ads.RewardVideoChannel;
import app.ads.banner.AdCache;
import app.ads.banner.AdConfig;
import c.o.s.UrlUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AdPreloader {
    /**
     * Two worker threads and up to 128 waiting tasks; with both threads busy and the queue full,
     * execute throws RejectedExecutionException.
     */
    static final LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>(128);
    static final ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 2, 5000, TimeUnit.MILLISECONDS, queue);
    /**
     * Set only by loadConfig, so preloadAds dereferences null if it is called first.
     */
    static WeakReference<Context> appContext;

    public static void loadConfig(Context context) {
        appContext = new WeakReference<>(context.getApplicationContext());
        ConfigTask task = new ConfigTask(UrlUtils.buildUrl(context, AdCache.config.serverSettings.url)) {
            @Override
            void onResult(String result) {
                // Merging first means preloadAds sees the native ads from the freshly fetched
                // config.
                AdCache.config.merge(AdConfig.parse(result));
                preloadAds();
                RewardVideoChannel.INSTANCE.reloadAds();
                DefaultInterstitialChannel.INSTANCE.reloadAds();
            }

            @Override
            void onRetry() {
                // Re-queues while retryCount is below 5; since HttpTask.run increments it before
                // calling onRetry, this gives five attempts in total.
                if (retryCount < 5) executor.execute(this);
            }
        };
        executor.execute(task);
    }

    public static void preloadAds() {
        if (AdCache.config.nativeAds != null) {
            for (AdConfig.NativeAd ad : AdCache.config.nativeAds) {
                // Ads for which isInstalled is true are skipped, so neither their image nor their
                // icon is fetched.
                if(ad.isInstalled(appContext.get())) continue;
                if (!ad.hasImage()) {
                    BitmapTask task = new BitmapTask(ad.imageKey) {
                        @Override
                        void onResult(Bitmap result) {
                            // The bitmap is stored under its key and then recycled, and both
                            // channels reload once the image has arrived.
                            AdCache.helper.put(url, result);
                            result.recycle();
                            DefaultInterstitialChannel.INSTANCE.reloadAds();
                            RewardVideoChannel.INSTANCE.reloadAds();
                        }

                        @Override
                        void onRetry() {
                            // With the same counting, each image gets two attempts, fewer than the
                            // config fetch.
                            if (retryCount < 2) executor.execute(this);
                        }
                    };
                    executor.execute(task);
                }
                if (!ad.hasIcon()) {
                    BitmapTask task = new BitmapTask(ad.iconKey) {
                        @Override
                        void onResult(Bitmap result) {
                            AdCache.helper.put(url, result);
                            result.recycle();
                        }

                        @Override
                        void onRetry() {
                            if (retryCount < 2) executor.execute(this);
                        }
                    };
                    executor.execute(task);
                }
            }
        }
    }

}
