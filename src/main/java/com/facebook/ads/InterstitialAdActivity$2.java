package com.facebook.ads;

import android.view.View;

import com.facebook.ads.internal.f.i;

class InterstitialAdActivity$2 implements i.a {
    final InterstitialAdActivity val$a;

    InterstitialAdActivity$2(InterstitialAdActivity activity) {
        this.val$a = activity;
    }

    @Override
    public void a(View view) {
        // The view returned by b, when present, is added after the given view, so it draws above
        // it.
        InterstitialAdActivity.a(this.val$a).addView(view);
        if (InterstitialAdActivity.b(this.val$a) != null) {
            InterstitialAdActivity.a(this.val$a).addView(InterstitialAdActivity.b(this.val$a));
        }
    }

    @Override
    public void a(String s) {
        // Passes the string unchanged to the two-argument InterstitialAdActivity.a.
        InterstitialAdActivity.a(this.val$a, s);
    }
}
