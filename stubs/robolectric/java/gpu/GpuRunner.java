/* Robolectric runner for code that uses the GPU stand-in. Robolectric always loads
   javax.microedition.khronos.opengles.GL inside its sandbox but the rest of javax outside, so the
   GL that EGLContext.getGL() returns would not be the GL the code casts to; this runner keeps GL
   outside too. */
package gpu;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

public class GpuRunner extends RobolectricTestRunner {
    public GpuRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        InstrumentationConfiguration.Builder b = new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
        return new InstrumentationConfiguration(b.classNameTranslations, b.interceptedMethods, b.instrumentedPackages,
                b.instrumentedClasses, b.classesToNotAcquire, b.packagesToNotAcquire, b.classesToNotInstrument,
                b.packagesToNotInstrument, b.classesToNotInstrumentRegex) {
            @Override
            public boolean shouldAcquire(String name) {
                return !name.equals("javax.microedition.khronos.opengles.GL") && super.shouldAcquire(name);
            }
        };
    }
}
