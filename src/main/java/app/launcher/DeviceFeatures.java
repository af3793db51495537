package app.launcher;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.RecentlyNonNull;

/**
 * Utilities to perform pre-checks to determine if the device exposes specific features.
 */
public final class DeviceFeatures {

	/**
	 * Avoid re-check each time by storing the state
	 */
	public static Boolean sIsWatchCache;

	/**
	 * Avoid re-check each time by storing the state
	 */
	public static Boolean sIsCnGoogleCache;

	public static Boolean sIsDeviceTypeCache;

	public static Boolean sIsPlatformTypeCache;

	/**
	 * Checks to see if this is running on a device with the
	 * {@link PackageManager#FEATURE_WATCH} feature.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
	public static boolean isWatch(@RecentlyNonNull Context context) {
		PackageManager pm = context.getPackageManager();
		// The first answer is cached for the process, and later calls never ask the PackageManager
		// again.
		if (sIsWatchCache == null) {
			sIsWatchCache = pm.hasSystemFeature(PackageManager.FEATURE_WATCH);
		}
		return sIsWatchCache;
	}

	/**
	 * Checks to see if this is running on a watch; from API 24 on the device must also
	 * have the "cn.google" feature and {@link BuildVersion#isNewer()} must be false.
	 */
	@TargetApi(Build.VERSION_CODES.O)
	public static boolean isWatchAndroidSupported(@RecentlyNonNull Context context) {
		if (!DeviceFeatures.isWatch(context)) {
			return false;
		}

		// Below API 24, every watch counts as supported.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			return true;
		}

		boolean isCnGoogle;
		if (sIsCnGoogleCache != null) {
			isCnGoogle = sIsCnGoogleCache;
		} else {
			// The feature lookup is cached, but BuildVersion.isNewer() is still evaluated on every
			// call.
			sIsCnGoogleCache = isCnGoogle = context.getPackageManager()
					.hasSystemFeature("cn.google");
		}
		return isCnGoogle && !BuildVersion.isNewer();
	}
}
