/*
 * Holds the purchase view model and two SKU configurations for a purchase button. startPurchase
 * does not choose between the configurations; it passes the given SKU string straight to the view
 * model.
 */
package app.launcher;

/**
 * The plans a purchase button chooses from (ClickHandler2 kind 8): the offer's SKU when there is
 * one (secondarySkuPair), else the default SKU; the purchase runs through the screen's view model.
 */
public final class PlanChoice {
    public final PurchaseViewModel viewModel;
    public final SkuConfig primarySkuPair;
    public final SkuConfig secondarySkuPair;

    public PlanChoice(PurchaseViewModel viewModel, SkuConfig primarySkuPair, SkuConfig secondarySkuPair) {
        this.viewModel = viewModel;
        this.primarySkuPair = primarySkuPair;
        this.secondarySkuPair = secondarySkuPair;
    }

    public void startPurchase(String sku) {
        viewModel.startPurchase(sku);
    }
}
