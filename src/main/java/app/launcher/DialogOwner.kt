package app.launcher

/**
 * The kind of host that shows a dialog: the host kinds of the activities (DialogHost.getAnimators).
 * A dialog without an owner goes to the first host that asks for it and is bound to that host's
 * kind; a host whose kind is [AnimatorRegistry.NONE] shows no dialogs.
 */
typealias DialogOwner = AnimatorRegistry
