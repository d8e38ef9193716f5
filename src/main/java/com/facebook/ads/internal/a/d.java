package com.facebook.ads.internal.a;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.facebook.ads.internal.util.i;

import java.util.Map;

public class d extends a {
    private static final String TAG = d.class.getSimpleName();
    private final Context context;
    private final String token;
    private final Map<String, String> extras;
    private final Uri uri;

    public d(Context context, String token, Uri uri, Map<String, String> extras) {
        this.context = context;
        this.token = token;
        this.uri = uri;
        this.extras = extras;
    }

    @Override
    public com.facebook.ads.internal.util.c.a a() {
        return com.facebook.ads.internal.util.c.a.OPEN_LINK;
    }

    @Override
    public void b() {
        // The inherited a runs with the same arguments before the link opens.
        a(this.context, this.token, this.uri, this.extras);
        try {
            // If uri has no link parameter, Uri.parse receives null; that exception is caught and
            // logged with the full uri, so b() never throws.
            i.a(this.context, Uri.parse(this.uri.getQueryParameter("link")), this.token);
        } catch (Exception ex) {
            Log.d(TAG, "Failed to open link url: " + this.uri.toString(), ex);
        }
    }
}
