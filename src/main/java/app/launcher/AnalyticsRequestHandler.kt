/*
 * Requests a data takeout link from the survey API and shows one dialog that reports the outcome.
 * On success the dialog offers to open the returned URL. Each of the three caught exception types
 * leads to its own dialog, and only some API status cases skip reporting the exception. The method
 * is a LayerScope extension so that the dialogs can be shown on its layer.
 */
package app.launcher

import android.view.View
import dralalio.launcher.R
import dralalio.launcher.util.ServerConnectionException
import kotlinx.serialization.SerializationException

class AnalyticsRequestHandler(
    private val api: PhoneOveruseSurvey
) {
    suspend fun LayerScope.startRequest(anchor: View) {
        try {
            // Only the url of the response is kept, and any exception thrown here skips the
            // success dialog entirely.
            val r = api.takeoutRequest()
                .url
            DialogLauncher.show(layer) {
                setTitleRes(R.string.analytics_request_data_successful_title)
                setMessageRes(R.string.analytics_request_data_successful_summary)
                setPositiveButtonRes(R.string.button_open_link, OpenLinkAction(r))
                setNegativeButtonRes(R.string.button_cancel, null)
            }
        } catch (e: PhoneOveruseSurvey.AnalyticsApiException) {
            DialogLauncher.show(layer) {
                setTitleRes(R.string.analytics_request_data)
                // Dispatch on the ordinal of the response status
                when (e.response.status.ordinal) {
                    // Ordinals 5 and 4 get specific messages without reporting the exception,
                    // while every other status is reported and shown as an unknown error.
                    5 -> {
                        setMessageRes(R.string.analytics_request_data_nothing_processed)
                        setPositiveButtonRes(R.string.button_okay)
                    }

                    4 -> {
                        setMessageRes(R.string.analytics_request_clock_not_in_sync)
                        // This branch offers a button that opens clock settings, with Cancel as
                        // the alternative.
                        setPositiveButtonRes(R.string.analytics_request_open_clock_settings, OpenClockSettingsAction())
                        setNegativeButtonRes(R.string.button_cancel, null)
                    }

                    else -> {
                        CommonUtils.reportException(e)
                        setMessageRes(R.string.error_unknown)
                        setPositiveButtonRes(R.string.button_okay)
                    }
                }
            }
        } catch (e: SerializationException) {
            CommonUtils.reportException(e)
            DialogLauncher.show(layer) {
                setTitleRes(R.string.analytics_request_data)
                setMessageRes(R.string.error_unknown)
                setPositiveButtonRes(R.string.button_okay)
            }
        } catch (e: ServerConnectionException) {
            CommonUtils.reportException(e)
            DialogLauncher.show(layer) {
                setTitleRes(R.string.analytics_request_data)
                // Connectivity is read once, so the message and the buttons below always agree.
                // For example, being offline gives the no-network text and a network-settings
                // button, while a retryable failure when online gives the no-server text with only
                // Okay.
                val disconnected = !api.httpClient.isConnected
                // Being disconnected takes precedence over retryable.
                setMessageRes(when {
                    disconnected -> R.string.error_no_network
                    e.retryable -> R.string.error_no_server_connection
                    else -> R.string.error_unknown
                })
                if (disconnected) {
                    setPositiveButtonRes(R.string.error_no_network_button, OpenNetworkSettingsAction(api))
                    setNegativeButtonRes(R.string.button_cancel, null)
                } else {
                    setPositiveButtonRes(R.string.button_okay)
                }
            }
        }
    }
}
