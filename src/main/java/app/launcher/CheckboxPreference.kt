/*
 * Keeps a boolean preference in step across stored prefs, the checked field and the bound row
 * views. onAttach loads the stored value, and clicks and setChecked2 both go through applyChecked.
 * applyChecked lets an optional interceptor block the change, then writes prefs, updates the field
 * and refreshes the views. When there is no view holder, it asks for a rebind instead.
 */
package app.launcher

import android.content.Context
import android.graphics.drawable.StateListDrawable
import android.widget.CompoundButton
import de.Maxr1998.modernpreferences.PreferencesAdapter
import de.Maxr1998.modernpreferences.Preference

abstract class CheckboxPreference(key: String) : Preference(key) {

    var defaultChecked = false
    /**
     * -1 means there is no checked summary; any other id replaces the normal summary only while
     * checked.
     */
    var summaryResId = -1
    var checked = false

    var interceptor: ChangeInterceptor? = null

    fun updateViews(holder: PreferencesAdapter.ViewHolder) {
        val widgetImage = holder.xe0mdDjjYlr1VWLoNa0uAy5BaBB
        if (widgetImage != null) {
            val drawable = widgetImage.drawable
            if (drawable != null && drawable is StateListDrawable) {
                // An empty state array selects the drawable's unchecked look, and state_checked
                // selects its checked look.
                drawable.state = if (checked) intArrayOf(android.R.attr.state_checked) else intArrayOf()
            }
        }
        (holder.VFed1qtN4gO0l3 as CompoundButton).isChecked = checked
    }

    override fun onAttach() {
        // Falls back to defaultChecked both when no value is stored and when prefs is null.
        checked = prefs?.getBoolean(key, defaultChecked) ?: defaultChecked
        onStateChanged()
    }

    override fun bindViews(t: PreferencesAdapter.ViewHolder) {
        super.bindViews(t)
        updateViews(t)
    }

    override fun onClick(t: PreferencesAdapter.ViewHolder) {
        applyChecked(t, !checked)
    }

    fun applyChecked(t: PreferencesAdapter.ViewHolder?, checked: Boolean) {
        // A null interceptor makes this comparison true, so the change applies; only an explicit
        // false from the interceptor blocks it.
        if (interceptor?.intercept(this, t, checked) != false) {
            prefs?.edit()?.putBoolean(key, checked)?.apply()
            this.checked = checked

            if (t != null)
                if (summaryResId == -1)
                    updateViews(t)
                else {
                    // With summaryResId set, the summary depends on checked, so the full bind
                    // reruns to show the new text.
                    super.bindViews(t)
                    updateViews(t)
                }
            else
                requestRebind()
            onStateChanged()
        }
    }

    override fun resolveSummary(context: Context): CharSequence? {
        return if (checked && summaryResId != -1) context.resources.getText(summaryResId) else super.resolveSummary(
            context
        )
    }

    open fun interface ChangeInterceptor {

        /**
         * Return true to apply the change, false to ignore it.
         */
        fun intercept(preference: CheckboxPreference, holder: PreferencesAdapter.ViewHolder?, checked: Boolean): Boolean
    }

    fun setChecked2(z: Boolean) {
        if (parent == null) {
            throw IllegalStateException("Setting the checked value before the preference was attached isn't supported. Consider using `defaultValue` instead.")
        }
        // Setting the current value again is a no-op: nothing is written and onStateChanged is not
        // called.
        if (z != this.checked) {
            applyChecked(null, z)
        }
    }
}
