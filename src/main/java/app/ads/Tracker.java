/*
 * Keeps one request counter and one show counter for each of two ad kinds, video and full-screen,
 * and sends the running count with each event to the shared tracker.
 */
package app.ads;

import app.tracking.TrackerManager;

/**
 * Counts requests and shows of video or full-screen ads and reports each through TrackerManager.
 */
public class Tracker {
    private static final Tracker video = new Tracker("video");
    private static final Tracker full = new Tracker("full");

    private final String category;
    private long requests;
    private long shown;

    private Tracker(String category) {
        this.category = category;
    }

    public static Tracker get(boolean isVideo) {
        return isVideo ? video : full;
    }

    public void onRequest() {
        // The pre-increment sends the new total, so the first request reports 1; counts live in
        // memory only.
        TrackerManager.getInstance().track(category, "request", "count", ++requests);
    }

    public void onShown() {
        TrackerManager.getInstance().track(category, "shown", "count", ++shown);
    }
}
