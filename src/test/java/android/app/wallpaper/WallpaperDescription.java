// Test support, not app code: Robolectric 4.18.1's ShadowWallpaperManager names this API 36 class in
// its method signatures, and SDK 35's android-all lacks it, so WallpaperManager (which the launcher's
// wallpaper theming asks for at start) could not be set up under Robolectric without it. Empty on
// purpose: nothing on SDK 35 calls it.
package android.app.wallpaper;

/**
 * Final and without members: only the type name exists, so any call into it would not compile.
 */
public final class WallpaperDescription {
}
