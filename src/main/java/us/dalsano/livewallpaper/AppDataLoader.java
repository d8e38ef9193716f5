/*
 * Reads the JSON asset app.data into one static JSONObject that the whole process shares. load
 * must run before getValue, which otherwise returns null. A failed read or parse is printed and
 * leaves the earlier object, or null, in place.
 */
package us.dalsano.livewallpaper;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class AppDataLoader {
    private static JSONObject appData;

    /**
     * Returns null when nothing is loaded or when getString throws, for example on a missing key.
     */
    public static String getValue(String key) {
        String val = null;
        try {
            if (appData != null) {
                val = appData.getString(key);
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
        return val;
    }

    public static void load(Context context) {
        String json = readAsset(context);
        if (json != null) {
            try {
                appData = new JSONObject(json);
            } catch (JSONException err) {
                err.printStackTrace();
            }
        }
    }

    private static String readAsset(Context context) {
        String fname = "app.data";
        String resultMsg = null;

        byte[] buffer = null;
        InputStream is;
        try {
            is = context.getAssets().open(fname);
            // The whole asset is read in one call with available() as its size, then decoded with
            // the platform default charset.
            int size = is.available();
            buffer = new byte[size];
            is.read(buffer);
            is.close();
            resultMsg = new String(buffer);
        } catch (IOException err) {
            err.printStackTrace();
        }

        return resultMsg;
    }
}
