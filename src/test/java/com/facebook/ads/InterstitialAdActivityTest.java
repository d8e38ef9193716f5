/*
 * Builds an InterstitialAdActivity, hands a view to InterstitialAdActivity$2's a, and checks that
 * the view is placed in a container that is the first child of the activity's content, not in the
 * content view itself.
 */
package com.facebook.ads;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdActivityTest {
    @Test
    public void theAdViewGoesIntoTheActivityContent() {
        InterstitialAdActivity activity = Robolectric.setupActivity(InterstitialAdActivity.class);
        View adView = new View(activity);
        new InterstitialAdActivity$2(activity).a(adView);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(content.getChildAt(0), adView.getParent());
    }
}
