/*
 * Contract for a pluggable ad channel that ChannelManager loads by class name, starts once, then
 * feeds open and close codes, activity results and lifecycle events.
 */
package app.channels;

import android.app.Activity;
import android.content.Intent;

import app.ads.ResultCallback;
import app.ads.banner.AdConfig;
import c.o.s.AdLifecycle;

public interface Channel extends AdLifecycle {
    void start(Activity activity, ResultCallback callback, AdConfig.ProviderGroup providers);
    void notifyOpened(int code);
    void notifyClosed(int code);
    boolean isReady();
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
