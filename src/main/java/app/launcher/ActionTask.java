/*
 * Fills the dialog builder for one changelog entry. invoke receives the builder, sets the entry's
 * title, message and animation, and adds a positive button whose OpenLink opens the entry's link.
 * The constructor keeps only the entry. The result is always Unit.
 */
package app.launcher;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

/**
 * The dialog of one changelog entry: its title and message over its animation, with a button
 * that opens the entry's post. The last two arguments are not used.
 */
public final class ActionTask extends Lambda implements Function1 {
    public final ChangelogEntry entry;

    public ActionTask(ChangelogEntry entry, Object owner, Object completion) {
        // The arity passed to Lambda is 1, matching the single builder argument of invoke.
        super(1);
        this.entry = entry;
    }

    @Override
    public Object invoke(Object arg) {
        DialogPresenter.DialogBuilder builder = (DialogPresenter.DialogBuilder) arg;
        builder.setTitleRes(entry.title);
        DialogPresenter.DialogBuilder.setMessageRes$default(builder, entry.messageRes, false, 2);
        DialogPresenter.DialogBuilder.setContentAnimation(builder, entry.animationRes, true, false, 6);
        // The button's action captures only the link, not the whole entry.
        builder.setPositiveButtonRes(dralalio.launcher.R.string.button_open_link, new OpenLink(entry.link));
        return Unit.INSTANCE;
    }

    /** Opens the post from the dialog's context. */
    static final class OpenLink extends Lambda implements Function3 {
        final String link;

        OpenLink(String link) {
            super(3);
            this.link = link;
        }

        @Override
        public Object invoke(Object dialog, Object view, Object completion) {
            // The dialog argument must be a SheetDialogController; the view and the third argument
            // are ignored.
            Coroutines.openUrl(((SheetDialogController) dialog).getContext(), link);
            return Unit.INSTANCE;
        }
    }
}
