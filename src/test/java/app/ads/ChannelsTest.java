/*
 * Tests three parts of the ad layer under Robolectric: NativeAdManager reading "placement:code"
 * filter entries, AdContainer placing a banner once its channel is ready, and ChannelManager
 * passing the host's calls on to a provider. Loads finish on the main looper, so the tests idle it
 * to run pending callbacks and track progress through AdLibraryTest.logged.
 */
package app.ads;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.ads.banner.AdCache;
import app.channels.ChannelManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {
    @Test
    public void nativeEntriesLoadByCodeAndAFailedAdStartsANewLoad() {
        // "a:zz1" names an unknown code, "b:fbok" loads and "e:fb" fails; "bad" has no ':' and
        // makes init throw, so "c:fbok2" after it is never set up.
        AdCache.config.filters.natives = Arrays.asList("a:zz1", "b:fbok", "e:fb", "bad", "c:fbok2");
        NativeAdManager manager = new NativeAdManager();
        shadowOf(getMainLooper()).idle(); // the app's own native ad loads
        ShadowLog.clear();
        try {
            manager.init(RuntimeEnvironment.getApplication());
            fail("an entry without ':' stops init");
        } catch (StringIndexOutOfBoundsException expected) {
        }
        // Still loading: polling leaves the load under way, which its listener hears finish.
        assertFalse(manager.isReady("b"));
        assertFalse(manager.isReady("b"));
        shadowOf(getMainLooper()).idle();
        assertTrue(manager.isReady("b"));
        assertEquals(1, AdLibraryTest.logged("nfb loaded"));
        // A failed load (empty id): the next poll starts a new load.
        assertEquals(1, AdLibraryTest.logged("nfb error"));
        // This poll sees the failed load and starts a new one, whose failure appears once the
        // looper is idled.
        assertFalse(manager.isReady("e"));
        shadowOf(getMainLooper()).idle();
        assertEquals(2, AdLibraryTest.logged("nfb error"));
        assertFalse("unknown code", manager.isReady("a"));
        assertFalse("after the bad entry", manager.isReady("c"));
        // An unknown placement gives no view.
        assertNull(manager.getView("a", 0));
    }

    @Test
    public void bannerWaitsForItsChannelThenShowsAnchoredOrAtGravity() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ViewGroup content = activity.findViewById(android.R.id.content);
        View anchor = new View(activity);
        // The anchor is 100×40 at the top of the content with a top padding of 10, which the
        // expected margins below are built from.
        anchor.setPadding(0, 10, 0, 0);
        content.addView(anchor, new FrameLayout.LayoutParams(100, 40));
        AdContainer banner = new AdContainer();
        banner.init(activity);
        banner.showAnchored(anchor, false);
        AdContainer above = new AdContainer();
        above.init(activity);
        // The second argument true places the container above the anchor, false below it.
        above.showAnchored(anchor, true);
        assertEquals("no channel ready: the requests wait", 1, content.getChildCount());

        shadowOf(getMainLooper()).idle();
        // Idling lets the channels get ready, and both waiting containers are added beside the
        // anchor.
        assertEquals(3, content.getChildCount());
        // The container sits higher than the anchor's top by its own height plus the anchor's 10
        // px top padding, so its margin is negative.
        assertEquals("above the anchor", -(10 + above.container.getHeight()),
                ((FrameLayout.LayoutParams) above.container.getLayoutParams()).topMargin);
        FrameLayout container = banner.container;
        assertEquals("Ad: settings_banner", ((android.widget.TextView) container.getChildAt(0)).getText().toString());
        // Below the anchor: the margin equals the anchor's height, 40, since the anchor starts at
        // the top.
        assertEquals(40, ((FrameLayout.LayoutParams) container.getLayoutParams()).topMargin);

        // reset detaches the container, and showAt puts the same container back at the given
        // gravity, still holding its one ad view.
        banner.reset();
        assertNull(container.getParent());
        banner.showAt(Gravity.BOTTOM);
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity);
        assertEquals(1, container.getChildCount());

        // The channel is taken before onDestroy because onDestroy empties the list and leaves the
        // channel not ready.
        AdChannel channel = banner.channels.get(0);
        banner.onDestroy();
        assertFalse(channel.isReady());
        assertTrue(banner.channels.isEmpty());
    }

    @Test
    public void providerStartsFromTheConfigAndGetsTheHostsCalls() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        final List<Boolean> results = new ArrayList<>();
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onResult(boolean success) {
                results.add(success);
            }

            @Override
            public void onReward(int rewardId) {
            }
        };
        ChannelManager manager = new ChannelManager();
        ShadowLog.clear();
        // Each call below reaches the provider, which logs it with the prefix "pv "; the test
        // checks both the calls and their order.
        manager.start(activity, callback);
        manager.onStart();
        manager.onResume();
        manager.notifyOpened(3);
        manager.notifyClosed(3);
        manager.onActivityResult(1, 2, new Intent());
        manager.onPause();
        manager.onStop();
        manager.onDestroy();
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("haha"))
            if (item.msg.startsWith("pv ")) calls.add(item.msg);
        assertEquals(Arrays.asList("pv start pv", "pv onStart", "pv onResume", "pv opened 3", "pv closed 3",
                "pv result 1 2", "pv onPause", "pv onStop", "pv onDestroy"), calls);
        assertEquals(Arrays.asList(true), results);

        // With the unknown provider code "zz", start reports false through the callback.
        AdCache.config.providers.providerCode = "zz";
        new ChannelManager().start(activity, callback);
        assertEquals(Arrays.asList(true, false), results);
    }
}
