/*
 * Owns the interstitial channels and picks which one shows. init loads the configured channels by
 * reflection and always appends the default channel last. showNext rotates through them starting
 * after the last one tried, while showFirst always starts at the head of the list. Lifecycle calls
 * are forwarded to every channel.
 */
package app.ads;

import android.content.Context;

import c.o.s.AdLifecycle;
import app.ads.banner.AdCache;

import java.util.ArrayList;

public class InterstitialManager implements AdLifecycle {
    private final ArrayList<InterstitialChannel> channels = new ArrayList<>();


    public void init(Context context) {
        try {
            // A failure reading the config is caught here, so the default channel is still added.
            for (String channel : AdCache.config.filters.fulls) {
                loadChannel(context, channel.substring(0, 2), channel.substring(2));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Added last, so configured channels are tried before the cached-config fallback.
        addDefaultChannel(context);
    }

    private void addDefaultChannel(Context context) {
        DefaultInterstitialChannel defaultFullScreenChannel = DefaultInterstitialChannel.INSTANCE;
        defaultFullScreenChannel.init(context, "");
        channels.add(defaultFullScreenChannel);
    }

    private void loadChannel(Context context, String api, String id) {
        try {
            // A code that resolves to no InterstitialChannel class, or a failing init, is logged
            // and skipped.
            InterstitialChannel channel = Class.forName("c.o.s.f." + api).asSubclass(InterstitialChannel.class).newInstance();
            channel.init(context, id);

            channels.add(channel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onStart() {
        for (InterstitialChannel channel : channels) {
            channel.onStart();
        }
    }

    @Override
    public void onStop() {
        for (InterstitialChannel channel : channels) {
            channel.onStop();
        }
    }

    @Override
    public void onPause() {
        for (InterstitialChannel channel : channels) {
            channel.onPause();
        }
    }

    @Override
    public void onResume() {
        for (InterstitialChannel channel : channels) {
            channel.onResume();
        }
    }

    @Override
    public void onDestroy() {
        for (InterstitialChannel channel : channels) {
            channel.onDestroy();
        }
        channels.clear();
    }

    public void showNext() {
        // A request is counted on every call, and a show only when a channel shows.
        Tracker.get(false).onRequest();
        int size = channels.size();
        // round-robin over the channels, starting after the last one tried
        for (int i = 0; i < size; i++) {
            // Example: with 3 channels and index 1, the order is 1, 2, 0. If channel 2 shows,
            // index is left at 0 for the next call. A channel that throws is logged, and the next
            // one is tried.
            InterstitialChannel channel = channels.get(index);
            index++;
            index %= size;
            try {
                if (channel.showIfReady()) {
                    Tracker.get(false).onShown();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showFirst() {
        // A request is counted on every call, and a show only when a channel shows. Channels are
        // always tried from the start of the list.
        Tracker.get(false).onRequest();
        for (InterstitialChannel channel : channels) {
            if (channel.showIfReady()) {
                Tracker.get(false).onShown();
                return;
            }
        }
    }

    int index;


}
