/*
 * Drives the lock screen: a screen-off broadcast makes ScreenService add a LockScreen to the
 * window manager, showing a clock page with a native ad. Moving the pager to page 0 unlocks,
 * unless a pattern is stored in DiskCache under "_passcode_"; in that case only drawing that
 * pattern unlocks. The draw helper feeds touch events to a PatternLock, and overlays reads the
 * views the window manager holds.
 */
package us.dalsano.livewallpaper;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.doralwp.snow.purple.rose.screen.lock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import app.ads.NativeAdManager;
import app.ads.banner.AdCache;
import com.over.api.OverApi;

import us.dalsano.internal.DiskCache;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    final Application app = RuntimeEnvironment.getApplication();

    private ScreenService screenOff(ScreenService service) {
        // The broadcast is delivered on the main looper, so lockScreen is read only after idling;
        // the service is returned so that calls can be chained.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(getMainLooper()).idle();
        return service;
    }

    private List<View> overlays() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /**
     * Looks up by tag and throws ClassCastException if the view found is not a TextView.
     */
    private static String text(View root, String tag) {
        return ((TextView) root.findViewWithTag(tag)).getText().toString();
    }

    /** Draws through the dots given by index, on a 300×300 pattern view. */
    static void draw(PatternLock lock, int... dots) {
        // A 300×300 view gives 100 px cells: dot i lies at (50 + 100·(i % 3), 50 + 100·(i / 3)),
        // so dot 5 is at (250, 150) and dot 6 at (50, 250).
        lock.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        lock.layout(0, 0, 300, 300);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            lock.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 50 + 100 * (dots[i] % 3), 50 + 100 * (dots[i] / 3), 0));
        }
        // All events share one timestamp; the final ACTION_UP at (0, 0) ends the gesture.
        lock.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void screenOffShowsClockWithNativeAdAndSwipeUnlocks() {
        shadowOf(getMainLooper()).idle(); // the native ad loads
        ScreenService service = Robolectric.setupService(ScreenService.class);
        // With the lock turned off, screen off creates no lock screen and adds no overlay.
        ScreenService.setLockEnabled(app, false);
        assertNull(screenOff(service).lockScreen);
        assertTrue(overlays().isEmpty());

        ScreenService.setLockEnabled(app, true);
        LockScreen lock = screenOff(service).lockScreen;
        assertEquals(1, overlays().size());
        // The pager opens on page 1, the clock; page 0 is the swipe that unlocks.
        assertEquals(1, lock.pager.getCurrentItem());
        TextView time = lock.clockView.findViewById(R.id.search_go_btn);
        assertEquals(DateFormat.format("kk:mm", System.currentTimeMillis()).toString(), time.getText().toString());
        // Blanking the time and then sending TIME_TICK shows that the registered receiver writes
        // it again.
        time.setText("");
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(getMainLooper()).idle();
        assertFalse(time.getText().toString().isEmpty());
        assertFalse(((TextView) lock.clockView.findViewById(R.id.search_voice_btn)).getText().toString().isEmpty());

        ViewGroup adSlot = lock.clockView.findViewById(R.id.select_dialog_listview);
        View ad = adSlot.getChildAt(0);
        // The ad's parts are found by the tags android_title, android_body and android_action.
        assertEquals("Sponsored unlock_native", text(ad, "android_title"));
        assertEquals("An ad for placement unlock_native", text(ad, "android_body"));
        assertEquals("Open", text(ad, "android_action"));
        ShadowLog.clear();
        assertTrue(ad.performClick());
        assertEquals("nfb clicked", ShadowLog.getLogsForTag("haha").get(0).msg);

        // The swipe without a stored pattern removes the overlay, unregisters the time receiver
        // and releases the ad, so the ad no longer handles clicks.
        lock.pager.setCurrentItem(0);
        shadowOf(getMainLooper()).idle();
        assertNull(service.lockScreen);
        assertTrue(overlays().isEmpty());
        assertNull(lock.timeReceiver);
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_TIME_TICK)).isEmpty());
        assertFalse("the ad is released", ad.performClick());
    }

    @Test
    public void clockShowsWithoutAdWhenTheAdFailedToLoad() throws Exception {
        // The code "fb" fails to load, as in ChannelsTest; reflection swaps this failing manager
        // into OverApi's private nativeAdManager, which the lock screen then uses.
        AdCache.config.filters.natives = Collections.singletonList("unlock:fb");
        NativeAdManager failing = new NativeAdManager();
        failing.init(app);
        Field manager = OverApi.class.getDeclaredField("nativeAdManager");
        manager.setAccessible(true);
        manager.set(OverApi.getApi(), failing);
        shadowOf(getMainLooper()).idle();

        ScreenService service = Robolectric.setupService(ScreenService.class);
        ScreenService.setLockEnabled(app, true);
        LockScreen lock = screenOff(service).lockScreen;
        assertNotNull(lock.clockView);
        // The clock still shows, with an empty ad slot.
        assertEquals(0, ((ViewGroup) lock.clockView.findViewById(R.id.select_dialog_listview)).getChildCount());
    }

    @Test
    public void unreadablePasscodeLetsASwipeUnlock() {
        // A directory at the passcode path cannot be read as a stored pattern, so the pattern view
        // stays GONE.
        assertTrue(new File(app.getFilesDir(), "cache/_passcode_").mkdirs());
        ScreenService service = Robolectric.setupService(ScreenService.class);
        ScreenService.setLockEnabled(app, true);
        LockScreen lock = screenOff(service).lockScreen;
        assertEquals(View.GONE, lock.pager.findViewById(R.id.search_src_text).getVisibility());
        lock.pager.setCurrentItem(0);
        shadowOf(getMainLooper()).idle();
        assertNull("no pattern to draw: the swipe unlocks", service.lockScreen);
    }

    @Test
    public void passcodeDrawnIsStoredAndOnlyItUnlocks() {
        SetPasscodeActivity setter = Robolectric.setupActivity(SetPasscodeActivity.class);
        // Dots 0, 1, 2, 5 are stored as the digit string "0125", and the setter finishes.
        draw((PatternLock) ((ViewGroup) setter.findViewById(android.R.id.content)).getChildAt(0), 0, 1, 2, 5);
        assertTrue(setter.isFinishing());
        assertEquals("0125", new String(DiskCache.read("_passcode_")));

        ScreenService service = Robolectric.setupService(ScreenService.class);
        ScreenService.setLockEnabled(app, true);
        LockScreen lock = screenOff(service).lockScreen;
        lock.pager.setCurrentItem(0);
        shadowOf(getMainLooper()).idle();
        // With a stored pattern the pattern view shows with hint a8, and swiping alone keeps the
        // lock.
        assertNotNull("a swipe alone does not unlock", service.lockScreen);
        View root = lock.pager;
        PatternLock pattern = lock.pager.findViewById(R.id.search_src_text);
        TextView hint = lock.pager.findViewById(R.id.bx);
        assertEquals(View.VISIBLE, pattern.getVisibility());
        assertEquals(app.getString(R.string.a8), hint.getText().toString());

        // A wrong pattern switches the hint to am and keeps the lock; the right one removes the
        // pager from the window manager.
        draw(pattern, 0, 3, 6);
        assertEquals(app.getString(R.string.am), hint.getText().toString());
        assertNotNull(service.lockScreen);
        draw(pattern, 0, 1, 2, 5);
        assertNull(service.lockScreen);
        assertFalse(overlays().contains(root));
    }
}
