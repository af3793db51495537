/*
 * Fills a dialog builder that asks the user to confirm removing a font file. The title is the font
 * manager's display name for the file name. A fixed message follows, then an OK button that runs a
 * DeleteFileAction bound to this file, and a Cancel button with no listener. The function returns
 * Unit.
 */
package app.launcher;

import java.io.File;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class DeleteFileConfirmation extends Lambda implements Function1 {
    public final FontManager fontManager;
    public final File file;

    public DeleteFileConfirmation(FontManager fontManager, File file) {
        super(1);
        this.fontManager = fontManager;
        this.file = file;
    }

    @Override
    public Object invoke(Object obj) {
        DialogPresenter.DialogBuilder builder = (DialogPresenter.DialogBuilder) obj;
        // The title shows the name from toDisplayName, not the raw file name on disk.
        builder.setTitle(this.fontManager.toDisplayName(this.file.getName()));
        DialogPresenter.DialogBuilder.setMessageRes$default(builder, dralalio.launcher.R.string.font_remove_confirm_message_v2,
                false, 2);
        int i = 0 ^ 0;
        // Only this positive button carries the action; the file is deleted only if the user
        // chooses OK.
        DialogPresenter.DialogBuilder.setPositiveButtonRes$default(builder, dralalio.launcher.R.string.button_okay, 0, 0, false,
                new DeleteFileAction(this.file, null), 14);
        builder.setNegativeButtonRes(dralalio.launcher.R.string.button_cancel, null);
        return Unit.INSTANCE;
    }
}
