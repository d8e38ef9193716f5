/*
 * Draws nine dots that are laid out when the view gets its size, and follows one finger. Down
 * clears the last pattern and tells the listener a draw has started. Down and move mark each idle
 * dot the finger comes near as active and add its index. Up marks the drawn dots done and asks the
 * listener whether the pattern matched, then the pattern is shown in green or red and cleared one
 * second later.
 */
package us.dalsano.livewallpaper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * A 3×3 grid of dots to draw a pattern on. The pattern is the dot indices in drawing order, row by
 * row from 0 at the top left, such as "0124".
 */
public class PatternLock extends View {
    public interface OnDrawFinishedListener {
        void onDrawStarted();

        /**
         * Returns whether the pattern matched; the answer is shown before the pattern clears.
         */
        boolean onDrawFinished(String pattern);
    }

    /**
     * Dots stay null until the first size change, which is why touch and draw code skip null
     * entries.
     */
    private final Point2D[] dots = new Point2D[9];
    private final ArrayList<Integer> pattern = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnDrawFinishedListener listener;
    private boolean matched;
    private float radius;

    private final Runnable clear = new Runnable() {
        @Override
        public void run() {
            for (Point2D dot : dots)
                if (dot != null) dot.state = Point2D.STATE_IDLE;
            pattern.clear();
            invalidate();
        }
    };

    public PatternLock(Context context) {
        this(context, null);
    }

    public PatternLock(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(8);
    }

    public void setOnDrawFinishedListener(OnDrawFinishedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        for (int i = 0; i < 9; i++)
            dots[i] = new Point2D(w * (i % 3 * 2 + 1) / 6f, h * (i / 3 * 2 + 1) / 6f);
        radius = Math.min(w, h) / 12f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A clear left pending from the last pattern is cancelled here, so it cannot wipe
                // the new stroke partway through.
                removeCallbacks(clear);
                clear.run();
                if (listener != null) listener.onDrawStarted();
            // Down has no break, so the first touch point can pick a dot too.
            case MotionEvent.ACTION_MOVE:
                Point2D touch = new Point2D(event.getX(), event.getY());
                for (int i = 0; i < 9; i++) {
                    // Only idle dots can be picked, so each index appears once at most, and a dot
                    // the finger skips over is left out. For example, a stroke from 0 to 2 that
                    // misses dot 1 gives "02".
                    if (dots[i] != null && dots[i].state == Point2D.STATE_IDLE && dots[i].distanceTo(touch) < radius * 1.5f) {
                        dots[i].state = Point2D.STATE_ACTIVE;
                        pattern.add(i);
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                StringBuilder sb = new StringBuilder();
                for (int i : pattern) {
                    dots[i].state = Point2D.STATE_DONE;
                    sb.append(i);
                }
                // With no listener the pattern counts as not matched.
                matched = listener != null && listener.onDrawFinished(sb.toString());
                invalidate();
                postDelayed(clear, 1000);
                break;
        }
        // Returning true for every event keeps the move and up events coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int done = matched ? Color.GREEN : Color.RED;
        paint.setColor(Color.CYAN);
        // Lines start out cyan and take the done colour from the first segment whose end dot is
        // done. After up, every dot in the pattern is done, so all lines show green or red.
        for (int i = 1; i < pattern.size(); i++) {
            Point2D a = dots[pattern.get(i - 1)], b = dots[pattern.get(i)];
            if (b.state == Point2D.STATE_DONE) paint.setColor(done);
            canvas.drawLine(a.getPosX(), a.getPosY(), b.getPosX(), b.getPosY(), paint);
        }
        for (Point2D dot : dots) {
            if (dot == null) continue;
            // Idle dots are light grey, active dots cyan, and done dots green or red.
            paint.setColor(dot.state == Point2D.STATE_IDLE ? Color.LTGRAY : dot.state == Point2D.STATE_ACTIVE ? Color.CYAN : done);
            canvas.drawCircle(dot.getPosX(), dot.getPosY(), radius / 2, paint);
        }
    }
}
