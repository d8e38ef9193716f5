/*
 * Owns a fixed set of particles that share one texture. A looping emitter keeps 15 still, fading
 * particles alive at random spots and restarts each one as it expires. A non-looping emitter has 5
 * moving particles drawn relative to the emitter and counts as finished once all of them have
 * expired.
 */
package us.dalsano.livewallpaper;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.IOException;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL11;

public class ParticleEmitter extends SceneNode {

	private ArrayList<Particle> particles = new ArrayList<>();
	private boolean looping;
	private TextureHolder texture;
	private int deadCount;

	private void createParticles(GL11 gl, TextureHolder texture) {
		float speed;
		int maxParticles = looping ? 15 : 5;
		for (int i = 0; i < maxParticles; i++) {
			QuadMesh sprite = new QuadMesh(texture, 0.1f, 0.1f, i);
			sprite.upload(gl);
			if (!looping) {
				sprite.parent = this;
				speed = (float) (Math.random() * 0.005f);
			} else 
				speed = 0;
			

			Particle particle = new Particle(sprite, speed);

			if (looping)
				particle.setPosition(-1 + (float) Math.random(), -1 + (float) Math.random());
			particles.add(particle);
		}

		// Counting every particle as dead at the start makes a new non-looping emitter finished
		// until restartParticles is called.
		deadCount = particles.size();
	}

	/**
	 * The copy shares this emitter's texture but builds its own five non-looping particles.
	 */
	public ParticleEmitter createCopy(GL11 gl) {
		ParticleEmitter copy = new ParticleEmitter();
		copy.looping = false;
		copy.createParticles(gl, texture);
		
		return copy;
	}
		
	
	public void load(Context context, GL11 gl, String filename, boolean loop){
		try {
			this.looping = loop;
			Bitmap bitmap = SettingsActivity.loadBitmap(context, filename);
			this.texture = new TextureHolder(gl, bitmap, true);
			createParticles(gl, this.texture);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
	
	void updateParticles(GL11 gl, int elapsedMs) {

		if (!isFinished()) {
			// Recounted on each pass; only non-looping emitters count expirations.
			deadCount = 0;
			for (Particle particle : particles) {
				if (particle.isExpired()) {
					if (looping) {
						particle.restart();
						particle.setPosition(-1 + (float) Math.random(), -1 + (float) Math.random());
					}
					else
						deadCount++;
				} else
					particle.update(gl, elapsedMs);
			}
		}

	}
	
	public void restartParticles() {
		for (Particle particle : particles) {
			particle.restart();
		}
		deadCount = 0;
	}
	
	public boolean isFinished() {
		return !looping && deadCount == particles.size();
	}
}
