/*
 * Draws the view's bitmap clipped to a rounded rectangle by painting it through a BitmapShader
 * instead of the usual ImageView drawing. The shader is cached per bitmap and rescaled on each
 * draw so the bitmap covers the whole view.
 */
package com.alvirix.qr.code.scanner.views.qr_ai

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class RoundedImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val paint = Paint().apply {
        isAntiAlias = true
        shader = BitmapShader(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
    }

    private val bounds = RectF()
    private val cornerRadius = 40f // Bán kính góc
    private var shader: BitmapShader? = null
    private var shaderBitmap: Bitmap? = null
    private val shaderMatrix = Matrix()

    override fun onDraw(canvas: Canvas) {
        // Lấy drawable hiện tại của ImageView
        val drawable = drawable ?: return
        val bitmap = (drawable as BitmapDrawable).bitmap

        // Compares references, so a new shader is built only when the drawable holds a different
        // bitmap object.
        if (shader == null || shaderBitmap !== bitmap) {
            // Tạo Shader từ bitmap
            shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            shaderBitmap = bitmap
        }

        // Điều chỉnh scale để ảnh phù hợp với kích thước ImageView
        val scale = Math.max(width.toFloat() / bitmap.width, height.toFloat() / bitmap.height)
        shaderMatrix.setScale(scale, scale)
        shader?.setLocalMatrix(shaderMatrix)

        paint.shader = shader

        // Vẽ hình chữ nhật bo góc
        bounds.set(0f, 0f, width.toFloat(), height.toFloat())
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint)
    }
}
