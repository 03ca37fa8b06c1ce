/*
 * Runs the QR AI path end to end under Robolectric with native graphics. The path goes from the QR
 * AI tab through a template's form and the maker intent to the customize form. There, Generate
 * sends a request to a local Txt2ImgServer, and the returned art must still decode to the same
 * URL. An interceptor on QrImageGenerator.client records each request body as JSON in requests;
 * tearDown restores the original client and stops the server. Other tests cover an unreachable
 * service and the three-tag limit.
 */
package com.alvirix.qr.code.scanner.views.qr_ai

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.qrimage.QrImageGenerator
import base.AppContextHolder
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.models.room.BarcodeEntity
import com.alvirix.qr.code.scanner.models.room.RoomDatabase
import com.alvirix.qr.code.scanner.testutil.CodeReader
import com.google.zxing.BarcodeFormat
import com.alvirix.qr.code.scanner.testutil.TestDatabase
import com.alvirix.qr.code.scanner.utils.barcode.BarcodeRenderer
import com.alvirix.qr.code.scanner.views.maker.activities.ActivityMakeUrl
import com.alvirix.qr.code.scanner.views.qr_ai.activities.ActivityQrAiCustomizeForm
import com.alvirix.qr.code.scanner.views.qr_ai.activities.ActivityQrAiTemplateForm
import com.alvirix.qr.code.scanner.views.qr_ai.data.ArtStyles
import com.alvirix.qr.code.scanner.views.qr_ai.data.TemplateAI
import com.alvirix.qr.code.scanner.views.qr_ai.fragments.CreateQrAiCodeTable
import com.alvirix.qr.code.scanner.views.tabs.FragmentMainTabQrAi
import okhttp3.OkHttpClient
import okio.Buffer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import server.txt2img.Txt2ImgServer
import java.io.ByteArrayOutputStream
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = AppContextHolder::class)
class QrAiFlowTest {
    /**
     * Every saved code encodes this URL, and every generated image must still decode to it.
     */
    private val text = "https://example.com/menu"
    private val server = Txt2ImgServer()
    /**
     * Captured per test instance so that tearDown can put back the client shared through
     * QrImageGenerator.
     */
    private val originalClient = QrImageGenerator.client
    private val requests = mutableListOf<JSONObject>()

    @Before
    fun setUp() {
        TestDatabase.open()
        // Another test may have left a gen-AI interstitial in the process-wide ad queue.
        managers.InterstitialAdManager.genAiInterstitialAds.clear()
        // Records what the generator sends, then lets the call go on unchanged.
        QrImageGenerator.client = originalClient.newBuilder().addInterceptor { chain ->
            val body = Buffer().also { chain.request().body!!.writeTo(it) }.readUtf8()
            // The body is written into an okio Buffer, read as UTF-8 and parsed as JSON, so each
            // generator request must carry a JSON body.
            requests.add(JSONObject(body))
            // proceed sends the original request on, so the call reaches the server, or fails,
            // just as it would without the interceptor.
            chain.proceed(chain.request())
        }.build()
    }

    @After
    fun tearDown() {
        server.stop()
        QrImageGenerator.client = originalClient
        TestDatabase.close()
    }

    /** The port of the image service the app is set to call (string qr_ai_image_service_url). */
    private fun servicePort(): Int = Uri.parse(
        ApplicationProvider.getApplicationContext<AppContextHolder>().getString(R.string.qr_ai_image_service_url)
    ).port

    /**
     * The default is 400 ms of looper time. idle(0) runs only the tasks already due.
     */
    private fun idle(millis: Long = 400) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Taps a view after the tracked-click interval (300 ms), so no tap is dropped as a double tap. */
    private fun tap(view: View) {
        // 310 ms of real time followed by 400 ms of looper time passes the 300 ms interval on
        // either clock.
        Thread.sleep(310)
        idle()
        // performClick returns false when the view has no click listener, which fails the test.
        assertTrue(view.performClick())
        idle(0)
    }

