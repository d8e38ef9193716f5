/*
 * Tests the settings screen through SettingsActivity, which holds a SettingsFragment as its
 * content. Clicks are sent through onPreferenceTreeClick, and the tests check what the app started
 * through the shadow application and activity.
 */
package us.dalsano.livewallpaper;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    final Application app = RuntimeEnvironment.getApplication();

    private SettingsFragment launch() {
        Activity activity = Robolectric.setupActivity(SettingsActivity.class);
        return (SettingsFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    private static void click(SettingsFragment settings, String key) {
        settings.onPreferenceTreeClick(settings.getPreferenceScreen(), settings.findPreference(key));
    }

    @Test
    public void launcherShowsTheFiveEntriesAndReplaysTheCheckBoxes() {
        PreferenceScreen screen = launch().getPreferenceScreen();
        assertEquals(5, screen.getPreferenceCount());
        assertEquals("Lock screen service", screen.getPreference(0).getTitle());
        assertEquals("Rate this app", screen.getPreference(4).getTitle());
        // A first launch with default preferences starts ScreenService and leaves the lock off.
        assertEquals(ScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertFalse(ScreenService.isLockEnabled(app));

        // The saved check boxes take effect on the next launch: screen_service false stops the
        // service, and screen_lock true turns the lock on.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("screen_service", false).putBoolean("screen_lock", true).commit();
        launch();
        assertEquals(ScreenService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(ScreenService.isLockEnabled(app));
    }

    @Test
    public void setWallpaperOpensThePickerAndItsResultShowsToastAndAd() {
        SettingsFragment settings = launch();
        click(settings, "set_wallpaper");
        ShadowActivity.IntentForResult picker = shadowOf(settings.getActivity()).getNextStartedActivityForResult();
        // The picker is started for result with code 12, the same code whose result the ad tests
        // send back.
        assertEquals(12, picker.requestCode);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.intent.getAction());
        assertEquals(new ComponentName(app, LiveWallpaper.class),
                picker.intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        // A cancelled pick shows no toast; only RESULT_OK shows "Wallpaper set".
        settings.onActivityResult(12, Activity.RESULT_CANCELED, null);
        assertNull(ShadowToast.getLatestToast());
        settings.onActivityResult(12, Activity.RESULT_OK, null);
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());

        click(settings, "set_passcode");
        assertEquals(SetPasscodeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rateOpensTheWallpaperCenterOrElseThisAppsStorePage() throws Exception {
        // With a browser registered to VIEW the wallpaper_center URL, the rate click opens that
        // URL in that browser's package.
        String center = AppDataLoader.getValue("wallpaper_center");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(center)), browser);
        click(launch(), "rate");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(center, opened.getDataString());
        assertEquals("org.example.browser", opened.getPackage());

        Field data = AppDataLoader.class.getDeclaredField("appData");
        data.setAccessible(true);
        data.set(null, new JSONObject());
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);
        click(launch(), "rate");
        opened = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), opened.getDataString());
        assertEquals("com.android.vending", opened.getPackage());
    }
}
