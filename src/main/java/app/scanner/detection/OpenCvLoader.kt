package app.scanner.detection

import android.content.Context
import com.alvirix.qr.code.scanner.documentscanner.enums.EOpenCvStatus
import z3.a_2

class OpenCvLoader(context: Context) {

    var callback: ((EOpenCvStatus) -> Unit)? = null

    /**
     * OpenCV load callback.
     */
    private val loaderCallback = object : a_2(context.applicationContext) {
        override fun b(status: Int) {
            when (status) {
                // 0 reports a successful load
                0 -> callback?.invoke(EOpenCvStatus.LOADED)
                else -> {
                    // Other statuses go to the base handler first, then ERROR is reported.
                    super.b(status)
                    callback?.invoke(EOpenCvStatus.ERROR)
                }
            }
        }
    }

    /**
     * Initializes OpenCV.
     */
    fun load(callback: ((EOpenCvStatus) -> Unit)?) {
        // Replaces any callback stored earlier.
        this.callback = callback

        // Status 0 is reported right after the init call, so the callback gets LOADED
        // synchronously within load().
        org.opencv.android.a_2.a()
        loaderCallback.b(0)
    }

}
