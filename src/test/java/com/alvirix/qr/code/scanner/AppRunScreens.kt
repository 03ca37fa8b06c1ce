package com.alvirix.qr.code.scanner

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.view.View
import androidx.camera.core.StandInCamera
import com.alvirix.qr.code.scanner.testutil.Screens
import com.alvirix.qr.code.scanner.testutil.ShadowYuvImage
import com.alvirix.qr.code.scanner.views.activities.ActivityFeaturesTutorial
import com.alvirix.qr.code.scanner.views.activities.ActivityMain
import com.alvirix.qr.code.scanner.views.details_info.ActivityBarcodeAdvancedInfo
import com.alvirix.qr.code.scanner.views.details_info.ActivityBarcodeSimpleInfo
import com.alvirix.qr.code.scanner.views.activities.ActivityTutorial
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import server.productlookup.ProductLookupServer
import server.txt2img.Txt2ImgServer
import java.io.File

/**
 * Starts the app as its host does, outside the test run (surefire leaves AppRun* out):
 *
 *     mvn -B test -Dtest=AppRunScreens -Dsurefire.failIfNoSpecifiedTests=false
 *
 * The launcher activity (the splash) opens, the app runs through consent, the splash ad and the
 * tutorial of the first open to the main screen, and a PNG of each screen it reaches (and of each
 * tab of the main screen) is written to target/screens/ (or -Dscreens.dir=...), drawn by
 * Robolectric's native graphics. The ads, consent and Firebase services are the stand-ins; the
 * stand-in servers (stubs/server/) listen on the loopback ports of the app's service addresses:
 * the product lookup of the details screens and the txt2img image service of the QR AI tab.
 * Robolectric's graphics have no JPEG encoder for YuvImage, which the scanner's frame crops need:
 * ShadowYuvImage, the scanner tests' host fill-in, does that encoding.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = [ShadowYuvImage::class])
class AppRunScreens {
    private val out = File(System.getProperty("screens.dir") ?: "target/screens")
    private var count = 0
    private val snapped = HashSet<Dialog>()
    private val images = Txt2ImgServer()
    private var screen: ActivityController<out Activity>? = null

    private fun portOf(url: Int) = Uri.parse(Screens.app().getString(url)).port

    @Before
    fun startServers() {
        ProductLookupServer.start(portOf(R.string.product_lookup_url))
        images.start(portOf(R.string.qr_ai_image_service_url))
    }

    @After
    fun stopServers() {
        ProductLookupServer.stop()
        images.stop()
    }

    @Test
    fun runFromTheLauncherToTheMainScreen() {
        out.mkdirs()
        val app = Screens.app()
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        assertNotNull("no MAIN/LAUNCHER activity", intent)
        while (intent != null) {
            val activity = start(intent)
            snap(activity.window.decorView, activity.javaClass.simpleName)
            intent = when (activity) {
                is ActivityMain -> {
                    // The scanner tab asks for the camera; with a camera image, its scan opens the
                    // code's details screen.
                    val camera = System.getProperty(StandInCamera.IMAGE_PROPERTY) != null
                    val scanned = waitForNextScreen(activity, if (camera) 60_000 else 3_000)
                    snapTabs(activity)
                    scanned
                }
                is ActivityBarcodeAdvancedInfo, is ActivityBarcodeSimpleInfo -> null
                is ActivityTutorial -> press(activity, R.id.buttonTutorialStart)
                is ActivityFeaturesTutorial -> press(activity, R.id.buttonFeaturesTutorialStart)
                else -> waitForNextScreen(activity)
            }
        }
        println("Screens written to ${out.absolutePath}")
    }

    @Suppress("UNCHECKED_CAST")
    private fun start(intent: Intent): Activity {
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        println("Screen: ${cls.name}")
        return Robolectric.buildActivity(cls, intent).setup().also { screen = it }.get()
    }

    private fun press(activity: Activity, button: Int): Intent? {
        Screens.click(activity.findViewById(button))
        return waitForNextScreen(activity)
    }

    /**
     * Runs the app until it opens the next screen; a dialog on the way (consent, ad) is drawn and
     * closed, and the system's permission screen is answered as a user tapping Allow does.
     */
    private fun waitForNextScreen(activity: Activity, maxMillis: Long = 60_000): Intent? {
        var next: Intent? = null
        Screens.idleUntil(maxMillis) {
            val dialog = ShadowDialog.getLatestDialog()
            if (dialog != null && dialog.isShowing && snapped.add(dialog)) {
                Screens.idle(500)
                snap(dialog.window!!.decorView, "dialog")
                dialog.dismiss()
            }
            if (next == null) next = shadowOf(Screens.app()).nextStartedActivity?.let { allow(activity, it) }
            next != null
        }
        return next
    }

    /**
     * The system's permission screen: it pauses the app's screen, grants what it asks and answers
     * the app, which then resumes. Any other screen is returned.
     */
    private fun allow(activity: Activity, intent: Intent): Intent? {
        if (intent.action != PackageManager.ACTION_REQUEST_PERMISSIONS) return intent
        val names = intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!
        screen!!.pause()
        shadowOf(activity).grantPermissions(*names)
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, Intent()
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS,
                IntArray(names.size) { PackageManager.PERMISSION_GRANTED }))
        screen!!.resume()
        return null
    }

    private fun snapTabs(main: ActivityMain) {
        val tabs = listOf(R.id.bottomTabBarMain, R.id.topTabBarMain)
            .map { main.findViewById<TabLayout>(it) }
            .firstOrNull { it.visibility == View.VISIBLE } ?: return
        for (i in 0 until tabs.tabCount) {
            tabs.getTabAt(i)!!.select()
            Screens.idle(1_000)
            snap(main.window.decorView, "ActivityMain_tab$i")
        }
    }

    private fun snap(view: View, name: String) {
        Screens.idle(500)
        val root = view.rootView
        if (root.width == 0 || root.height == 0) {
            val metrics = root.resources.displayMetrics
            root.measure(
                View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY)
            )
            root.layout(0, 0, root.measuredWidth, root.measuredHeight)
        }
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File(out, "%02d_%s.png".format(++count, name))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  wrote ${file.path}")
    }
}
