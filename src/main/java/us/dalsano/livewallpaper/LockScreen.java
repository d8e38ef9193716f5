/*
 * Shows a full-screen lock overlay built on a two-page ViewPager attached through WindowOverlay.
 * Page 0 holds the pattern entry, or is empty when no passcode can be read, and page 1 shows a
 * clock and, when one is available, a native ad. The pager opens on page 1, so the user has to
 * swipe to page 0 and then either draw the stored pattern or be let in at once. A time broadcast
 * receiver keeps the clock current through refreshClock. unlock() is the teardown path: it
 * notifies the listener, removes the overlay, releases the ad, unregisters the receiver and drops
 * the pager and clock view.
 */
package us.dalsano.livewallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.ads.R;
import com.over.api.OverApi;
import us.dalsano.internal.DiskCache;
import us.dalsano.internal.WindowOverlay;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Locale;

public class LockScreen {
    /**
     * The page-1 view, created lazily by the adapter; it is null before that page is instantiated
     * and after unlock(), which refreshClock checks before touching it.
     */
    View clockView;
    WindowOverlay overlay;
    /**
     * May be null; unlock() checks it before calling back.
     */
    UnlockListener listener;

    ViewPager pager;
    /**
     * The theme is set before inflating so that themed attributes in the layout resolve against
     * it.
     */
    public LockScreen(final Context context, final UnlockListener listener) {
        context.setTheme(R.style.Base_Theme_AppCompat_Light_Dialog_Alert);
        final View view = LayoutInflater.from(context).inflate(R.layout.notification_template_big_media, null, false);
        this.listener = listener;

        pager = view.findViewById(R.id.submit_area);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the page key, so a plain
                // identity comparison is enough.
                return view == object;
            }

            @Override
            public int getCount() {
                // Fixed at two pages: 0 is pattern entry and 1 is the clock.
                return 2;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Context context = container.getContext();
                View v = null;
                if (position == 0) {
                    // Inflated without a parent and then added to the container explicitly further
                    // down, as PagerAdapter requires.
                    v = LayoutInflater.from(context).inflate(R.layout.notification_template_lines, null, false);
                    final PatternLock lock = v.findViewById(R.id.search_src_text);
                    final TextView hint = v.findViewById(com.doralwp.snow.purple.rose.screen.lock.R.id.bx);
                    // The pattern is wired up only when the passcode entry exists and reads back
                    // non-null; otherwise both pattern and hint are hidden, which leaves page 0
                    // empty, and onPageSelected then unlocks on arrival.
                    if(DiskCache.exists("_passcode_")){
                        byte[] pass = DiskCache.read("_passcode_");
                        if(pass != null) {
                            hint.setText(com.doralwp.snow.purple.rose.screen.lock.R.string.a8);
                            // Decoded with the platform default charset and later compared with
                            // the string the PatternLock reports for the drawn pattern.
                            final String passcode = new String(pass);
                            lock.setOnDrawFinishedListener(new PatternLock.OnDrawFinishedListener() {
                                @Override
                                public void onDrawStarted() {
                                    // Stops the ViewPager from taking the drag as a page swipe
                                    // while the pattern is drawn; onDrawFinished releases it
                                    // again.
                                    lock.getParent().requestDisallowInterceptTouchEvent(true);
                                    hint.setText(com.doralwp.snow.purple.rose.screen.lock.R.string.a8);
                                }

                                @Override
                                public boolean onDrawFinished(String psw) {
                                    lock.getParent().requestDisallowInterceptTouchEvent(false);
                                    // Exact string match; the boolean is handed back to
                                    // PatternLock, and a mismatch swaps the hint for the error
                                    // text.
                                    boolean result = passcode.equals(psw);
                                    if (result)
                                        unlock(pager.getContext());
                                    else
                                        hint.setText(com.doralwp.snow.purple.rose.screen.lock.R.string.am);
                                    return result;
                                }
                            });
                        }else {
                            lock.setVisibility(View.GONE);
                            hint.setVisibility(View.GONE);
                        }
                    }else {
                        lock.setVisibility(View.GONE);
                        hint.setVisibility(View.GONE);
                    }
                    container.addView(v);
                }else {
                    // Inflated with the container for layout params but not attached, because it
                    // is added explicitly after the ad slot is filled.
                    clockView = LayoutInflater.from(context).inflate(R.layout.notification_template_big_media_narrow, container, false);
                    // Any exception from the ad API is caught here, so an ad failure still leaves
                    // a working clock page.
                    try {
                        if (OverApi.getApi().isNativeValid("unlock")) {
                            Log.e("haha", "native is valid");
                            FrameLayout adContainer = clockView.findViewById(R.id.select_dialog_listview);
                            View ad = OverApi.getApi().getNativeView("unlock", com.doralwp.snow.purple.rose.screen.lock.R.layout.a0);
                            adContainer.addView(ad);
                        }else
                            Log.e("haha", "native not available");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    container.addView(clockView);
                    // Filled immediately because the time receiver only fires on the next minute
                    // tick or clock change.
                    refreshClock();
                    v = clockView;
                }
                return v;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        overlay = WindowOverlay.attach(context, view);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping to the first page unlocks directly when no passcode is set, or it can't
                // be read back (the pattern is hidden then too).
                if (position == 0) {
                    if (DiskCache.read("_passcode_") == null)
                        unlock(context);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Starts on the clock page, so reaching the pattern page needs a swipe and triggers
        // onPageSelected.
        pager.setCurrentItem(1);
        // On an IOException the view keeps whatever background its layout gave it.
        try (InputStream in = context.getAssets().open("screen_lock_bg.jpg")) {
            view.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeStream(in)));
        }catch (IOException e){
            e.printStackTrace();
        }
        registerTimeReceiver(context);
    }

