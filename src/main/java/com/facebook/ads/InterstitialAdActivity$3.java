/*
 * Callback tied to one InterstitialAdActivity, matching the previous one: a given view is added
 * through InterstitialAdActivity.a, followed by b's result if non-null, and a string goes to the
 * static a.
 */
package com.facebook.ads;

import android.view.View;

import com.facebook.ads.internal.f.i;

class InterstitialAdActivity$3 implements i.a {
    final InterstitialAdActivity activity;

    InterstitialAdActivity$3(InterstitialAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(View view) {
        InterstitialAdActivity.a(this.activity).addView(view);
        if (InterstitialAdActivity.b(this.activity) != null) {
            InterstitialAdActivity.a(this.activity).addView(InterstitialAdActivity.b(this.activity));
        }
    }

    @Override
    public void a(String s) {
        InterstitialAdActivity.a(this.activity, s);
    }
}
