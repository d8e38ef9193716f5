package us.dalsano.livewallpaper;

import android.app.Application;

import com.over.api.OverApi;
import us.dalsano.internal.DiskCache;

/**
 * The app's start, shared by the settings screen and the lock screen service: app data, the
 * passcode store and the ad library.
 */
public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppDataLoader.load(this);
        DiskCache.init(this);
        OverApi.getApi().init(this);
    }
}