    BroadcastReceiver timeReceiver;
    /**
     * ACTION_TIME_TICK arrives once a minute and is delivered only to receivers registered in
     * code, which is why a runtime receiver is used; the other two actions cover manual clock and
     * time-zone changes.
     */
    private void registerTimeReceiver(Context context){
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);

        timeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshClock();
            }
        };
        context.registerReceiver(timeReceiver, filter);
    }

    /**
     * Writes a 24-hour time such as 14:05 and a date line of weekday, full month name and
     * two-digit day, using the default locale and time zone at call time.
     */
    public void refreshClock(){
        if(clockView != null) {
            Calendar mDate = Calendar.getInstance();
            mDate.setTimeInMillis(System.currentTimeMillis());
            ((TextView) clockView.findViewById(R.id.search_go_btn)).setText(DateFormat.format("kk:mm", mDate));
            String format = "EEEE, MMMM dd";
            // For Chinese locales the day character is appended to the pattern after the day
            // number.
            if("zh".equalsIgnoreCase(Locale.getDefault().getLanguage()))
                format += "日";
            ((TextView) clockView.findViewById(R.id.search_voice_btn)).setText(DateFormat.format(format, mDate));
        }
    }

    /**
     * The listener hears about the unlock before the overlay is removed; after this method the
     * instance holds no pager, clock view or receiver.
     */
    void unlock(Context context){
        if(listener != null)
            listener.onUnlock();
        overlay.detach();
        try {
            OverApi.getApi().destroyNativeAd("unlock");
        }catch (Exception e) {
            e.printStackTrace();
        }
        // Must be the context the receiver was registered on, and clearing the field afterwards
        // drops the reference.
        context.unregisterReceiver(timeReceiver);
        timeReceiver = null;
        if (pager != null) {
            // Removes the page views without requesting another layout pass, since the overlay has
            // already been detached.
            pager.removeAllViewsInLayout();
        }
        clockView = null;
        pager = null;
    }

    /**
     * Callback fired from unlock() before the overlay is detached.
     */
    public interface UnlockListener{
        void onUnlock();
    }
}
