/*
 * Menu action that starts a stored intent through a system chooser, using the HomeScreen's context
 * and the launcher's animation options. Its four invoke arguments are ignored. It returns
 * MenuSelectionAction.INSTANCE whether or not an activity was found.
 */
package app.launcher;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import dralalio.launcher.R;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Lambda;

public final class MenuAction extends Lambda implements Function4 {
    public final HomeScreen changeItem;
    public final Intent packageName;

    public MenuAction(HomeScreen changeItem, Intent packageName) {
        super(4);
        this.changeItem = changeItem;
        this.packageName = packageName;
    }

    @Override
    public Object invoke(Object option, Object decorView, Object windowBackgroundTint, Object menuInflater) {
        Context context;
        Intent intent;
        Bundle options;
        context = this.changeItem.context;
        intent = this.packageName;
        options = Animations.INSTANCE.makeOptions(context);
        try {
            Intent chooser = Intent.createChooser(intent, null);
            Intents.setChooser(chooser, true);
            context.startActivity(chooser, options);
        } catch (ActivityNotFoundException activityNotFoundException) {
            Toasts.show(context, R.string.error_unknown, context, 0);
        }
        return MenuSelectionAction.INSTANCE;
    }
}
