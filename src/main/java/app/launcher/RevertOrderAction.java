/*
 * Four-argument callback that restores the adapter's selected apps from the backup held in
 * pendingItems. It then discards that backup and re-sorts the list.
 */
package app.launcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Lambda;
import android.os.Bundle;
import android.view.View;

import java.util.List;

public final class RevertOrderAction extends Lambda implements Function4 {
    public final AppSelectionAdapter adapter;
    public RevertOrderAction(AppSelectionAdapter adapter) {
        super(4);
        this.adapter = adapter;
    }

    @Override
    public Object invoke(Object p1, Object p2, Object p3, Object p4) {
        DrawableMenuItem drawableMenuItem = (DrawableMenuItem) p1;
        View view = (View) p2;
        OptionItem optionItem = (OptionItem) p3;
        final Bundle bundle = (Bundle) p4;

        List list = adapter.pendingItems;
        // The backup must exist whenever this action can be triggered; a null backup fails fast
        // instead of emptying the selection.
        if (list == null) {
            throw new IllegalStateException("selectedItemInfoListBackup is null even though revertOrderHsi is visible");
        } else {
            adapter.selectedApps.clear();
            this.adapter.selectedApps.addAll(list);
            AppSelectionAdapter adapter2 = this.adapter;
            // Because the backup is cleared after copying, a second revert before a new backup is
            // taken throws the exception above.
            adapter2.pendingItems = null;
            adapter2.sortByUsageItem();
            return Unit.INSTANCE;
        }
    }
}
