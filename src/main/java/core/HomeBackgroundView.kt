package core

import android.content.Context
import android.view.View

/**
 * Full-size view the home activity puts beneath all its other views (from Q on), so touches that
 * reach no other view land on the home screen's own background.
 */
class HomeBackgroundView(context: Context) : View(context)
