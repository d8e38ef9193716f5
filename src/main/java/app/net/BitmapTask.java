package app.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * Fetches one image; the body is handed on decoded. A body that is no image gives null, and the
 * caller's use of it fails into a retry.
 */
public abstract class BitmapTask extends HttpTask<Bitmap> {
    public BitmapTask(String url) {
        super(url);
    }

    @Override
    Bitmap parseStream(InputStream is) {
        return BitmapFactory.decodeStream(is);
    }
}
