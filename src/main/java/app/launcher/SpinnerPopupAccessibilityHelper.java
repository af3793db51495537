/*
 * An accessibility helper for a popup spinner. It exposes the spinner's popup, and on the
 * accessibility action it opens the spinner if that popup is not already showing.
 */
package app.launcher;

import android.annotation.SuppressLint;
import android.view.View;

public class SpinnerPopupAccessibilityHelper extends AccessibilityHelper {
    public final PopupSpinner spinner;
    public final PopupSpinner.SpinnerPopup popupHelper;

    public SpinnerPopupAccessibilityHelper(PopupSpinner spinner, View root, PopupSpinner.SpinnerPopup popupHelper) {
        super(root);

        this.spinner = spinner;
        this.popupHelper = popupHelper;
    }

    @Override
    public Popup getPopup() {
        return popupHelper;
    }

    @Override
    @SuppressLint("SyntheticAccessor")
    public boolean performAccessibilityAction() {
        // Checking first avoids calling show on an open popup; the action reports success either
        // way.
        if (!spinner.getInternalPopup().isShowing()) {
            spinner.show();
        }
        return true;
    }
}
