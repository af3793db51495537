/*
 * Defines actions that can be run. The companion's invoke lets callers write Action(host, text,
 * ...) to build a BannerAction. A banner action's click runs its callback first and then calls the
 * host's onActionDone, and run() is the same click with no view.
 */
package app.launcher

import android.view.View

/**
 * Something the user can run: a banner action of the home screen with its text, button and icon,
 * or a plain callback. [run] performs it.
 */
interface Action : Runnable {

    /** Where a banner action is shown; it is told when the action was used. */
    interface Host {
        fun onActionDone(action: Action)
    }

    companion object {
        /**
         * A banner action: [text] with a [button] label and an [icon] (string and drawable
         * resources, 0 for none). A click runs [onClick] with the clicked view and the action, and
         * then tells the host.
         */
        operator fun invoke(
            host: Host,
            text: Int,
            button: Int = 0,
            icon: Int = 0,
            onClick: (View?, Action) -> Unit,
        ): Action = BannerAction(host, text, button, icon, onClick)
    }

    class BannerAction(
        @JvmField val host: Host,
        @JvmField val text: Int,
        @JvmField val button: Int,
        @JvmField val icon: Int,
        @JvmField val onClick: (View?, Action) -> Unit,
    ) : Action {
        /**
         * The callback runs before the host is told, so the host sees the action after its effect
         * has happened.
         */
        fun click(view: View?) {
            onClick(view, this)
            host.onActionDone(this)
        }

        /**
         * Passes a null view, so every onClick must accept a missing view.
         */
        override fun run() = click(null)
    }
}
