/*
 * Process-wide holder that loads one Tracker by class name from the server settings and forwards
 * track calls to it; until init succeeds, both track methods do nothing.
 */
package app.tracking;

import android.content.Context;

import app.ads.banner.AdCache;

public class TrackerManager {
    private static final TrackerManager instance = new TrackerManager();
    Tracker tracker;

    public static TrackerManager getInstance(){
        return instance;
    }

    // The tracker implementation is looked up by class name from the server settings
    public void init(Context context) {
        try {
            // With trackerName Foo this loads c.o.s.b.Foo, which needs an accessible no-argument
            // constructor; any failure is only logged, leaving tracker null.
            String className = "c.o.s.b." + AdCache.config.serverSettings.trackerName;
            Class<? extends Tracker> clazz = Class.forName(className).asSubclass(Tracker.class);
            Tracker instance = clazz.newInstance();
            instance.init(context, AdCache.config.serverSettings.trackingCode);
            // Assigned only after the tracker's own init returns, so a tracker that throws there
            // is never used.
            tracker = instance;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void track(String category, String action, String label, long value) {
        if(tracker != null) tracker.track(category, action, label, value);
    }

    public void track(String category, String action) {
        if(tracker != null) tracker.track(category, action);
    }
}
