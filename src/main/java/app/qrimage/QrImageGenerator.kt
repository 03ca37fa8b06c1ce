/*
 * Requests an AI-styled QR image from a remote JSON service. It returns the first entry of the
 * response's images array, or null on any failure. Missing options get defaults, the request is
 * sent at most twice through a shared OkHttp client, and the parameters and elapsed time are
 * logged.
 */
package app.qrimage

import alvirix.module.common.utils.LogFacade
import base.AppContextHolder
import com.alvirix.qr.code.scanner.R
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject

object QrImageGenerator {
    /**
     * The shared client allows 25 seconds to connect and 90 seconds to read a response.
     */
    var client = OkHttpClient.Builder().connectTimeout(25, TimeUnit.SECONDS).readTimeout(90, TimeUnit.SECONDS).build()

    fun generateImage(
        qrData: String,
        prompt: String,
        seed: Int?,
        boder: Int?,
        controlStrength: Float?,
        styleQr: String?
    ): String? {
        val seedValue = seed ?: -1
        val borderValue = boder ?: 2
        // Longer data gets a higher strength. For example, 120 characters is over 100 but not over
        // 200, which gives 1.8.
        val controlStrengthValue = controlStrength ?: when {
            qrData.length > 200 -> 1.96f
            qrData.length > 100 -> 1.8f
            qrData.length > 50 -> 1.5f
            else -> 1.36f
        }
        val styleQrValue = styleQr ?: "square"
        val params = mapOf(
            "style_qr" to styleQrValue,
            "control_strength" to controlStrengthValue,
            "boder" to borderValue,
            "seed" to seedValue,
            "qr_data" to qrData,
            "prompt" to prompt
        )

        LogFacade.logTrace("Params: $params")

        val start = System.currentTimeMillis()
        val mediaType = "application/json".toMediaType()
        val body = RequestBody.create(mediaType, JSONObject(params).toString())
        val request = Request.Builder()
            .url(AppContextHolder.appContext.getString(R.string.qr_ai_image_service_url))
            .post(body)
            .build()

        return try {
            var response: Response? = null
            var success = false
            var attempt = 0

            // A non-success response is closed and retried. An exception on the first attempt is
            // retried, but on the second attempt it escapes to the outer catch.
            while (attempt < 2) {
                try {
                    attempt++
                    response = FirebasePerfOkHttpClient.execute(client.newCall(request))
                    LogFacade.logTrace("Attempt $attempt Response: $response")
                    if (response.isSuccessful) {
                        success = true
                        break
                    }
                    response.close()
                } catch (e: Exception) {
                    LogFacade.logTrace("Attempt $attempt failed: ${e.message}")
                    if (attempt == 2) {
                        throw e
                    }
                }
            }

            if (!success) {
                // Reached when both attempts returned non-success responses without throwing.
                throw SocketTimeoutException("Failed to execute request after 2 attempts")
            }

            val responseBody = response!!.body!!.string()
            // Expects a JSON object whose images array holds at least one string; otherwise
            // parsing throws and the method returns null.
            val json = JSONObject(responseBody).getJSONArray("images").getString(0)
            val duration = (System.currentTimeMillis() - start) / 1000.0
            LogFacade.logTrace("Duration: $duration seconds")
            json
        } catch (e: Exception) {
            // The error text is built but not written anywhere.
            "Error during request: ${e.message}"
            // Network errors, non-success responses and malformed JSON all end here as null.
            null
        }
    }
}
