/*
 * Creates and destroys EGL window surfaces, retrying creation until EGL returns one.
 */
package us.dalsano.livewallpaper;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

class WindowSurfaceFactory implements GLSurfaceView.EGLWindowSurfaceFactory {

    @Override
    public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow) {

        EGLSurface result = null;
        // The loop ends only with a surface. Errors thrown by EGL and interrupts during the 10 ms
        // pause between tries are both swallowed, so the caller blocks until creation succeeds.
        while (result == null) {
            try {
                try {
                    result = egl.eglCreateWindowSurface(display, config, nativeWindow, null);
                } catch (Throwable err) {
                    // ignored; the surface creation is retried
                }
                if (result == null) {
                    Thread.sleep(10);
                }
            } catch (InterruptedException e) {
            }
        }
        return result;
    }

    @Override
    public void destroySurface(EGL10 egl, EGLDisplay display,
                               EGLSurface surface) {

        egl.eglDestroySurface(display, surface);
    }
}
