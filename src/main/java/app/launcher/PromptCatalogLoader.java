/*
 * Only stores its listener; whoever loads a source calls onPromptsLoaded with the source's name
 * and its prompts.
 */
package app.launcher;

import java.util.List;

/** Loads the prompts of sources; listener is told of each source's prompts by name. */
public final class PromptCatalogLoader {
    public final Listener listener;

    public PromptCatalogLoader(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onPromptsLoaded(String name, List<?> prompts);
    }
}
