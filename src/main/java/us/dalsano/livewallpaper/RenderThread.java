/*
 * Runs a GLSurfaceView.Renderer on its own thread, driving EGL through EglHelper. Other threads
 * set flags only under the static threadManager monitor and call notifyAll. renderLoop reads those
 * flags under the same lock, waits when it cannot draw, and does EGL work and renderer callbacks
 * outside the lock. A static owner slot lets only one RenderThread hold an EGL surface at a time,
 * and queued events run on this thread ahead of the next frame.
 */
package us.dalsano.livewallpaper;

import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

class RenderThread extends Thread {
    private boolean hasSurface;
    public boolean exited;
    private boolean surfaceReleased;
    private boolean hasEglSurface;
    /**
     * The one thread allowed to hold an EGL surface, or null; it is touched only inside
     * ThreadManager's synchronized methods.
     */
    private static RenderThread eglOwner;

    private boolean paused;
    public SurfaceHolder surfaceHolder;
    /**
     * Guarded by this object's lock, while eventPending is guarded by threadManager; queueEvent
     * takes the two locks one after the other, never nested.
     */
    private ArrayList<Runnable> eventQueue = new ArrayList<Runnable>();
    private boolean eventPending;

    private int width = 0;
    private int height = 0;
    private boolean needsRedraw = true;
    private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
    /**
     * Set by setSize and cleared when the loop takes the new size, forcing a new EGL surface. The
     * local of the same name in renderLoop instead tracks whether onSurfaceChanged is still due.
     */
    private boolean sizeChanged = true;

    private GLSurfaceView.Renderer renderer;
    private GLSurfaceView.EGLConfigChooser configChooser;
    private GLSurfaceView.EGLContextFactory contextFactory;
    private GLSurfaceView.EGLWindowSurfaceFactory surfaceFactory;
    private GLSurfaceView.GLWrapper wrapper;

    private EglHelper eglHelper;

    private static final ThreadManager threadManager = new ThreadManager();


    RenderThread(GLSurfaceView.Renderer renderer, GLSurfaceView.EGLConfigChooser chooser, GLSurfaceView.EGLContextFactory contextFactory,
    		GLSurfaceView.EGLWindowSurfaceFactory surfaceFactory, GLSurfaceView.GLWrapper wrapper) {


        this.renderer = renderer;
        this.configChooser = chooser;
        this.contextFactory = contextFactory;
        this.surfaceFactory = surfaceFactory;
        this.wrapper = wrapper;

    }

    /**
     * Destroys the EGL surface and frees the owner slot for other threads. It does nothing when no
     * surface is held, so it can be called on every pass.
     */
    private void releaseEglSurface() {
        if (hasEglSurface) {
            hasEglSurface = false;
            eglHelper.destroySurface();
            threadManager.releaseOwner(this);
        }
    }

    private void renderLoop() throws InterruptedException {


        eglHelper = new EglHelper(configChooser, contextFactory, surfaceFactory, wrapper);

        boolean createEglContext = true;
        boolean sizeChanged = true;

        GL10 gl = null;


        try {
            while (!shouldExit()) {
                boolean eglAcquired = false;
                boolean createEglSurface = false;
                boolean runEvents = false;
                int w = 0;
                int h = 0;

                synchronized (threadManager) {
                    while (true) {
                        // A paused thread drops its EGL surface, so the owner slot stays free
                        // while it is paused.
                        if (paused) {
                            releaseEglSurface();
                        }

                        if (!hasSurface) {
                            // This is the handshake with surfaceLost: surfaceReleased is set once
                            // per loss, and notifyAll wakes the caller blocked there. At start
                            // hasSurface and surfaceReleased are both false, so the first pass
                            // marks the surface as released.
                            if (!surfaceReleased) {
                                releaseEglSurface();
                                surfaceReleased = true;

                                threadManager.notifyAll();
                            }
                        } else if (!hasEglSurface && !paused) {
                            // A newly gained surface forces both a new EGL surface and a new
                            // context below. A paused thread leaves the surface to other threads.
                            if (threadManager.tryAcquire(this)) {
                                hasEglSurface = true;

                                eglHelper.start();

                                needsRedraw = true;

                                eglAcquired = true;
                            }
                        }

                        // Checked before any wait, so an exit request ends the loop on its next
                        // wake-up; the finally block still releases EGL.
                        if (exited) {
                            return;
                        }

                        if (eventPending) {
                            eventPending = false;
                            runEvents = true;
                            break;
                        }

                        // By design, this is the only place where we wait().

                        if (paused || !hasSurface
                                || !hasEglSurface
                                || width <= 0
                                || height <= 0
                                || (!needsRedraw && renderMode != GLSurfaceView.RENDERMODE_CONTINUOUSLY))
                        {

                            // Wakes on any notifyAll. renderMode is only ever continuous here, so
                            // the needsRedraw clause never holds, and the thread waits only while
                            // paused, without a surface or EGL surface, or at a zero or negative
                            // size.
                            threadManager.wait();
                            continue;
                        }

                        // For example, after setSize(1080, 1920) this pass recreates the surface
                        // and then calls onSurfaceChanged with 1080 by 1920.
                        createEglSurface = this.sizeChanged;

                        w = this.width;
                        h = this.height;

                        this.sizeChanged = false;
                        needsRedraw = false;

                        if(hasSurface) {
                            // The surface is back after a loss, so clearing surfaceReleased
                            // re-arms the handshake for the next surfaceLost, and the window
                            // surface must be rebuilt.
                            if (surfaceReleased) {
                                surfaceReleased = false;

                                threadManager.notifyAll();

                                createEglSurface = true;
                            }
                        }
                        break;
                    }
                } // end of synchronized(threadManager)

                // Events run outside the lock, so they may call methods that take threadManager;
                // an exit request seen between events stops the loop at once.
                if (runEvents) {
                    Runnable event;
                    while ((event = takeEvent()) != null) {
                    	event.run();
                        if (shouldExit()) {
                            return;
                        }
                    }
                    continue;
                }

                if (eglAcquired) {
                    createEglSurface = true;
                    createEglContext = true;
                }

                // The returned object is cast to GL10 and used for every renderer callback until
                // the next surface is made. A new surface always triggers onSurfaceChanged.
                if (createEglSurface) {
                    gl = (GL10) eglHelper.createSurface(surfaceHolder);
                    sizeChanged = true;
                }

                if(createEglContext) {
                    renderer.onSurfaceCreated(gl, eglHelper.config);
                    createEglContext = false;
                }

                if (sizeChanged) {
                    renderer.onSurfaceChanged(gl, w, h);
                    sizeChanged = false;
                }


                // Drawing is skipped at zero size, and the 10 ms sleep after each swap caps output
                // at about 100 frames a second.
                if(w > 0 && h > 0) {
                    renderer.onDrawFrame(gl);

                    eglHelper.swap();
                    Thread.sleep(10);
                }


            }
        } finally {
            // clean-up everything...
            synchronized (threadManager) {

                // Runs on every way out of the loop, including the early returns, so the surface
                // is destroyed and EGL finished before run() reports the exit.
                releaseEglSurface();

                eglHelper.finish();

            }
        }
    }

