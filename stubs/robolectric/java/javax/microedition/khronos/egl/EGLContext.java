/* Test-side replacement for the platform's EGLContext, loaded before android-all: under
   Robolectric there is no GPU, and the real getEGL() needs native code. getEGL() returns the EGL
   that a test installs (gpu.FakeGpu). */
package javax.microedition.khronos.egl;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
    private static EGL egl;

    public static EGL getEGL() {
        return egl;
    }

    public static void install(EGL stand) {
        egl = stand;
    }

    public abstract GL getGL();
}
