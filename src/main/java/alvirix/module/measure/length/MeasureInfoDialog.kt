/*
 * Builds an alert dialog with only an OK button, whose body is one HTML string: a measure-info
 * heading and description, then a privacy-statement heading followed by the ARCore privacy text.
 */
package alvirix.module.measure.length

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import measure.binding.DialogInfoBinding
import androidx.core.text.HtmlCompat

class MeasureInfoDialog(context: Context) : AlertDialog(context) {
    init {
        val binding = DialogInfoBinding.inflate(LayoutInflater.from(context))

        val privacyFromFeatureAR = context.getString(StringResourceIds.privacy_html_arcore)
        val html =
            "<h3>" + context.getString(StringResourceIds.measure_info_title) + "</h3>" +
                context.getString(StringResourceIds.measure_info_html_description) +
                "<h3>" + context.getString(StringResourceIds.about_title_privacy_statement) + "</h3>" +
                privacyFromFeatureAR

        val htmlTextSpanned = HtmlCompat.fromHtml(html, 0)

        binding.textView.text = htmlTextSpanned
        // Without LinkMovementMethod, links in the spanned HTML would be drawn but would not
        // respond to taps.
        binding.textView.movementMethod = LinkMovementMethod.getInstance()

        setView(binding.rootView)
        // The handler is empty, so the click does nothing extra beyond the AlertDialog's normal
        // dismissal when a button is pressed.
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok)) { _, _ -> }
    }
}
