package app.launcher

import android.view.View

/** Holder of a widget tile on the home screen (home_tile_widget) or in a pop-up (popup_tile_widget). */
class WidgetViewHolder(binder: TileBinder, view: View) : WidgetTileHolder(binder, view)
