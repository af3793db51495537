/*
 * Builds the confirmation dialog for applying an icon pack: a title, a preview of the pack's label
 * and icon, an okay button and a cancel button. The okay action and the close callback both
 * receive the same boolean ref and activity, so whatever one sets in the ref the other sees.
 */
package dralalio.launcher.icon;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import dralalio.launcher.R;

import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import app.launcher.DialogPresenter;
import kotlin.Unit;

public final class ApplyDialogLambda extends Lambda implements Function1 {

    public final CharSequence label;

    public final ApplyIconPackActivity activity;

    public final ApplicationInfo applicationInfo;

    public final BooleanRef ref;

    public final String packageName;

    public final PackageInfo packageInfo;

    public ApplyDialogLambda(CharSequence label, ApplyIconPackActivity activity, ApplicationInfo applicationInfo, BooleanRef ref, String packageName, PackageInfo packageInfo) {
        super(1);
        this.label = label;
        this.activity = activity;
        this.applicationInfo = applicationInfo;
        this.ref = ref;
        this.packageName = packageName;
        this.packageInfo = packageInfo;
    }

    @Override
    public Object invoke(Object scope) {
        DialogPresenter.DialogBuilder dialog = (DialogPresenter.DialogBuilder) scope;
        dialog.setTitleRes(R.string.icon_pack_apply);

        // The preview lambda receives the inflated preview layout and fills in the label and icon.
        final IconPreviewLambda lambda = new IconPreviewLambda(this.label, this.activity, this.applicationInfo);
        dialog.setContentView(R.layout.dialog_content_shortcut_preview, lambda);

        DialogPresenter.DialogBuilder.setPositiveButtonRes(dialog, R.string.button_okay, 0, 0, false
                , new ApplyButtonLambda(this.ref, this.packageName, this.label, this.packageInfo, this.activity, null)
                , 14);
        // Cancel has no action of its own; anything that must happen on closing is left to the
        // close callback.
        dialog.setNegativeButtonRes(R.string.button_cancel, null);

        // Called when the dialog closes, with the same ref the okay action holds.
        dialog.setOnDialogClosed(new DismissLambda(this.ref, this.activity));
        return Unit.INSTANCE;
    }
}
