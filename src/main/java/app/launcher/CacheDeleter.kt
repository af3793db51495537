/*
 * Deletes the cached weather file, returning File.delete's success flag.
 */
package app.launcher

import java.io.File

internal object CacheDeleter {

  suspend operator fun invoke(receiver: WeatherLoader) =
    File(receiver.context.cacheDir, "weather2").delete()
}
