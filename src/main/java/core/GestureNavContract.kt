/*
 * Carries one swipe-home handshake: fromIntent takes the contract out of the home intent, checking
 * that the component, the user and the callback with its reply target are all present, and
 * sendEndPosition then answers it. The answer is a new message built from the callback, with the
 * icon rectangle added under EXTRA_ICON_POSITION, sent to the callback's replyTo messenger.
 */
package core

import android.content.ComponentName
import android.content.Intent
import android.graphics.RectF
import android.os.Bundle
import android.os.Message
import android.os.RemoteException
import android.os.UserHandle

/**
 * The system's gesture-navigation contract (R and later): when the user swipes home from an app,
 * the home intent carries the app's component and a callback; the launcher answers with the
 * position the closing app window should shrink into.
 */
class GestureNavContract(
    val componentName: ComponentName,
    val user: UserHandle,
    private val callback: Message,
) {
    /** Sends the on-screen position the app window should animate to. */
    fun sendEndPosition(position: RectF) {
        // Message.obtain takes a message from the platform's pool, and copyFrom carries the
        // callback's fields into it, so the reply answers with what the system sent.
        val result = Message.obtain()
        result.copyFrom(callback)
        result.data.putParcelable(EXTRA_ICON_POSITION, position)
        try {
            callback.replyTo.send(result)
        } catch (e: RemoteException) {
            // The system side is gone; the window closes without the animation.
        }
    }

    companion object {
        const val EXTRA_GESTURE_CONTRACT = "gesture_nav_contract_v1"
        const val EXTRA_ICON_POSITION = "gesture_nav_contract_icon_position"
        const val EXTRA_REMOTE_CALLBACK = "android.intent.extra.REMOTE_CALLBACK"

        /** The contract the intent carries, taken out of it; null when it carries none. */
        @JvmStatic
        @Suppress("DEPRECATION")
        fun fromIntent(intent: Intent): GestureNavContract? {
            val extras: Bundle = intent.getBundleExtra(EXTRA_GESTURE_CONTRACT) ?: return null
            // Removing the extra means a second call on the same intent finds nothing and returns
            // null.
            intent.removeExtra(EXTRA_GESTURE_CONTRACT)
            val component = extras.getParcelable<ComponentName>(Intent.EXTRA_COMPONENT_NAME)
            val user = extras.getParcelable<UserHandle>(Intent.EXTRA_USER)
            val callback = extras.getParcelable<Message>(EXTRA_REMOTE_CALLBACK)
            // replyTo is checked here because sendEndPosition sends through it with no null check
            // of its own.
            if (component == null || user == null || callback == null || callback.replyTo == null) {
                return null
            }
            return GestureNavContract(component, user, callback)
        }
    }
}
