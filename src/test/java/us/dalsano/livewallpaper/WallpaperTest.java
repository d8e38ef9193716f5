/*
 * Drives the live wallpaper's engine under Robolectric with FakeGpu in place of EGL and GL, and
 * checks its behaviour mostly through how often each named EGL or GL call was made. Because the
 * engine draws on its own render thread, each check that follows a system callback polls the
 * counters through waitFor instead of reading them at once. show() replays the system's startup
 * callbacks and returns once a few frames are out, and the two engine tests build on it; the scene
 * node and config chooser tests make their own FakeGpu and need no engine.
 */
package us.dalsano.livewallpaper;

import android.graphics.PixelFormat;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.opengles.GL10;

import gpu.FakeGpu;
import gpu.GpuRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(GpuRunner.class)
public class WallpaperTest {
    FakeGpu gpu;
    LiveWallpaper.WallpaperEngine engine;
    SurfaceHolder holder;

    /**
     * Builds the attributes as key/value pairs, which is the layout FakeGpu.Config reads by key
     * when EGL matches or queries a config.
     */
    static FakeGpu.Config config(int r, int g, int b, int a, int depth, int stencil) {
        return new FakeGpu.Config(EGL10.EGL_RED_SIZE, r, EGL10.EGL_GREEN_SIZE, g, EGL10.EGL_BLUE_SIZE, b,
                EGL10.EGL_ALPHA_SIZE, a, EGL10.EGL_DEPTH_SIZE, depth, EGL10.EGL_STENCIL_SIZE, stencil);
    }

