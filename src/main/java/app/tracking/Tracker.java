package app.tracking;

import android.content.Context;

/**
 * Contract for a tracker that TrackerManager instantiates by name, initialises and forwards events
 * to.
 */
public interface Tracker {
    void init(Context context, String trackingCode);
    void track(String category, String action, String label, long value);
    void track(String category, String action);
}
