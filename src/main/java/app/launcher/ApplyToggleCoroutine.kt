/*
 * Stores the checked state as the pro-enabled flag through proRepository.
 */
package app.launcher

internal suspend fun ApplyToggleCoroutine.applyCheckedInternal(checked: Boolean) {
        proRepository.setProEnabled(checked)
    }
