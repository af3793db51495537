/*
 * Immutable holder that gives the plan buttons access to the purchase view model.
 */
package app.launcher;

/** The plans of the pro screen as their buttons see them: the purchase view model. */
public final class PlanScreen {
    public final PurchaseViewModel viewModel;

    public PlanScreen(PurchaseViewModel viewModel) {
        this.viewModel = viewModel;
    }
}
