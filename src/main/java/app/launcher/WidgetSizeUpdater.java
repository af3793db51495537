/*
 * Runnable that, when run, tells an app widget host view its new size.
 */
package app.launcher;

import android.appwidget.AppWidgetHostView;

public final class WidgetSizeUpdater implements Runnable {

    public final AppWidgetHostView hostView;
    public final int height;
    public final int width;

    public WidgetSizeUpdater(AppWidgetHostView hostView, int width, int height) {
        this.hostView = hostView;
        this.width = width;
        this.height = height;
    }

    @Override
    public final void run() {
        // The same width and height are passed as both minimum and maximum, with no options
        // bundle, so the widget is given one exact size.
        hostView.updateAppWidgetSize(null,
                width,
                height, width,
                height);
    }
}
