/*
 * Builds a grid of 15 QR code types, three per TableRow; each cell shows an icon and a title and
 * opens the matching maker activity when clicked. initView inflates the table, then asks
 * createItemForIndex for one cell per index. That method takes its views from createItemLayout and
 * attaches a click handler that calls startMakerActivity. The constructors set the activity and
 * prompt fields before initView runs. The activity supplies the inflater and starts each maker,
 * and the prompt, when set, is forwarded as an extra.
 */
package com.alvirix.qr.code.scanner.views.qr_ai.fragments

import alvirix.module.common.utils.setCommClickListener
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.utils.IconIds
import com.alvirix.qr.code.scanner.views.maker.activities.ActivityMakeContact
import com.alvirix.qr.code.scanner.views.maker.activities.ActivityMakeEvent
import com.alvirix.qr.code.scanner.views.maker.activities.ActivityMakeHyperlinkFacebook
import com.alvirix.qr.code.scanner.views.maker.activities.ActivityMakeHyperlinkInstagram
import com.alvirix.qr.code.scanner.views.maker.activities.ActivityMakeHyperlinkPaypal
import com.alvirix.qr.code.scanner.views.maker.activities.ActivityMakeHyperlinkViber
import com.alvirix.qr.code.scanner.views.maker.activities.ActivityMakeHyperlinkWhatsApp
import com.alvirix.qr.code.scanner.views.maker.activities.ActivityMakeHyperlinkYoutube
import com.alvirix.qr.code.scanner.views.maker.activities.ActivityMakeLocation
import com.alvirix.qr.code.scanner.views.maker.activities.ActivityMakeMessageActivity
import com.alvirix.qr.code.scanner.views.maker.activities.ActivityMakeMyQrActivity
import com.alvirix.qr.code.scanner.views.maker.activities.ActivityMakeTelephone
import com.alvirix.qr.code.scanner.views.maker.activities.ActivityMakeText
import com.alvirix.qr.code.scanner.views.maker.activities.ActivityMakeUrl
import com.alvirix.qr.code.scanner.views.maker.activities.ActivityMakeWifi

class CreateQrAiCodeTable : LinearLayout {
    /**
     * Holds every cell in creation order, so items[i] is the cell built for index i; nothing here
     * removes entries.
     */
    var items = ArrayList<ConstraintLayout>()
    /**
     * Set only by the two constructors that take an Activity; it supplies the inflater in initView
     * and the context that starts each maker.
     */
    private var activity: Activity? = null
    /**
     * Set only by the prompt constructor; while it stays null, the template extra is left off
     * every launch.
     */
    private var prompt: String? = null

    /**
     * Used where no template applies, so prompt stays null.
     */
    constructor(context: Context, activity: Activity) : super(context) {
        this.activity = activity
        initView(context)
    }

    constructor(context: Context, activity: Activity, prompt: String) : super(context) {
        this.prompt = prompt

        // The activity must be assigned before initView, which reads it to pick the inflater; the
        // click handlers read activity and prompt later, at click time.
        this.activity = activity
        initView(context)
    }

    /**
     * The activity stays null here, so initView inflates the items through the context.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Like the two-argument XML constructor, this leaves activity and prompt null.
        initView(context)
    }

    /**
     * Builds one grid cell from the item layout, puts the icon in one of two image views and sets
     * the title text.
     */
    private fun createItemLayout(
        layoutInflater: LayoutInflater, iconId: Int, titleResId: Int, isTint: Boolean
    ): ConstraintLayout {
        // With a null root, inflate returns the item layout's own root view, and the next line
        // requires that view to be a ConstraintLayout.
        val inflated = layoutInflater.inflate(R.layout.create_qr_code_item_table, null, true)
        val layout = inflated as ConstraintLayout

        val imgTint = layout.findViewById<ImageView>(R.id.imgTint)
        val imgOther = layout.findViewById<ImageView>(R.id.imgOther)
        // isTint chooses which image view shows the icon and hides the other with GONE; for
        // example, Facebook at index 3 passes false, so its icon lands in imgOther.
        if (isTint) {
            imgTint.visibility = VISIBLE
            imgOther.visibility = GONE
            imgTint.setImageResource(iconId)
        } else {
            imgTint.visibility = GONE
            imgOther.visibility = VISIBLE
            imgOther.setImageResource(iconId)
        }

        // Runs after either branch, so imgTint never keeps a color filter, even when it is the
        // hidden view.
        imgTint.colorFilter = null

        val stringTitle = layout.findViewById<TextView>(R.id.stringTitle)
        // Titles come from string resources, so they follow the device locale.
        stringTitle.text = context.getString(titleResId)

        return layout
    }

