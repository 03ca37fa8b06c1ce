/*
 * Creates an ARCore session when the view is made; a null session means AR cannot run here. While
 * the fragment is resumed, trackingCheck polls the session every 500 ms and switches the hint, the
 * sweeping hand and the add button between the unsupported, searching and tracking states. Button
 * taps and taps on the AR view add hit poses to points, or remove them, and then call
 * updateMeasurement. updateMeasurement redraws the result from points, metric and horizontal.
 * Frames are read only between onResume and onPause, and the session is closed in onDestroyView.
 */
package alvirix.module.measure.length

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.alvirix.qr.code.scanner.R
import com.google.ar.core.Pose
import com.google.ar.core.Session
import com.google.ar.core.TrackingState
import com.google.ar.core.exceptions.CameraNotAvailableException
import measure.binding.FragmentMeasureBinding
import java.util.Locale
import kotlin.math.abs
import kotlin.math.sqrt

/**
 * Measures lengths with AR: each point is where the reticle (the middle of the AR view) or a tap
 * meets a surface; the distance between the last two points shows in the chosen unit (metres or
 * feet) and direction (horizontal length or vertical height). Undo takes the last point back,
 * restart clears them all.
 */
class MeasureFragment : Fragment() {

    /**
     * Set only between onCreateView and onDestroyView; every method that touches views returns
     * early while it is null.
     */
    private var binding: FragmentMeasureBinding? = null
    private var session: Session? = null
    /**
     * World-space poses in the order they were added: only the last two are measured, and undo
     * drops the newest.
     */
    private val points = ArrayList<Pose>()
    private var metric = true
    private var horizontal = true
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Stops frames from being read while paused, and keeps onResume from posting a second polling
     * loop.
     */
    private var resumed = false

