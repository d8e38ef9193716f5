/* Stand-in for the Audience Network SDK (an ad service): no ads are fetched. */
package com.facebook.ads;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

public class InterstitialAdActivity extends Activity {
    private RelativeLayout layout;
    private View adChoices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows only an empty layout, where the SDK's activity shows the interstitial ad.
        layout = new RelativeLayout(this);
        setContentView(layout);
    }

    static RelativeLayout a(InterstitialAdActivity activity) {
        return activity.layout;
    }

    static View b(InterstitialAdActivity activity) {
        return activity.adChoices;
    }

    static void a(InterstitialAdActivity activity, String event) {
        Log.d("InterstitialAdActivity", event);
    }
}
