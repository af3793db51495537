/*
 * Reports whether a ServerConnectionException may be retried; any other exception is rethrown to
 * the caller.
 */
package app.launcher

import dralalio.launcher.util.ServerConnectionException

internal object ServerExceptionUnwrapper : (Exception) -> Boolean {

  override operator fun invoke(receiver: Exception): Boolean {
      when (receiver) {
          is ServerConnectionException -> return receiver.retryable
          else -> throw receiver
      }
  }
}
