/*
 * No-argument action that, when invoked, builds a PageTask for the given page and that page's
 * owner on the home screen and submits it to the home screen's task queue, returning Unit.
 */
package app.launcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class StartWorkAction extends Lambda implements Function0 {
    public final HomeScreen homeScreen;
    public final AppListPage page;

    public StartWorkAction(HomeScreen launcherModel, AppListPage mainThreadActionBase) {
        super(0);
        this.homeScreen = launcherModel;
        this.page = mainThreadActionBase;
    }

    @Override
    public Object invoke() {
        AppListPage appListPage;
        // The page field is read once into appListPage, so owner and page come from the same
        // object.
        PageTask task = new PageTask(this.homeScreen, (appListPage = this.page).owner, appListPage, false, 8);
        this.homeScreen.tasks.submit(task);
        return Unit.INSTANCE;
    }
}
