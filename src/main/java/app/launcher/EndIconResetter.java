/*
 * Clears a TextInputLayout's end icon on reset by setting its click listener, drawable and content
 * description to null.
 */
package app.launcher;

import com.google.android.material.textfield.TextInputLayout;

public class EndIconResetter extends EndIconDelegate {
    public EndIconResetter(TextInputLayout textInputLayout) {
        super(textInputLayout);
    }

    @Override
    public void reset() {
        layout.setEndIconOnClickListener(null);
        layout.setEndIconDrawable(null);
        layout.setEndIconContentDescription(null);
    }
}
