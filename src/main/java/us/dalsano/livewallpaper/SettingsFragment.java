/*
 * Preference screen that turns clicks on five keyed preferences, whose keys come from string
 * resources in onCreate, into actions. These are starting or stopping ScreenService, turning the
 * lock on or off, opening the live wallpaper chooser, opening the passcode screen, and opening a
 * store link or the rating flow. onCreate replays clicks on the two checkboxes so the service
 * state follows the stored values each time the fragment is created. The chooser result comes back
 * on request code 12, which shows a toast on success and a full-screen ad whatever the result.
 */
package us.dalsano.livewallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.widget.Toast;

import com.doralwp.snow.purple.rose.screen.lock.R;
import com.over.api.OverApi;

@SuppressWarnings("deprecation")
public class SettingsFragment extends PreferenceFragment {
    private String screenKey;
    private String lockKey;
    private String wallpaperKey;
    private String passcodeKey;
    private String rateKey;
    private String wallpaperCenterUrl;

    /**
     * The component extra makes the system chooser preselect this app's LiveWallpaper.
     */
    void openWallpaperPicker()
    {
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        ComponentName component = new ComponentName(getActivity(), LiveWallpaper.class);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, component);
        startActivityForResult(intent, 12);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 12 has to match the request code used in openWallpaperPicker.
        if(requestCode == 12){
            if(resultCode == Activity.RESULT_OK)
                Toast.makeText(getActivity(), R.string.al, Toast.LENGTH_SHORT).show();
            OverApi.getApi().showFullAd();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstance){
        super.onCreate(savedInstance);
        addPreferencesFromResource(R.xml.preferences);
        screenKey = getString(R.string.ar);
        lockKey = getString(R.string.as);
        wallpaperKey = getString(R.string.ak);
        passcodeKey = getString(R.string.at);
        rateKey = getString(R.string.au);
        // May be null, which later switches the rate action to the ad API's rating flow.
        wallpaperCenterUrl = AppDataLoader.getValue("wallpaper_center");
        // Replays the two checkbox "clicks" so ScreenService and the lock flag match the saved
        // checkbox states without any user action.
        onPreferenceTreeClick(getPreferenceScreen(), findPreference(screenKey));
        onPreferenceTreeClick(getPreferenceScreen(), findPreference(lockKey));
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference){
        // For a user click the checkbox has already toggled when this runs, so isChecked gives the
        // new state; the two checkbox branches cast and would fail if those keys belonged to
        // another preference type.
        String key = preference.getKey();
        if(key.equals(screenKey)){
            if (((CheckBoxPreference) preference).isChecked())
                ScreenService.start(getActivity());
            else
                ScreenService.stop(getActivity());
        } else if (key.equals(lockKey)){
            if (((CheckBoxPreference) preference).isChecked())
                ScreenService.setLockEnabled(getActivity(), true);
            else
                ScreenService.setLockEnabled(getActivity(), false);
        } else if (key.equals(wallpaperKey)){
            openWallpaperPicker();
        } else if (key.equals(passcodeKey)){
            startActivity(new Intent(getActivity(), SetPasscodeActivity.class));
        } else if (key.equals(rateKey)){
            // The configured value goes through MarketLauncher, so it can be a package id or a
            // URL.
            if (wallpaperCenterUrl != null)
                MarketLauncher.openStoreLink(getActivity(), wallpaperCenterUrl);
            else
                OverApi.getApi().rateUs();
        }
        // The superclass is called for every key, including the ones handled above.
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }
}
