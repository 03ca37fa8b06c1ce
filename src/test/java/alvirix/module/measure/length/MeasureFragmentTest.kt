/*
 * Shows the measuring fragment in a bare FragmentActivity on a 360 by 640 dp screen, with AR
 * support and a 2 m hit distance set through system properties before each test and cleared after
 * it. Taps on the scene container and clicks on the add, undo, restart, unit and direction buttons
 * are checked through the speech bubble's visibility and the formatted distance text. A third test
 * turns tracking off and checks that the hand hint shows and no point is placed.
 */
package alvirix.module.measure.length

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.google.ar.core.ArCoreApk
import com.google.ar.core.Session
import measure.binding.FragmentMeasureBinding
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Measure length on the AR stand-in: a flat wall 2 m in front of the camera. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class MeasureFragmentTest {

    @Before
    fun arSupported() {
        System.setProperty(ArCoreApk.SUPPORTED_PROPERTY, "true")
        System.setProperty(Session.DISTANCE_PROPERTY, "2")
    }

    @After
    fun clearSettings() {
        System.clearProperty(ArCoreApk.SUPPORTED_PROPERTY)
        System.clearProperty(Session.DISTANCE_PROPERTY)
        // Only one test sets this, but it is cleared after every test so a false value cannot
        // carry over.
        System.clearProperty(Session.TRACKING_PROPERTY)
    }

    /**
     * commitNow adds the fragment right away, then idling runs its posted setup before the binding
     * is taken from its view.
     */
    private fun showFragment(): FragmentMeasureBinding {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = MeasureFragment()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return FragmentMeasureBinding.bind(fragment.requireView())
    }

    private fun tap(view: View, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        // The tests count a single ACTION_UP at these coordinates as a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0))
    }

    @Test
    fun twoPointsGiveTheDistanceInTheChosenUnitAndDirection() {
        val binding = showFragment()
        val wall = binding.arSceneViewContainer
        // Both taps use this y, so the vertical distance between them is 0.
        val middle = wall.height / 2f
        tap(wall, wall.width / 4f, middle)
        // One point alone shows no measurement.
        assertEquals(View.GONE, binding.measurementSpeechBubble.visibility)
        tap(wall, wall.width * 3 / 4f, middle)

        // Half the view's width across a wall 2 m away, with a 60° vertical field of view.
        val focal = (wall.height / 2.0) / Math.tan(Math.toRadians(30.0))
        // Example: for w = 360 and h = 640, focal = 320 / tan 30° ≈ 554.3, so 180 / 554.3 × 2 ≈
        // 0.65 m.
        val metres = wall.width / 2.0 / focal * 2
        assertEquals(View.VISIBLE, binding.measurementSpeechBubble.visibility)
        assertEquals(String.format("%.2f m", metres), binding.measurementTextView.text.toString())

        binding.unitButton.performClick()
        // 0.3048 m per foot, so about 0.65 m reads as about 2.13 ft.
        assertEquals(String.format("%.2f ft", metres / 0.3048), binding.measurementTextView.text.toString())

        // Vertical: both points are at the same height.
        binding.directionButton.performClick()
        assertEquals("0.00 ft", binding.measurementTextView.text.toString())
    }

    @Test
    fun undoTakesTheLastPointBackAndRestartClearsThemAll() {
        val binding = showFragment()
        // With nothing moving between the two clicks, both points land on the same hit, giving
        // 0.00 m.
        binding.addButton.performClick()
        binding.addButton.performClick()
        assertEquals("0.00 m", binding.measurementTextView.text.toString())

        // Undo leaves one point, so the bubble hides; the next add brings back a second point.
        binding.backButton.performClick()
        assertEquals(View.GONE, binding.measurementSpeechBubble.visibility)

        binding.addButton.performClick()
        assertEquals(View.VISIBLE, binding.measurementSpeechBubble.visibility)
        binding.restartButton.performClick()
        assertEquals(View.GONE, binding.measurementSpeechBubble.visibility)
        // After restart, one add is a single point again, so no measurement shows.
        binding.addButton.performClick()
        assertEquals(View.GONE, binding.measurementSpeechBubble.visibility)
    }

    @Test
    fun untilASurfaceIsFoundTheHandShowsAndNoPointIsAdded() {
        // Set before the fragment is shown, so tracking is already off when the fragment starts.
        System.setProperty(Session.TRACKING_PROPERTY, "false")
        val binding = showFragment()
        assertEquals(View.VISIBLE, binding.handMotionView.visibility)
        assertEquals(View.GONE, binding.addContainer.visibility)

        val wall = binding.arSceneViewContainer
        // Taps near both top corners would be far apart if points were placed, yet the bubble
        // stays hidden.
        tap(wall, 10f, 10f)
        tap(wall, wall.width - 10f, 10f)
        assertEquals(View.GONE, binding.measurementSpeechBubble.visibility)
    }
}
