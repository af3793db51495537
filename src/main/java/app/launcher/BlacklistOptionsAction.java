/*
 * Fills a dialog, as a one-argument builder block, that offers to add a list item to the
 * blacklist. The title is the item's name, a small image comes from a task built from the item,
 * and a summary message follows. The confirm button's click handler gets the navigator and the
 * item, and a cancel button closes the choice.
 */
package app.launcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import dralalio.launcher.R;

public final class BlacklistOptionsAction extends Lambda implements Function1 {
    public final ListItem item;
    public final HomeScreen navigator;

    public BlacklistOptionsAction(ListItem item, HomeScreen navigator) {
        super(1);
        this.item = item;
        this.navigator = navigator;
    }

    @Override
    public Object invoke(Object receiver) {
        DialogPresenter.DialogBuilder dialogChoice = (DialogPresenter.DialogBuilder) receiver;
        dialogChoice.setTitle(this.item.name);
        dialogChoice.setSmallImage(false, new ContextSuspendTask(this.item, null));
        DialogPresenter.DialogBuilder.setMessageRes(dialogChoice, R.string.app_options_app_list_blacklist_add_summary, false, 2);
        int i = R.string.app_options_app_list_blacklist_add;
        // The handler captures both the navigator and the item, so the click acts on the item this
        // dialog shows.
        ListItemClickHandler callback = new ListItemClickHandler(this.navigator, this.item, null);
        DialogPresenter.DialogBuilder.setPositiveButtonRes(dialogChoice, i, 0, 0, true, callback, 6);
        dialogChoice.setNegativeButtonRes(R.string.button_cancel, null);
        return Unit.INSTANCE;
    }
}
