/*
 * Wraps one NativeAd from the Facebook ads SDK. init creates it and starts a load, isReady polls
 * the load state and restarts a load that ended without success, and createView binds the loaded
 * ad's text, icon and media into a caller's layout. The loading flag is set before each load and
 * cleared by either listener callback, which is how isReady tells a pending load from a finished
 * one. Layout views are found by tag, so a missing tag just leaves that part unfilled.
 */
package app.nativeads;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.ads.NativeChannel;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

public class FacebookNativeAd implements NativeChannel {
    private NativeAd ad;
    private Context context;
    private String id;
    private boolean loading;

    @Override
    public void init(Context context, String id) {
        Log.e("haha", "c nfb ");
        this.context = context;
        this.id =id;
        // Registers a fixed test device with the SDK; init runs again on every restart from
        // isReady, so this call repeats as well.
        AdSettings.addTestDevice("39ea6190072a6a4f6dd3d7e4bdba761f");
        ad = new NativeAd(context, id);
        ad.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Clearing the flag here is what lets isReady start a new load; if neither
                // callback fired, isReady would keep returning false without retrying.
                loading = false;
                Log.e("haha", "nfb error: "+adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                loading = false;
                Log.e("haha", "nfb loaded");
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.e("haha", "nfb clicked");
            }
        });
        // Set before loadAd so a callback that arrives during the call is not overwritten
        // afterwards.
        loading = true;
        ad.loadAd(NativeAd.MediaCacheFlag.ALL);
    }

    @Override
    public boolean isReady() {
        // True only once the ad reports loaded; otherwise false, and the caller has to poll again
        // after any restarted load finishes.
        if (ad != null) {
            if (ad.isAdLoaded()) {
                return true;
            } else if (!loading) {
                // The last load failed: drop the old ad and start a fresh load
                try {
                    ad.destroy();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    init(context, id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    @Override
    public void destroy() {
        // Only detaches the views registered by createView; the NativeAd object itself is kept.
        if(ad!= null){
            ad.unregisterView();
        }
    }

    @Override
    public View createView(int layoutId) {
        FrameLayout container = new FrameLayout(context);
        ViewGroup root = (ViewGroup) LayoutInflater.from(context).inflate(layoutId, container, false);
        setupText(root, "android_title", ad.getAdTitle());
        setupText(root, "android_sub_title", ad.getAdSubtitle());
        setupText(root, "android_action", ad.getAdCallToAction());
        setupText(root, "android_body", ad.getAdBody());
        setupImage(root, "android_icon", ad.getAdIcon());
        setupMediaView(root,"android_media");
        ad.registerViewForInteraction(container);
        container.addView(root, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        AdChoicesView adChoicesView = new AdChoicesView(context, ad, true);
        container.addView(adChoicesView);
        return container;
    }

    private void setupMediaView(ViewGroup root, String tag) {
        // The tagged view must be a FrameLayout or the cast throws; setupImage and setupText
        // likewise need an ImageView and a TextView.
        Object obj = root.findViewWithTag(tag);
        if (obj != null) {
            FrameLayout imgWrap = (FrameLayout) obj;
            MediaView mediaView = new MediaView(context);
            mediaView.setAutoplay(true);
            mediaView.setNativeAd(this.ad);
            imgWrap.addView(mediaView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
    }

    private void setupImage(View root, String tag, NativeAd.Image img) {
        Object obj = root.findViewWithTag(tag);
        if (obj != null) {
            NativeAd.downloadAndDisplayImage(img, (ImageView) obj);
        }
    }

    private void setupText(View root, String tag, String text) {
        Object obj = root.findViewWithTag(tag);
        if (obj != null) {
            TextView tv = (TextView) obj;
            tv.setText(text);
        }
    }

}
