/*
 * Keeps one source's prompt list as it is given; the list's element type is left open.
 */
package app.launcher;

import java.util.List;

/** The prompts loaded for a source (ResultTask kind 0 hands them to the loader's listener). */
public final class PromptCatalog {
    public final List<?> prompts;

    public PromptCatalog(List<?> prompts) {
        this.prompts = prompts;
    }
}
