/*
 * Gives each screen object a coroutine scope on the main dispatcher's immediate variant, together
 * with two Koin-resolved dependencies: the app context and the user cache. getCoroutineContext
 * returns mainScope's context, so coroutines launched on the object itself run in mainScope. The
 * SupervisorJob keeps a failing child from cancelling its siblings.
 */
package app.launcher;

import android.content.Context;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

import org.koin.java.KoinJavaComponent;

/**
 * Root of the screen object that list items act on: a coroutine scope on the main thread that
 * carries the app context and the user profiles. The screen (ScreenBase, HomeScreen) extends it
 * through IconContext.
 */
public abstract class ItemContext implements CoroutineScope {
    /** Main-thread scope of the screen; cancelled never, as the screen lives as long as the app. */
    public final CoroutineScope mainScope = CoroutineScopeKt.CoroutineScope(
            SupervisorKt.SupervisorJob(null).plus(Dispatchers.getMain().getImmediate()));
    public final Context context;
    /** The user profiles; the same object as userCache. */
    public final UserCache registry;
    public final UserCache userCache;

    public ItemContext() {
        // Koin must already provide Context and UserCache whenever a subclass is constructed,
        // since both are resolved here during construction.
        this.context = KoinJavaComponent.get(Context.class);
        this.userCache = KoinJavaComponent.get(UserCache.class);
        this.registry = this.userCache;
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        return mainScope.getCoroutineContext();
    }
}
