/*
 * Holds the EGL state for one render thread. start opens the display, chooses a config and makes a
 * context. createSurface makes a window surface on a holder and binds it, swap shows each frame,
 * destroySurface lets go of a lost surface, and finish releases it all. The config, context and
 * surface factories are passed in, and config stays readable so the caller can see what was
 * chosen.
 */
package us.dalsano.livewallpaper;

import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;

/**
 * The EGL display, context and window surface that RenderThread draws through.
 */
class EglHelper {
    private final GLSurfaceView.EGLConfigChooser configChooser;
    private final GLSurfaceView.EGLContextFactory contextFactory;
    private final GLSurfaceView.EGLWindowSurfaceFactory surfaceFactory;
    private final GLSurfaceView.GLWrapper wrapper;
    private EGL10 egl;
    private EGLDisplay display;
    private EGLContext context;
    private EGLSurface surface;
    EGLConfig config;

    EglHelper(GLSurfaceView.EGLConfigChooser chooser, GLSurfaceView.EGLContextFactory contextFactory,
              GLSurfaceView.EGLWindowSurfaceFactory surfaceFactory, GLSurfaceView.GLWrapper wrapper) {
        this.configChooser = chooser;
        this.contextFactory = contextFactory;
        this.surfaceFactory = surfaceFactory;
        this.wrapper = wrapper;
    }

    /**
     * Opens the display and makes a new context, releasing the one made before.
     */
    void start() {
        // Calling finish first means a second start releases the old context and display rather
        // than leaking them.
        finish();
        egl = (EGL10) EGLContext.getEGL();
        display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        // eglInitialize writes the EGL major and minor version into the array, and this code does
        // not read them.
        egl.eglInitialize(display, new int[2]);
        config = configChooser.chooseConfig(egl, display);
        context = contextFactory.createContext(egl, display, config);
    }

    /**
     * Makes a window surface on the holder current; returns the GL, wrapped when a wrapper is given.
     */
    GL createSurface(SurfaceHolder holder) {
        // Only one surface is held, so any old one is released before the new holder gets its own.
        destroySurface();
        surface = surfaceFactory.createWindowSurface(egl, display, config, holder);
        // eglMakeCurrent binds the context to the calling thread, so GL calls and swap must come
        // from that same thread.
        egl.eglMakeCurrent(display, surface, surface, context);
        GL gl = context.getGL();
        return wrapper != null ? wrapper.wrap(gl) : gl;
    }

    void swap() {
        egl.eglSwapBuffers(display, surface);
    }

    void destroySurface() {
        if (surface != null) {
            // The surface is unbound from the thread before it is destroyed.
            egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            surfaceFactory.destroySurface(egl, display, surface);
            surface = null;
        }
    }

    /**
     * Each part is checked for null and then cleared, so finish can run more than once, or before
     * start, and each time it releases only what still exists.
     */
    void finish() {
        destroySurface();
        if (context != null) {
            contextFactory.destroyContext(egl, display, context);
            context = null;
        }
        if (display != null) {
            egl.eglTerminate(display);
            display = null;
        }
    }
}
