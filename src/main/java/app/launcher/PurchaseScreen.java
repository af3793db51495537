/*
 * One final reference to the view model, set once by the constructor and never null-checked.
 */
package app.launcher;

/** A purchase screen as its buttons see it: the purchase view model. */
public final class PurchaseScreen {
    public final PurchaseViewModel viewModel;

    public PurchaseScreen(PurchaseViewModel viewModel) {
        this.viewModel = viewModel;
    }
}
