/*
 * Click action of a sheet item that opens the link held in a string resource, using the sheet's
 * context.
 */
package app.launcher;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/** The "see all changes" item of the changelog sheet: opens the blog with every release post. */
public final class MoreLinkAction extends Lambda implements Function2 {
    public final SelectionSheet.Builder sheet;
    public final View view;

    public MoreLinkAction(SelectionSheet.Builder sheet, View view) {
        // The arity passed to Lambda is 2, matching Function2.
        super(2);
        this.sheet = sheet;
        this.view = view;
    }

    @Override
    public Object invoke(Object clicked, Object checked) {
        // The link comes from resources, so it follows the app's locale.
        Coroutines.openUrl(sheet.context, sheet.context.getString(dralalio.launcher.R.string.medium_link));
        // Function2 must return an object; Unit marks that there is no result.
        return Unit.INSTANCE;
    }
}
