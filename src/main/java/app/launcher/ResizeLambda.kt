/*
 * Fills a dialog builder with the fill-width title and a toggle that starts at aligned.
 */
package app.launcher

import dralalio.launcher.R
import dralalio.launcher.widget.WidgetManager
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/** Dialog of the "fill screen width" option of a widget: alignment 1 fills the width. */
class ResizeLambda(private val aligned: Boolean, private val widgetTile: WidgetTile) :
    (DialogPresenter.DialogBuilder) -> Unit, KoinComponent {
    override fun invoke(builder: DialogPresenter.DialogBuilder) {
        builder.setTitleRes(R.string.app_options_widget_fill_screen)
        // Each toggle change writes alignment 1 for on and 0 for off through the WidgetManager
        // from Koin, with no further confirmation.
        builder.setToggleButton(aligned, null) { _, on ->
            get<WidgetManager>().updateAlignment(widgetTile, if (on) 1 else 0)
        }
    }
}
