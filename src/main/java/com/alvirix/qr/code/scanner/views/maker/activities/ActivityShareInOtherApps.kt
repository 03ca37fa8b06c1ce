/*
 * Shows a static instructions screen whose six step headings are numbered from one format string,
 * with an action bar where only back does anything. onCreate logs a screen view, inflates the
 * layout and calls onBannerCleared, which sets up the action bar and fills the step labels. The
 * back arrow and the system back both go through onBackPressed, which logs a click before closing.
 */
package com.alvirix.qr.code.scanner.views.maker.activities

import app.analytics.AnalyticsLogger
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.views.basic.BasicActionBar
import com.alvirix.qr.code.scanner.views.basic.BasicActivity

class ActivityShareInOtherApps : BasicActivity(), BasicActionBar.ActionBarListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        AnalyticsLogger.getInstance().logScreenView("ActivityShareInOtherApps", null)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_other)
        onBannerCleared()
    }

    /**
     * This also stores the layout in the inherited bannerLayout field, which the base class may
     * use.
     */
    public override fun onBannerCleared() {
        super.onBannerCleared()

        val actionBar = findViewById<BasicActionBar>(R.id.banner)
        // The calls are null-safe, so a layout without a banner view skips the setup instead of
        // crashing.
        actionBar?.setClickListener(this, CLASS_NAME)
        actionBar?.setTitleByString(getString(R.string.share))
        actionBar?.setLogoTitleByRes(R.drawable.ic_open_exit)
        // INVISIBLE keeps the done icon's space in the layout, and onDoneClicked is empty anyway.
        actionBar?.setDoneIconVisibleMode(View.INVISIBLE)
        bannerLayout = findViewById<LinearLayout>(R.id.bannerLayout)

        val t1 = findViewById<TextView>(R.id.t1)
        // Each label fills the number into the "step" format string, for example 1 for the first
        // label and 6 for the last, so the wording changes with the locale and the number does
        // not.
        t1.text = java.lang.String.format(getString(R.string.step), 1)

        val t2 = findViewById<TextView>(R.id.t2)
        t2.text = java.lang.String.format(getString(R.string.step), 2)

        val t3 = findViewById<TextView>(R.id.t3)
        t3.text = java.lang.String.format(getString(R.string.step), 3)

        val t4 = findViewById<TextView>(R.id.t4)
        t4.text = java.lang.String.format(getString(R.string.step), 4)

        val t5 = findViewById<TextView>(R.id.t5)
        t5.text = java.lang.String.format(getString(R.string.step), 5)

        val t6 = findViewById<TextView>(R.id.t6)
        t6.text = java.lang.String.format(getString(R.string.step), 6)
    }

    public override fun onBackPressed() {
        AnalyticsLogger.getInstance().logButtonClick("ActivityShareInOtherApps_onBackPressed")
        super.onBackPressed()
    }

    override fun onBackClicked() {
        // The back arrow behaves like the system back, so it is logged under the same back-press event.
        onBackPressed()
    }

    override fun onOtherClicked() {}

    override fun onDoneClicked() {}

    companion object {
        private const val CLASS_NAME = "ActivityShareInOtherApps"
    }
}
