/*
 * The dialog-showing contract, plus statics that forward to it. Every static ends in showDialog or
 * setDialog on the launcher it is given. When left out, showIcon becomes false and owner becomes
 * null, so Java and Kotlin callers reach the same two members. The two `$default` statics of
 * DefaultImpls delegate to the companion. The top-level extensions give Kotlin callers the same
 * defaults.
 */
package app.launcher

import androidx.lifecycle.Observer

/**
 * Shows the launcher's dialogs: one current dialog at a time, shown by the host whose owner
 * matches it; a dialog that replaces another becomes its child and gives it back on closing.
 * DialogManagerImpl is the implementation.
 *
 * Java code and the short Kotlin forms use the statics of the companion (also reachable as
 * DialogLauncher.DefaultImpls): show(launcher, block), show(launcher, showIcon, owner, block),
 * launch(launcher, dialog, owner) and their `$default` forms, whose mask picks the default of
 * each argument left out (bit 1 showIcon/owner, bit 2 owner).
 *
 * Every member here is abstract: the nested DefaultImpls below holds the Java statics, so the
 * interface must not get default bodies (Kotlin would generate a DefaultImpls of its own).
 */
interface DialogLauncher {
    /**
     * The value type is nullable, so observers must accept null.
     */
    fun addObserver(observer: Observer<DialogBase?>)

    fun attachHost(host: ContainerHost)

    fun setDialog(dialog: DialogBase, owner: DialogOwner?)

    fun closeCurrentDialog(force: Boolean): Boolean

    fun closeDialog(dialog: DialogBase?, force: Boolean, owner: DialogOwner?): Boolean

    /** Shows a dialog and suspends until it closes; NEUTRAL when it gets no answer. */
    suspend fun awaitDialogResult(showIcon: Boolean, block: DialogPresenter.DialogBuilder.() -> Unit): DialogResult

    fun currentDialog(): DialogBase?

    fun closeForHost(host: ContainerHost, force: Boolean): Boolean

    /**
     * Every show form of the companion and the extensions ends here.
     */
    fun showDialog(showIcon: Boolean, owner: DialogOwner?, block: DialogPresenter.DialogBuilder.() -> Unit)

    fun hasDialog(): Boolean

    fun showForItem(item: ListItem, showIcon: Boolean)

    fun showDetails(target: TargetHolder, showIcon: Boolean)

    fun <ItemId> provideSharedValue(block: (SelectionSheet<ItemId>.Builder) -> Unit)

    /** Shows a selection sheet the block builds (provideSharedValue under the name the pro dialogs use). */
    fun showSelectionSheet(block: (SelectionSheet<Any>.Builder) -> Unit)

    /**
     * Holds no state: each static only fills in defaults and forwards.
     */
    companion object {
        @JvmStatic
        fun show(launcher: DialogLauncher, block: DialogPresenter.DialogBuilder.() -> Unit) =
            launcher.showDialog(false, null, block)

        @JvmStatic
        fun show(launcher: DialogLauncher, showIcon: Boolean, owner: DialogOwner?,
                 block: DialogPresenter.DialogBuilder.() -> Unit) =
            launcher.showDialog(showIcon, owner, block)

        // With defaults = 3, showIcon is false and there is no owner, whatever was passed. With
        // defaults = 2, showIcon is kept and owner is dropped. block is always used, and marker is
        // never read.
        @JvmStatic
        @JvmName("show\$default")
        fun show(launcher: DialogLauncher, showIcon: Boolean, owner: DialogOwner?,
                 block: DialogPresenter.DialogBuilder.() -> Unit, defaults: Int, marker: Any?) =
            launcher.showDialog(if (defaults and 1 != 0) false else showIcon,
                if (defaults and 2 != 0) null else owner, block)

        // Another name for the three-argument show, with no behavior of its own.
        @JvmStatic
        fun showSheet(launcher: DialogLauncher, showIcon: Boolean, owner: DialogOwner?,
                      block: DialogPresenter.DialogBuilder.() -> Unit) =
            launcher.showDialog(showIcon, owner, block)

        // The same as show(launcher, block): no icon and no owner.
        @JvmStatic
        fun launch(launcher: DialogLauncher, block: DialogPresenter.DialogBuilder.() -> Unit) =
            launcher.showDialog(false, null, block)

        // Forwards to show$default unchanged, so its mask bits mean the same there.
        @JvmStatic
        fun launch(launcher: DialogLauncher, showIcon: Boolean, owner: DialogOwner?,
                   block: DialogPresenter.DialogBuilder.() -> Unit, defaults: Int, marker: Any?) =
            show(launcher, showIcon, owner, block, defaults, marker)

        /** Makes the dialog the current one. */
        @JvmStatic
        fun launch(launcher: DialogLauncher, dialog: DialogBase, owner: DialogOwner?) =
            launcher.setDialog(dialog, owner)

        // Only bit 2 is read. With defaults = 2 the dialog gets no owner; otherwise owner is kept
        // as passed. marker is never read.
        @JvmStatic
        @JvmName("launch\$default")
        fun launch(launcher: DialogLauncher, dialog: DialogBase, owner: DialogOwner?, defaults: Int, marker: Any?) =
            launcher.setDialog(dialog, if (defaults and 2 != 0) null else owner)
    }

    /** The same statics under the name Java callers of the interface's defaults use. */
    object DefaultImpls {
        /**
         * Delegates to the companion, so both names give the same result for the same mask.
         */
        @JvmStatic
        @JvmName("show\$default")
        fun show(launcher: DialogLauncher, showIcon: Boolean, owner: DialogOwner?,
                 block: DialogPresenter.DialogBuilder.() -> Unit, defaults: Int, marker: Any?) =
            Companion.show(launcher, showIcon, owner, block, defaults, marker)

        @JvmStatic
        @JvmName("launch\$default")
        fun launch(launcher: DialogLauncher, dialog: DialogBase, owner: DialogOwner?, defaults: Int, marker: Any?) =
            Companion.launch(launcher, dialog, owner, defaults, marker)
    }
}

/**
 * Passes a null owner.
 */
fun DialogLauncher.setDialog(dialog: DialogBase) = setDialog(dialog, null)

/** Closes the dialog (the current one when null) unless it belongs to another owner. */
@Suppress("EXTENSION_SHADOWED_BY_MEMBER")
fun DialogLauncher.closeDialog(dialog: DialogBase? = null, force: Boolean = false, owner: DialogOwner? = null) =
    closeDialog(dialog, force, owner)
