/*
 * EditText for the toolbar search with a null-safe text getter. It also has a helper that installs
 * a single editor-action listener for a set of IME actions or Enter.
 */
package app.launcher

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatEditText

/** The search field of the home screen's toolbar. */
class ToolbarTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {

    /** The current text, "" when empty. */
    fun textString(): String = text?.toString() ?: ""

    /**
     * Runs action when the keyboard's action is one of actions, or when Enter is pressed (the
     * action is then IME_ACTION_UNSPECIFIED); the action counts as handled.
     */
    fun onImeAction(actions: IntArray, action: () -> Unit) {
        // Replaces any earlier editor-action listener, so only the actions and action of the
        // latest call stay in effect.
        setOnEditorActionListener { _, actionId, event ->
            val enter = event != null && event.keyCode == KeyEvent.KEYCODE_ENTER
            if (actionId in actions || enter) {
                // A hardware Enter reports twice (down and up); only the down press runs it.
                if (event == null || event.action == KeyEvent.ACTION_DOWN) action()
                // A matching key-up is consumed too, though only the down press ran action.
                true
            } else {
                // Any other action returns false and is left to the default handling.
                false
            }
        }
    }
}
