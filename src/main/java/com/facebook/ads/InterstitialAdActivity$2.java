/*
 * Callback bound to one InterstitialAdActivity. The view variant adds the given view to what
 * InterstitialAdActivity.a returns, then adds the result of b after it when that is non-null; the
 * string variant hands the string to the static a.
 */
package com.facebook.ads;

import android.view.View;

import com.facebook.ads.internal.f.i;

class InterstitialAdActivity$2 implements i.a {
    final InterstitialAdActivity activity;

    InterstitialAdActivity$2(InterstitialAdActivity activity) {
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