    /** A created QR code as the maker saves it before opening the QR AI form. */
    private fun savedCode() = BarcodeEntity().apply {
        // Inserted with id ai-1, so the form can update this row and the test can read it back.
        // The image is the plain rendered QR as a PNG, so later checks can tell whether generation
        // replaced it.
        id = "ai-1"; rawData = text; barcodeTitle = text; qrCodeType = "QR_URL"
        barcodeFormat = 11; sourceCreated = 1; timeCreated = 1L; timeModified = 1L
        imageBytesArray = ByteArrayOutputStream().also {
            BarcodeRenderer(this).encodeQrBitmap()!!.compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
    }.also { RoomDatabase.getBarcodeDAO().insertBarcode(it) }

    /**
     * The form gets the saved row and the prompt in the same extras the maker uses.
     */
    private fun openCustomizeForm(code: BarcodeEntity, prompt: String) = Robolectric.buildActivity(
        ActivityQrAiCustomizeForm::class.java,
        Intent(ApplicationProvider.getApplicationContext(), ActivityQrAiCustomizeForm::class.java)
            .putExtra("intent_extras_base_qr_code", code)
            .putExtra("intent_extras_is_qr_ai_template", prompt)
    ).setup().get()

    /** Taps Generate and waits for the answer (the request runs off the main thread). */
    private fun generate(form: ActivityQrAiCustomizeForm): String {
        // The tap happens inside this helper, so the button should be disabled while the request
        // runs.
        val button = form.findViewById<View>(R.id.btnQrAiGenerate)
        tap(button)
        val status = form.findViewById<TextView>(R.id.txtQrAiStatus)
        // Polls up to 200 times, 50 ms apart, which is about 10 s of real time. The button being
        // enabled again is taken as the end of the request, and idle(0) lets results posted to the
        // main thread run.
        repeat(200) {
            if (button.isEnabled) return status.text.toString()
            Thread.sleep(50)
            idle(0)
        }
        // Reached only when the button never came back within the polling window.
        throw AssertionError("No answer from the image generator")
    }

    /**
     * Only holders already laid out are found. A position with no holder gives null, and the !!
     * fails the test.
     */
    private fun RecyclerView.itemAt(position: Int): View = findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun templateToGeneratedArtThatStillScans() {
        // QR AI tab: the templates list opens a template's form.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val tab = FragmentMainTabQrAi()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        tab.lazyLoad()
        idle()
        val groups = host.findViewById<RecyclerView>(R.id.rv_addons)
        // The templates list has 44 group rows.
        assertEquals(44, groups.adapter!!.itemCount)
        // This is the first item of the first group's inner list. The checks below show it carries
        // TemplateAI.WIFI's first template under the title Wi-Fi.
        groups.itemAt(0).findViewById<RecyclerView>(R.id.rcvAi).itemAt(0).performClick()
        val templateIntent = shadowOf(host).nextStartedActivity
        val template = TemplateAI.WIFI.listData[0]
        assertEquals(ActivityQrAiTemplateForm::class.java.name, templateIntent.component!!.className)
        assertEquals("Wi-Fi", templateIntent.getStringExtra("qr_ai_title"))
        assertEquals(template.prompt, templateIntent.getStringExtra("qr_ai_prompt"))

        // The template's form: a type opens its maker in QR AI mode with the prompt.
        val templateForm = Robolectric.buildActivity(ActivityQrAiTemplateForm::class.java, templateIntent).setup().get()
        val types = templateForm.findViewById<LinearLayout>(R.id.layoutContainer).getChildAt(0) as CreateQrAiCodeTable
        // Item 2 of the type table opens ActivityMakeUrl, flagged for QR AI and carrying the
        // template prompt.
        tap(types.items[2])
        val makerIntent = shadowOf(templateForm).nextStartedActivity
        assertEquals(ActivityMakeUrl::class.java.name, makerIntent.component!!.className)
        assertTrue(makerIntent.getBooleanExtra("intent_extras_is_qr_ai", false))
        assertEquals(template.prompt, makerIntent.getStringExtra("intent_extras_is_qr_ai_template"))
        // Back from the template form finishes it.
        templateForm.onBackClicked()
        assertTrue(templateForm.isFinishing)

        // The customize form the maker opens with the saved code: a style, two tags, Generate.
        server.start(servicePort())
        // The server is started only in this test, on the port from the app's service URL.
        val code = savedCode()
        // A copy of the plain image, taken before generation updates the row.
        val plainImage = code.imageBytesArray.copyOf()
        val form = openCustomizeForm(code, template.prompt)
        idle()
        // Style item 1 adds ArtStyles.REALISTIC's prompt, and tags 0 and 2 add colorful and neon.
        tap(form.findViewById<RecyclerView>(R.id.rcvQrAiStyles).itemAt(1))
        val tags = form.findViewById<RecyclerView>(R.id.rcvQrAiTags)
        tap(tags.itemAt(0))
        tap(tags.itemAt(2))
        assertEquals(form.getString(R.string.qr_ai_generate_saved), generate(form))

        // single() fails unless exactly one request was sent on the success path.
        val request = requests.single()
        assertEquals(text, request.getString("qr_data"))
        // The prompt parts are joined with ", ": first the template prompt, then the style prompt,
        // then the tags in the order they were chosen.
        assertEquals("${template.prompt}, ${ArtStyles.REALISTIC.prompt}, colorful, neon", request.getString("prompt"))
        val shown = (form.findViewById<ImageView>(R.id.imgQrAiResult).drawable as BitmapDrawable).bitmap
        // The shown bitmap must decode back to the URL, so the art keeps the code readable.
        assertEquals(text, CodeReader.read(shown, BarcodeFormat.QR_CODE)?.text)
        val stored = RoomDatabase.getBarcodeDAO().getBarcodeEntityById("ai-1").imageBytesArray
        // The stored image differs from the plain one, yet it still decodes to the same URL.
        assertFalse(stored.contentEquals(plainImage))
        assertEquals(text, CodeReader.read(stored, BarcodeFormat.QR_CODE)?.text)
    }

    @Test
    fun unreachableServiceIsReportedAndTheFormStaysUsable() {
        // Nothing listens on the service's port.
        val code = savedCode()
        // No server is started, so the connection to the service port fails.
        val form = openCustomizeForm(code, "a quiet lake")
        assertEquals(form.getString(R.string.qr_ai_generate_failed), generate(form))
        // Two recorded requests mean the generator sends the request twice before reporting the
        // failure.
        assertEquals(2, requests.size)
        // The progress view is hidden and the stored image is unchanged, so the failure left both
        // the form and the row as they were.
        assertEquals(View.GONE, form.findViewById<View>(R.id.progressQrAi).visibility)
        assertTrue(RoomDatabase.getBarcodeDAO().getBarcodeEntityById("ai-1").imageBytesArray.contentEquals(code.imageBytesArray))
    }

    @Test
    fun atMostThreeTagsCanBeChosen() {
        val form = openCustomizeForm(savedCode(), "")
        idle()
        val tags = form.findViewById<RecyclerView>(R.id.rcvQrAiTags)
        (0..3).forEach { tap(tags.itemAt(it)) }
        // Tags 0 to 3 are tapped. The fourth tap is refused with the three-tag toast.
        assertEquals(form.getString(R.string.qr_ai_you_can_customize_upto_3_tags_only), ShadowToast.getTextOfLatestToast())
        // Elevation 20 marks a chosen tag and 0 an unchosen one: after four taps, only the first
        // three are chosen.
        assertEquals(listOf(20f, 20f, 20f, 0f), (0..3).map { tags.itemAt(it).elevation })

        // A chosen tag can be dropped, which frees a place.
        tap(tags.itemAt(0))
        // Tapping tag 0 again unselects it and leaves two chosen, so tag 3 can now be added,
        // giving 0, 20, 20, 20.
        tap(tags.itemAt(3))
        assertEquals(listOf(0f, 20f, 20f, 20f), (0..3).map { tags.itemAt(it).elevation })
    }
}
