/*
 * Builds the icon pack picker as a selection sheet and shows it. fill adds one radio row per pack
 * and sets the callback that applies the choice. show hands the sheet to the DialogLauncher, and
 * enqueue runs show on the host's main thread.
 */
package app.launcher

import dralalio.launcher.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * Shows the icon pack picker of [presenter]: one row per entry with its icon, the current pack
 * checked; picking a row applies it, except that an entry needing Pro opens the Pro screen for
 * users without it.
 */
class ShowPickerTask(private val presenter: CustomIconPresenter) : KoinComponent {
    fun show() {
        val sheet = SelectionSheet<IconHumanInfo>(presenter.context) { builder -> fill(builder) }
        get<DialogLauncher>().setDialog(sheet, null)
    }

    private fun fill(builder: SelectionSheet<IconHumanInfo>.Builder) {
        builder.setTitle(R.string.pref_icon_pack)
        val isPro = presenter.analytics.getState().isPro
        for (pack in presenter.packs) {
            // Entries whose package name is "~divider~" get no row.
            if (pack.packageName == "~divider~") continue
            val icon = AppIconLoader(pack, presenter.context, presenter, null)
            // Only users without Pro see the note, and only on packs that need Pro. Every other
            // row has no description.
            val description = if (pack.requiresPro && !isPro) presenter.context.getText(R.string.icon_pack_requires_pro) else null
            // Radio rows (type 2); the current pack is checked.
            builder.addSelectableItem(2, pack, pack.label, description, icon, null,
                pack.packageName == presenter.defaultPackName, false)
        }
        builder.selectionCallback = { _, selected ->
            selected.firstOrNull()?.let { pack ->
                if (pack.requiresPro && !presenter.analytics.getState().isPro) {
                    presenter.analytics.openProScreenAsync(null)
                } else {
                    CustomIconPresenter.applyIconChoice(presenter, pack, presenter.item)
                }
            }
        }
    }
}

/** Shows the picker from this host, on its main thread. */
fun DialogHost.enqueue(task: ShowPickerTask) {
    launch(Dispatchers.Main) { task.show() }
}
