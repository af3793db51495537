/*
 * Registers a music apps setting once the connect permission is granted, and wraps that step as a
 * suspend block that is called with a coroutine scope.
 */
package app.launcher

suspend fun MusicPermissionSection.showBanner(apis: Boolean) {
    // Returns without registering or notifying when the permission request yields false.
    if (!requestConnectPermission()) return
    val setting = MusicAppsSetting(host, apis)
    lifecycle.register(setting)
    notifyChanged()
}

/** [showBanner] as the coroutine block PrefsUpdateJob starts from Java. */
class ShowBannerContinuation(
    private val section: MusicPermissionSection,
    private val apis: Boolean,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = section.showBanner(apis)
}
