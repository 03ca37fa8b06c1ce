/*
 * Collects a feedback message with up to five image or PDF attachments and stores it as a document
 * in the Firestore "feedback" collection. onActivityResult checks each picked file for type and
 * combined size, then keeps its URI in imageUris. sendFeedback builds feedbackId, then uploads
 * each attachment to Firebase Storage. Every upload reports once, with a URL or with its file
 * name, through checkUploadsDone, which calls uploadDoc after the last report. With no attachments
 * the document is written straight away, and either outcome of that write shows the success toast
 * and finishes the activity.
 */
package com.alvirix.qr.code.scanner.views.activities

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.analytics.AnalyticsLogger
import alvirix.module.common.utils.UiUtils
import alvirix.module.common.utils.setCommClickListener
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.utils.BitmapUtils
import com.alvirix.qr.code.scanner.utils.FuncsUtils
import com.alvirix.qr.code.scanner.utils.ImageStorage
import com.alvirix.qr.code.scanner.utils.ToastUtils
import com.alvirix.qr.code.scanner.views.basic.BasicActionBar
import com.alvirix.qr.code.scanner.views.basic.BasicActivity
import com.alvirix.qr.code.scanner.views.dialog.DialogRequestAccess
import com.google.android.gms.tasks.Task
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import files.FileInfo
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone

class ActivityFeedback : BasicActivity(), BasicActionBar.ActionBarListener {
    private lateinit var titleInput: AutoCompleteTextView
    private lateinit var bodyInput: AutoCompleteTextView
    /**
     * Cap on the summed size of all accepted attachments, 25 × 1024 × 1024 = 26,214,400 bytes; a
     * file is refused if adding its size would pass it.
     */
    private val maxAttachmentBytes: Long = 25 * 1024 * 1024 // 25 MB
    /**
     * Number of accepted attachments; onActivityResult refuses further picks once it reaches 5.
     */
    private var attachmentCount = 0
    /**
     * Running sum of accepted attachment sizes, compared with maxAttachmentBytes before each new
     * file is taken.
     */
    private var totalAttachmentBytes: Long = 0
    private var attachmentLayout: LinearLayout? = null
    /**
     * Lists one line per accepted attachment as "name (size)", appended in pick order.
     */
    private lateinit var attachmentsText: TextView
    private var progressLayout: LinearLayout? = null
    /**
     * Counts uploads that have reported back, whether they succeeded or failed; uploadDoc runs
     * when it equals imageUris.size.
     */
    private var finishedUploads = 0
    /**
     * The URIs of the accepted attachments, added once a file passes the format and size checks;
     * all of them are uploaded on send.
     */
    private val imageUris = ArrayList<Uri>()
    /**
     * Filled in completion order, not pick order. Each entry is a download URL or, when the upload
     * or URL lookup fails, the Storage file name; uploadDoc writes entry i as img_i.
     */
    private val uploadedUrls = ArrayList<String>()

    /**
     * ID of the feedback document, also the prefix of the uploaded file names
     */
    private lateinit var feedbackId: String
    /**
     * Set on the first send and never cleared, so repeated taps on send or done start no second
     * upload while the activity is open.
     */
    private var isSending = false