    /**
     * Maps a grid index to one code type and attaches its click handler; each index from 0 to 14
     * has a type, and any other index falls back to the same Text cell as index 0.
     */
    private fun createItemForIndex(index: Int, layoutInflater: LayoutInflater): ConstraintLayout {
        // Cells 3, 4, 5, 9, 10 and 11 pass false for isTint, and the rest pass true; every handler
        // passes a null type, true for isQrAi and the same screen name "ActivityQrAiTemplateForm",
        // whichever screen hosts the grid.
        when (index) {
            0 -> {
                return createItemLayout(
                    layoutInflater, R.drawable.create_qr_code_text, R.string.text_text, true
                ).apply {
                    setCommClickListener(this, "ActivityQrAiTemplateForm", "ButtonCreateQrAiText") {
                        startMakerActivity(ActivityMakeText::class.java, null, true)
                    }
                }
            }

            1 -> {
                return createItemLayout(
                    layoutInflater, R.drawable.create_qr_code_wifi, R.string.text_wifi, true
                ).apply {
                    setCommClickListener(this, "ActivityQrAiTemplateForm", "ButtonCreateQrAiWifi") {
                        startMakerActivity(ActivityMakeWifi::class.java, null, true)
                    }
                }
            }

            2 -> {
                return createItemLayout(
                    layoutInflater, R.drawable.create_qr_code_url, R.string.text_url, true
                ).apply {
                    setCommClickListener(this, "ActivityQrAiTemplateForm", "ButtonCreateQrAiUrl") {
                        startMakerActivity(ActivityMakeUrl::class.java, null, true)
                    }
                }
            }

            // The Facebook icon comes from IconIds rather than from a fixed drawable, unlike every
            // other cell.
            3 -> {
                return createItemLayout(
                    layoutInflater,
                    IconIds.getFacebookIconId(),
                    R.string.text_facebook,
                    false
                ).apply {
                    setCommClickListener(this, "ActivityQrAiTemplateForm", "ButtonCreateQrAiFacebook") {
                        startMakerActivity(
                            ActivityMakeHyperlinkFacebook::class.java,
                            null,
                            true
                        )
                    }
                }
            }

            4 -> {
                return createItemLayout(
                    layoutInflater, R.drawable.create_qr_code_youtube, R.string.text_youtube, false
                ).apply {
                    setCommClickListener(this, "ActivityQrAiTemplateForm", "ButtonCreateQrAiYoutube") {
                        startMakerActivity(
                            ActivityMakeHyperlinkYoutube::class.java,
                            null,
                            true
                        )
                    }
                }
            }

            5 -> {
                return createItemLayout(
                    layoutInflater, R.drawable.create_qr_code_whatsapp, R.string.text_whatsapp, false
                ).apply {
                    setCommClickListener(this, "ActivityQrAiTemplateForm", "ButtonCreateQrAiWhatsApp") {
                        startMakerActivity(
                            ActivityMakeHyperlinkWhatsApp::class.java,
                            null,
                            true
                        )
                    }
                }
            }

            6 -> {
                return createItemLayout(
                    layoutInflater, R.drawable.create_qr_code_my_qr, R.string.text_my_qr, true
                ).apply {
                    setCommClickListener(this, "ActivityQrAiTemplateForm", "ButtonCreateQrAiMyQr") {
                        startMakerActivity(
                            ActivityMakeMyQrActivity::class.java,
                            null,
                            true
                        )
                    }
                }
            }

            7 -> {
                return createItemLayout(
                    layoutInflater, R.drawable.create_qr_code_telephone, R.string.text_telephone, true
                ).apply {
                    setCommClickListener(this, "ActivityQrAiTemplateForm", "ButtonCreateQrAiTelephone") {
                        startMakerActivity(
                            ActivityMakeTelephone::class.java,
                            null,
                            true
                        )
                    }
                }
            }

            8 -> {
                return createItemLayout(
                    layoutInflater, R.drawable.create_qr_code_contact, R.string.text_contact, true
                ).apply {
                    setCommClickListener(this, "ActivityQrAiTemplateForm", "ButtonCreateQrAiContact") {
                        startMakerActivity(
                            ActivityMakeContact::class.java,
                            null,
                            true
                        )
                    }
                }
            }

            9 -> {
                return createItemLayout(
                    layoutInflater, R.drawable.create_qr_code_paypal, R.string.text_paypal, false
                ).apply {
                    setCommClickListener(this, "ActivityQrAiTemplateForm", "ButtonCreateQrAiPaypal") {
                        startMakerActivity(
                            ActivityMakeHyperlinkPaypal::class.java,
                            null,
                            true
                        )
                    }
                }
            }

            10 -> {
                return createItemLayout(
                    layoutInflater,
                    R.drawable.create_qr_code_instagram,
                    R.string.text_instagram,
                    false
                ).apply {
                    setCommClickListener(this, "ActivityQrAiTemplateForm", "ButtonCreateQrAiInstagram") {
                        startMakerActivity(
                            ActivityMakeHyperlinkInstagram::class.java,
                            null,
                            true
                        )
                    }
                }
            }

            11 -> {
                return createItemLayout(
                    layoutInflater, R.drawable.create_qr_code_viber, R.string.text_viber, false
                ).apply {
                    setCommClickListener(this, "ActivityQrAiTemplateForm", "ButtonCreateQrAiViber") {
                        startMakerActivity(
                            ActivityMakeHyperlinkViber::class.java,
                            null,
                            true
                        )
                    }
                }
            }

            12 -> {
                return createItemLayout(
                    layoutInflater, R.drawable.create_qr_code_location, R.string.text_location, true
                ).apply {
                    setCommClickListener(this, "ActivityQrAiTemplateForm", "ButtonCreateQrAiLocation") {
                        startMakerActivity(
                            ActivityMakeLocation::class.java,
                            null,
                            true
                        )
                    }
                }
            }

            13 -> {
                return createItemLayout(
                    layoutInflater, R.drawable.create_qr_code_message, R.string.text_message, true
                ).apply {
                    setCommClickListener(this, "ActivityQrAiTemplateForm", "ButtonCreateQrAiMessage") {
                        startMakerActivity(
                            ActivityMakeMessageActivity::class.java,
                            null,
                            true
                        )
                    }
                }
            }

            14 -> {
                return createItemLayout(
                    layoutInflater, R.drawable.create_qr_code_event, R.string.text_event, true
                ).apply {
                    setCommClickListener(this, "ActivityQrAiTemplateForm", "ButtonCreateQrAiEvent") {
                        startMakerActivity(
                            ActivityMakeEvent::class.java,
                            null,
                            true
                        )
                    }
                }
            }

            else -> {
                // Reached only for indexes outside 0 to 14, which initView never produces because
                // its loop stops at 14.
                return createItemLayout(
                    layoutInflater, R.drawable.create_qr_code_text, R.string.text_text, true
                ).apply {
                    setCommClickListener(this, "ActivityQrAiTemplateForm", "ButtonCreateQrAiText") {
                        startMakerActivity(ActivityMakeText::class.java, null, true)
                    }
                }
            }
        }
    }

