/*
 * Holds what an options sheet was opened for: the item's container, the page position, and the
 * pop-up that was open at the time.
 */
package app.launcher;

/**
 * What an options sheet was opened for: the item (held by the container), the page it was opened
 * from, and the pop-up that was open then, which some options hand the item back to.
 */
public final class SheetState {
    public final TargetHolder container;
    public final LayoutPosition layoutPosition;
    /**
     * Not final, unlike the other two fields, so the pop-up can be replaced after the sheet is
     * opened.
     */
    public PopupSlot popupSlot;

    public SheetState(TargetHolder container, LayoutPosition layoutPosition, PopupSlot popupSlot) {
        this.container = container;
        this.layoutPosition = layoutPosition;
        this.popupSlot = popupSlot;
    }
}
