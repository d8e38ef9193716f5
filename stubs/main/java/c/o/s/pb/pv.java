/* Stand-in for the provider service that the config names "pv": it reports its start at once
   and logs each call it is handed. */
package c.o.s.pb;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import app.ads.ResultCallback;
import app.ads.banner.AdConfig;
import app.channels.Channel;

public class pv implements Channel {
    private boolean started;

    @Override
    public void start(Activity activity, ResultCallback callback, AdConfig.ProviderGroup providers) {
        started = true;
        Log.i("haha", "pv start " + providers.providerCode);
        if (callback != null) callback.onResult(true);
    }

    @Override
    public void notifyOpened(int code) {
        Log.i("haha", "pv opened " + code);
    }

    @Override
    public void notifyClosed(int code) {
        Log.i("haha", "pv closed " + code);
    }

    @Override
    public boolean isReady() {
        return started;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("haha", "pv result " + requestCode + " " + resultCode);
    }

    @Override
    public void onStart() {
        Log.i("haha", "pv onStart");
    }

    @Override
    public void onStop() {
        Log.i("haha", "pv onStop");
    }

    @Override
    public void onPause() {
        Log.i("haha", "pv onPause");
    }

    @Override
    public void onResume() {
        Log.i("haha", "pv onResume");
    }

    @Override
    public void onDestroy() {
        started = false;
        Log.i("haha", "pv onDestroy");
    }
}
