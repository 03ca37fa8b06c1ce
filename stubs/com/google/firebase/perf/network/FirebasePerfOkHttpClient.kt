// Stand-in for Firebase Performance's OkHttp wrapper (FirebasePerfOkHttpClient): executes the call
// itself and writes the request's timing to logcat under the tag "FirebasePerformance".
package com.google.firebase.perf.network

import android.util.Log
import java.io.IOException
import okhttp3.Call
import okhttp3.Response

object FirebasePerfOkHttpClient {

    private const val TAG = "FirebasePerformance"

    @JvmStatic
    @Throws(IOException::class)
    fun execute(call: Call): Response {
        val request = call.request()
        val start = System.nanoTime()
        try {
            val response = call.execute()
            Log.d(TAG, "${request.method} ${request.url} -> ${response.code} in ${elapsedMillis(start)} ms")
            return response
        } catch (e: IOException) {
            Log.d(TAG, "${request.method} ${request.url} failed after ${elapsedMillis(start)} ms: $e")
            throw e
        }
    }

    private fun elapsedMillis(startNanos: Long) = (System.nanoTime() - startNanos) / 1_000_000
}
