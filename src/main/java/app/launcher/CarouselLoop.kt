/*
 * Shows a looping carousel of list items in one view. A private loader builds the list on the IO
 * dispatcher: an optional recents entry first, then every item from the executor. The loop then
 * pulses the view, sets the title and icon for the current item, waits, and fades the view back in
 * before the next item.
 */
package app.launcher

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import dralalio.launcher.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import androidx.core.content.ContextCompat

class CarouselLoop(
    private val view: View,
    private val title: TextView,
    private val icon: ImageView,
    private val resources: AppResources,
    private val repository: CustomIconPresenter,
) {
    private class LoadItems(
        private val repository: CustomIconPresenter,
    ) {
        suspend fun invokeSuspend(): ArrayList<ListItem> {
            // A null analytics result skips loadItem, so no recents entry is added.
            val analyticsCategory = repository.timer.analytics()
            val recents = analyticsCategory
                ?.let { repository.timer.loadItem(it.id, true) }

            val items = arrayListOf<ListItem>()
            if (recents != null) {
                items.add(recents)
            }
            items.addAll(CommonUtils.toList(repository.executor.load().items()))
            return items
        }
    }

    suspend operator fun invoke() {
        // Only loading runs on IO; the view updates below run on the caller's context.
        val items = withContext(Dispatchers.IO) { LoadItems(repository).invokeSuspend() }
        // An empty list would make the modulo below divide by zero.
        if (items.isEmpty()) return

        var index = 0

        // Once items exist, this function ends only when the calling coroutine is cancelled at a
        // delay.
        delay(600)

        // Cycle through the items forever, showing one at a time
        while (true) {
            Animations.pulse(view, 300)

            // With 3 items, index 3 shows item 0 again.
            val item = items[index % items.size]
            title.text = item.name
            val icon = when (item.position) {
                // No color set on the item: fall back to grey
                0 -> resources.drawableFor(ContextCompat.getColor(resources.context, R.color.grey_600))
                else -> resources.drawableFor(item.position)
            }
            // The local icon shadows the field, hence the explicit this.
            this.icon.setImageDrawable(icon)

            index++
            delay(1200)

            // awaitEnd suspends until the 250 ms fade finishes, so the 600 ms pause starts
            // afterwards.
            Animations.fadeIn(view, 250).awaitEnd()
            delay(600)
        }
    }
}
