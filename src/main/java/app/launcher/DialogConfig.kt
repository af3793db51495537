/*
 * A prompt card model: a message, an optional title, buttons, an icon, a tint, a priority and a
 * tap action, all fixed at construction. The main constructor takes every field. A mask
 * constructor resolves the optional ones from bits, and a shorter promotion constructor sets no
 * second button, no tint and priority 0. click() passes the card itself and the view to the stored
 * action.
 */
package app.launcher

import android.view.View
import org.koin.core.component.KoinComponent

/**
 * A prompt card the home screen shows (an onboarding tip, the update or default-home prompt, a
 * promotion): an icon, a message and one button whose tap runs [napautus]. Its providers
 * (PromptProvider, PromoProvider) build it in the [Builder] of the screen that shows it. The
 * button callbacks resolve what they need through Koin.
 *
 * Java callers use the constructor with a trailing default-argument mask: bits 4, 16, 64 and 128
 * leave out [title], [secondaryButton], [iconTint] and [priority].
 */
class DialogConfig(
    /** The screen the card is shown in. */
    @JvmField val korvaPainikkeet: Builder,
    /** The message text resource. */
    @JvmField val sisalto: Int,
    @JvmField val title: CharSequence? = null,
    /** The text resource of the button. */
    @JvmField val oikeaPainike: Int,
    /** The text resource of a second button; none when null. */
    @JvmField val secondaryButton: Int? = null,
    /** The icon drawable resource. */
    @JvmField val suljeDrawable: Int,
    @JvmField val iconTint: Int? = null,
    /** Cards of higher priority come first. */
    @JvmField val priority: Int = 0,
    /** Runs when the button is tapped, with the card and the tapped view. */
    @JvmField val napautus: (DialogConfig, View) -> Unit,
) : KoinComponent {

    /**
     * For example, defaults = 4 or 16 = 20 sets title and secondaryButton to null, while iconTint
     * and priority keep the values passed. Bits 1, 2, 8 and 32 are not read, so message, button,
     * icon and onClick are always taken as given.
     */
    constructor(
        host: Builder, message: Int, title: CharSequence?, button: Int, secondaryButton: Int?, icon: Int,
        iconTint: Int?, priority: Int, onClick: (DialogConfig, View) -> Unit, defaults: Int,
    ) : this(
        host, message,
        if (defaults and 4 != 0) null else title,
        button,
        if (defaults and 16 != 0) null else secondaryButton,
        icon,
        if (defaults and 64 != 0) null else iconTint,
        if (defaults and 128 != 0) 0 else priority,
        onClick,
    )

    /**
     * A promotion card in the form the purchase code builds it: the message resource or a title
     * text, the button, the icon and what a tap does.
     */
    constructor(
        key: Builder,
        titleRes: Int = 0,
        title: CharSequence? = null,
        button: Int = dralalio.launcher.R.string.button_more,
        icon: Int = 0,
        onPromoClicked: (DialogConfig, View) -> Unit,
    ) : this(key, titleRes, title, button, null, icon, null, 0, onPromoClicked)

    /** The screen a card is built in and shown on. */
    open class Builder(@JvmField val instance: AppContext) {
        // The same object as instance, under another name.
        val owner: AppContext get() = instance
    }

    /** The builder prompt providers get. */
    class Companion(instance: AppContext) : Builder(instance)

    /** Taps the button of the card. */
    fun click(view: View) = napautus(this, view)
}
