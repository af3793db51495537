package dralalio.launcher.icon

import android.content.pm.PackageInfo
import android.view.View
import androidx.core.content.pm.PackageInfoCompat
import app.launcher.SheetDialogController
import app.launcher.DialogResult
import app.launcher.IconHumanInfo
import app.launcher.IconShapeManager
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref.BooleanRef
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * The apply button: makes the pack the launcher's icon pack; [dismissOnly] is cleared so the
 * closing dialog knows the pack was applied.
 */
class ApplyButtonLambda(
    private val dismissOnly: BooleanRef,
    private val packageName: String,
    private val label: CharSequence,
    private val packageInfo: PackageInfo,
    private val activity: ApplyIconPackActivity,
    completion: Continuation<*>?,
) : suspend (SheetDialogController, View) -> Unit, KoinComponent {
    override suspend fun invoke(dialog: SheetDialogController, view: View) {
        dismissOnly.element = false
        get<IconShapeManager>().saveIconPack(
            IconHumanInfo(packageName, label.toString(), PackageInfoCompat.getLongVersionCode(packageInfo))
        )
    }
}

/** The dialog closed: after an apply the home screen is shown; either way the activity ends. */
class DismissLambda(
    private val dismissOnly: BooleanRef,
    private val activity: ApplyIconPackActivity,
) : (SheetDialogController, DialogResult) -> Unit {
    override fun invoke(dialog: SheetDialogController, result: DialogResult) {
        if (!dismissOnly.element) {
            activity.goToHome()
        }
        activity.finish()
    }
}
