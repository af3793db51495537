/*
 * An interface with a single suspend operation. The static companion function awaits that
 * operation on the given owner and then returns Unit.
 */
package app.launcher

/**
 * Something that clears the stored items nothing uses any more (UnusedItemCleaner does so when
 * built); the static form is the entry its coroutine state resumes through.
 */
interface IListItem {
    suspend fun removeUnusedItems()

    companion object {
        @JvmStatic
        suspend fun removeUnusedItems(owner: IListItem): Any? {
            owner.removeUnusedItems()
            return Unit
        }
    }
}
