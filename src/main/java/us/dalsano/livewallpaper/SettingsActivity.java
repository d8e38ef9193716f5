/*
 * Hosts the settings fragment as the whole content and decodes bitmaps from the assets.
 */
package us.dalsano.livewallpaper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;

public class SettingsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After the activity is recreated, the fragment manager restores the fragment itself, so
        // adding it again would make a second one.
        if (savedInstanceState == null)
            getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
    }

    /**
     * Decodes an image from the assets; a missing asset throws.
     */
    public static Bitmap loadBitmap(Context context, String name) throws IOException {
        InputStream is = context.getAssets().open(name);
        try {
            // decodeStream gives null for an asset that is not an image, and the finally block
            // closes the stream either way.
            return BitmapFactory.decodeStream(is);
        } finally {
            is.close();
        }
    }
}
