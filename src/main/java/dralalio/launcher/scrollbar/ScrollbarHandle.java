/*
 * Draws a scrollbar handle that shows the current section either as centered text or as a
 * centered, tinted icon. setCurrentSection drives it: it shows the handle and starts the fade
 * animator when a section appears after none, hides it when the section is cleared, and always
 * asks for a redraw. onDraw reads currentSection and tintColor, and caches the tinted icon on the
 * HeaderItem so it is rebuilt only when the tint changes.
 */
package dralalio.launcher.scrollbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import app.launcher.ActionSource;
import app.launcher.AnimatorViewUpdater;
import androidx.core.graphics.drawable.DrawableCompat;
import app.launcher.HeaderItem;
import app.launcher.ItemTextHelper;
import app.launcher.TextScale;
import app.launcher.UsagePreferences;
import androidx.core.view.ViewCompat;

import dralalio.launcher.R;
import dralalio.launcher.core.LauncherApplication;

import java.util.WeakHashMap;

/**
 * Scrollbar handle view, displays text/icon/color depending on current section
 */
public final class ScrollbarHandle extends View {
    public static final int DEFAULT_INDEX = 0;

    public final UsagePreferences appComponent;

    public final ValueAnimator fadeAnimator;

    public final Paint textPaint;
    public final Rect textBounds;

    public ActionSource currentSection;
    public float iconSize;
    public float iconX;
    public int tintColor;

    public ScrollbarHandle(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        appComponent = LauncherApplication.Companion.of(context).usagePreferences;

        textBounds = new Rect();
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(appComponent.getTypography().getTypeface(true, false));
        float textSize = getResources().getDimension(R.dimen.scrollbar_handle_text_size);
        TextScale textScale = appComponent.getTypography().textScale;
        // The dimension is multiplied by the text scale factor, or by 1 when no scale is set.
        textPaint.setTextSize(textSize * (textScale == null ? 1f : textScale.factor));
        textPaint.setTextAlign(Paint.Align.LEFT);

        fadeAnimator = ValueAnimator.ofFloat(0f, 1f);

        setBackgroundResource(R.drawable.circle_dark_white);
        setVisibility(INVISIBLE);

        Resources res = context.getResources();
        iconSize = res.getDimension(R.dimen.scrollbar_handle_icon_size);
        // The animator runs from 0 to 1 over the press animation time and hands each update to an
        // AnimatorViewUpdater bound to this view.
        fadeAnimator.setDuration(res.getInteger(R.integer.scrollbar_animation_time_press));
        fadeAnimator.addUpdateListener(new AnimatorViewUpdater(this, 0));
        float elevation = res.getDimension(R.dimen.scrollbar_handle_elevation);
        ViewCompat.setElevation(this, elevation);
    }

    @Override
    public boolean hasOverlappingRendering() {
        // Returning false lets the framework apply view alpha without an offscreen layer.
        return false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        ActionSource section = currentSection;
        if (section == null) return;

        if (section instanceof ItemTextHelper) {
            String text = ((ItemTextHelper) section).text;

            // The clip size must be read before getTextBounds reuses textBounds for the text's own
            // bounds.
            canvas.getClipBounds(textBounds);
            int height = textBounds.height();
            int width = textBounds.width();

            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            // For a 100 by 100 clip and text 40 wide and 20 tall, textX is 30 and textY is 60;
            // subtracting the bounds' left and bottom then turns these into the baseline origin
            // that drawText expects.
            float textX = height / 2f - textBounds.width() / 2f;
            float textY = width / 2f + textBounds.height() / 2f;
            canvas.drawText(text, textX - textBounds.left, textY - textBounds.bottom, textPaint);
        } else if (section instanceof HeaderItem) {
            HeaderItem header = (HeaderItem) section;
            int color = tintColor;
            Integer cachedTint = header.cachedTint;
            // Re-tint the icon only when the color changed
            if (cachedTint == null || cachedTint.intValue() != color) {
                // A null cache means the icon was never tinted; mutate keeps the tint from
                // spreading to other users of the same drawable state.
                header.cachedTint = color;
                Drawable tinted = DrawableCompat.wrap(header.icon.mutate());
                tinted.setTintList(null);
                tinted.setTint(color);
                header.tintedIcon = tinted;
            }
            Drawable drawable = header.tintedIcon;

            // With a width of 60 and an icon size of 24, iconX is 17, one pixel left of center.
            iconX = (getWidth() - iconSize) / 2 - 1;
            float iconY = (getHeight() - iconSize) / 2;
            drawable.setBounds((int) iconX, (int) iconY, (int) (iconX + iconSize), (int) (iconY + iconSize));
            drawable.draw(canvas);
        }
    }

    public final void setCurrentSection(ActionSource section) {
        if (currentSection != section) {
            if (section == null) {
                setVisibility(View.INVISIBLE);
            } else if (currentSection == null) {
                setVisibility(View.VISIBLE);
                // The fade starts only when a section appears after none; switching between two
                // sections keeps the handle visible without restarting it.
                fadeAnimator.start();
            }

            currentSection = section;
        }

        // The view is invalidated even when the section is unchanged, so a new tintColor is
        // redrawn.
        invalidate();
    }
}
