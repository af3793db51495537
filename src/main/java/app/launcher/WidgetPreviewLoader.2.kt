package app.launcher

// Notifies the host only when the widget config could be loaded.
internal suspend fun WidgetPreviewItem.loadWidgetPreview(request: WidgetPreviewHolder) {
    // A null config ends the load here and the host is never notified.
    widgetManager.loadConfig(item = request.item, widgetInfo = widgetInfo) ?: return
    host.callback.onLoaded(item = previewItem)
}
