/*
 * A single-method callback that receives the tapped view.
 */
package app.launcher;

import android.view.View;

/** Click action of a header row. */
public interface ClickListener {
    void onClick(View view);
}