    override fun onCreate(savedInstanceState: Bundle?) {
        AnalyticsLogger.getInstance().logScreenView("FeedbackScreen", null)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        val actionBar = findViewById<BasicActionBar>(R.id.actionbar)
        actionBar?.setClickListener(this, "FeedbackScreen")
        actionBar?.setTitleByString(getString(R.string.menu_feedback))
        actionBar?.setDoneIconVisibleMode(4)
        progressLayout = findViewById(R.id.layout_spinner_wrapper)
        progressLayout?.visibility = View.GONE
        // The send button and the action bar's done icon both lead to sendFeedback.
        findViewById<View>(R.id.button_send).setCommClickListener("FeedbackScreen", "ButtonSendFeedback") { sendFeedback() }
        findViewById<View>(R.id.button_attach_file).setCommClickListener("FeedbackScreen", "ButtonPickImage") { openImagePicker() }
        titleInput = findViewById(R.id.title_input)
        bodyInput = findViewById(R.id.body_input)
        val tilBody = findViewById<TextInputLayout>(R.id.text_input_body)
        // Appends a red asterisk to the body hint through HTML, marking the body as the required
        // field that sendFeedback checks.
        tilBody.hint = Html.fromHtml(
            getString(R.string.feedback_input_body_hint) + " <font color=\"#ff0000\">*</font>"
        )
        attachmentLayout = findViewById(R.id.layout_attachments)
        attachmentsText = findViewById(R.id.text_attachments)
        // Stays hidden until the first attachment is accepted.
        attachmentLayout?.visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * ActionBarListener override
     */
    override fun onDoneClicked() {
        sendFeedback()
    }

    override fun onBackClicked() {
        onBackPressed()
    }

    override fun onOtherClicked() {}

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // Request code 892 is the same one passed to DialogRequestAccess below. A grant opens
            // the picker; a denial, or an empty result from an interrupted request, builds
            // DialogRequestAccess with that code.
            892 -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openImagePicker()
            } else {
                DialogRequestAccess(this, 2, 892)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and other request codes are ignored.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                PICK_IMAGE_ACTION_ID -> {
                    if (data == null) return
                    // The count is checked before the file is read, so a sixth pick is refused
                    // without touching its content.
                    if (attachmentCount >= 5) {
                        ToastUtils
                            .makeTextToast(this, getString(R.string.feedback_too_many_photos), Toast.LENGTH_LONG).show()
                        return
                    }
                    val imageUri = data.data!!

                    val fileInfo =  FileInfo.from(this@ActivityFeedback, imageUri)

                    val fileName = fileInfo.name
                    val fileSize = fileInfo.size
                    // Size label uses integer division. For example, 1,572,864 bytes is above
                    // 1,048,576 and gives 1536 / 1024 = "1M". 512,000 bytes gives "500K", and
                    // exactly 1,048,576 bytes gives "1024K".
                    val sizeStr = fileSize
                        .let {
                            if (it > 1024 * 1024) {
                                "${(it / 1024) / 1024}M"
                            } else {
                                "${it / 1024}K"
                            }
                        }

                    val mimeType = fileInfo.mimeType
                    // Only image and PDF MIME types are handled; anything else falls through with
                    // no toast and no change.
                    if (mimeType.contains("image/")
                        || mimeType.equals("application/pdf", ignoreCase = true)) {
                        // PDFs are accepted on size alone, without decoding, and return early so
                        // the bitmap check below applies to images only.
                        if (mimeType.equals("application/pdf", ignoreCase = true)) {
                            // A PDF that would push the total over the cap is not accepted.
                            if(totalAttachmentBytes + fileSize > maxAttachmentBytes) {
                                ToastUtils
                                    .makeTextToast(this, getString(R.string.feedback_attachments_too_large), Toast.LENGTH_LONG).show()
                                return
                            }
                            totalAttachmentBytes += fileSize
                            attachmentLayout?.visibility = View.VISIBLE
                            var currentFileList = attachmentsText.text.toString()
                            if (currentFileList != "") currentFileList += "\n"
                            attachmentsText.text = currentFileList + fileName + " (" + sizeStr + ")"
                            imageUris.add(imageUri)
                            attachmentCount++
                            return
                        }
                        // The image is decoded only to prove it is readable: from a file path when
                        // one resolves, otherwise from the URI. The bitmap is then dropped, and
                        // only the URI is kept for upload.
                        val filePath = ImageStorage.getFilePathFromUri(this, imageUri)
                        val bitmap =
                            if (filePath != null) BitmapFactory.decodeFile(filePath, BitmapFactory.Options())
                            else BitmapUtils.loadFromUri(this, imageUri)
                        if (bitmap != null) {
                            // Uses <= so a file that brings the total to exactly 26,214,400 bytes
                            // is still accepted, the same bound as the PDF check.
                            if(totalAttachmentBytes + fileSize <= maxAttachmentBytes) {
                                totalAttachmentBytes += fileSize
                                attachmentLayout?.visibility = View.VISIBLE
                                var currentFileList = attachmentsText.text.toString()
                                if (currentFileList != "") currentFileList += "\n"
                                attachmentsText.text = currentFileList + fileName + " (" + sizeStr + ")"
                                imageUris.add(imageUri)
                                attachmentCount++
                            } else {
                                ToastUtils
                                    .makeTextToast(this, getString(R.string.feedback_attachments_too_large), Toast.LENGTH_LONG).show()
                            }
                        } else {
                            // A null bitmap means neither decoder could read the file, so nothing
                            // is counted or listed.
                            ToastUtils.makeTextToast(
                                this,
                                getString(R.string.feedback_unsupported_image_format),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        AnalyticsLogger.getInstance().logButtonClick("FeedbackScreen_onBackPressed")
        super.onBackPressed()
        UiUtils.hideKeyboard(this)
    }

    private fun openImagePicker() {
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        // Results return to onActivityResult under PICK_IMAGE_ACTION_ID.
        startActivityForResult(
            Intent.createChooser(intent, getString(R.string.send_intent_share_header)),
            PICK_IMAGE_ACTION_ID
        )
    }

    private fun sendFeedback() {
        if (isSending) return
        // Trimming drops every char up to ' ', spaces and control characters alike, so a
        // whitespace-only body counts as blank; the body is later stored untrimmed.
        val bodyText = bodyInput.text.toString().trim { it <= ' ' }
        if (bodyText == "") {
            bodyInput.error = getString(R.string.message_blank_error)
            // Clears leftover whitespace so the field is truly empty beside the error, then
            // focuses it and raises the keyboard.
            bodyInput.setText("")
            bodyInput.requestFocus()
            UiUtils.showKeyboard(this, bodyInput)
            return
        }

        // From here the spinner shows, and further sends are refused until the activity finishes.
        isSending = true
        progressLayout?.visibility = View.VISIBLE
        UiUtils.hideKeyboard(this)

        // Create a new document with a unique ID
        val timeInMs = System.currentTimeMillis()
        // The ID is a GMT timestamp to the millisecond in yyyy-MM-dd_HH:mm:ss_SSS form followed by
        // generateRandomString(3), so sends in the same millisecond differ unless the random part
        // repeats. Locale.US keeps the digits ASCII.
        val dbSimpleDateFormat = SimpleDateFormat("yyyy-MM-dd_HH:mm:ss_SSS", Locale.US)
        dbSimpleDateFormat.timeZone = TimeZone.getTimeZone("GMT")

        feedbackId = dbSimpleDateFormat.format(Date(timeInMs)) + FuncsUtils.generateRandomString(3)

        if (imageUris.isNotEmpty()) {
            // Upload images to Firebase and retrieve download URLs
            for (i in imageUris.indices) {
                val fileInfo =  FileInfo.from(this@ActivityFeedback, imageUris[i])
                val fileName = feedbackId + "_" + fileInfo.name
                uploadImage(imageUris[i], fileName)
            }
        } else {
            // With no attachments the document is written at once, with no img_ fields.
            uploadDoc()
        }
    }

    private fun onDocumentFailure(feedback: ActivityFeedback, e: Exception) {
        // The same message is shown as on success
        Handler(Looper.getMainLooper()).postDelayed({
            showSuccessAndFinish(feedback)
        }, 500)
    }

    /**
     * Shared end point of both write outcomes: toast first, then finish on the given activity.
     */
    private fun showSuccessAndFinish(feedback: ActivityFeedback) {
        ToastUtils.makeToast(feedback, R.string.feedback_success_text, Toast.LENGTH_SHORT).show()
        feedback.finish()
    }

    private fun uploadDoc() {
        // If the activity was destroyed while uploads ran, nothing is written.
        if (isDestroyed) return

        val title = titleInput.text.toString()
        val body = bodyInput.text.toString()
        val document: MutableMap<String, Any> = HashMap()

        // The title is stored only when it has non-blank text; the body is stored as typed,
        // including surrounding whitespace.
        if (title.trim { it <= ' ' } != "") document["feedback_title"] = title
        document["feedback_body"] = body
        // os_api_level holds the release string from Build.VERSION.RELEASE, not the numeric SDK
        // level.
        document["os_api_level"] = Build.VERSION.RELEASE
        document["device_name"] = Build.DEVICE
        document["model"] = Build.MODEL

        // Add image download URLs to the document
        for (i in uploadedUrls.indices) { document["img_$i"] = uploadedUrls[i] }

        // Reference to this activity for the listeners below, which post the finish step to the
        // main looper after 500 ms.
        val feedback = this
        val firestore = FirebaseFirestore.getInstance()
        // set() writes under feedbackId, so the document ID matches the Storage prefix of its
        // attachments.
        firestore.collection("feedback")
            .document(feedbackId)
            .set(document)
            .addOnSuccessListener { Handler(Looper.getMainLooper()).postDelayed({ showSuccessAndFinish(feedback) }, 500) }
            .addOnFailureListener { e -> onDocumentFailure(feedback, e) }
    }

    private fun checkUploadsDone() {
        if (isDestroyed) return
        // Each upload reports here exactly once, through download-URL success, download-URL
        // failure or upload failure. Task listeners without an executor run on the main thread, so
        // the count is not raced. Example: with 3 attachments the third report makes it 3 and
        // calls uploadDoc.
        finishedUploads++
        if( finishedUploads == imageUris.size ) uploadDoc()
    }

    private fun onDownloadUrlFailed(downloadName: String, e: Exception) {
        // Add the file name in place of the download URL
        uploadedUrls.add(downloadName)
        checkUploadsDone()
    }

    private fun onDownloadUrlSuccess(uri: Uri) {
        // Add the download URL to the list
        uploadedUrls.add(uri.toString())
        checkUploadsDone()
    }

    /**
     * The task argument is not read; imageRef alone is needed to ask Storage for the download URL.
     */
    private fun onImageFileUploaded(
        imageRef: StorageReference,
        downloadName: String,
        task: Task<*>
    ) {
        // Called only after the upload task succeeded; failures go to onImageUploadFailed.
        imageRef.downloadUrl
            .addOnSuccessListener {
                onDownloadUrlSuccess(it)
            }
            .addOnFailureListener {
                onDownloadUrlFailed(downloadName, it)
            }
    }

    private fun onImageUploadFailed(downloadName: String, e: Exception) {
        // Add the file name in place of the download URL
        uploadedUrls.add(downloadName)
        checkUploadsDone()
    }

    private fun uploadImage(imageUri: Uri, downloadName: String) {
        // Upload image to Firebase and store the download URL
        val imageRef = FirebaseStorage.getInstance().getReference(downloadName)
        // The complete listener acts only on success and the failure listener only on failure, so
        // each upload leads to one checkUploadsDone call.
        imageRef.putFile(imageUri)
            .addOnCompleteListener { if (it.isSuccessful) onImageFileUploaded(imageRef, downloadName, it) }
            .addOnFailureListener { onImageUploadFailed(downloadName, it) }
    }

    companion object {
        /**
         * Request code linking openImagePicker's chooser to its branch in onActivityResult.
         */
        private const val PICK_IMAGE_ACTION_ID = 1124
    }
}
