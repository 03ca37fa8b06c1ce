/*
 * Binds one stored barcode to a list row and offers two helpers used by the history adapter:
 * thumbnail decoding from the stored image bytes, and a prompt dialog for deletes. bind reads only
 * the entity and the two flags it is given, so the adapter must rebind a row whenever the mode or
 * that row's selection changes. The child views are looked up once per holder and kept as public
 * fields so the adapter can attach click handlers to them.
 */
package com.alvirix.qr.code.scanner.views.history

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.models.room.BarcodeEntity
import com.alvirix.qr.code.scanner.utils.DateFormatter
import com.alvirix.qr.code.scanner.views.basic.BasicActivity

/**
 * One row of the history and recent-scan lists (item_history_code): the code's stored image, its
 * title, content and date, and the check box shown in multi-select.
 */
class HistoryRowHolder(view: View) : RecyclerView.ViewHolder(view) {
    val check: ImageView = view.findViewById(R.id.row_check)
    val icon: ImageView = view.findViewById(R.id.row_icon)
    val title: TextView = view.findViewById(R.id.row_title)
    val content: TextView = view.findViewById(R.id.row_content)
    val date: TextView = view.findViewById(R.id.row_date)
    val favorite: ImageView = view.findViewById(R.id.row_favorite)
    val share: ImageView = view.findViewById(R.id.row_share)
    val delete: ImageView = view.findViewById(R.id.row_delete)

    /**
     * The title falls back to the code's type when it has none. In multi-select the check box
     * shows the row's state and the row's own buttons hide.
     */
    fun bind(entity: BarcodeEntity, multiSelect: Boolean, selected: Boolean) {
        // Decoding runs on every bind; a null result falls back to the generic code icon.
        val image = decodeThumbnail(entity.imageBytesArray)
        if (image != null) {
            icon.setImageBitmap(image)
        } else {
            icon.setImageResource(R.drawable.ic_history_code)
        }
        // A null title and a blank title both fall back, e.g. title "  " with type "URL" shows
        // URL; a null type gives an empty string.
        title.text = entity.barcodeTitle?.takeIf { it.isNotBlank() } ?: entity.qrCodeType.orEmpty()
        content.text = entity.rawData.orEmpty()
        date.text = DateFormatter.formatDateTimeLocaleSpaced(itemView.context, entity.timeCreated)
        favorite.setImageResource(
            if (entity.isFavorite) R.drawable.ic_history_star_on else R.drawable.ic_history_star_off
        )
        // Both check-box calls run on every bind, because a recycled row still shows the state of
        // the entity it held before.
        check.visibility = if (multiSelect) View.VISIBLE else View.GONE
        check.setImageResource(
            if (selected) R.mipmap.select_check_box else R.mipmap.unselected_check_box
        )
        // The favorite star stays visible in both modes; only share and delete hide.
        share.visibility = if (multiSelect) View.GONE else View.VISIBLE
        delete.visibility = if (multiSelect) View.GONE else View.VISIBLE
    }

    companion object {
        private const val THUMBNAIL_SIZE = 144

        fun create(parent: ViewGroup): HistoryRowHolder =
            HistoryRowHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_history_code, parent, false)
            )

        /**
         * Decodes the stored image at about thumbnail size; a missing or unreadable image gives
         * null.
         */
        fun decodeThumbnail(bytes: ByteArray?): Bitmap? {
            if (bytes == null || bytes.isEmpty()) {
                return null
            }
            // The first pass reads only the width and height, without allocating pixels, to choose
            // the sample size.
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds)
            var sample = 1
            // Doubles the sample while both sides would still be at least 144 after another
            // halving, e.g. 1000x600: 500x300 passes (sample 2), 250x150 passes (sample 4), 125x75
            // fails, so sample 4 decodes about 250x150. Unreadable bytes leave outWidth at -1, so
            // the loop stops at 1 and the second decode returns null.
            while (bounds.outWidth / (sample * 2) >= THUMBNAIL_SIZE &&
                bounds.outHeight / (sample * 2) >= THUMBNAIL_SIZE
            ) {
                sample *= 2
            }
            val options = BitmapFactory.Options().apply { inSampleSize = sample }
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
        }

        /**
         * The delete prompt (dialog_prompt) with its message; the caller wires txtCancel and txtOk
         * and shows it.
         */
        fun promptDialog(activity: BasicActivity, message: String): Dialog {
            val dialog = Dialog(activity)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_prompt)
            val layoutParams = WindowManager.LayoutParams()
            // The window's current attributes are copied first so that only the width changes and
            // the rest keeps the dialog's defaults.
            layoutParams.copyFrom(dialog.window!!.attributes)
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            dialog.window!!.attributes = layoutParams
            // A transparent window background leaves only the layout's own background visible.
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.findViewById<TextView>(R.id.txtPromptDelete).text = message
            return dialog
        }
    }
}
