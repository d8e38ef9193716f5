/*
 * init makes the banner view for the given placement id and starts loading it at once. When the
 * load succeeds, the ready flag is set and the container is told this channel can be shown. A
 * failed load is only logged, so the flag stays false and the container never hears from this
 * channel. Of the lifecycle calls, only onDestroy does anything: it clears the flag and destroys
 * the view.
 */
package c.o.s.b;

import android.content.Context;
import android.util.Log;
import android.view.View;

import app.ads.AdChannel;
import app.ads.AdContainer;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;

/**
 * Banner channel "fb" on the Audience Network banner view. It loads on init and tells the
 * container once the banner is loaded.
 */
public class fb implements AdChannel, AdListener {
    private AdView view;
    private AdContainer container;
    private boolean loaded;

    @Override
    public void init(Context context, String id, AdContainer willShowCallback) {
        // The container is stored before loadAd, because onAdLoaded reports to it.
        this.container = willShowCallback;
        view = new AdView(context, id);
        view.setAdListener(this);
        view.loadAd();
    }

    @Override
    public boolean isReady() {
        return loaded;
    }

    @Override
    public View getView() {
        // This returns the view even before it has loaded; isReady tells whether it has content.
        return view;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        loaded = true;
        container.onChannelReady(this);
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        Log.e("haha", "bfb error: " + adError.getErrorMessage());
    }

    @Override
    public void onAdClicked(Ad ad) {
        Log.e("haha", "bfb clicked");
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

    @Override
    public void onDestroy() {
        // The flag is cleared so that isReady reports false once the view is gone.
        loaded = false;
        view.destroy();
    }
}
