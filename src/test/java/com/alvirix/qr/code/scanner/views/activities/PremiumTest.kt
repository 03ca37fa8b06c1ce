/*
 * Checks the price texts on the premium screen, first with no stored prices and then with stored
 * store prices. It also checks that tapping purchase turns on premium in neither PreferenceCache
 * nor FeatureFlags.
 */
package com.alvirix.qr.code.scanner.views.activities

import android.widget.TextView
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.testutil.Screens
import com.alvirix.qr.code.scanner.testutil.TestDatabase
import config.FeatureFlags
import config.PreferenceStore
import managers.PreferenceCache
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The premium screen shows the prices; the purchase button leaves the app unpaid. */
@RunWith(RobolectricTestRunner::class)
class PremiumTest {

    @Before
    fun setUp() = Screens.resetCaches()

    @After
    fun tearDown() = TestDatabase.close()

    /**
     * Reads a TextView's current text as a plain String for comparison.
     */
    private fun ActivityPremium.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun showsThePricesAndThePurchaseLeavesTheAppUnpaid() {
        val screen = Screens.launch(ActivityPremium::class.java)
        // With nothing stored, 3.99 against 15.99 is about 25% of the full price, shown as 75%
        // off.
        assertEquals("$3.99", screen.text(R.id.text_premium_price))
        assertEquals("$15.99", screen.text(R.id.text_removeads_fullprice))
        assertEquals("75% off", screen.text(R.id.text_premium_discount))

        // Screens.click waits past the click guard, so the tap is counted.
        Screens.click(screen.findViewById(R.id.button_premium))
        assertFalse(PreferenceCache.isPremium())
        assertFalse(FeatureFlags.isProUser)
    }

    @Test
    fun storedStorePricesAreShownWithTheirDiscount() {
        // 4,990,000 is exactly half of 9,980,000, hence 50% off. The formatted strings are
        // expected back exactly as stored.
        PreferenceStore.putLong("IAP_PRO_PURCHASE_PRICE_AMOUNT", 4_990_000)
        PreferenceStore.putLong("IAP_REMOVE_ADS_FULL_PRICE_PRICE_AMOUNT", 9_980_000)
        PreferenceStore.putString("IAP_PRO_PURCHASE_PRICE_FORMATTED", "4,99 €")
        PreferenceStore.putString("IAP_REMOVE_ADS_FULL_PRICE_PRICE_FORMATTED", "9,98 €")
        val screen = Screens.launch(ActivityPremium::class.java)
        assertEquals("4,99 €", screen.text(R.id.text_premium_price))
        assertEquals("9,98 €", screen.text(R.id.text_removeads_fullprice))
        assertEquals("50% off", screen.text(R.id.text_premium_discount))
    }
}
