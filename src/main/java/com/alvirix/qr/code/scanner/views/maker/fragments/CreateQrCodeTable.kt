/*
 * A LinearLayout that inflates the QR maker layout and fills its table with fifteen tappable
 * cells, three per row, each of which opens a creation activity. Every constructor ends in
 * buildTable, which asks addItemQrCreateByIndex for each index 0 to 14. That method uses
 * createButtonLayout to build the cell's icon and label, and attaches a click handler that calls
 * createClassIntent. The cells are kept in items in table order. A tap reads activity, so activity
 * must be assigned before any cell is clicked.
 */
package com.alvirix.qr.code.scanner.views.maker.fragments

import alvirix.module.common.utils.setCommClickListener
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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

class CreateQrCodeTable : LinearLayout {

    /**
     * Holds the cells in creation order, so position i is the cell for index i (0 to 14).
     * buildTable only ever appends to it, so running buildTable again would add fifteen more
     * entries and another five rows.
     */
    val items = ArrayList<ConstraintLayout>()
    /**
     * Assigned only by the (Context, Activity) constructor. buildTable checks isInitialized before
     * reading it, but createClassIntent reads it without that check.
     */
    lateinit var activity: Activity

    /**
     * Inflation from XML goes through this constructor or the next one, and neither sets activity,
     * so buildTable falls back to the context's inflater.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        buildTable(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        buildTable(context)
    }

    /**
     * activity is assigned before buildTable runs, so that buildTable picks the activity's
     * inflater. With the two steps swapped, isInitialized would be false at that point.
     */
    constructor(context: Context, activity: Activity) : super(context) {
        this.activity = activity
        buildTable(context)
    }


    /**
     * Shows exactly one of the two ImageViews: tint_pic_view when isTint is true, pic_view
     * otherwise. The drawable goes only into the visible one. Because the root is null, the
     * attachToRoot flag has no effect and inflate returns the cell's own root, which is cast to
     * ConstraintLayout and later gets its layout params from the TableRow it joins.
     */
    fun createButtonLayout(inflater: LayoutInflater, pic_view_drawable: Int, stres_content: Int, isTint: Boolean): ConstraintLayout {
        val llayout = inflater.inflate(R.layout.cell_create_qr_code, null, true) as ConstraintLayout
        val pic_view_tint = llayout.findViewById<ImageView>(R.id.tint_pic_view)
        val pic_view_origin = llayout.findViewById<ImageView>(R.id.pic_view)
        if (isTint) {
            pic_view_tint.visibility = View.VISIBLE
            pic_view_origin.visibility = View.GONE
            pic_view_tint.setImageResource(pic_view_drawable)
        } else {
            pic_view_tint.visibility = View.GONE
            pic_view_origin.visibility = View.VISIBLE
            pic_view_origin.setImageResource(pic_view_drawable)
        }
        // This runs after either branch, so the tinted view is left with no colour filter even
        // when it is the hidden one.
        pic_view_tint.colorFilter = null
        // stres_content must be a string resource id; getString throws Resources.NotFoundException
        // for an unknown id.
        llayout.findViewById<TextView>(R.id.cell_text).text = context.getString(stres_content)
        return llayout
    }

