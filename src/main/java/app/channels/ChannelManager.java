/*
 * Loads one ad channel by reflection from the cached provider config, then forwards open and close
 * codes, activity results and lifecycle events to it. Until a load succeeds the channel field
 * stays null, so every forwarding method does nothing.
 */
package app.channels;

import android.app.Activity;
import android.content.Intent;

import app.ads.ResultCallback;
import app.ads.banner.AdCache;
import app.ads.banner.AdConfig;
import c.o.s.AdLifecycle;

public class ChannelManager implements AdLifecycle {
    Channel channel;

    public void start(Activity context, ResultCallback callback) {
        // Any failure in lookup, cast, construction or the channel's own start goes to the
        // callback as false instead of propagating.
        try {
            loadChannel(context, callback, AdCache.config.providers);
        } catch (Exception e) {
            e.printStackTrace();
            if(callback!=null) callback.onResult(false);
        }
    }

    // The channel implementation is looked up by class name from the provider config
    private void loadChannel(Activity context, ResultCallback callback, AdConfig.ProviderGroup providers) throws Exception {
        // For a providerCode of Foo this resolves to c.o.s.pb.Foo, which must implement Channel
        // and have an accessible no-argument constructor for newInstance.
        String className = "c.o.s.pb." + providers.providerCode;
        Class<? extends Channel> clazz = Class.forName(className).asSubclass(Channel.class);
        Channel channelInstance = clazz.newInstance();
        channelInstance.start(context, callback, providers);
        // Assigned only after start returns normally, so a channel that throws during start never
        // receives later events.
        channel = channelInstance;
    }

    public void notifyOpened(int code){
        if(channel!= null) channel.notifyOpened(code);
    }

    public void notifyClosed(int code) {
        if(channel!= null) channel.notifyClosed(code);
    }

    @Override
    public void onStart() {
        if(channel!= null) channel.onStart();
    }

    @Override
    public void onStop() {
        if(channel!= null) channel.onStop();
    }

    @Override
    public void onPause() {
        if(channel!= null) channel.onPause();
    }

    @Override
    public void onResume() {
        if(channel!= null) channel.onResume();
    }

    public void onActivityResult(int request, int result, Intent data){
        if(channel!= null) channel.onActivityResult(request, result, data);
    }

    @Override
    public void onDestroy() {
        if(channel!= null) channel.onDestroy();
    }
}
