/* Stand-in for the Audience Network SDK (an ad service): no ads are fetched. */
package com.facebook.ads.internal.f;

import android.view.View;

public interface i {
    interface a {
        void a(View view);

        void a(String s);
    }
}
