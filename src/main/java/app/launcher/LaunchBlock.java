/*
 * Runs one action of an app options sheet as a coroutine body. The pin action marks the sheet's
 * shortcut entry as pinned through the shortcut controller, and the remove action drops the entry
 * from every feed in the preferences. Both services are fetched from Koin when the body runs.
 * invoke builds a fresh block for each call and runs it at once, so nothing is kept between calls.
 */
package app.launcher;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import org.koin.java.KoinJavaComponent;

/**
 * Job of the options sheet for its shortcut entries: pinning the shortcut so it shows in the app
 * list, or taking the entry out of every feed (favorites, home lists).
 */
public final class LaunchBlock extends SuspendLambda implements Function2<Object, Object, Object> {

    public final AppOptionsSheet.Item item;
    public final AppOptionsSheet sheet;

    public LaunchBlock(AppOptionsSheet.Item item, AppOptionsSheet sheet, Continuation<? super LaunchBlock> completion) {
        super(2, (Continuation) completion);
        this.item = item;
        this.sheet = sheet;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the coroutine resumed with a failure, before any action runs.
        ResultKt.throwOnFailure(result);
        ListItem entry = sheet.entry;
        switch (item.action) {
            case SHORTCUT_PIN_AND_ADD_TO_APP_LIST:
                // Only shortcut entries can be pinned; for any other kind of entry this action
                // does nothing.
                if (entry instanceof ShortcutTarget) {
                    ((ShortcutsController) KoinJavaComponent.get(ShortcutsController.class)).setPinnedState((ShortcutTarget) entry, true);
                }
                break;
            case SHORTCUT_REMOVE_FROM_FEEDS:
                for (Feed feed : ((AppPreferences) KoinJavaComponent.get(AppPreferences.class)).getFrames()) {
                    // Runs on every feed, including feeds that do not hold the entry.
                    feed.removeItem(entry);
                }
                break;
            default:
                break;
        }
        return Unit.INSTANCE;
    }

    @Override
    public Object invoke(Object scope, Object completion) {
        // Runs the body synchronously with Unit as the result; the body has no suspension point,
        // so the return value is always Unit.
        return new LaunchBlock(item, sheet, (Continuation) completion).invokeSuspend(Unit.INSTANCE);
    }
}
