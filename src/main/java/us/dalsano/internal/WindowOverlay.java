/*
 * attach puts a view on the window manager as a translucent window that fills the screen, and
 * returns a handle to it. detach removes that same view through that handle.
 */
package us.dalsano.internal;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;

/**
 * A view shown as a full-screen window above other apps.
 */
public class WindowOverlay {
    private final WindowManager windowManager;
    private final View view;

    private WindowOverlay(WindowManager windowManager, View view) {
        this.windowManager = windowManager;
        this.view = view;
    }

    public static WindowOverlay attach(Context context, View view) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // An application-overlay window also needs the user's permission to draw over other apps,
        // and addView throws without it. FLAG_SHOW_WHEN_LOCKED lets the window show above the
        // keyguard.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
                PixelFormat.TRANSLUCENT);
        wm.addView(view, params);
        return new WindowOverlay(wm, view);
    }

    public void detach() {
        // The view must still be attached; removing it a second time throws.
        windowManager.removeView(view);
    }
}
