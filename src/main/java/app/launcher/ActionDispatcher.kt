/*
 * Keeps the prompts and promotion cards the home screen shows, in two maps that key each prompt to
 * its provider. Each dispatch asks the provider under the dispatcher's lock whether the prompt
 * should show, then adds or removes it. It then publishes the merged key list to the active
 * StateFlow. dismiss removes a prompt from both maps, and lookups return the provider the prompt
 * was last kept with.
 */
package app.launcher

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Keeps the prompts and promotion cards the home screen shows. A provider dispatches a prompt
 * whenever what decides it may have changed; the dispatcher asks the provider whether it should
 * show and keeps it, with its provider, in [active] while it should.
 */
class ActionDispatcher {
    /**
     * A LinkedHashMap keeps first-insertion order: dispatching a prompt that is already kept
     * leaves its position alone, while a prompt that was removed and is dispatched again moves to
     * the end.
     */
    private val prompts = LinkedHashMap<LauncherPrompt, PromptProvider>()
    private val promoCards = LinkedHashMap<LauncherPrompt, PromoProvider>()
    private val activeFlow = MutableStateFlow<List<LauncherPrompt>>(emptyList())

    /** The prompts and cards to show, in the order they were first dispatched. */
    val active: StateFlow<List<LauncherPrompt>> get() = activeFlow

    fun dispatch(prompt: LauncherPrompt, provider: PromptProvider) {
        synchronized(this) {
            // The provider is asked while the lock is held, so a shouldShowPrompt that is slow
            // blocks other dispatches and lookups.
            if (provider.shouldShowPrompt(prompt)) prompts[prompt] = provider else prompts.remove(prompt)
        }
        // Publishing happens after the lock is released; publish takes the lock again to snapshot
        // both maps.
        publish()
    }

    fun dispatch(prompt: LauncherPrompt, provider: PromoProvider) {
        synchronized(this) {
            if (provider.shouldShowPromoCard(prompt)) promoCards[prompt] = provider else promoCards.remove(prompt)
        }
        publish()
    }

    /**
     * A refresh is exactly a dispatch, so the provider is asked again and the prompt may be
     * dropped.
     */
    fun refresh(prompt: LauncherPrompt, provider: PromptProvider) = dispatch(prompt, provider)

    fun refresh(prompt: LauncherPrompt, provider: PromoProvider) = dispatch(prompt, provider)

    fun promptProvider(prompt: LauncherPrompt): PromptProvider? = synchronized(this) { prompts[prompt] }

    fun promoProvider(prompt: LauncherPrompt): PromoProvider? = synchronized(this) { promoCards[prompt] }

    /** Drops a prompt the user has dealt with. */
    fun dismiss(prompt: LauncherPrompt) {
        synchronized(this) {
            prompts.remove(prompt)
            promoCards.remove(prompt)
        }
        publish()
    }

    private fun publish() {
        // Prompt keys come before promo keys, and distinct keeps only the first copy. For example,
        // prompts {A, B} and cards {B, C} publish [A, B, C].
        activeFlow.value = synchronized(this) { (prompts.keys + promoCards.keys).distinct() }
    }
}
