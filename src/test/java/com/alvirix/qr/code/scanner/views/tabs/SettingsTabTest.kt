/*
 * Robolectric tests that open the main screen on its settings tab, click settings rows found by
 * their visible title, and check what each click leaves behind: a stored preference, a started
 * screen or intent, a dialog, or a changed theme. Each test starts from the same state, because
 * setUp resets caches, starts the activity, lets the delayed startup work run and empties the
 * queue of started activities, and tearDown closes the test database. Rows are matched by the text
 * of a string resource, so the tests follow the current strings rather than row positions.
 */
package com.alvirix.qr.code.scanner.views.tabs

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.LinearLayout
import android.widget.TextView
import alvirix.module.rate.me.RateMeDialog
import androidx.core.content.ContextCompat
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.testutil.Screens
import com.alvirix.qr.code.scanner.testutil.TestDatabase
import com.alvirix.qr.code.scanner.utils.FuncsUtils
import com.alvirix.qr.code.scanner.utils.ImageStorage
import com.alvirix.qr.code.scanner.views.activities.ActivityFeedback
import com.alvirix.qr.code.scanner.views.activities.ActivityMain
import com.alvirix.qr.code.scanner.views.activities.ActivityPremium
import config.PreferenceStore
import eltos.simpledialogfragment.list.CustomListDialog
import managers.PreferenceCache
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** The settings tab of the main screen (opened by the start-tab extra). */
@RunWith(RobolectricTestRunner::class)
class SettingsTabTest {
    private lateinit var controller: ActivityController<ActivityMain>

    /**
     * A getter, so every use asks the controller for its activity afresh instead of keeping one
     * activity reference across a test.
     */
    private val main get() = controller.get()

    @Before
    fun setUp() {
        Screens.resetCaches()
        controller = Screens.start(
            ActivityMain::class.java,
            Intent(Screens.app(), ActivityMain::class.java).putExtra("intent_main_default_tab_id", 4)
        )
        // The scanner tab asks for the camera permission 150 ms after the screen opens; that
        // request is none of the settings rows' screens.
        Screens.idle(300)
        // Each read of nextStartedActivity takes one intent off the queue, so this loop empties
        // it; later nextScreen calls then see only what the test's own clicks started.
        while (shadowOf(Screens.app()).nextStartedActivity != null) continue
    }

    @After
    fun tearDown() = TestDatabase.close()

    /** The row (or theme row) whose title is this string, in the settings or the theme list. */
    private fun row(title: Int): View {
        // Only direct children of the two lists are searched, and only an exact text match counts;
        // first throws NoSuchElementException when no row has this title, which fails the test.
        // Children without a title view give null and are skipped.
        val text = main.getString(title)
        val lists = listOf(R.id.settings_content, R.id.settings_themes_list).map { main.findViewById<LinearLayout>(it) }
        return lists.flatMap { list -> (0 until list.childCount).map { list.getChildAt(it) } }
            .first { it.findViewById<TextView>(R.id.settings_row_title)?.text?.toString() == text }
    }

    /**
     * The callers put !! after this, so a screen that was never started ends the test with a
     * NullPointerException instead of a false pass.
     */
    private fun nextScreen() = Screens.nextStarted(2_000)

    @Test
    fun togglesAreStored() {
        for ((title, key) in listOf(
            R.string.settings_sound to "PREF_KEY_SOUND",
            R.string.settings_vibrate to "PREF_KEY_VIBRATE",
            R.string.settings_auto_open_urls to "PREF_KEY_AUTO_OPEN_URLS",
            R.string.settings_auto_copy to "PREF_KEY_AUTO_COPY_TO_CLIPBOARD",
        )) {
            // The value is read before each click, so the check is that the row flips the stored
            // boolean, whatever the default or an earlier test left.
            val before = PreferenceStore.getBoolean(key)
            Screens.click(row(title))
            assertEquals(!before, PreferenceStore.getBoolean(key))
        }
    }

