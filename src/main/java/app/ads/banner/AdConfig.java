/*
 * Turns config JSON into four optional parts: server settings, channel code lists, the provider
 * code and a list of house ads. A part whose key is absent stays null, and merge reads that null
 * as "keep what is there", so a server answer can overlay the asset default part by part. Each
 * house ad can go back to JSON and is shown through images stored in AdCache, with a tap opening
 * its store page.
 */
package app.ads.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import c.o.s.R;
import us.dalsano.livewallpaper.MarketLauncher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad config: server settings, channel codes per ad kind, the provider and the house ads.
 */
public class AdConfig {
    public ServerSettings serverSettings;
    public Filters filters;
    public ProviderGroup providers;
    public List<NativeAd> nativeAds;

    public static class ServerSettings {
        public String url;
        public String trackerName;
        public String trackingCode;
    }

    /**
     * Channel codes, each a two-letter code followed by the channel id.
     */
    public static class Filters {
        public List<String> banners;
        public List<String> fulls;
        public List<String> videos;
        public List<String> natives;
    }

    public static class ProviderGroup {
        public String providerCode;
    }

    /**
     * Throws on text that is not a config, so a bad answer changes nothing.
     */
    public static AdConfig parse(String json) {
        // Every JSONException, whether from bad text or from a wrongly typed element, becomes an
        // IllegalArgumentException, so the caller gets no partly built config.
        try {
            JSONObject root = new JSONObject(json);
            AdConfig config = new AdConfig();
            JSONObject o = root.optJSONObject("serverSettings");
            if (o != null) {
                config.serverSettings = new ServerSettings();
                // The null fallback gives null for an absent key rather than an empty string.
                config.serverSettings.url = o.optString("url", null);
                config.serverSettings.trackerName = o.optString("trackerName", null);
                config.serverSettings.trackingCode = o.optString("trackingCode", null);
            }
            o = root.optJSONObject("filters");
            if (o != null) {
                config.filters = new Filters();
                // strings turns an absent array into an empty list, so whenever filters is set
                // none of its four lists is null.
                config.filters.banners = strings(o.optJSONArray("banners"));
                config.filters.fulls = strings(o.optJSONArray("fulls"));
                config.filters.videos = strings(o.optJSONArray("videos"));
                config.filters.natives = strings(o.optJSONArray("natives"));
            }
            o = root.optJSONObject("providers");
            if (o != null) {
                config.providers = new ProviderGroup();
                config.providers.providerCode = o.optString("providerCode", null);
            }
            JSONArray ads = root.optJSONArray("nativeAds");
            if (ads != null) {
                config.nativeAds = new ArrayList<>();
                // getJSONObject throws when an element is not an object, and that one element
                // fails the whole parse.
                for (int i = 0; i < ads.length(); i++)
                    config.nativeAds.add(NativeAd.fromJson(ads.getJSONObject(i)));
            }
            return config;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static List<String> strings(JSONArray array) throws JSONException {
        List<String> list = new ArrayList<>();
        // A null array skips the loop and yields an empty list.
        for (int i = 0; array != null && i < array.length(); i++)
            list.add(array.getString(i));
        return list;
    }

    /**
     * Each part that the newer config holds replaces this config's part.
     */
    public void merge(AdConfig newer) {
        // Parts are replaced whole, not field by field: a newer config of
        // {"filters":{"banners":["ab1"]}} replaces filters, so videos, fulls and natives become
        // empty lists while the other three parts keep their old values.
        if (newer.serverSettings != null) serverSettings = newer.serverSettings;
        if (newer.filters != null) filters = newer.filters;
        if (newer.providers != null) providers = newer.providers;
        if (newer.nativeAds != null) nativeAds = newer.nativeAds;
    }

    /**
     * One house ad for an app, with its image and icon URLs.
     */
    public static class NativeAd {
        public String packageName;
        public String title;
        public String imageKey;
        public String iconKey;
        public String targetUrl;
        public boolean verified;
        public boolean watermarked;

        static NativeAd fromJson(JSONObject o) {
            NativeAd ad = new NativeAd();
            ad.packageName = o.optString("packageName", null);
            ad.title = o.optString("title", null);
            ad.imageKey = o.optString("imageKey", null);
            ad.iconKey = o.optString("iconKey", null);
            ad.targetUrl = o.optString("targetUrl", null);
            // An absent flag reads as false.
            ad.verified = o.optBoolean("verified");
            ad.watermarked = o.optBoolean("watermarked");
            return ad;
        }

        public static NativeAd fromJson(String json) throws JSONException {
            return fromJson(new JSONObject(json));
        }

        public String toJson() throws JSONException {
            // In org.json, putting a null value removes the key, so a null field is left out here
            // and comes back as null through fromJson.
            return new JSONObject().put("packageName", packageName).put("title", title)
                    .put("imageKey", imageKey).put("iconKey", iconKey).put("targetUrl", targetUrl)
                    .put("verified", verified).put("watermarked", watermarked).toString();
        }

        public boolean hasImage() {
            // has returns false for a null key, so an ad without an image URL reports no image;
            // AdCache.init must have set helper before this runs.
            return AdCache.helper.has(imageKey);
        }

        public boolean hasIcon() {
            return AdCache.helper.has(iconKey);
        }

        public boolean isInstalled(Context context) {
            return MarketLauncher.isPackageInstalled(context, packageName);
        }

        /**
         * Fills the ad layout with the title and the cached image and icon; a tap opens the
         * advertised app's store page.
         */
        public void bindViews(ViewGroup group) {
            ((TextView) group.findViewById(R.id.over_ad_title)).setText(title);
            ((ImageView) group.findViewById(R.id.over_ad_image)).setImageBitmap(AdCache.helper.get(imageKey));
            ((ImageView) group.findViewById(R.id.over_ad_icon)).setImageBitmap(AdCache.helper.get(iconKey));
            // An image that is not stored decodes to null, which leaves that view empty, so
            // callers can check hasImage and hasIcon first. The click takes its Context from the
            // tapped view, so the ad keeps no Context of its own.
            group.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MarketLauncher.openStoreLink(v.getContext(), packageName);
                }
            });
        }
    }
}
