/*
 * Draws a ring sized from its bounds on each draw call. The stroke width is a twelfth of the
 * shorter side, and the circle is inset by one stroke so the whole line stays inside the bounds.
 * The track paint carries the colour at a fixed faint alpha; the progress paint carries the full
 * colour with round ends.
 */
package app.launcher;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A progress ring in one colour: a faint full circle with the done part ({@code progress}, 0..1)
 * drawn over it from the top, clockwise.
 */
public class ProgressDrawableBase extends Drawable {
    public final int color;
    public float progress;
    public final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ProgressDrawableBase(int color, float progress) {
        this.color = color;
        this.progress = progress;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(color);
        // setColor resets the alpha, so this has to come after it. 0x40 is 64 of 255, about a
        // quarter opacity, and setAlpha never changes it later.
        trackPaint.setAlpha(0x40);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Example: 48×48 bounds give a stroke of 4 and an oval from 4 to 44, which leaves a
        // 2-pixel margin outside the centred line.
        float stroke = Math.min(bounds.width(), bounds.height()) / 12f;
        trackPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeWidth(stroke);
        RectF oval = new RectF(bounds);
        oval.inset(stroke, stroke);
        canvas.drawOval(oval, trackPaint);
        // The arc starts at -90°, the top; a progress of 0.25 sweeps 90° round to the right side.
        canvas.drawArc(oval, -90f, 360f * progress, false, progressPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        progressPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        trackPaint.setColorFilter(colorFilter);
        progressPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
