/*
 * The wallpaper service makes a new engine for each wallpaper instance. Each engine owns a
 * renderer and a render thread, started in onCreate, and hands it surface creation, size changes,
 * surface loss and visibility. Touches reach the renderer as events queued onto that thread, where
 * the GL context is current. onDestroy waits for the thread to exit. GLES 1 contexts come from the
 * nested factory.
 */
package us.dalsano.livewallpaper;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class LiveWallpaper extends WallpaperService {
    @Override
    public Engine onCreateEngine() {
        return new WallpaperEngine();
    }

    /**
     * Hands the surface, visibility and touches on to a RenderThread that draws the scene.
     */
    class WallpaperEngine extends Engine {
        WallpaperRenderer renderer;
        RenderThread renderThread;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Without this call the engine gets no touch events, and onTouchEvent never runs.
            setTouchEventsEnabled(true);
            renderer = new WallpaperRenderer(LiveWallpaper.this);
            // The last argument is the GL wrapper; null means the thread gets the raw GL from
            // EglHelper.
            renderThread = new RenderThread(renderer, new BaseConfigChooser.Rgb565ConfigChooser(false),
                    new Gles1ContextFactory(), new WindowSurfaceFactory(), null);
            renderThread.start();
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            renderThread.setSurface(holder);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            renderThread.setSize(width, height);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            renderThread.surfaceLost();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            // Hidden wallpapers pause the thread and visible ones resume it, so nothing is drawn
            // while it is off screen.
            if (visible)
                renderThread.requestResume();
            else
                renderThread.requestPause();
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            // Only the first touch down counts; moves and lifts do not reach the renderer.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // The coordinates are copied before queueing because the event may be recycled
                // once this callback returns, and renderer.touch runs later on the render thread.
                final float x = event.getX();
                final float y = event.getY();
                renderThread.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        renderer.touch(x, y);
                    }
                });
            }
            super.onTouchEvent(event);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // This blocks until the render thread has stopped, so GL work ends before the engine
            // goes away.
            renderThread.requestExitAndWait();
        }
    }

    /**
     * Makes OpenGL ES 1 contexts.
     */
    static class Gles1ContextFactory implements GLSurfaceView.EGLContextFactory {
        /**
         * EGL10 has no constant for the client-version attribute, so it is defined here.
         */
        private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

        @Override
        public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
            // The attribute list holds key-value pairs ended by EGL_NONE, and asks for client
            // version 1.
            return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT,
                    new int[]{EGL_CONTEXT_CLIENT_VERSION, 1, EGL10.EGL_NONE});
        }

        @Override
        public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
            egl.eglDestroyContext(display, context);
        }
    }
}
