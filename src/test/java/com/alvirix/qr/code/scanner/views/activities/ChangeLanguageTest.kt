/*
 * Walks the language screen: it picks French in the list, taps Apply, follows the intent that
 * starts to the main screen, and checks a French label and the saved language name. tearDown
 * resets the JVM default locale to US and closes the app's database so the next test starts fresh.
 */
package com.alvirix.qr.code.scanner.views.activities

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.testutil.Screens
import com.alvirix.qr.code.scanner.testutil.TestDatabase
import config.PreferenceStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Locale

/** Choosing another language and Apply shows the main screen in that language. */
@RunWith(RobolectricTestRunner::class)
class ChangeLanguageTest {

    @Before
    fun setUp() = Screens.resetCaches()

    @After
    fun tearDown() {
        Locale.setDefault(Locale.US)
        TestDatabase.close()
    }

    @Test
    fun applyingFrenchShowsTheMainScreenInFrench() {
        val screen = Screens.launch(ActivityChangeLanguage::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.recyclerLanguages)
        // Lets the list lay out its rows before they are looked up by position.
        Screens.idle()
        val languages = ActivityChangeLanguage.languages
        // One row per shipped language, then the Apply row.
        assertEquals(languages.size + 1, list.adapter!!.itemCount)

        val french = languages.indexOfFirst { it.languageCode == "fr" }
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the
        // French row must be among the rows on screen.
        Screens.click(list.findViewHolderForAdapterPosition(french)!!.itemView)
        // Position languages.size is the row after the last language, the Apply row; the click
        // goes to its inner layout view.
        Screens.click(list.findViewHolderForAdapterPosition(languages.size)!!.itemView.findViewById(R.id.layout))

        val next = Screens.nextStarted()!!
        assertEquals(ActivityMain::class.java.name, next.component!!.className)
        // Launching with the captured intent keeps whatever extras the language screen put on it.
        val main = Screens.launch(ActivityMain::class.java, next)
        assertEquals("Historique", main.findViewById<TextView>(R.id.btnHistoryMain).text.toString())
        assertEquals("Français", PreferenceStore.getString("NAME_LANGUAGE"))
    }
}
