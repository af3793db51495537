/*
 * Kotlin four-argument callback that casts its arguments and, on each invocation, queues a new
 * ActionRunnable for the home screen.
 */
package app.launcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Lambda;
import android.os.Bundle;
import android.view.View;

public final class ViewActionHandler extends Lambda implements Function4 {
    public final HomeScreen homeScreen;
    public final AppSelectionAdapter listener;

    public ViewActionHandler(HomeScreen homeScreen, AppSelectionAdapter listener) {
        // Four is the arity passed to Lambda, matching Function4.
        super(4);

        this.homeScreen = homeScreen;
        this.listener = listener;
    }

    @Override
    public Object invoke(Object item, Object view, Object option, Object extras) {
        DrawableMenuItem menuItem = (DrawableMenuItem) item;
        View itemView = (View) view;
        OptionItem optionItem = (OptionItem) option;
        Bundle bundle = (Bundle) extras;
        HomeScreen homeScreen = this.homeScreen;
        // Each call adds another ActionRunnable built from the same home screen and adapter, so
        // repeated invocations add repeated entries to allItems.
        homeScreen.allItems.add(new ActionRunnable(homeScreen, this.listener));
        return Unit.INSTANCE;
    }
}
