/* Robolectric runner for code that uses the GPU stand-in: it keeps the GL interfaces out of the
   sandbox, so the GL that the stand-in's EGLContext hands out is the one the code casts to. */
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
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("javax.microedition.khronos").build();
    }
}
