/*
 * Shows one banner over an activity's content by moving a single shared FrameLayout in and out of
 * the content view. init builds banner channels by reflection from configured codes. showAt and
 * showAnchored put the first ready channel's view in the container and place it by gravity or next
 * to an anchor. onChannelReady fills or repositions it when a channel becomes ready later. The
 * activity is held weakly, so attach does nothing once it is gone, and lifecycle calls are
 * forwarded to every channel.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import c.o.s.AdLifecycle;
import app.ads.banner.AdCache;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class AdContainer implements AdLifecycle {


    /**
     * Kept in config order; in both show methods the first ready channel wins.
     */
    ArrayList<AdChannel> channels = new ArrayList<>();
    WeakReference<Activity> activityRef;
    FrameLayout container;

    public void init(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
        // each entry is a two-letter channel code followed by the channel id
        for (String channel : AdCache.config.filters.banners) {
            // Example: "ab123" gives the code "ab" and the id "123".
            loadChannel(activity, channel.substring(0, 2), channel.substring(2));
        }
        // Built with the application context, so the container itself references no activity.
        container = new FrameLayout(activity.getApplicationContext());
    }


    private void loadChannel(Context context, String api, String id) {
        try {
            // The class name is the fixed package prefix plus the code. An unknown code, a class
            // that is not an AdChannel, or a failing init is logged, and that channel is skipped.
            AdChannel channel = Class.forName("c.o.s.b." + api).asSubclass(AdChannel.class).newInstance();
            channel.init(context, id, this);

            channels.add(channel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public synchronized void reset() {
        removeFromParent(container);
    }

    public void showAt(int gravity) {
        removeFromParent(container);

        for (AdChannel channel : channels) {
            if (channel.isReady()) {
                View view = channel.getView();
                // The container is emptied before adding, so it never holds more than one ad view.
                container.removeAllViews();
                container.addView(view);
                break;
            }
        }

        // Attached even when no channel was ready; onChannelReady then adds a view to the empty,
        // attached container.
        attach(0, gravity);
    }

    WeakReference<View> anchorRef;
    boolean anchorAbove;

    public void showAnchored(View anchor, boolean above) {
        removeFromParent(container);
        this.anchorRef = new WeakReference<>(anchor);
        this.anchorAbove = above;

        for (AdChannel channel : channels) {
            if (channel.isReady()) {
                View view = channel.getView();
                container.removeAllViews();
                container.addView(view);
                break;
            }
        }

        // With no ready view nothing is attached and anchorRef stays set, so onChannelReady calls
        // this method again once a channel is ready.
        if (container.getChildCount() > 0) {
            int y;
            if (above) {
                // The top margin starts at the anchor's top. After layout, the posted task moves
                // it up by the container height plus the anchor's top padding. Example: anchor y
                // 800, height 100, padding 0 gives topMargin 700.
                y = (int) anchor.getY();
                final WeakReference<View> shiftAnchorRef = anchorRef;
                container.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();

                            int y1 = params.topMargin;
                            int h = container.getHeight();
                            params.topMargin = y1 - (shiftAnchorRef.get().getPaddingTop() + h);
                            shiftAnchorRef.clear();
                            anchorRef = null;
                            container.setLayoutParams(params);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // Example: anchor y 200 and height 50 place the container's top margin at 250.
                y = (int) (anchor.getY() + anchor.getHeight());
                anchorRef.clear();
                anchorRef = null;

            }
            attach(y, 0);
        }

    }

    /**
     * A pending anchored request is retried once and then dropped. Otherwise, a container already
     * on screen but still empty takes this channel's view.
     */
    public synchronized void onChannelReady(AdChannel channel) {
        try {
            if (anchorRef != null) {
                if (anchorRef.get() != null) {
                    showAnchored(anchorRef.get(), anchorAbove);
                }
                anchorRef = null;
            } else if (container.getParent() != null) {// already showing
                if (container.getChildCount() == 0)
                    container.addView(channel.getView());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void attach(int yMargin, int gravity) {
        // Does nothing once the activity has been collected.
        if (activityRef.get() == null)
            return;
        ViewGroup decorView = (ViewGroup) activityRef.get().getWindow().getDecorView();
        FrameLayout.LayoutParams adLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, gravity);
        adLayoutParams.topMargin = yMargin;
        // The content view is a FrameLayout, so the FrameLayout.LayoutParams margin and gravity
        // apply.
        ViewGroup root = decorView.findViewById(android.R.id.content);
        root.addView(container, adLayoutParams);
    }

    private void removeFromParent(FrameLayout layout) {
        ViewGroup parent = (ViewGroup) layout.getParent();
        if (parent != null) {
            parent.removeView(layout);
            // Children are cleared only when the container was attached; an unattached container
            // keeps its view.
            layout.removeAllViews();
        }
    }


    @Override
    public void onStart() {
        for (AdChannel channel : channels) {
            channel.onStart();
        }
    }

    @Override
    public void onStop() {
        for (AdChannel channel : channels) {
            channel.onStop();
        }
    }

    @Override
    public void onPause() {
        for (AdChannel channel : channels) {
            channel.onPause();
        }
    }

    @Override
    public void onResume() {
        for (AdChannel channel : channels) {
            channel.onResume();
        }
    }

    @Override
    public void onDestroy() {
        for (AdChannel channel : channels) {
            channel.onDestroy();
        }
        // After this the lifecycle calls and the show methods have no channels to use until init
        // runs again.
        channels.clear();
    }


}
