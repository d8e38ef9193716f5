/* Stand-in for the Audience Network SDK (an ad service): no ads are fetched. */
package com.facebook.ads.internal.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class i {
    /**
     * Opens the link in whatever app handles it.
     */
    public static void a(Context context, Uri uri, String token) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
