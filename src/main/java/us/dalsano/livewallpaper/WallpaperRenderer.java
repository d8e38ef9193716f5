package us.dalsano.livewallpaper;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;

import java.io.IOException;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * The wallpaper's scene: the background on a full-screen quad, falling snow over it, and a burst
 * of particles at each touch.
 */
class WallpaperRenderer implements GLSurfaceView.Renderer {
    private final Context context;
    private GL11 gl;
    private int width;
    private int height;
    private long lastFrame;
    QuadMesh background;
    ParticleEmitter snow;
    final ArrayList<ParticleEmitter> bursts = new ArrayList<>();

    WallpaperRenderer(Context context) {
        this.context = context;
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig config) {
        gl = (GL11) gl10;
        // Textures belong to the old context, so every burst is made again.
        bursts.clear();
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        try {
            background = new QuadMesh(new TextureHolder(gl, SettingsActivity.loadBitmap(context, "bg.png"), true), 2, 2, 0);
            background.upload(gl);
        } catch (IOException e) {
            e.printStackTrace();
        }
        snow = new ParticleEmitter();
        snow.load(context, gl, "particle.png", true);
        lastFrame = SystemClock.uptimeMillis();
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        this.width = width;
        this.height = height;
        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        gl.glOrthof(-1, 1, -1, 1, -1, 1);
    }

    @Override
    public void onDrawFrame(GL10 gl10) {
        long now = SystemClock.uptimeMillis();
        int elapsedMs = (int) (now - lastFrame);
        lastFrame = now;
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        if (background != null)
            background.draw(gl);
        snow.updateParticles(gl, elapsedMs);
        for (ParticleEmitter burst : bursts)
            burst.updateParticles(gl, elapsedMs);
    }

    /**
     * Runs on the render thread. Starts a burst at the touch, given in pixels; a finished burst is
     * used again.
     */
    void touch(float x, float y) {
        ParticleEmitter burst = null;
        for (ParticleEmitter b : bursts)
            if (b.isFinished()) {
                burst = b;
                break;
            }
        if (burst == null) {
            burst = snow.createCopy(gl);
            bursts.add(burst);
        }
        burst.setPosition(2 * x / width - 1, 1 - 2 * y / height);
        burst.restartParticles();
    }
}
