package app.launcher;

import java.io.File;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class DeleteFileAction extends Lambda implements Function1 {
    public final FontManager fontManager;
    public final File file;

    public DeleteFileAction(FontManager fontManager, File file) {
        super(1);
        this.fontManager = fontManager;
        this.file = file;
    }

    @Override
    public Object invoke(Object view) {
        // Deletion does not happen here; it only opens a confirmation dialog for this file.
        DialogHost.DialogLauncher.show$default(this.fontManager.getDialogHost(), false,
                null, new DeleteFileConfirmation(this.fontManager, this.file), 3, null);
        // Returns TRUE to mark the click as consumed.
        return Boolean.TRUE;
    }
}
