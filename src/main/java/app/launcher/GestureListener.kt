/*
 * Its dialog and result arguments are not read; every close stores the flag as true through the
 * onboarding controller.
 */
package app.launcher

/**
 * Closing callback of the MIUI gesture dialog: once the dialog was shown and closed, however it
 * was left, the prompt (onboarding flag 4096) is done.
 */
class GestureListener(private val onboarding: OnboardingController2) : (SheetDialogController, DialogResult) -> Unit {
    override fun invoke(dialog: SheetDialogController, result: DialogResult) {
        onboarding.setOnboardingFlag(4096L, true)
    }
}
