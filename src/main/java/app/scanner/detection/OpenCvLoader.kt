package app.scanner.detection

import android.content.Context
import com.alvirix.qr.code.scanner.documentscanner.enums.EOpenCvStatus
import org.opencv.android.BaseLoaderCallback
import org.opencv.android.OpenCVLoader

class OpenCvLoader(context: Context) {

    var callback: ((EOpenCvStatus) -> Unit)? = null

    /**
     * OpenCV load callback.
     */
    private val loaderCallback = object : BaseLoaderCallback(context.applicationContext) {
        override fun onManagerConnected(status: Int) {
            when (status) {
                // 0 reports a successful load
                0 -> callback?.invoke(EOpenCvStatus.LOADED)
                else -> {
                    // Other statuses go to the base handler first, then ERROR is reported.
                    super.onManagerConnected(status)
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

        // Status 0 is reported when the init call succeeds, so the callback gets LOADED
        // synchronously within load(); otherwise it gets ERROR.
        if (OpenCVLoader.initDebug()) {
            loaderCallback.onManagerConnected(0)
        } else {
            this.callback?.invoke(EOpenCvStatus.ERROR)
        }
    }

}
