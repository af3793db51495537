/*
 * Keeps one current dialog in a LiveData and links each new dialog to the one it replaces through
 * its parent, so the dialogs form a stack. Setting a dialog dismisses the one on top; closing it
 * goes back to its parent. Hosts observe this state, and controllers are built for it on jobs
 * chained one after another. awaitDialogResult suspends until the dialog's close callback resumes
 * it, and gives NEUTRAL on timeout.
 */
package dralalio.launcher.dialog

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.launcher.AnalyticsManager
import app.launcher.ContainerHost
import app.launcher.DetailsDialog
import app.launcher.DialogBase
import app.launcher.DialogLauncher
import app.launcher.DialogOwner
import app.launcher.DialogPresenter
import app.launcher.DialogResult
import app.launcher.HostDialogObserver
import app.launcher.ListItem
import app.launcher.SelectionSheet
import app.launcher.TargetHolder
import app.launcher.closeDialog
import app.launcher.createController
import app.launcher.setDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

class DialogManagerImpl(
    val context: Context,
    val analytics: AnalyticsManager,
    val scope: CoroutineScope
) : DialogLauncher {

    /**
     * Top of the dialog stack, or null when none is shown. Earlier dialogs are reached only
     * through parent links.
     */
    val dialogState = MutableLiveData<DialogBase?>()
    /**
     * Last launched controller update. Each new update joins it first, so the updates run in
     * order.
     */
    var job: Job? = null

    override fun addObserver(observer: Observer<DialogBase?>) {
        // observeForever has no lifecycle, so this observer stays until it is removed by hand.
        dialogState.observeForever(observer)
    }

    override fun attachHost(host: ContainerHost) {
        // Bound to the host's lifecycle, so it stops with the host.
        dialogState.observe(host, HostDialogObserver(host, this))
    }

    override fun setDialog(dialog: DialogBase, owner: DialogOwner?) {
        if (owner != null) {
            dialog.owner = owner
        }
        // The old dialog becomes the parent even if it was already dismissed. Its dismissed flag
        // then stops onDismiss from running twice when it is shown again.
        dialogState.value?.let { old ->
            dialog.parent = old
            if (!old.dismissed) {
                old.dismissed = true
                old.onDismiss()
            }
        }
        dialogState.value = dialog
    }

    override fun closeCurrentDialog(force: Boolean): Boolean {
        return closeDialog(null, force)
    }

    override fun closeDialog(dialog: DialogBase?, force: Boolean, owner: DialogOwner?): Boolean {
        val current = dialogState.value ?: return false

        if (dialog != null && dialog != current) return false
        if (owner != null && owner != current.owner) return false
        // A forced close leaves a non-cancelable dialog in place and returns false.
        if (force && !current.isCancelable) return false

        if (!current.dismissed) {
            current.dismissed = true
            current.onDismiss()
        }
        // onDismiss may have set another dialog already. Popping to the parent then would throw
        // the newer one away.
        if (dialogState.value == current) {
            dialogState.value = dialogState.value?.parent
        }
        return true
    }

    override suspend fun awaitDialogResult(
        showIcon: Boolean,
        block: DialogPresenter.DialogBuilder.() -> Unit
    ): DialogResult {
        // Stop waiting for an answer after five minutes
        return withTimeoutOrNull(300_000L) {
            suspendCancellableCoroutine<DialogResult> { continuation ->
                val dialog = DialogPresenter(context, showIcon) {
                    it.block()
                    // The continuation is handed to DialogErrorHandler as the close callback that
                    // resumes this call.
                    it.setOnDialogClosed(DialogErrorHandler(continuation))
                }
                // On timeout or caller cancellation the dialog is closed without force.
                continuation.invokeOnCancellation { closeDialog(dialog, false) }
                setDialog(dialog, null)
            }
        } ?: DialogResult.NEUTRAL
    }

    override fun currentDialog(): DialogBase? {
        return dialogState.value
    }

    fun launchDialogUpdate(host: ContainerHost, dialog: DialogBase) {
        val dialogOwner = dialog.owner
        val hostOwner = host.owner
        // A host whose owner is NONE never gets controllers. A dialog owned by another host is
        // skipped, and an unowned one is claimed at 107.
        if (hostOwner == DialogOwner.NONE) return
        if (dialogOwner != null && dialogOwner !== hostOwner) return

        dialog.owner = hostOwner
        val previousJob = job
        job = scope.launch {
            previousJob?.join()
            // An update launched twice for one dialog (on start, then on resume) builds it once.
            if (host.controller?.model === dialog) return@launch
            val controller = dialog.createController(host)
            // The dialog may have been replaced while this job waited. Then the new controller is
            // detached, not attached.
            if (dialogState.value != dialog) {
                controller.detach()
                return@launch
            }
            host.attachController(controller)
        }
    }

    override fun closeForHost(host: ContainerHost, force: Boolean): Boolean {
        if (force) {
            // Cutting the parent link makes the close below clear the stack instead of showing an
            // earlier dialog.
            dialogState.value?.parent = null
        }
        return closeDialog(force = true, owner = host.owner)
    }

    override fun showDialog(
        showIcon: Boolean,
        owner: DialogOwner?,
        block: DialogPresenter.DialogBuilder.() -> Unit
    ) {
        setDialog(DialogPresenter(context, showIcon, block), owner)
    }

    override fun hasDialog(): Boolean {
        return currentDialog() != null
    }

    override fun showForItem(item: ListItem, showIcon: Boolean) {
        showDetails(DialogHolder(item), showIcon)
    }

    override fun showDetails(target: TargetHolder, showIcon: Boolean) {
        // Targets whose key type is 5 open no dialog and log no event.
        if (target.target?.key?.type == 5) return
        if (showIcon) {
            analytics.logEvent("details_dialog")
        }
        setDialog(DetailsDialog(target))
    }

    /**
     * Mutable holder, so the dialog's target item can be replaced later.
     */
    class DialogHolder(
        private var item: ListItem
    ) : TargetHolder {
        override fun getTarget(): ListItem = item
        override fun setTarget(target: ListItem) { item = target }
    }

    override fun <ItemId> provideSharedValue(block: (SelectionSheet<ItemId>.Builder) -> Unit) {
        setDialog(SelectionSheet(context, block), null)
    }

    override fun showSelectionSheet(block: (SelectionSheet<Any>.Builder) -> Unit) = provideSharedValue(block)

    companion object
}
