/*
 * Passes the config and an integer hidden flag to the widget manager.
 */
package app.launcher

import android.view.View

internal suspend fun UpdateWidget(scope: LauncherScope, itemView: View?, _hidden: Boolean, config: WidgetConfig) {
        // The flag is inverted: true becomes 0 and false becomes 1.
        val hidden = if (_hidden) 0 else 1
        scope.activity.widgetManager.updateWidget(config, hidden)
    }
