/*
 * Shows one AI QR template. The title, prompt and image resource arrive as intent extras, and the
 * title and image fill the header views. The prompt goes into an embedded CreateQrAiCodeTable, so
 * each maker activity launched from its grid carries it. The action bar's back and done buttons
 * both go through onBackPressed, which also sets RESULT_CANCELED.
 */
package com.alvirix.qr.code.scanner.views.qr_ai.activities

import app.analytics.AnalyticsLogger
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.views.basic.BasicActionBar
import com.alvirix.qr.code.scanner.views.basic.BasicActionBar.ActionBarListener
import com.alvirix.qr.code.scanner.views.basic.BasicActivity
import com.alvirix.qr.code.scanner.views.qr_ai.fragments.CreateQrAiCodeTable

class ActivityQrAiTemplateForm : BasicActivity(), ActionBarListener {
    companion object {}

    override fun onBackClicked() {
        onBackPressed()
    }

    override fun onDoneClicked() {
        onBackPressed()
    }

    /**
     * The action bar's other button does nothing on this screen.
     */
    override fun onOtherClicked() {

    }

    override fun onBackPressed() {
        super.onBackPressed()
        setResult(RESULT_CANCELED)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AnalyticsLogger.getInstance().logScreenView("ActivityQrAiTemplateForm", null)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_qr_ai_template_form)
        // bannerLayout is inherited from BasicActivity; here it is pointed at this layout's banner
        // container.
        bannerLayout = findViewById<LinearLayout>(R.id.frameLayoutBanner)

        // A missing extra becomes an empty string, or the wifi template image for the image, so
        // the screen still builds; the table still forwards an empty prompt.
        val title = intent.getStringExtra("qr_ai_title") ?: ""
        val prompt = intent.getStringExtra("qr_ai_prompt") ?: ""
        val imageResId = intent.getIntExtra("qr_ai_image_res_id", R.drawable.qr_ai_wifi)
        // Set title
        val actionBar = findViewById<BasicActionBar>(R.id.actionBar)
        // The bar shows a fixed creator title, while the template's own title goes to txtTitle
        // below.
        actionBar.setTitleByString(getString(R.string.text_qr_code_creator))
        actionBar.setDoneIconVisibleMode(View.INVISIBLE)
        actionBar.setClickListener(this, "ActivityQrAiTemplateForm")

        // Initialize CreateQrAiCodeTable with the prompt
        val createQrAiCodeTable = CreateQrAiCodeTable(this, this, prompt)
        findViewById<LinearLayout>(R.id.layoutContainer).addView(createQrAiCodeTable)

        // Initialize other views with the extracted data
        findViewById<TextView>(R.id.txtTitle).text = title
        findViewById<ImageView>(R.id.imgTemplate).setImageResource(imageResId)
    }
}