    /**
     * Maps a table position to an icon, a label, a tint flag, two tags for setCommClickListener
     * and the activity to open. Index 6, for example, yields the "more" icon and label, and
     * tapping it starts ActivityMakeMyQrActivity. Any index outside 0 to 14 falls to the else
     * branch, which builds the same text cell as index 0.
     */
    fun addItemQrCreateByIndex(index: Int, inflater: LayoutInflater): ConstraintLayout {
        when (index) {
            0 -> {
                return createButtonLayout(inflater, R.drawable.ic_make_item_text, R.string.make_text, true).also { layout ->
                    layout.setCommClickListener("MainScreen", "ButtonCreateQrText") {
                        createClassIntent(ActivityMakeText::class.java)
                    }
                }
            }


            1 -> {
                return createButtonLayout(inflater, R.drawable.ic_make_item_wifi, R.string.make_wifi, true).also { layout ->
                    layout.setCommClickListener("MainScreen", "ButtonCreateQrWifi") {
                        createClassIntent(ActivityMakeWifi::class.java)
                    }
                }
            }


            2 -> {
                return createButtonLayout(inflater, R.drawable.ic_make_item_url, R.string.make_url, true).also { layout ->
                    layout.setCommClickListener("MainScreen", "ButtonCreateQrUrl") {
                        createClassIntent(ActivityMakeUrl::class.java)
                    }
                }
            }


            3 -> {
                // This is the only cell whose icon id comes from IconIds at run time rather than
                // from a fixed drawable. Like the other branded cells, it is drawn untinted.
                return createButtonLayout(inflater, IconIds.instance.getFacebookIconId(), R.string.make_facebook, false).also { layout ->
                    layout.setCommClickListener("MainScreen", "ButtonCreateQrFacebook") {
                        createClassIntent(ActivityMakeHyperlinkFacebook::class.java)
                    }
                }
            }


            4 -> {
                return createButtonLayout(inflater, R.drawable.ic_make_item_youtube, R.string.make_youtube, false).also { layout ->
                    layout.setCommClickListener("MainScreen", "ButtonCreateQrYoutube") {
                        createClassIntent(ActivityMakeHyperlinkYoutube::class.java)
                    }
                }
            }


            5 -> {
                return createButtonLayout(inflater, R.drawable.ic_make_item_whatsapp, R.string.make_whatsapp, false).also { layout ->
                    layout.setCommClickListener("MainScreen", "ButtonCreateQrWhatsApp") {
                        createClassIntent(ActivityMakeHyperlinkWhatsApp::class.java)
                    }
                }
            }


            6 -> {
                return createButtonLayout(inflater, R.drawable.ic_make_item_more, R.string.make_more, true).also { layout ->
                    layout.setCommClickListener("MainScreen", "ButtonCreateMyQr") {
                        createClassIntent(ActivityMakeMyQrActivity::class.java)
                    }
                }
            }


            7 -> {
                return createButtonLayout(inflater, R.drawable.ic_make_item_telephone, R.string.make_telephone, true).also { layout ->
                    layout.setCommClickListener("MainScreen", "ButtonCreateQrTelephone") {
                        createClassIntent(ActivityMakeTelephone::class.java)
                    }
                }
            }


            8 -> {
                return createButtonLayout(inflater, R.drawable.ic_make_item_contact, R.string.make_contact, true).also { layout ->
                    layout.setCommClickListener("MainScreen", "ButtonCreateQrContact") {
                        createClassIntent(ActivityMakeContact::class.java)
                    }
                }
            }


            9 -> {
                return createButtonLayout(inflater, R.drawable.ic_make_item_paypal, R.string.make_paypal, false).also { layout ->
                    layout.setCommClickListener("MainScreen", "ButtonCreateQrPaypal") {
                        createClassIntent(ActivityMakeHyperlinkPaypal::class.java)
                    }
                }
            }


            10 -> {
                return createButtonLayout(inflater, R.drawable.ic_make_item_instagram, R.string.make_instagram, false).also { layout ->
                    layout.setCommClickListener("MainScreen", "ButtonCreateQrInstagram") {
                        createClassIntent(ActivityMakeHyperlinkInstagram::class.java)
                    }
                }
            }


            11 -> {
                return createButtonLayout(inflater, R.drawable.ic_make_item_viber, R.string.make_viber, false).also { layout ->
                    layout.setCommClickListener("MainScreen", "ButtonCreateQrViber") {
                        createClassIntent(ActivityMakeHyperlinkViber::class.java)
                    }
                }
            }


            12 -> {
                return createButtonLayout(inflater, R.drawable.ic_make_item_location, R.string.make_location, true).also { layout ->
                    layout.setCommClickListener("MainScreen", "ButtonCreateQrLocation") {
                        createClassIntent(ActivityMakeLocation::class.java)
                    }
                }
            }


            13 -> {
                return createButtonLayout(inflater, R.drawable.ic_make_item_message, R.string.make_message, true).also { layout ->
                    layout.setCommClickListener("MainScreen", "ButtonCreateQrMessage") {
                        createClassIntent(ActivityMakeMessageActivity::class.java)
                    }
                }
            }


            14 -> {
                return createButtonLayout(inflater, R.drawable.ic_make_item_event, R.string.make_event, true).also { layout ->
                    layout.setCommClickListener("MainScreen", "ButtonCreateQrEvent") {
                        createClassIntent(ActivityMakeEvent::class.java)
                    }
                }
            }


            else -> {
                // buildTable never reaches this branch because its loop stops at 14. It only
                // serves direct callers that pass another index.
                return createButtonLayout(inflater, R.drawable.ic_make_item_text, R.string.make_text, true).also { layout ->
                    layout.setCommClickListener("MainScreen", "ButtonCreateQrText") {
                        createClassIntent(ActivityMakeText::class.java)
                    }
                }
            }
        }
    }

    /**
     * Builds an explicit Intent from activity to className and starts it from that activity. The
     * extra "intent_extras_barcode_format_type" is added only when type is non-null. Every call in
     * this class omits type, so those intents carry no extra.
     */
    fun createClassIntent(className:Class<*>, type: Int? = null){

        val intent=Intent(activity,className)
        type?.let {
            intent.putExtra("intent_extras_barcode_format_type",it)
        }
        activity.startActivity(intent)
    }

    /**
     * Gives this view wrap-content params with 50-pixel left and right margins; setMargins takes
     * raw pixels, not dp. It then inflates layout_qr_code_maker into itself and appends the cells
     * to that layout's table.
     */
    fun buildTable(context: Context){
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.setMargins(50,0,50,0)
        layoutParams = params

        LayoutInflater.from(context).inflate(R.layout.layout_qr_code_maker, this, true)
        // Uses activity's inflater when it is already assigned, else the context's. Only the
        // (Context, Activity) constructor sets it, and the click handlers in createClassIntent read it.
        val inflater = if (::activity.isInitialized) activity.layoutInflater else LayoutInflater.from(context)

        // Three cells per table row
        var tableRow: TableRow? = null
        // i % 3 == 0 holds at 0, 3, 6, 9 and 12, which gives five rows of three cells. For
        // example, i = 7 goes into the row created at 6, in second place. Since the loop starts at
        // 0, a row exists before the first addView, so tableRow!! never sees null.
        for (i in 0 until 15) {
            if (i % 3 == 0) {
                // The TableLayout is looked up again for each new row. The inflated layout must
                // contain create_qr_code_table_id, otherwise addView is called on null and throws.
                val tableLayout = findViewById<TableLayout>(R.id.create_qr_code_table_id)
                tableRow = TableRow(context)
                tableLayout.addView(tableRow)
            }
            // The same cell is both recorded in items and added to the row, so items order matches
            // reading order across the table.
            val item=addItemQrCreateByIndex(i, inflater)
            items.add(item)
            tableRow!!.addView(item)
        }
    }

}
