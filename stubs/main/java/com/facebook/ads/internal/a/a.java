/* Stand-in for the Audience Network SDK (an ad service): no ads are fetched. */
package com.facebook.ads.internal.a;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.util.Map;

/**
 * An action that an ad's link starts.
 */
public abstract class a {
    public abstract com.facebook.ads.internal.util.c.a a();

    public abstract void b();

    protected void a(Context context, String token, Uri uri, Map<String, String> extras) {
        Log.d("a", a() + " " + uri);
    }
}
