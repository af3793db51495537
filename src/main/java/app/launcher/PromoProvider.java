/*
 * Both methods take the prompt; createPromoCard starts from the defaults builder it is handed.
 */
package app.launcher;

/** Supplies the promotion cards of some prompts: whether to show one, and the card itself. */
public interface PromoProvider {
    DialogConfig createPromoCard(LauncherPrompt prompt, DialogConfig.Builder defaults);

    boolean shouldShowPromoCard(LauncherPrompt prompt);
}
