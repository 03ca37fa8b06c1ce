package app.scanner.geometry

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

object BitmapViewUtils {

    /**
     * Draws the view as it is laid out into a new bitmap of its size. A view that has not been
     * laid out yet (zero width or height) throws IllegalArgumentException.
     */
    fun captureView(view: View): Bitmap {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }
}
