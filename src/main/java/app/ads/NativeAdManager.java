/*
 * Maps slot tags to native ad channels built by reflection from configured codes. Callers then
 * query readiness, request views, or destroy a channel by tag. An unknown tag yields false, null
 * or no action.
 */
package app.ads;

import android.content.Context;
import android.view.View;

import app.ads.banner.AdCache;

import java.util.HashMap;
import java.util.List;

public class NativeAdManager {

    private HashMap<String, NativeChannel> adsByTag = new HashMap<>();

    public void init(Context context) {
        List<String> adCodes = AdCache.config.filters.natives;
        // each entry is "tag:" followed by a two-letter channel code and the channel id
        for (String code : adCodes) {
            // Example: "home:ab123" gives tag "home", code "ab" and id "123".
            int x = code.indexOf(':');
            String slot = code.substring(0, x);
            String api = code.substring(x + 1, x + 1 + 2);
            String id = code.substring(x + 3);
            loadChannel(context, slot, api, id);
        }
    }

    private void loadChannel(Context context, String tag, String api, String id) {
        try {
            NativeChannel channel = Class.forName("c.o.s.n." + api).asSubclass(NativeChannel.class).newInstance();
            channel.init(context, id);

            // A repeated tag replaces the earlier channel.
            adsByTag.put(tag, channel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void destroy(String tag) {
        NativeChannel ad = adsByTag.get(tag);
        if (ad != null) {
            // The channel stays in the map, so the tag still resolves after destroy.
            ad.destroy();
        }
    }

    public boolean isReady(String tag) {
        NativeChannel ad = adsByTag.get(tag);
        return ad != null ? ad.isReady() : false;
    }

    public View getView(String tag, int layout) {
        NativeChannel ad = adsByTag.get(tag);
        return ad != null ? ad.createView(layout) : null;
    }
}