    /**
     * Polls up to 500 times at 10 ms, about five seconds in all, then asserts once more so that a
     * timeout fails the test instead of letting it go on.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++)
            Thread.sleep(10);
        assertTrue(done.getAsBoolean());
    }

    /** The system's calls when the wallpaper is shown on a 480×800 surface. */
    private void show() throws InterruptedException {
        gpu = new FakeGpu(config(8, 8, 8, 8, 16, 0), config(5, 6, 5, 0, 0, 0)).install();
        engine = (LiveWallpaper.WallpaperEngine) Robolectric.buildService(LiveWallpaper.class).create().get().onCreateEngine();
        holder = engine.getSurfaceHolder();
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGB_565, 480, 800);
        engine.onVisibilityChanged(true);
        // More than two swaps means the render thread has drawn several whole frames, so the setup
        // has settled before any test asserts.
        waitFor(() -> gpu.count("eglSwapBuffers") > 2);
    }

    @Test
    public void drawsFramesUntilHiddenResumesAndReleasesEglAtTheEnd() throws Exception {
        show();
        assertEquals("background and particle textures", 2, gpu.count("glGenTextures"));
        // Draw calls outnumber swaps, so frames on the whole draw more than once.
        assertTrue(gpu.count("glDrawElements") > gpu.count("eglSwapBuffers"));

        engine.onVisibilityChanged(false);
        // Hiding releases the window surface; the 100 ms pause then shows that no frame is swapped
        // while hidden.
        waitFor(() -> gpu.count("eglDestroySurface") == 1);
        int swaps = gpu.count("eglSwapBuffers");
        Thread.sleep(100);
        assertEquals("paused", swaps, gpu.count("eglSwapBuffers"));

        engine.onVisibilityChanged(true);
        waitFor(() -> gpu.count("eglSwapBuffers") > swaps);
        // Showing again builds a second context, and since textures belong to a context both are
        // generated once more, giving 2 + 2 = 4.
        assertEquals(2, gpu.count("eglCreateContext"));
        assertEquals("textures uploaded again", 4, gpu.count("glGenTextures"));

        int viewports = gpu.count("glViewport");
        engine.onSurfaceChanged(holder, PixelFormat.RGB_565, 800, 480);
        waitFor(() -> gpu.count("glViewport") == viewports + 1);
        // Three window surfaces: the first show, the show after hiding, and this resize.
        assertEquals(3, gpu.count("eglCreateWindowSurface"));

        // The surface goes while the caller's thread is interrupted: it still waits for the release.
        int released = gpu.count("eglDestroySurface");
        // An array, because the lambda may capture only effectively final locals, yet it must hand
        // its result back.
        final boolean[] keptInterrupt = new boolean[1];
        Thread caller = new Thread(() -> {
            Thread.currentThread().interrupt();
            engine.onSurfaceDestroyed(holder);
            keptInterrupt[0] = Thread.currentThread().isInterrupted();
        });
        // Daemon, so that if onSurfaceDestroyed never returns the thread cannot keep the JVM
        // alive; join gives it at most five seconds.
        caller.setDaemon(true);
        caller.start();
        caller.join(5000);
        assertFalse("surfaceLost returns", caller.isAlive());
        // The interrupt flag is still set after the call, so the wait for the release did not
        // swallow it.
        assertTrue(keptInterrupt[0]);
        assertEquals(released + 1, gpu.count("eglDestroySurface"));
        engine.onDestroy();
        // Checked straight after onDestroy returns, so onDestroy waits for the render thread to
        // end.
        assertFalse(engine.renderThread.isAlive());
        // One context and one terminate for each of the two EGL sessions, before and after hiding.
        assertEquals(2, gpu.count("eglDestroyContext"));
        assertEquals(2, gpu.count("eglTerminate"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void touchStartsABurstThereThatMovesFinishesAndIsReused() throws Exception {
        show();
        // On the 480×800 surface the expected position fits x*2/480-1 and 1-y*2/800: (360, 200)
        // gives (0.5, 0.5), and the later touch at (0, 800) gives (-1, -1).
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 360, 200, 0));
        // The same list the render thread adds to, so it is only ever polled.
        final List<ParticleEmitter> bursts = engine.renderer.bursts;
        waitFor(() -> bursts.size() == 1 && !bursts.get(0).isFinished());
        final ParticleEmitter burst = bursts.get(0);
        assertEquals(0.5f, burst.posX, 1e-6);
        assertEquals(0.5f, burst.posY, 1e-6);
        // The particle list is private, so reflection reads it to follow one particle.
        Field field = ParticleEmitter.class.getDeclaredField("particles");
        field.setAccessible(true);
        final Particle particle = ((List<Particle>) field.get(burst)).get(0);
        // Waits until the first particle sits at positive coordinates on both axes, which shows
        // the render thread is moving particles.
        waitFor(() -> particle.posX > 0 && particle.posY > 0);
        assertFalse(burst.isFinished());

        // Advancing Robolectric's clock by two seconds lets the burst run out without the test
        // waiting that long in real time.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        waitFor(burst::isFinished);
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 800, 0));
        waitFor(() -> !burst.isFinished());
        // The finished emitter is restarted at the new point and no second one is added.
        assertEquals(1, bursts.size());
        assertEquals(-1f, burst.posX, 1e-6);
        assertEquals(-1f, burst.posY, 1e-6);
        engine.onDestroy();
    }

    @Test
    public void nodeAppliesEachTransformOfItsParentChainOnce() {
        FakeGpu recorder = new FakeGpu();
        SceneNode grandparent = new SceneNode();
        SceneNode parent = new SceneNode();
        parent.parent = grandparent;
        // The node has a chain of two ancestors, so three translations means each node in the
        // chain, itself included, applies its transform exactly once.
        new SceneNode().draw((GL10) recorder.egl.eglCreateContext(null, null, null, null).getGL(), parent);
        assertEquals(3, recorder.count("glTranslatef"));
    }

    @Test
    public void chooserKeepsTheConfigNearestTo565WithEnoughDepthOrFails() {
        // Of the four configs offered, only this one is both 565 and has a depth buffer;
        // assertSame requires that very object to come back.
        FakeGpu.Config best = config(5, 6, 5, 0, 16, 8);
        FakeGpu offers = new FakeGpu(config(8, 8, 8, 8, 16, 0), config(5, 6, 5, 0, 0, 0), best, config(4, 4, 4, 4, 24, 8));
        assertSame(best, new BaseConfigChooser.Rgb565ConfigChooser(true).chooseConfig(offers.egl, null));
        try {
            // The single config on offer lacks depth, so the chooser throws
            // IllegalArgumentException.
            new BaseConfigChooser.Rgb565ConfigChooser(true).chooseConfig(new FakeGpu(config(5, 6, 5, 0, 0, 0)).egl, null);
            fail("no config has a depth buffer");
        } catch (IllegalArgumentException expected) {
        }
    }
}
