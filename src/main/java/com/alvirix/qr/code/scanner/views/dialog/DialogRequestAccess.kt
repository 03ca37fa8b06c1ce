/*
 * Explains why a permission is needed and, on OK, either asks the system again or sends the user
 * to this app's settings page. permissionType chooses both the message and the permissions.
 * shouldShowRequestPermissionRationale returns true only after an earlier denial that the system
 * will still ask about. A false result, which also occurs before the first request, makes OK open
 * the settings screen. The dialog shows itself during init.
 */
package com.alvirix.qr.code.scanner.views.dialog

import alvirix.module.common.utils.setClickListenerWithDialog
import android.Manifest
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.core.app.ActivityCompat
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.views.basic.BasicActivity
import app.ui.BaseDialog

class DialogRequestAccess(
    activity: BasicActivity,
    permissionType: Int,
    requestCode: Int,
) : BaseDialog(activity) {
    init {
        setContentView(R.layout.dialog_request_access)
        setupDialogWindow()

        // permissionType: 1 camera, 2-3 storage, 4-5 contacts, 6 location
        val request = when (permissionType) {
            1 -> activity.getString(R.string.request_camera_permission)
            2, 3 -> activity.getString(
                R.string.request_photos_and_files_permission
            )

            4 -> activity.getString(2131886541)
            5 -> activity.getString(2131886542)
            6 -> activity.getString(R.string.request_location_permission)
            else -> ""
        }
        // An unmatched permissionType leaves the request part empty, so the text starts with a
        // newline.
        val title = request + "\n" + activity.getString(R.string.to_read_qr_barcode)
        findViewById<TextView>(R.id.tvContent).text = title

        show()
        setOnDismissListener { }

        val btnOK = findViewById<TextView>(R.id.tvOK)
        val btnCancel = findViewById<TextView>(R.id.tvCancel)

        var isSystemRequest = false
        when (permissionType) {
            1 -> {
                isSystemRequest =
                    ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)
            }

            2 -> {
                isSystemRequest =
                    ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
            }

            // For storage writes and contacts, every checked permission must report a rationale;
            // if any one does not, OK opens settings.
            3 -> {
                isSystemRequest =
                    ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                        ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
            }

            4, 5 -> {
                isSystemRequest =
                    ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_CONTACTS) &&
                        ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_CONTACTS)
            }

            6 -> {
                isSystemRequest =
                    ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)
            }
        }

        if (isSystemRequest) {
            // This view is hidden only when the system can be asked directly.
            findViewById<View>(R.id.view).visibility = View.GONE
        }
        btnOK.setClickListenerWithDialog("MainScreen", "DialogRequestAccess", "ButtonOK") {
            dismiss()
            // A permissionType outside 1 to 6 keeps isSystemRequest false, so it always ends in
            // app settings. Results of askPermissions come back under the caller's requestCode.
            if (!isSystemRequest) {
                openAppSettings(activity)
            } else {
                when (permissionType) {
                    1 -> activity.askPermissions(
                        arrayOf(Manifest.permission.CAMERA),
                        requestCode
                    )

                    2 -> activity.askPermissions(
                        arrayOf(
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        ),
                        requestCode
                    )

                    3 -> activity.askPermissions(
                        arrayOf(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        ),
                        requestCode
                    )

                    4, 5 -> activity.askPermissions(
                        arrayOf(
                            Manifest.permission.READ_CONTACTS,
                            Manifest.permission.WRITE_CONTACTS,
                        ), requestCode
                    )

                    6 -> activity.askPermissions(
                        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                        requestCode
                    )
                }
            }
        }
        btnCancel.setClickListenerWithDialog("MainScreen", "DialogRequestAccess", "ButtonCancel") { dismiss() }
    }

    companion object {
        /**
         * Opens the system app-details screen for this package. The flags keep that screen out of
         * the history once the user leaves it and out of recents, and prevent a relaunch if it is
         * already on top. Its result returns to the activity under request code 1990.
         */
        fun openAppSettings(activity: BasicActivity) {
            val settingsIntent = Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.packageName, null)
            )
            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
            activity.startActivityForResult(settingsIntent, 1990)
        }
    }
}
