/*
 * Owns the rewarded-video channels. init loads the configured channels by reflection with the
 * shared result callback and always appends the default channel last. showWithReward rotates
 * through them starting after the last one tried, counting a request on every call and a show when
 * one succeeds. Lifecycle calls are forwarded to every channel.
 */
package app.ads;

import android.app.Activity;

import app.ads.banner.AdCache;
import c.o.s.AdLifecycle;

import java.util.ArrayList;

public class VideoAdManager implements AdLifecycle {

    ArrayList<VideoChannel> channels = new ArrayList<>();

    public void init(Activity context, ResultCallback callback) {
        try {

            for (String channel : AdCache.config.filters.videos) {
                loadChannel(context, channel.substring(0, 2), channel.substring(2), callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Added last, so configured channels are tried before the cached-config fallback.
        addDefaultChannel(context, callback);

    }


    private void addDefaultChannel(Activity context, ResultCallback callback) {
        RewardVideoChannel defaultVideoChannel = RewardVideoChannel.INSTANCE;
        defaultVideoChannel.init(context, "", callback);
        channels.add(defaultVideoChannel);
    }


    private void loadChannel(Activity context, String api, String id, ResultCallback callback) {
        try {
            VideoChannel channel = Class.forName("c.o.s.v." + api).asSubclass(VideoChannel.class).newInstance();
            channel.init(context, id, callback);

            channels.add(channel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onStart() {
        for (VideoChannel channel : channels) {
            channel.onStart();
        }
    }

    @Override
    public void onStop() {
        for (VideoChannel channel : channels) {
            channel.onStop();
        }
    }

    @Override
    public void onPause() {
        for (VideoChannel channel : channels) {
            channel.onPause();
        }
    }

    @Override
    public void onResume() {
        for (VideoChannel channel : channels) {
            channel.onResume();
        }
    }

    @Override
    public void onDestroy() {
        for (VideoChannel channel : channels) {
            channel.onDestroy();
        }
        channels.clear();
    }

    /**
     * True as soon as any one channel is ready, including the default.
     */
    public boolean isReady() {
        for (VideoChannel channel : channels) {
            if (channel.isReady())
                return true;
        }
        return false;
    }


    public void showWithReward(int rewardId) {
        Tracker.get(true).onRequest();
        // Same rotation as the interstitial manager: with 2 channels and index 1, channel 1 is
        // tried and then channel 0. With no channels the loop never runs. A channel that throws is
        // not caught here.
        int size = channels.size();
        for (int i = 0; i < size; i++) {
            VideoChannel channel = channels.get(index);
            index++;
            index = index % size;
            if (channel.showWithReward(rewardId)) {
                Tracker.get(true).onShown();
                return;
            }
        }
    }

    int index;

}
