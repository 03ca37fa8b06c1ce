/*
 * Fills the feedback form, attaches files through a picker that TestFileProvider answers, sends,
 * and then inspects what the screen wrote. Each sent feedback leaves one JSON document under
 * firestore/feedback, and each upload one file under storage, both in the app's files folder.
 * setUp registers the provider before launching, so the content URIs of picked files resolve.
 */
package com.alvirix.qr.code.scanner.views.activities

import android.app.Activity
import android.content.Intent
import android.widget.AutoCompleteTextView
import android.widget.TextView
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.testutil.Screens
import com.alvirix.qr.code.scanner.testutil.TestDatabase
import com.alvirix.qr.code.scanner.testutil.TestFileProvider
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Feedback goes to the Firestore and Storage stand-ins (files under the app's files dir). */
@RunWith(RobolectricTestRunner::class)
class FeedbackTest {
    private lateinit var screen: ActivityFeedback

    /**
     * listFiles gives null while the folder does not yet exist, and orEmpty turns that into an
     * empty array, so the counts read 0 before anything is sent.
     */
    private val documents get() = File(screen.filesDir, "firestore/feedback").listFiles().orEmpty()
    private val uploads get() = File(screen.filesDir, "storage").listFiles().orEmpty()

    @Before
    fun setUp() {
        Screens.resetCaches()
        Robolectric.setupContentProvider(TestFileProvider::class.java, TestFileProvider.AUTHORITY)
        screen = Screens.launch(ActivityFeedback::class.java)
    }

    @After
    fun tearDown() = TestDatabase.close()

    /** Picks a file through the attach button, as the system picker would answer. */
    private fun attach(name: String, bytes: ByteArray) {
        // The file goes where TestFileProvider looks, cacheDir/picked, before the picker result
        // hands its URI to the screen.
        File(File(screen.cacheDir, "picked").apply { mkdirs() }, name).writeBytes(bytes)
        Screens.click(screen.findViewById(R.id.button_attach_file))
        // Takes the picker intent that the attach button started off the queue and answers it
        // directly with RESULT_OK.
        val picker = shadowOf(screen).nextStartedActivity
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, Intent().setData(TestFileProvider.uriOf(name)))
        // Lets the screen process the picked URI before the next step.
        Screens.idle()
    }

    /**
     * Picture bytes are read from a bundled drawable resource.
     */
    private fun png() = screen.resources.openRawResource(R.drawable.ic_tab_scan).use { it.readBytes() }

    private fun write(title: String, body: String) {
        screen.findViewById<AutoCompleteTextView>(R.id.title_input).setText(title)
        screen.findViewById<AutoCompleteTextView>(R.id.body_input).setText(body)
    }

    @Test
    fun anEmptyBodyIsRefused() {
        // Three spaces only: the body has to count as empty, so send must set an error and write
        // no document.
        write("Title only", "   ")
        Screens.click(screen.findViewById(R.id.button_send))
        assertNotNull(screen.findViewById<AutoCompleteTextView>(R.id.body_input).error)
        assertFalse(screen.isFinishing)
        assertEquals(0, documents.size)
    }

    @Test
    fun titleBodyAndImageAreSentAndTheScreenCloses() {
        write("Scanner", "Works well")
        attach("shot.png", png())
        Screens.click(screen.findViewById(R.id.button_send))
        // A full second of looper time lets the send finish writing the document and the upload.
        Screens.idle(1_000)

        val document = JSONObject(documents.single().readText())
        assertEquals("Scanner", document.getString("feedback_title"))
        assertEquals("Works well", document.getString("feedback_body"))
        // Stored names carry a prefix before _shot.png, so only the suffix is compared.
        assertTrue(document.getString("img_0").endsWith("_shot.png"))
        assertTrue(uploads.single().name.endsWith("_shot.png"))
        assertTrue(screen.isFinishing)
        assertEquals(screen.getString(R.string.feedback_success_text), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun onlyAcceptedFilesAreUploaded() {
        // An empty title is expected to leave feedback_title out of the document entirely.
        write("", "Six pictures and a note")
        attach("note.txt", "not a picture".toByteArray())
        repeat(6) { attach("shot$it.png", png()) }
        // The note is refused for its type, the sixth picture for the count.
        assertEquals(5, screen.findViewById<TextView>(R.id.text_attachments).text.lines().size)
        Screens.click(screen.findViewById(R.id.button_send))
        Screens.idle(1_000)

        assertEquals(5, uploads.size)
        val document = JSONObject(documents.single().readText())
        assertFalse(document.has("feedback_title"))
        // Keys run from img_0 to img_4 for five uploads.
        assertTrue(document.has("img_4"))
        assertFalse(document.has("img_5"))
    }
}
