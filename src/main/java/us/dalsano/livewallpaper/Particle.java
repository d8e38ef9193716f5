/*
 * Animates one sprite for a random lifetime. Each update advances its age, moves it diagonally by
 * its speed and draws it; once age reaches lifetime it stops drawing until restart rerolls it.
 * Speed picks the effect: zero fades in then out, positive slows down while it grows then shrinks,
 * and negative fades out.
 */
package us.dalsano.livewallpaper;

import javax.microedition.khronos.opengles.GL11;

public class Particle extends SceneNode {
	
	QuadMesh sprite;
	float scale;
	float speed;
	int lifetime;
	int age;
	int baseRotation;
	
	public Particle(QuadMesh sprite, float speed) {
		this.sprite = sprite;
		// randomize runs while speed is still 0, so the first lifetime always falls between 1000
		// and 2999 ms.
		randomize();
		this.speed = speed;
	}

	@Override
	public void setPosition(float posX, float posY) {
		super.setPosition(posX, posY);
		sprite.setPosition(posX, posY);
	}


	
	void update(GL11 gl, int elapsedMs) {
		age += elapsedMs;
		
		if (age < lifetime) {
			sprite.setRotation(baseRotation);
			translate(speed, speed);
			sprite.setPosition(posX, posY);
			
			float progress = age / (1.0f * lifetime);
			
			//fades in, then out
			if (speed == 0) {
				// For example, at progress 0.75 doubleProgress is 1.5, which gives alpha 0.5.
				float doubleProgress = progress * 2;
				if (doubleProgress < 1)
					sprite.setAlpha(doubleProgress);
				else { 
					sprite.setAlpha(1 - (doubleProgress - 1));
				}				
			}

			else {
				float remainingLife = 1 - progress;
				if (speed > 0) {
					speed *= .99f;

					//grows at first, then shrinks
					if (remainingLife > .8f) {
						scale *= 1.01f;
						sprite.setScale(scale, scale);

					} else {
						scale *= .99f;
						sprite.setScale(scale, scale);

					}
				} else {
					//fades out
					sprite.setAlpha(1 - progress);
				}
			}
			
			sprite.draw(gl);
		} 
	}
	
	
	void randomize() {
		baseRotation = (int) (Math.random() * 360);
		if (speed > 0) {
			speed = (float) (Math.random() * 0.0045f);
			lifetime = (int) (Math.random() * 1000) + 300;
		} else 
			lifetime = (int) (Math.random() * 2000) + 1000;
		scale = (float) (Math.random() * 1.0) + 0.8f;
	}
	
	void restart() {
		reset();
		randomize();
		sprite.reset();
		age = 0;
	}
	
	boolean isExpired() {
		return age >= lifetime;
	}
}
