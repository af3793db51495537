package app.launcher

import java.io.EOFException
import okhttp3.Headers
import okio.BufferedSource as ByteSource

class HeaderReader(
  val source: ByteSource,
) {
  /**
   * Remaining number of characters that header lines may still use; every line read is subtracted.
   *
   * Defaults to 256 KiB.
   */
  var headerLimit = 262144L

  /**
   * Reads headers from a byte stream until a blank line terminates the headers.
   */
  @Throws(EOFException::class)
  fun readHeaders(): Headers {
    val lines = ArrayList<String>(20)
    while (true) {
      val line = readLine()
      if (line.isEmpty()) break
      addLine(lines, line)
    }

    return Headers(lines.toTypedArray())
  }

  @Throws(EOFException::class)
  fun readLine(): String {
    val result = source.readUtf8LineStrict(headerLimit)
    // The budget is shared across lines: a 100-character line leaves 262044.
    headerLimit -= result.length
    return result
  }

  private fun addLine(
    lines: ArrayList<String>,
    line: String,
  ) {
    // The search starts at 1, so a leading colon is never taken as the separator. Each header adds
    // two entries, a name and then a value.
    when (val index = line.indexOf(':', 1)) {
      -1 -> {
        // Lines without a separator get an empty name; a leading colon is dropped from the value.
        if (line[0] == ':') {
          lines += ""
          lines += line.substring(1).trim()
        } else {
          lines += ""
          lines += line.trim()
        }
      }
      else -> {
        lines += line.substring(0, index)
        lines += line.substring(index + 1).trim()
      }
    }
  }
}
