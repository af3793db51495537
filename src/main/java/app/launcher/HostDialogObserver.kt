/*
 * Observes the current dialog and keeps the host's controller in line with it.
 */
package app.launcher

import androidx.lifecycle.Observer
import dralalio.launcher.dialog.DialogManagerImpl

/**
 * Keeps a host's controller in step with the current dialog: none when there is no dialog, and a
 * new controller when the current dialog is not the one the host shows.
 */
class HostDialogObserver(
    private val host: ContainerHost,
    private val manager: DialogManagerImpl,
) : Observer<DialogBase?> {
    override fun onChanged(value: DialogBase?) {
        val controller = host.controller
        // A cleared dialog detaches the controller, and does nothing when no controller is
        // attached.
        if (value == null) {
            if (controller != null) host.attachController(null)
            return
        }
        // The check is by identity, so an equal but distinct dialog object still gets a new
        // controller through launchDialogUpdate.
        if (controller?.model === value) return
        manager.launchDialogUpdate(host, value)
    }
}
