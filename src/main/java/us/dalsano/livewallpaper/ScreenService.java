/*
 * Started and stopped through its static methods. While running, it listens for the screen turning
 * off and shows a lock screen if the "lock" preference is on and none is showing already. The
 * unlock callback clears the held lock screen, so the next screen-off shows a new one. The switch
 * is kept in the "screen" preferences and is off by default.
 */
package us.dalsano.livewallpaper;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;

/**
 * While running with the lock on, shows the lock screen each time the screen turns off.
 */
public class ScreenService extends Service {
    LockScreen lockScreen;

    // Screen-off reaches only receivers registered in code.
    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The null check keeps a second lock screen from stacking on one that is still open
            // when the screen goes off again.
            if (lockScreen == null && isLockEnabled(ScreenService.this))
                lockScreen = new LockScreen(ScreenService.this, new LockScreen.UnlockListener() {
                    @Override
                    public void onUnlock() {
                        lockScreen = null;
                    }
                });
        }
    };

    public static void start(Context context) {
        context.startService(new Intent(context, ScreenService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, ScreenService.class));
    }

    public static void setLockEnabled(Context context, boolean enabled) {
        // apply writes to disk in the background, but isLockEnabled sees the new value straight
        // away.
        prefs(context).edit().putBoolean("lock", enabled).apply();
    }

    static boolean isLockEnabled(Context context) {
        return prefs(context).getBoolean("lock", false);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("screen", MODE_PRIVATE);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenOffReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so it returns no binder.
        return null;
    }
}
