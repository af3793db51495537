package app.launcher

import android.content.Context
import android.os.Bundle
import android.view.View

/** Options of the activity starts the launcher makes (the launch animations of Animations). */
object ActivityLaunchOptions {

    /** The activity opens out of the view's bounds; null without a view. */
    @JvmStatic
    fun make(view: View?): Bundle? = Animations.makeOptions(view)

    /** The same as make, under the name the permission screens use. */
    @JvmStatic
    fun createOptions(view: View?): Bundle? = make(view)

    /** The launcher's own transition, for starts without a source view. */
    @JvmStatic
    fun custom(context: Context): Bundle? = Animations.makeOptions(context)

    /** The same as custom, under the name the permission screens use. */
    @JvmStatic
    fun createDefaultOptions(context: Context): Bundle? = custom(context)
}
