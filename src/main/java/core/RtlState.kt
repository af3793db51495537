/*
 * One process-wide flag, false until set, read as a plain field.
 */
package core

/** Whether the home activity lays out right to left; HomeActivity sets it when created. */
object RtlState {
    @JvmField
    var isRtl: Boolean = false
}
