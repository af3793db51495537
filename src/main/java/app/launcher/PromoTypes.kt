/*
 * Aliases only, so values pass freely between each name and its aliased type.
 */
package app.launcher

/*
 * The pro promotions are prompts of the home screen's promotion cards, under the names the
 * purchase code uses.
 */
typealias PromoType = LauncherPrompt
typealias PromoCardConfig = DialogConfig
typealias PromoCardProvider = PromoProvider
