/*
 * Draws an adaptive-icon-shaped background from IconShapes and paints the wrapped glyph over it,
 * scaled about the centre. The glyph's bounds are set on every draw. The constructors resolve the
 * tint and scale defaults before the main constructor applies the tint filter, and the intrinsic
 * size is scaled back so the glyph keeps its own pixel size.
 */
package app.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * An icon glyph on a filled background in the adaptive icon shape: the glyph is scaled by
 * {@code scale} around the centre and tinted with {@code tintColor} (0 leaves its colours).
 */
public class ChipDrawable extends WrappedDrawable {
    public final int tintColor;
    public final int backgroundColor;
    public final float scale;
    public final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ChipDrawable(Context context, Drawable drawable, int tintColor, int backgroundColor, float scale) {
        super(drawable);
        this.tintColor = tintColor;
        this.backgroundColor = backgroundColor;
        this.scale = scale;
        backgroundPaint.setColor(backgroundColor);
        if (drawable != null && tintColor != 0) {
            // mutate() keeps the filter off other drawables that share the same state. SRC_IN
            // keeps the glyph's alpha and replaces its colours with the tint.
            drawable.mutate().setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN));
        }
    }

    /** Bit 4 of {@code defaults}: no tint (0); bit 16: the default glyph scale (0.6). */
    /** The icon at the default scale. */
    public ChipDrawable(Context context, Drawable drawable, int tintColor, int backgroundColor) {
        this(context, drawable, tintColor, backgroundColor, 0f, 16);
    }

    public ChipDrawable(Context context, Drawable drawable, int tintColor, int backgroundColor, float scale, int defaults) {
        // Example: defaults 20 gives no tint and scale 0.6, and defaults 0 keeps both arguments.
        // The four-argument constructor's 0f is always replaced by 0.6.
        this(context, drawable, (defaults & 4) != 0 ? 0 : tintColor, backgroundColor, (defaults & 16) != 0 ? 0.6f : scale);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        canvas.drawPath(IconShapes.shapeFor(bounds), backgroundPaint);
        Drawable glyph = getDrawable();
        if (glyph == null) {
            return;
        }
        int save = canvas.save();
        // The canvas is scaled instead of the glyph's bounds: at scale 0.6 with 100 px bounds, the
        // glyph covers the middle 60 px. The save count then restores the canvas.
        canvas.scale(scale, scale, bounds.exactCenterX(), bounds.exactCenterY());
        glyph.setBounds(bounds);
        glyph.draw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // The glyph is placed in draw().
    }

    @Override
    public int getIntrinsicWidth() {
        Drawable glyph = getDrawable();
        // A 24 px glyph at scale 0.6 reports 40 px, so it draws at 24 px again. The 0.01 floor
        // prevents division by a scale of 0, and -1 means there is no glyph to size.
        return glyph == null ? -1 : Math.round(glyph.getIntrinsicWidth() / Math.max(scale, 0.01f));
    }

    @Override
    public int getIntrinsicHeight() {
        Drawable glyph = getDrawable();
        return glyph == null ? -1 : Math.round(glyph.getIntrinsicHeight() / Math.max(scale, 0.01f));
    }
}
