/*
 * Holds a fixed 2D position plus a public state field tagged by the three STATE constants, and
 * measures straight-line distance to another point.
 */
package us.dalsano.livewallpaper;

public class Point2D {
    private float posX;
    private float posY;

    public static int STATE_IDLE = 0;
    public static int STATE_ACTIVE = 1;
    public static int STATE_DONE = 2;

    public int state = STATE_IDLE;

    public Point2D(float posX, float posY) {
        this.posX = posX;
        this.posY = posY;
    }

    public float getPosX() {
        return posX;
    }

    /**
     * Euclidean distance; for example, (0, 0) to (3, 4) gives 5.
     */
    public float distanceTo(Point2D p2) {
        return (float) Math.sqrt((this.posX - p2.posX) * (this.posX-p2.posX) + (this.posY-p2.posY)*(this.posY-p2.posY));
    }

    public float getPosY() {
        return posY;
    }
}
