/*
 * Reports whether ARCore is both supported and already installed on the device, returning false
 * for a null context and logging the raw availability value.
 */
package alvirix.module.measure.length

import android.content.Context
import alvirix.module.common.utils.LogFacade
import com.google.ar.core.ArCoreApk

object ArCoreChecker {

    fun isArCoreSupported(context: Context?): Boolean {

        if (context == null) {
            return false
        }

        val availability = ArCoreApk.getInstance().checkAvailability(context)

        LogFacade.logTraceDeep("ARCore availability: $availability")

        return availability == ArCoreApk.Availability.SUPPORTED_INSTALLED
    }

}
