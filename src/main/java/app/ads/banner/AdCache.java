package app.ads.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Scanner;

/**
 * The config in force and the ad images downloaded for it.
 */
public class AdCache {
    public static AdConfig config;
    public static Helper helper;

    /**
     * Starts from the default config that ships as the asset ads.json.
     */
    public static void init(Context context) {
        try {
            InputStream is = context.getAssets().open("ads.json");
            config = AdConfig.parse(new Scanner(is, "UTF-8").useDelimiter("\\A").next());
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        helper = new Helper(new File(context.getCacheDir(), "ads"));
    }

    /**
     * Keeps images on disk, one PNG file per URL.
     */
    public static class Helper {
        private final File dir;

        Helper(File dir) {
            this.dir = dir;
            dir.mkdirs();
        }

        private File file(String url) {
            return new File(dir, Integer.toHexString(url.hashCode()) + ".png");
        }

        public void put(String url, Bitmap bitmap) {
            try {
                FileOutputStream out = new FileOutputStream(file(url));
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public boolean has(String url) {
            return url != null && file(url).exists();
        }

        /**
         * Null when the image is not stored.
         */
        public Bitmap get(String url) {
            return has(url) ? BitmapFactory.decodeFile(file(url).getPath()) : null;
        }
    }
}
