/*
 * Pairs a show check with a dialog factory for each prompt; createDialog is also handed
 * DialogConfig's companion object.
 */
package app.launcher;

/** Supplies the dialog prompts of some prompt kinds: whether to show one, and the dialog itself. */
public interface PromptProvider {
    DialogConfig createDialog(LauncherPrompt prompt, DialogConfig.Companion host);

    boolean shouldShowPrompt(LauncherPrompt prompt);
}
