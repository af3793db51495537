/*
 * Runs as a coroutine body that turns an icon key into a launcher icon drawable. Special keys get
 * bundled icons, and other keys are looked up as installed packages. Each resolved drawable then
 * goes through IconLoader2.createIcon with the presenter's settings and user handle.
 */
package app.launcher;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import dralalio.launcher.R;
import androidx.core.content.ContextCompat;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Loads the drawable for an icon key: a built-in icon for the special "~...~" keys, otherwise the
 * application icon of the named package.
 */
public final class AppIconLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final IconHumanInfo key;

    public final Context context;

    public final CustomIconPresenter host;

    public AppIconLoader(IconHumanInfo key, Context context, CustomIconPresenter host,
            Continuation<? super AppIconLoader> completion) {
        super(2, (Continuation) completion);
        this.key = key;
        this.context = context;
        this.host = host;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new AppIconLoader(this.key, this.context, this.host,
                (Continuation) completion);
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        Continuation completion = (Continuation) p2;
        // Builds a fresh copy bound to the given continuation and runs it at once, so each call
        // starts from the stored key, context and host.
        return new AppIconLoader(this.key, this.context, this.host, completion).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the resumed result is a failure, before any icon work starts.
        ResultKt.throwOnFailure(result);
        Drawable drawable;
        // Keys are matched exactly; any name other than the four special keys is treated as a
        // package name.
        switch (this.key.name) {
            case "~none~":
                drawable = ContextCompat.getDrawable(this.context, R.drawable.ic_block_white_24dp);
                drawable = CustomIconPresenter.createThemedDrawable(this.host, this.context, drawable);
                break;
            case "~more~":
                drawable = ContextCompat.getDrawable(this.context, R.drawable.ic_get_app_24dp);
                drawable = CustomIconPresenter.createThemedDrawable(this.host, this.context, drawable);
                break;
            case "~reset~":
                drawable = ContextCompat.getDrawable(this.context, R.drawable.ic_replay_24dp);
                drawable = CustomIconPresenter.createThemedDrawable(this.host, this.context, drawable);
                break;
            case "~dots~":
                // The dots icon is loaded through the host's context rather than the loader's own
                // and is not themed; instead it is wrapped in a ScaledIconDrawable tinted white
                // with the factor 0.7222222.
                drawable = ContextCompat.getDrawable(this.host.context, R.drawable.ic_dots_icon_pack);
                drawable = new ScaledIconDrawable(this.context, drawable, 0,
                        ContextCompat.getColor(this.context, R.color.white), 0.7222222F, 4);
                break;
            default:
                try {
                    drawable = this.host.packageManager.getApplicationIcon(this.key.name);
                } catch (PackageManager.NameNotFoundException e) {
                    // An unknown or uninstalled package yields null, and createIcon is skipped.
                    return null;
                }
        }

        return IconLoader2.createIcon(this.host.settings, drawable, this.host.preferences.getUserHandle(), false, 4);
    }
}
