/*
 * Binds one promotion card into a home list row whose id is -200 minus the prompt's ordinal, so
 * ordinal 3 gives -203 and each prompt gets its own negative id. Sorting weighs priority ahead of
 * ordinal: priority 2 with ordinal 5 gives -1995, while priority 1 with ordinal 5 gives -995.
 */
package app.launcher

import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import dralalio.launcher.R

/**
 * Home list row of a prompt card the ActionDispatcher keeps ([DialogConfig]): its icon, its
 * message and its button, whose tap runs the card's action.
 */
class PromptHsi(
    launcher: HomeScreen,
    @JvmField val prompt: LauncherPrompt,
    @JvmField val card: DialogConfig,
) : OptionItem(launcher, VIEW_TYPE, -200L - prompt.ordinal), SortedHsi {

    override fun type(): Int = HsiTypes.HINT

    // Cards of higher priority come first; cards of one priority keep the prompts' order.
    override fun order(): Int = prompt.ordinal - 1000 * card.priority

    override fun bindViewHolder(holder: TileViewHolder) {
        val view = holder.itemView
        // A set title wins; otherwise the text resource sisalto is shown.
        view.findViewById<TextView>(R.id.header_text_view).text = card.title ?: context.getText(card.sisalto)
        // A suljeDrawable of 0 sets no drawable, which clears any icon the row showed before.
        view.findViewById<ImageView>(R.id.icon_image_view).setImageDrawable(
            if (card.suljeDrawable != 0) ContextCompat.getDrawable(context, card.suljeDrawable) else null)
        view.findViewById<TextView>(R.id.button_primary).apply {
            setText(card.oikeaPainike)
            setOnClickListener { card.click(it) }
        }
    }

    companion object {
        const val VIEW_TYPE = 7
    }
}
