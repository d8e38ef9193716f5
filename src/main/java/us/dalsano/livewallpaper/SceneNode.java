/*
 * Holds a 2D transform and tint for one node and applies them to the fixed-function GL matrix and
 * color state. A parent link lets the parent's transforms be applied first.
 */
package us.dalsano.livewallpaper;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class SceneNode {
	protected float posX, posY;
	private float rotation;
	private float scaleX = 1.0f;
	private float scaleY = 1.0f;
	private float alpha = 1.0f;
	private float red = 1.0f;
	private float green = 1.0f;
	private float blue = 1.0f;
	protected SceneNode parent;

	public SceneNode() {
	}

	/**
	 * Rotation about the z axis comes first, so the translation is rotated too.
	 */
	private void applyTransform(GL10 gl) {
		gl.glRotatef(rotation, 0, 0, 1);
		gl.glTranslatef(posX, posY, 0);
		gl.glScalef(scaleX, scaleY, 1f);
		gl.glColor4f(red, green, blue, alpha);
	}

	public void reset() {
		setPosition(0, 0);
		setScale(1, 1);
		setRotation(0);
		setAlpha(1);
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}
	public void setPosition(float posX, float posY) {
		this.posX = posX;
		this.posY = posY;
	}

	public void setRotation(int angle) {
		this.rotation = angle;
	}

	/**
	 * Applies the given node's ancestors starting with the farthest, then the given node, then
	 * this node, all onto the current matrix.
	 */
	protected void draw(GL10 gl, SceneNode childNode) {
		if (childNode != null) {
			if (childNode.parent != null) {
				childNode.draw(gl, childNode.parent);
			} else {
				childNode.applyTransform(gl);
			}
		}
		applyTransform(gl);
	}

	/**
	 * Draws this node; a plain node shows nothing.
	 */
	void draw(GL11 gl) {
	}

	public void translate(float dx, float dy) {
		this.posX += dx;
		this.posY += dy;
	}

	public void setScale(float scaleX, float scaleY) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}
}
