/* Stand-in for the GPU under Robolectric, which has none: EGL10 and GL10/GL11 as proxies. EGL
   offers the given configs, filtered by the requested minimum sizes as EGL does, and makes
   contexts and surfaces; GL hands out buffer and texture ids. Every call is counted by name. */
package gpu;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class FakeGpu implements InvocationHandler {
    /** A config and its attributes, as key/value pairs. */
    public static class Config extends EGLConfig {
        final int[] attributes;

        public Config(int... attributes) {
            this.attributes = attributes;
        }

        Integer get(int key) {
            for (int i = 0; i + 1 < attributes.length; i += 2)
                if (attributes[i] == key) return attributes[i + 1];
            return null;
        }
    }

    private final Map<String, AtomicInteger> calls = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger();
    private final Config[] configs;
    private final EGLDisplay display = new EGLDisplay() {
    };
    public final EGL10 egl;
    final GL gl;

    public FakeGpu(Config... configs) {
        this.configs = configs;
        ClassLoader loader = EGL10.class.getClassLoader();
        egl = (EGL10) Proxy.newProxyInstance(loader, new Class<?>[]{EGL10.class}, this);
        gl = (GL) Proxy.newProxyInstance(loader, new Class<?>[]{GL10.class, GL11.class}, this);
    }

    /** Makes this the EGL that EGLContext.getEGL() returns. */
    public FakeGpu install() {
        EGLContext.install(egl);
        return this;
    }

    public int count(String name) {
        AtomicInteger n = calls.get(name);
        return n == null ? 0 : n.get();
    }

    private List<Config> matching(int[] spec) {
        List<Config> found = new ArrayList<>();
        for (Config config : configs) {
            boolean ok = true;
            for (int i = 0; spec[i] != EGL10.EGL_NONE; i += 2) {
                Integer value = config.get(spec[i]);
                ok &= value != null && value >= spec[i + 1];
            }
            if (ok) found.add(config);
        }
        return found;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        if (method.getDeclaringClass() == Object.class)
            return name.equals("equals") ? proxy == args[0] : name.equals("hashCode") ? System.identityHashCode(proxy) : "FakeGpu";
        calls.computeIfAbsent(name, k -> new AtomicInteger()).incrementAndGet();
        switch (name) {
            case "eglGetDisplay":
                return display;
            // Unlike EGL, matches keep the order the configs were given in instead of being
            // sorted, and every requested key counts as a minimum, so a bitmask key such as
            // EGL_RENDERABLE_TYPE, or any key that a Config lacks, rules the config out.
            case "eglChooseConfig": {
                List<Config> found = matching((int[]) args[1]);
                EGLConfig[] out = (EGLConfig[]) args[2];
                int n = out == null ? found.size() : Math.min(found.size(), (Integer) args[3]);
                for (int i = 0; out != null && i < n; i++) out[i] = found.get(i);
                ((int[]) args[4])[0] = n;
                return true;
            }
            case "eglGetConfigAttrib": {
                Integer value = ((Config) args[1]).get((Integer) args[2]);
                if (value != null) ((int[]) args[3])[0] = value;
                return value != null;
            }
            case "eglCreateContext":
                return new EGLContext() {
                    @Override
                    public GL getGL() {
                        return gl;
                    }
                };
            case "eglCreateWindowSurface":
                return new EGLSurface() {
                };
            case "eglGetError":
                return EGL10.EGL_SUCCESS;
            case "glGenBuffers":
            case "glGenTextures":
                for (int i = 0; i < (Integer) args[0]; i++)
                    ((int[]) args[1])[(Integer) args[2] + i] = ids.incrementAndGet();
                return null;
        }
        // Every other call does nothing and reports true, 0 or null, and eglGetError gives
        // EGL_SUCCESS whatever happened before.
        Class<?> type = method.getReturnType();
        return type == boolean.class ? Boolean.TRUE : type == int.class ? 0 : null;
    }
}