    /** Follows the session's tracking state twice a second while resumed. */
    private val trackingCheck = object : Runnable {
        override fun run() {
            updateTrackingUi()
            // Re-posts itself only while resumed, so the loop ends once onPause clears the flag.
            if (resumed) handler.postDelayed(this, 500)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentMeasureBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.rootView
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        // Any exception from the constructor leaves session null; every later session call then
        // does nothing, and updateTrackingUi shows the unsupported message.
        session = try {
            Session(requireContext())
        } catch (e: Exception) {
            null
        }
        // Keeps the session's display size equal to the container's, so the hit-test coordinates
        // below are the container's own pixels.
        binding.arSceneViewContainer.addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
            session?.setDisplayGeometry(0, v.width, v.height)
        }
        binding.addButton.setOnClickListener {
            val container = binding.arSceneViewContainer
            // The reticle is the centre of the container: for 1080×1920 the hit test runs at (540,
            // 960).
            addPointAt(container.width / 2f, container.height / 2f)
        }
        binding.arSceneViewContainer.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) addPointAt(event.x, event.y)
            // Every touch is consumed so the lift still arrives here; each ACTION_UP adds at most
            // one point.
            true
        }
        binding.backButton.setOnClickListener {
            if (points.isNotEmpty()) points.removeAt(points.size - 1)
            updateMeasurement()
        }
        binding.restartButton.setOnClickListener {
            points.clear()
            updateMeasurement()
        }
        binding.unitButton.setOnClickListener {
            metric = !metric
            updateMeasurement()
        }
        binding.directionButton.setOnClickListener {
            horizontal = !horizontal
            updateMeasurement()
        }
        updateMeasurement()
        updateTrackingUi()
    }

    override fun onResume() {
        super.onResume()
        try {
            session?.resume()
        } catch (e: CameraNotAvailableException) {
            // The camera is held elsewhere; tracking stays off until the next resume.
        }
        // onResume can run again without a matching pause in between; this guard keeps a single
        // polling loop.
        if (!resumed) {
            resumed = true
            handler.post(trackingCheck)
        }
    }

    override fun onPause() {
        super.onPause()
        resumed = false
        handler.removeCallbacks(trackingCheck)
        session?.pause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The session is closed and dropped together with the view, so a new onViewCreated starts
        // from a fresh one.
        handler.removeCallbacks(trackingCheck)
        session?.close()
        session = null
        binding = null
    }

    /** Adds the surface point seen at (x, y) of the AR view; nothing while not tracking. */
    private fun addPointAt(x: Float, y: Float) {
        val frame = currentFrame() ?: return
        // ARCore sorts hits by distance, so this takes the nearest surface; when nothing is hit,
        // no point is added.
        val hit = frame.hitTest(x, y).firstOrNull() ?: return
        points.add(hit.hitPose)
        updateMeasurement()
    }

    private fun currentFrame() = try {
        // The session is updated only while resumed; a paused session or a held camera yields null
        // instead of a frame.
        if (resumed) session?.update() else null
    } catch (e: IllegalStateException) {
        null
    } catch (e: CameraNotAvailableException) {
        null
    }

    private fun updateTrackingUi() {
        val binding = binding ?: return
        binding.loadingIndicator.visibility = View.GONE
        // No frame, no camera or any state other than TRACKING counts as not tracking.
        val tracking = currentFrame()?.camera?.trackingState == TrackingState.TRACKING
        when {
            session == null -> {
                binding.trackingMessageTextView.setText(R.string.ar_core_tracking_error_unsupported)
                binding.handMotionView.visibility = View.GONE
                binding.addContainer.visibility = View.GONE
            }
            tracking -> {
                binding.trackingMessageTextView.setText(R.string.measure_hint_tap_to_measure)
                binding.handMotionView.visibility = View.GONE
                binding.addContainer.visibility = View.VISIBLE
            }
            else -> {
                binding.trackingMessageTextView.setText(R.string.ar_core_tracking_error_no_surface)
                binding.handMotionView.visibility = View.VISIBLE
                binding.addContainer.visibility = View.GONE
            }
        }
    }

    /** Shows the unit, the direction and the distance between the last two points. */
    private fun updateMeasurement() {
        val binding = binding ?: return
        binding.unitButtonImage.setText(if (metric) R.string.measure_unit_metres else R.string.measure_unit_feet)
        binding.directionButtonImage.setImageResource(
            if (horizontal) R.drawable.ic_measure_horizontal else R.drawable.ic_measure_vertical
        )
        binding.backButton.isEnabled = points.isNotEmpty()
        binding.restartButton.isEnabled = points.isNotEmpty()
        // With fewer than two points there is nothing to measure, so the bubble is hidden.
        if (points.size < 2) {
            binding.measurementSpeechBubble.visibility = View.GONE
            return
        }
        val metres = distance(points[points.size - 2], points[points.size - 1])
        // For example, 1.5 m becomes 1.5 / 0.3048 ≈ 4.92 ft.
        val value = if (metric) metres else metres / METRES_PER_FOOT
        val unit = getString(if (metric) R.string.measure_unit_metres else R.string.measure_unit_feet)
        // Locale.US always uses a dot as the decimal separator, e.g. "4.92" whatever the device
        // language.
        binding.measurementTextView.text = String.format(Locale.US, "%.2f %s", value, unit)
        binding.measurementSpeechBubble.visibility = View.VISIBLE
    }

    /** Horizontal: the length along the ground (x and z); vertical: the height difference (y). */
    private fun distance(from: Pose, to: Pose): Double {
        val dx = (to.tx() - from.tx()).toDouble()
        val dy = (to.ty() - from.ty()).toDouble()
        val dz = (to.tz() - from.tz()).toDouble()
        // Horizontal example: dx = 0.3 and dz = 0.4 give 0.5 m, whatever dy is. Vertical uses only
        // |dy|.
        return if (horizontal) sqrt(dx * dx + dz * dz) else abs(dy)
    }

    companion object {
        private const val METRES_PER_FOOT = 0.3048
    }
}
