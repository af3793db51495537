package app.launcher;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import dralalio.launcher.R;

/** Opens the calendar app at the current time (the calendar action of the home list). */
public final class CalendarOpener {
    private CalendarOpener() {
    }

    public static void show(Context context, View view) {
        Intent intent = CalendarEvents.Companion.timeViewIntent(System.currentTimeMillis());
        ResultMessages.configureIntent(intent, false, 1);
        intent.setSourceBounds(view != null ? ViewBounds.getBounds(view) : null);
        Bundle options = Animations.INSTANCE.makeOptions(view);
        if (options == null) {
            options = Animations.INSTANCE.makeDefaultOptions(context);
        }
        try {
            context.startActivity(intent, options);
        } catch (ActivityNotFoundException e) {
            Toasts.show(context, R.string.error_app_not_available, context, 0);
        }
    }
}
