package com.facebook.ads.internal.a;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.facebook.ads.internal.util.i;

import java.util.Map;

public class d extends a {
    private static final String a = d.class.getSimpleName();
    private final Context b;
    private final String c;
    private final Map<String, String> e;
    private final Uri d;

    public d(Context b, String c, Uri d, Map<String, String> e) {
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
    }

    @Override
    public com.facebook.ads.internal.util.c.a a() {
        return com.facebook.ads.internal.util.c.a.OPEN_LINK;
    }

    @Override
    public void b() {
        // The inherited a runs with the same arguments before the link opens.
        a(this.b, this.c, this.d, this.e);
        try {
            // If d has no link parameter, Uri.parse receives null; that exception is caught and
            // logged with the full d URI, so b() never throws.
            i.a(this.b, Uri.parse(this.d.getQueryParameter("link")), this.c);
        } catch (Exception ex) {
            Log.d(a, "Failed to open link url: " + this.d.toString(), ex);
        }
    }
}
