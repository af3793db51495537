/*
 * Kotlin one-argument function that ignores the clicked View, shows the pro-feature-discovered
 * dialog and returns Unit.
 */
package app.launcher;

import android.view.View;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ViewClickFunction extends Lambda implements Function1 {
	public final ProFeatureDialogs dialogs;
	public ViewClickFunction(ProFeatureDialogs proFeatureDialogs) {
		super(1);
		this.dialogs = proFeatureDialogs;
	}

	@Override
	public Object invoke(Object obj) {
		// A non-View argument throws ClassCastException here before the dialog is shown.
		View it = (View)obj;
		final ProFeatureDialogs owner = this.dialogs;
		owner.showProFeatureDiscovered();
		return Unit.INSTANCE;
	}
}
