package c.o.s.b;

import android.content.Context;
import android.util.Log;

import app.tracking.Tracker;

/**
 * Tracker named "lg" in the config. No analytics service is bundled, so every event is written to
 * Logcat with the tracking code.
 */
public class lg implements Tracker {
    private String trackingCode;

    @Override
    public void init(Context context, String trackingCode) {
        this.trackingCode = trackingCode;
    }

    @Override
    public void track(String category, String action, String label, long value) {
        Log.i("haha", "track " + trackingCode + " " + category + "/" + action + " " + label + "=" + value);
    }

    @Override
    public void track(String category, String action) {
        Log.i("haha", "track " + trackingCode + " " + category + "/" + action);
    }
}
