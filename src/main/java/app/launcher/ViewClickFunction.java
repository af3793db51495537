package app.launcher;

import android.view.View;

public final class ViewClickFunction extends LambdaBase implements Callback {
	public final ProFeatureDialogs dialogs;
	public ViewClickFunction(ProFeatureDialogs proFeatureDialogs) {
		super(1);
		this.dialogs = proFeatureDialogs;
	}

	/**
	 * The clicked view is not used; every click submits the same dialog action for the owning
	 * dialogs.
	 */
	@Override
	public Object invoke(Object obj) {
		View it = (View)obj;
		final ProFeatureDialogs owner = this.dialogs;
		owner.proStore.submit(new DialogAction(owner));
		return Unit.G2RoPnR6mjwPxMnS;
	}
}
