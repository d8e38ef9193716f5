/*
 * Fills the screen with a pattern grid. The first pattern drawn to the end is stored as bytes
 * under the key "_passcode_" in DiskCache, and the screen closes. If the write fails, the pattern
 * shows red and the user can draw again.
 */
package us.dalsano.livewallpaper;

import android.app.Activity;
import android.os.Bundle;

import us.dalsano.internal.DiskCache;

import java.io.IOException;

/**
 * The pattern drawn here becomes the lock screen's passcode.
 */
public class SetPasscodeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PatternLock lock = new PatternLock(this);
        setContentView(lock);
        lock.setOnDrawFinishedListener(new PatternLock.OnDrawFinishedListener() {
            @Override
            public void onDrawStarted() {
            }

            @Override
            public boolean onDrawFinished(String pattern) {
                try {
                    // DiskCache.init must have run, which the App start does.
                    DiskCache.write("_passcode_", pattern.getBytes());
                    finish();
                    // Returning true tells the grid the pattern was accepted, so it shows it in
                    // green.
                    return true;
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        });
    }
}