    /**
     * Builds the intent for one maker activity and starts it from the stored activity rather than
     * from this view's context.
     */
    private fun startMakerActivity(
        className: Class<*>, type: Int?, isQrAi: Boolean
    ) {
        val intent = Intent(activity, className)
        // The format type extra is added only for a non-null type.
        type?.let {
            intent.putExtra("intent_extras_barcode_format_type", it)
        }
        // The flag is added only when true, so a false value leaves the key absent rather than
        // storing false.
        if (isQrAi) {
            intent.putExtra("intent_extras_is_qr_ai", isQrAi)
        }
        // Pass the template prompt along
        prompt?.let {
            // Added whenever prompt is non-null, even when it is empty; ActivityQrAiTemplateForm
            // substitutes an empty prompt when its own extra is missing, so the maker still
            // receives this key.
            intent.putExtra("intent_extras_is_qr_ai_template", it)
        }
        activity?.startActivity(intent)

    }
    companion object
    /**
     * Lays out the grid: sets this view's own layout params, inflates the table layout into it,
     * then fills rows of three with cells from createItemForIndex.
     */
    private fun initView(context: Context) {
        val params = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        // setMargins takes pixels, so this gives 50 px on the left and right, not
        // density-independent units.
        val padding = 50
        params.setMargins(padding, 0, padding, 0)
        layoutParams = params

        // Attaches the table layout to this view; this must come before the loop, which looks up
        // tableLayout inside it.
        LayoutInflater.from(context).inflate(R.layout.create_qr_code_table, this, true)

        // The XML constructors leave activity null, so the context's inflater is used then.
        val layoutInflater = activity?.layoutInflater ?: LayoutInflater.from(context)
        // Matches the fifteen types that createItemForIndex handles, indexes 0 to 14.
        val count = 15
        var row: TableRow? = null
        for (i in 0 until count) {
            // A new row starts at every multiple of three, so indexes 0, 3, 6, 9 and 12 open five
            // rows; counting from zero, index 7 (Telephone) lands in row 2, column 1.
            if (i % 3 == 0) {
                val table = findViewById<TableLayout>(R.id.tableLayout)

                row = TableRow(context)
                table.addView(row)
            }

            val item = createItemForIndex(i, layoutInflater)
            items.add(item)
            // row is non-null here because index 0 always creates it first.
            row?.addView(item)
        }
    }
}
