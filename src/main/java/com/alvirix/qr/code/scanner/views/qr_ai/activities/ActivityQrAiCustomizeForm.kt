package com.alvirix.qr.code.scanner.views.qr_ai.activities

import alvirix.module.common.utils.setCommClickListener
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsLogger
import app.qrimage.QrImageGenerator
import app.renbedex.adapters.ArtStyleAdapter
import app.renbedex.adapters.ChipSelectionAdapter
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.models.room.BarcodeEntity
import com.alvirix.qr.code.scanner.models.room.RoomDatabase
import com.alvirix.qr.code.scanner.utils.BitmapUtils
import com.alvirix.qr.code.scanner.utils.BroadcastUtils
import com.alvirix.qr.code.scanner.utils.BroadcastUtils.BroadcastCode
import com.alvirix.qr.code.scanner.views.basic.BasicActionBar
import com.alvirix.qr.code.scanner.views.basic.BasicActivity
import com.alvirix.qr.code.scanner.views.details_info.ActivityBarcodeAdvancedInfo
import com.alvirix.qr.code.scanner.views.qr_ai.data.ArtStyles
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import managers.InterstitialAdManager

/**
 * Turns a created QR code into AI art. The maker opens it in QR AI mode with the saved code under
 * "intent_extras_base_qr_code" and the template prompt, if any, under
 * "intent_extras_is_qr_ai_template". The prompt sent to the image service is the edited prompt,
 * then the chosen art style's words, then up to three tags. A generated picture replaces the
 * code's image and is saved with it.
 */
class ActivityQrAiCustomizeForm : BasicActivity(), BasicActionBar.ActionBarListener {

    companion object {
        /** The tags offered under the art styles, as keys for [getPromptTags]. */
        private val PROMPT_TAG_KEYS = listOf(
            "colorful", "minimalist", "neon", "vintage", "dreamy", "pastel", "golden_hour",
            "sunset", "night", "snowy", "floral", "ocean", "futuristic", "cozy", "dark"
        )

        /** The label of a tag key; the prompt itself uses the key's words. */
        @StringRes
        fun getPromptTags(key: String): Int = when (key) {
            "colorful" -> R.string.qr_ai_tag_colorful
            "minimalist" -> R.string.qr_ai_tag_minimalist
            "neon" -> R.string.qr_ai_tag_neon
            "vintage" -> R.string.qr_ai_tag_vintage
            "dreamy" -> R.string.qr_ai_tag_dreamy
            "pastel" -> R.string.qr_ai_tag_pastel
            "golden_hour" -> R.string.qr_ai_tag_golden_hour
            "sunset" -> R.string.qr_ai_tag_sunset
            "night" -> R.string.qr_ai_tag_night
            "snowy" -> R.string.qr_ai_tag_snowy
            "floral" -> R.string.qr_ai_tag_floral
            "ocean" -> R.string.qr_ai_tag_ocean
            "futuristic" -> R.string.qr_ai_tag_futuristic
            "cozy" -> R.string.qr_ai_tag_cozy
            "dark" -> R.string.qr_ai_tag_dark
            else -> throw IllegalArgumentException("Unknown prompt tag: $key")
        }
    }

    private lateinit var barcodeEntity: BarcodeEntity
    private lateinit var resultImage: ImageView
    private lateinit var promptInput: EditText
    private lateinit var statusText: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var generateButton: View
    private var selectedStyle: ArtStyles = ArtStyles.values()[0]
    private var selectedTags: List<String> = emptyList()
    private var isGenerating = false