    private boolean shouldExit() {
        synchronized (threadManager) {
            return exited;
        }
    }

    /**
     * Takes events in first-in, first-out order; null on an empty queue ends the event loop.
     */
    private Runnable takeEvent() {
        synchronized (this) {
            Runnable event  = null;
            if (eventQueue.size() > 0) {
                event  = eventQueue.remove(0);
            }

            return event;
        }

    }


    /**
     * Blocks the calling thread until the render loop sets surfaceReleased, or until the thread
     * has died or exited.
     */
    public void surfaceLost() {

        boolean interrupted = false;
        synchronized (threadManager) {
            hasSurface = false;
            threadManager.notifyAll();
            while(!surfaceReleased && isAlive() && !exited) {
                try {
                    threadManager.wait();
                } catch (InterruptedException e) {
                	// The wait continues; the interrupt flag is restored once it is over, since a
                	// wait with the flag set would throw at once without letting go of the lock.
                	interrupted = true;
                }
            }
        }
        if (interrupted)
            Thread.currentThread().interrupt();
    }

    /**
     * Runs the event on the render thread before its next frame.
     */
    public void queueEvent(Runnable event) {
        synchronized (this) {
            eventQueue.add(event);
        }
        synchronized (threadManager) {
            eventPending = true;
            threadManager.notifyAll();
        }
    }

    /**
     * Only records the size; the render loop applies it on its next pass.
     */
    public void setSize(int w, int h) {

        synchronized (threadManager) {

            this.width = w;
            this.height = h;
            sizeChanged = true;

            threadManager.notifyAll();

        }
    }

    public void setSurface(SurfaceHolder holder) {
        surfaceHolder = holder;
        synchronized (threadManager) {
            hasSurface = true;
            threadManager.notifyAll();
        }
    }

    public void requestPause() {
        synchronized (threadManager) {
            paused = true;
            threadManager.notifyAll();
        }
    }

    public void requestResume() {
        synchronized (threadManager) {
            paused = false;
            needsRedraw = true;
            threadManager.notifyAll();
        }
    }

    /**
     * Sets exited and blocks in join until run() has finished. An interrupt ends the wait early
     * and restores the interrupt flag.
     */
    public void requestExitAndWait() {
        // don't call this from GLThread thread or it is a guaranteed
        // deadlock!
        synchronized (threadManager) {
            exited = true;
            threadManager.notifyAll();
        }
        try {
            join();
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * However renderLoop ends, threadExited marks the thread exited and frees the owner slot,
     * which also wakes a caller blocked in surfaceLost.
     */
    @Override
    public void run() {
        setName("GLThread " + getId());


        try {
            renderLoop();
        } catch (InterruptedException e) {
            // fall thru and exit normally
        } finally {
            threadManager.threadExited(this);

        }
    }

    /**
     * Tracks which render thread currently owns the EGL surface.
     */
    private static class ThreadManager {

        public synchronized void threadExited(RenderThread thread) {
            thread.exited = true;
            if (eglOwner == thread) {
            	eglOwner = null;
            }
            notifyAll();
        }

        /*
         * Tries once to gain the right to use the EGL surface.
         * Does not block.
         *
         * @return true if the right to use the surface was gained.
         */
        public synchronized boolean tryAcquire(RenderThread thread) {
            if (eglOwner == thread || eglOwner == null) {
            	eglOwner = thread;

                notifyAll();
                return true;
            }
            return false;
        }

        public synchronized void releaseOwner(RenderThread thread) {
            if (eglOwner == thread) {
            	eglOwner = null;
            }
            notifyAll();
        }
    }


}
