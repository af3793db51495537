package app.launcher

suspend fun MusicPermissionSection.showBanner(apis: Boolean) {
    // Stops without registering anything when the permission is refused.
    if (!requestConnectPermission()) return
    val setting = MusicAppsSetting(host, apis)
    lifecycle.register(setting)
    notifyChanged()
}
