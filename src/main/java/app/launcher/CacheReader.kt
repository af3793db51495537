/*
 * Loads cached weather, returning null if the file is missing, stale or unparseable.
 */
package app.launcher

import java.io.File

internal object CacheReader {

  suspend operator fun invoke(receiver: WeatherLoader): Weather? {
      val cache = File(receiver.context.cacheDir, "weather2")
      if (!cache.exists()) {
          return null
      }
      val lastModified = cache.lastModified()
      // A file modified more than 12 hours ago is deleted, so later reads also miss.
      if (System.currentTimeMillis() > lastModified + (12 * 60 * 60 * 1000) /* 12 hours */) {
          cache.delete()
          return null
      }
      try {
          val cached = cache.readText()
          return receiver.parseCache(cached, lastModified)
      } catch (expected: RuntimeException) {
          report(expected)
          return null
      }
  }
}
