/*
 * Shows the premium offer screen with current prices and a purchase button wired to a billing
 * helper. initViewContent sets up the action bar and creates one ActivityHelper with this activity
 * as its BillingListener, then calls updatePrices. Prices and the discount come from values kept
 * in PreferenceStore, with fixed fallbacks when no pro price is stored.
 */
package com.alvirix.qr.code.scanner.views.activities

import app.analytics.ActivityHelper
import app.analytics.AnalyticsLogger
import app.analytics.BillingListener
import alvirix.module.common.utils.setCommClickListener
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.views.basic.BasicActionBar
import com.alvirix.qr.code.scanner.views.basic.BasicActivity
import config.PreferenceStore
import java.util.Locale
import kotlin.math.roundToLong

class ActivityPremium : BasicActivity(), BillingListener, BasicActionBar.ActionBarListener {
    /**
     * Created in initViewContent; the null check keeps the same helper if initViewContent runs
     * again.
     */
    private var billing: ActivityHelper? = null
    private var discountText: TextView? = null
    private var proPriceText: TextView? = null
    private var removeAdsPriceText: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        AnalyticsLogger.getInstance().logScreenView("PremiumScreen", null)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_premium)

        initViewContent()
    }

    override fun initViewContent() {
        super.initViewContent()

        val actionBar = findViewById<BasicActionBar>(R.id.actionbar)
        actionBar?.setClickListener(this, "PremiumScreen")
        actionBar?.setTitleByString(getString(R.string.action_premium).uppercase(Locale.getDefault()))
        actionBar?.setDoneIconVisibleMode(4)

        // Set up the purchase button
        findViewById<View>(R.id.button_premium)
            .setCommClickListener("PremiumScreen", "ButtonPurchasePremium") { billing?.onStop() }
        if (billing == null) billing = object : ActivityHelper(this, this) {}

        discountText = findViewById(R.id.text_premium_discount)
        proPriceText = findViewById(R.id.text_premium_price)

        // The full price is shown struck through
        removeAdsPriceText = findViewById(R.id.text_removeads_fullprice)
        // OR-ing with the current flags adds the strike-through without clearing paint flags the
        // view already has.
        removeAdsPriceText?.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG or removeAdsPriceText!!.getPaintFlags())

        updatePrices()
    }

    override fun onDestroy() {
        billing?.onStart()
        super.onDestroy()
    }

    fun updatePrices() {
        val priceProSubscription = PreferenceStore.getLong("IAP_PRO_PURCHASE_PRICE_AMOUNT")
        // A stored pro price of 0 means no price is saved, so the fallback texts are used.
        if (priceProSubscription != 0L) {
            // Calculate the discount
            val priceRemoveAds = PreferenceStore.getLong("IAP_REMOVE_ADS_FULL_PRICE_PRICE_AMOUNT")
            // Discount is the share of the full remove-ads price saved by pro. With 399 and 1599
            // stored, 100 − 100 × 399 / 1599 ≈ 75.05, shown as 75 after roundToLong.
            val discountPercentage = 100 - (100.0 * priceProSubscription / priceRemoveAds)
            discountText?.text = String.format(getString(R.string.premium_percentage), discountPercentage.roundToLong())

            // Display the prices
            proPriceText?.text = PreferenceStore.getString("IAP_PRO_PURCHASE_PRICE_FORMATTED")
            // The formatted strings are shown exactly as stored, so currency symbol and layout
            // come from the saved values.
            removeAdsPriceText?.text = PreferenceStore.getString("IAP_REMOVE_ADS_FULL_PRICE_PRICE_FORMATTED")
        } else {
            // Use hardcoded values
            discountText?.text = String.format(getString(R.string.premium_percentage), 75L)
            proPriceText?.text = "$3.99"
            removeAdsPriceText?.text = "$15.99"
        }
    }

    /**
     * ActionBarListener override
     */
    override fun onDoneClicked() {
    }

    override fun onBackClicked() {
        onBackPressed()
    }

    override fun onOtherClicked() {}

    override fun onBackPressed() {
        AnalyticsLogger.getInstance().logButtonClick("PremiumScreen_onBackPressed")
        super.onBackPressed()
    }

    companion object
}
