/*
 * Paints each scrollbar section in its own slot down the track, using the controller's sections,
 * sizes, paint and touch state. Every call sets the shared text paint's alpha from how far the
 * scrollbar is pressed, draws, and then restores that alpha. Each section's horizontal position is
 * shifted by the controller's curve of its distance from the finger. Nothing here changes the
 * controller except the paint's alpha, and that alpha is put back.
 */
package app.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import dralalio.launcher.R;

/**
 * Draws the sections of the home list's alphabet scrollbar in its track (the list's container view
 * calls it after drawing the list): letters as text, icon headers as their icons, faded in with
 * the scrollbar and pushed aside near the finger.
 */
public final class SectionDrawer {
    public final Context context;
    /** The size icon headers are drawn at. */
    public final float iconSize;

    public SectionDrawer(Context context) {
        this.context = context;
        this.iconSize = context.getResources().getDimension(R.dimen.scrollbar_text_size);
    }

    public void draw(Canvas canvas, ScrollbarController controller) {
        int count = controller.sections.size();
        // Draws nothing when there are no sections, when the scrollbar is fully faded, or when the
        // slots have no height.
        if (count == 0 || controller.pressProgress <= 0f || controller.sectionHeight <= 0f) {
            return;
        }
        // Progress above 1 is clamped. At 0.5 the alpha is 127, and with a paint alpha of 200 the
        // text is drawn at 127*200/255 = 99.
        int alpha = (int) (255 * Math.min(1f, controller.pressProgress));
        int paintAlpha = controller.textPaint.getAlpha();
        controller.textPaint.setAlpha(alpha * paintAlpha / 255);
        float centerX = controller.trackRect.centerX();
        for (int i = 0; i < count; i++) {
            ActionSource section = controller.sections.get(i).action;
            float top = controller.trackRect.top + i * controller.sectionHeight;
            float centerY = top + controller.sectionHeight / 2f;
            // Sections near the finger move away from the screen edge.
            float shift = controller.getSectionShift((controller.touchY - centerY) / controller.sectionHeight) * controller.pressedOffset;
            if (section instanceof ItemTextHelper) {
                String text = ((ItemTextHelper) section).text;
                // A cached width saves measuring the text again on each frame.
                Float cached = controller.textWidthCache.widths.get(section);
                float width = cached != null ? cached : controller.textPaint.measureText(text);
                float baseline = top + controller.textBaseline - controller.textPaint.ascent();
                // Text is centred on the track and moved left by the shift.
                canvas.drawText(text, centerX - width / 2f - shift, baseline, controller.textPaint);
            } else if (section instanceof HeaderItem) {
                Drawable icon = ((HeaderItem) section).icon;
                if (icon != null) {
                    float left = centerX - iconSize / 2f - shift;
                    float iconTop = centerY - iconSize / 2f;
                    // Bounds are truncated to whole pixels for setBounds.
                    icon.setBounds((int) left, (int) iconTop, (int) (left + iconSize), (int) (iconTop + iconSize));
                    icon.setAlpha(alpha);
                    icon.draw(canvas);
                }
            }
        }
        // Restores the original alpha so other drawing with this paint is not faded.
        controller.textPaint.setAlpha(paintAlpha);
    }
}