    override fun onCreate(savedInstanceState: Bundle?) {
        AnalyticsLogger.getInstance().logScreenView("ActivityQrAiCustomizeForm", null)
        super.onCreate(savedInstanceState)
        val entity = intent.getSerializableExtra("intent_extras_base_qr_code") as? BarcodeEntity
        if (entity == null) {
            // Nothing to draw without a code.
            finish()
            return
        }
        barcodeEntity = entity
        setContentView(R.layout.activity_qr_ai_customize_form)
        bannerLayout = findViewById<LinearLayout>(R.id.frameLayoutBanner)

        val actionBar = findViewById<BasicActionBar>(R.id.actionBar)
        actionBar.setTitleByString(getString(R.string.qr_ai_customize_title))
        actionBar.setClickListener(this, "ActivityQrAiCustomizeForm")

        resultImage = findViewById(R.id.imgQrAiResult)
        promptInput = findViewById(R.id.edtQrAiPrompt)
        statusText = findViewById(R.id.txtQrAiStatus)
        progressBar = findViewById(R.id.progressQrAi)
        generateButton = findViewById(R.id.btnQrAiGenerate)

        barcodeEntity.imageBytesArray?.let { resultImage.setImageBitmap(BitmapUtils.decodeBytes(it)) }
        promptInput.setText(intent.getStringExtra("intent_extras_is_qr_ai_template") ?: "")

        findViewById<RecyclerView>(R.id.rcvQrAiStyles).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = ArtStyleAdapter(ArtStyles.values().toList()) { selectedStyle = it }
        }
        findViewById<RecyclerView>(R.id.rcvQrAiTags).apply {
            layoutManager = FlexboxLayoutManager(context).apply { flexWrap = FlexWrap.WRAP }
            adapter = ChipSelectionAdapter(PROMPT_TAG_KEYS, 3) { selectedTags = it }
        }

        generateButton.setCommClickListener("ActivityQrAiCustomizeForm", "ButtonGenerate") {
            onGenerateClicked()
        }
    }

    /** The edited prompt, the style's words and the tags' words, comma-separated. */
    private fun buildPrompt(): String =
        (listOf(promptInput.text.toString().trim(), selectedStyle.prompt) + selectedTags.map { it.replace('_', ' ') })
            .filter { it.isNotEmpty() }
            .joinToString(", ")

    private fun onGenerateClicked() {
        if (isGenerating) return
        val prompt = buildPrompt()
        val qrData = barcodeEntity.rawData ?: return
        setGenerating(true)
        // The gen-AI interstitial calls back at once when no ad is ready.
        InterstitialAdManager.showGenAiInterstitial(this) {
            lifecycleScope.launch {
                // The request blocks for up to two attempts, so it runs off the main thread.
                val result = withContext(Dispatchers.IO) {
                    QrImageGenerator.generateImage(qrData, prompt, null, null, null, null)?.let { decodeImage(it) }
                }
                onImageGenerated(result)
            }
        }
    }

    /** The image bytes and their bitmap, or null when the text is no base64 image. */
    private fun decodeImage(encoded: String): Pair<ByteArray, Bitmap>? {
        return try {
            // A data URL ("data:image/png;base64,...") carries the same base64 after its comma.
            val bytes = Base64.decode(encoded.substringAfter("base64,"), Base64.DEFAULT)
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)?.let { Pair(bytes, it) }
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    /** Shows and saves the picture, or reports the failure; the form stays usable either way. */
    private fun onImageGenerated(result: Pair<ByteArray, Bitmap>?) {
        setGenerating(false)
        if (result == null) {
            statusText.setText(R.string.qr_ai_generate_failed)
            return
        }
        resultImage.setImageBitmap(result.second)
        barcodeEntity.imageBytesArray = result.first
        barcodeEntity.timeModified = System.currentTimeMillis()
        RoomDatabase.getBarcodeDAO().insertBarcode(barcodeEntity)
        BroadcastUtils.sendBroadcast(this, BroadcastCode.UPDATE_DATA)
        statusText.setText(R.string.qr_ai_generate_saved)
    }

    private fun setGenerating(generating: Boolean) {
        isGenerating = generating
        generateButton.isEnabled = !generating
        progressBar.visibility = if (generating) View.VISIBLE else View.GONE
        if (generating) {
            statusText.setText(R.string.qr_ai_generating)
        }
    }

    override fun onBackClicked() {
        onBackPressed()
    }

    /** Opens the code's details screen, as a maker does after saving. */
    override fun onDoneClicked() {
        val intent = Intent(this, ActivityBarcodeAdvancedInfo::class.java).apply {
            putExtra("intent_extras_base_qr_code", barcodeEntity)
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        startActivity(intent)
        setResult(RESULT_OK)
        finish()
    }

    override fun onOtherClicked() {
    }
}
