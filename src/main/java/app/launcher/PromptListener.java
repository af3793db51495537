package app.launcher;

/** Listens to a PromptSource (its prompts are delivered through a PromptCatalogLoader). */
public interface PromptListener {
}
