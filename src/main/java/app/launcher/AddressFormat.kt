package app.launcher

import android.location.Address

/** A short name of the place (see [CommonUtils.formatAddress]). */
fun Address.formatAddress(): String? = CommonUtils.formatAddress(this)
