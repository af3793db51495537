/*
 * Fills in the dialog builder it receives as its single argument: the permission group label
 * becomes the title and the details text the message. It also adds an okay button and a close
 * callback built from the stored activity.
 */
package dralalio.launcher.ui;

import dralalio.launcher.R;

import kotlin.jvm.functions.Function1;
import app.launcher.DialogPresenter;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

public final class DetailsDialogInit extends Lambda implements Function1 {
    public final CharSequence name;
    public final CharSequence details;
    public final PermissionUsageActivity activity;

    public DetailsDialogInit(CharSequence name, CharSequence details, PermissionUsageActivity activity) {
        // Arity one matches the single receiver argument expected by Function1.
        super(1);
        this.name = name;
        this.details = details;
        this.activity = activity;
    }

    @Override
    public Object invoke(Object receiver) {
        // Any receiver other than a DialogBuilder fails here with a ClassCastException.
        DialogPresenter.DialogBuilder dialogLauncher = (DialogPresenter.DialogBuilder) receiver;
        dialogLauncher.setTitle(this.name);
        dialogLauncher.setMessage(this.details, true);
        DialogPresenter.DialogBuilder.setPositiveButtonRes(dialogLauncher, R.string.button_okay, 0, 0, false, new CoroutineBody(null), 14);
        dialogLauncher.setOnDialogClosed(new FinishLambda(this.activity));
        // Unit is returned only to satisfy the Function1 signature; the builder is changed in
        // place.
        return Unit.INSTANCE;
    }
}
