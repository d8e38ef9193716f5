package c.o.s;

import android.content.Context;

public class UrlUtils {
    /**
     * Adds this app's package and version code to the url, so the server can answer per app.
     */
    public static String buildUrl(Context context, String url) {
        int version = 0;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url + (url.contains("?") ? "&" : "?") + "pkg=" + context.getPackageName() + "&ver=" + version;
    }
}