    @Test
    fun aFreeThemeRecreatesTheScreenWithItAndALockedOneOpensPremium() {
        Screens.click(row(R.string.settings_theme))
        // The red theme is expected to be locked, so its row opens the premium screen instead of
        // applying it.
        Screens.click(row(R.string.settings_theme_red))
        assertEquals(ActivityPremium::class.java.name, nextScreen()!!.component!!.className)

        Screens.click(row(R.string.settings_theme_green))
        // Runs the queued work, including the screen's recreation, before the stored theme and the
        // new colors are checked.
        Screens.idle()
        assertEquals(4, PreferenceCache.getThemeId())
        // Reads colorPrimary from the activity's current theme; getColor gives the default 0 if
        // the attribute is missing, which would not equal the green color.
        val colors = main.obtainStyledAttributes(intArrayOf(R.attr.colorPrimary))
        assertEquals(ContextCompat.getColor(main, R.color.theme_green), colors.getColor(0, 0))
        colors.recycle()
        // The recreated settings tab reopens its theme list.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.settings_themes_scroll).visibility)
    }

    @Test
    fun searchEngineChoiceIsStoredAndUsedByWebSearch() {
        Screens.click(row(R.string.settings_search_engine))
        val settings = main.supportFragmentManager.fragments.filterIsInstance<FragmentMainTabSettings>().single()
        // The result is fed straight to the fragment instead of through the list dialog: -1 is
        // Activity.RESULT_OK, and the bundle names item 2 as the single selection, which must be
        // stored as engine 2 and shown as Bing.
        settings.onResult(null, -1, Bundle().apply { putLong(CustomListDialog.SELECTED_SINGLE_ID, 2) })
        assertEquals(2, PreferenceStore.getInt("PREF_KEY_SEARCH_ENGINE_ID"))
        assertEquals(main.getString(R.string.search_engine_bing),
            row(R.string.settings_search_engine).findViewById<TextView>(R.id.settings_row_description).text.toString())

        FuncsUtils.searchWithEngine(main, "qr code")
        // The web search must start a view intent aimed at the chosen engine's host, so the stored
        // choice is read back by the search code.
        assertEquals("www.bing.com", nextScreen()!!.data!!.host)
    }

    @Test
    fun saveFolderDialogStoresTheName() {
        Screens.click(row(R.string.settings_save_folder))
        val dialog = ShadowDialog.getLatestDialog()
        val input = dialog.findViewById<AutoCompleteTextView>(R.id.settings_dialog_input)

        // 40 characters typed and 30 kept shows that the input caps the name length.
        input.setText("x".repeat(40))
        assertEquals(30, input.text.length)
        // Characters a folder name can't hold are dropped wherever they stand.
        input.setText("My/scans")
        assertEquals("Myscans", input.text.toString())
        input.setText("My scans")
        // Pressing OK has to close the dialog and store the name both in the preference and in
        // ImageStorage.
        Screens.click(dialog.findViewById(R.id.settings_dialog_ok))
        assertFalse(dialog.isShowing)
        assertEquals("My scans", PreferenceStore.getString("SAVE_LOCATION"))
        assertEquals("My scans", ImageStorage.folderName)
    }

    @Test
    fun rowsStartTheirScreensAndIntents() {
        // Each nextScreen call takes the next started intent, so the clicks and checks must stay
        // paired in this order.
        Screens.click(row(R.string.settings_feedback))
        assertEquals(ActivityFeedback::class.java.name, nextScreen()!!.component!!.className)
        Screens.click(row(R.string.settings_share_app))
        assertEquals(Intent.ACTION_CHOOSER, nextScreen()!!.action)
        Screens.click(row(R.string.settings_privacy_policy))
        assertEquals(Intent.ACTION_VIEW, nextScreen()!!.action)
        Screens.click(row(R.string.settings_rate_us))
        // Rating opens a dialog, not a screen, so the latest shown dialog is checked instead.
        assertTrue(ShadowDialog.getLatestDialog() is RateMeDialog)
    }
}
