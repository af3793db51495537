/*
 * Configures the folder-created dialog on the DialogPresenter.DialogBuilder it is given, setting a
 * title, a content view bound to a ShortcutPreviewBinder for the held shortcut, and one positive
 * button, then returns Unit.
 */
package app.launcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import dralalio.launcher.R;

public final class FolderCreatedDialogAction extends Lambda implements Function1 {
	public FolderCreatedDialogAction(ShortcutItem item) {
		super(1);
		this.item = item;
	}

	@Override
	public Object invoke(Object p1) {
		DialogPresenter.DialogBuilder builder = (DialogPresenter.DialogBuilder) p1;
		builder.setTitleRes(R.string.pop_up_folder_created);
		builder.setContentView(R.layout.dialog_content_shortcut_preview, new ShortcutPreviewBinder(this.item));
		DialogPresenter.DialogBuilder.setPositiveButtonRes(builder, R.string.button_great, 0, 0, false, null, 30);
		return Unit.INSTANCE;
	}

	/**
	 * Read only when invoke runs, so the preview shows this shortcut whenever the builder is
	 * applied.
	 */
	public final ShortcutItem item;
}
