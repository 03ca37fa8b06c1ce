/*
 * Shows the newest scanned barcodes, up to a count passed in the launching intent, with a
 * multi-select mode for deleting them. onCreate reads that count, inflates the layout and calls
 * initViewContent. initViewContent wires the adapter callbacks and starts a background load
 * through refreshBarcodes. refreshBarcodes queries the database, trims the rows to the count,
 * fixes the shown ids on the first load and posts the list to the UI thread. A broadcast receiver
 * is registered in onCreate and unregistered in onDestroy, and reruns the refresh when data
 * changes. Clicking an item shares its barcode image. Back leaves multi-select mode before it
 * closes the screen.
 */
package com.alvirix.qr.code.scanner.views.scanner

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import alvirix.module.common.utils.setCommClickListener
import app.analytics.AnalyticsLogger
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.models.room.BarcodeEntity
import com.alvirix.qr.code.scanner.models.room.RoomDatabase
import com.alvirix.qr.code.scanner.utils.BitmapUtils
import com.alvirix.qr.code.scanner.utils.FuncsUtils
import com.alvirix.qr.code.scanner.utils.ToastUtils
import com.alvirix.qr.code.scanner.utils.barcode.BarcodeEncoder
import com.alvirix.qr.code.scanner.views.activities.ActivityMain
import com.alvirix.qr.code.scanner.views.basic.BasicActionBar
import com.alvirix.qr.code.scanner.views.basic.BasicActivity
import com.alvirix.qr.code.scanner.views.dialog.DialogRequestAccess
import com.alvirix.qr.code.scanner.views.tabs.FragmentMainTabHistory

class RecentScannedActivity : BasicActivity(), BasicActionBar.ActionBarListener,
    RecyclerViewRecentScannedAdapter.AdapterListener {

    var recyclerView: RecyclerView? = null
    private lateinit var adapter: RecyclerViewRecentScannedAdapter
    var actionBar: BasicActionBar? = null
    /**
     * Holds the last clicked barcode so the permission result handler can show it again; it stays
     * null until an item is clicked.
     */
    private var lastBarcode: BarcodeEntity? = null
    /**
     * The adapter gets this same list instance at construction, and updateList clears and refills
     * it in place instead of replacing it.
     */
    private var barcodes: MutableList<BarcodeEntity> = ArrayList()
    /**
     * Sets how many rows to show. It defaults to 1, is replaced by the intent extra in onCreate,
     * and is lowered by refreshBarcodes to the number of stored rows.
     */
    var itemLimit = 1
    var emptyLayout: RelativeLayout? = null

    //    edit part
    private var selectedCountText: TextView? = null
    var selectAllIcon: ImageView? = null
    var selectAllButton: LinearLayout? = null
    var deleteBar: LinearLayout? = null
    var cancelButton: TextView? = null
    var deleteButton: TextView? = null

    override fun initViewContent() {
        super.initViewContent()
        recyclerView = findViewById(R.id.recycler_view)
        selectedCountText = findViewById(R.id.selectedCountText)
        selectAllIcon = findViewById(R.id.selectAllIcon)
        selectAllButton = findViewById(R.id.selectAllButton)
        deleteBar = findViewById(R.id.deleteBar)
        cancelButton = findViewById(R.id.cancelButton)
        deleteButton = findViewById(R.id.deleteButton)
        emptyLayout = findViewById(R.id.emptyLayout)
        selectedCountText = findViewById(R.id.selectedCountText)
        selectAllIcon = findViewById(R.id.selectAllIcon)
        selectAllButton = findViewById(R.id.selectAllButton)

        adapter = RecyclerViewRecentScannedAdapter(this, this.barcodes)
        recyclerView?.setAdapter(adapter)
        recyclerView?.setLayoutManager(
            LinearLayoutManager(
                this
            )
        )
        recyclerView?.setItemAnimator(DefaultItemAnimator())
        emptyLayout?.visibility = View.GONE
        deleteBar?.visibility = View.GONE

        adapter.setModeChangedListener(object :
            RecyclerViewRecentScannedAdapter.OnModeChangedListener {
            override fun onModeChanged(selectedMode: RecyclerViewRecentScannedAdapter.SelectedMode) {
                // Multi-select mode shows the delete bar and single mode hides it. The empty
                // layout is hidden in both modes.
                if (selectedMode == RecyclerViewRecentScannedAdapter.SelectedMode.MODE_MULTI) {
                    emptyLayout?.visibility = View.GONE
                    deleteBar?.visibility = View.VISIBLE
                } else {
                    emptyLayout?.visibility = View.GONE
                    deleteBar?.visibility = View.GONE
                }
            }
        })


        adapter.setSelectionCountChangedListener(object :
            RecyclerViewRecentScannedAdapter.OnSelectionCountChangedListener {
            override fun onSelectionCountChanged(listSelectedSize: Int, isAdded: Boolean) {
                selectedCountText?.text =
                    listSelectedSize.toString() + " " + getString(R.string.selected_items)
                // The select-all icon shows as checked only when every loaded barcode is selected:
                // 3 of 3 gives the check circle, while 2 of 3 gives the plain circle.
                if (listSelectedSize == barcodes.size) {
                    selectAllIcon?.setImageResource(R.drawable.ic_check_circle)
                } else {
                    selectAllIcon?.setImageResource(R.drawable.ic_circle)
                }
            }
        })
        adapter.setSelectionLimit(0)
        adapter.setAdapterListener(this)
        selectAllButton?.let {
            it.setCommClickListener("ActivityRecentScanned", "ButtonSelectAllItem") {
                adapter.selectAll()
            }
        }
        cancelButton?.let {
            it.setCommClickListener("ActivityRecentScanned", "ButtonCancelDelete") {
                adapter.setSelectedMode(RecyclerViewRecentScannedAdapter.SelectedMode.MODE_SINGLE)
            }
        }

        deleteButton?.let {
            it.setCommClickListener("ActivityRecentScanned", "ButtonDeleteSelected") {
                adapter.deleteSelected()
            }
        }
        findViewById<View>(R.id.create).setCommClickListener(
            "ActivityRecentScanned",
            "ButtonToHistory"
        ) {
            // The activity finishes first. The history tab fragment is then taken from its static
            // reference, and its tab 0 is selected at once. The host's tab 1 is selected 100 ms
            // later, and only if the host is still active by then.
            finish()
            val mainTabRef =
                FragmentMainTabHistory.getInstance()
            mainTabRef?.let {
                val tabFragment =
                    it.get() as? FragmentMainTabHistory
                tabFragment?.let {
                    val host = it.activity
                    if (host is ActivityMain) {
                        Handler(Looper.getMainLooper()).postDelayed({
                            val hostActivity =
                                host as ActivityMain
                            if (hostActivity.isActive()) {
                                hostActivity.selectTab(1)
                            }
                        }, 100)
                        tabFragment.selectTab(0)
                    }
                }
            }
        }
        // refreshBarcodes queries the database synchronously, so the first load runs off the main
        // thread.
        AsyncTask.execute {
            reloadBarcodes(
                this
            )
        }
    }

    override fun onBarcodeClick(entity: BarcodeEntity) {
        lastBarcode = entity
        showBarcodeImage(entity)
    }

    /**
     * Runs the DAO query on the calling thread, which is why both callers run it inside
     * AsyncTask.execute.
     */
    fun loadRecentBarcodes(
        isFavorite: Boolean,
        month: Int,
        searchKey: String
    ): List<BarcodeEntity> {
        return RoomDatabase.getBarcodeDAO().recentScannedBarcode
    }

    fun refreshBarcodes(isFavorite: Boolean, month: Int, searchKey: String) {
        val allData = loadRecentBarcodes(isFavorite, month, searchKey)
        val limitedData = ArrayList<BarcodeEntity>()
        // The limit is clamped to the stored row count so the loops below never index past the
        // end: a limit of 5 with 3 rows becomes 3. Because itemLimit is overwritten, a lowered
        // limit is not raised again on later refreshes.
        if (this.itemLimit > allData.size) {
            this.itemLimit = allData.size
        }
        // On the first load, the first itemLimit rows are shown and their ids are recorded in
        // selectedIds. On later refreshes, only rows within the first itemLimit whose ids were
        // recorded are kept. A row not seen on the first load is therefore skipped, and the shown
        // count can fall below itemLimit. If the first load found no rows, selectedIds stays empty
        // and the next refresh starts over.
        if (this.selectedIds.size == 0) {
            for (i in 0 until this.itemLimit) {
                limitedData.add(allData[i])
                this.selectedIds.add(limitedData[i].id)
            }
        } else {
            for (i in 0 until this.itemLimit) {
                val barcode = allData[i]
                if (this.selectedIds.contains(barcode.id)) {
                    limitedData.add(barcode)
                }
            }
        }
        // This method runs on a background thread, so the title and list are updated on the UI
        // thread. The title uses the number of rows actually kept, not itemLimit.
        runOnUiThread {
            this@RecentScannedActivity.actionBar!!.setTitleByString(
                limitedData.size.toString() + " " + this@RecentScannedActivity.getString(
                    R.string.recent_scanned
                )
            )
            this@RecentScannedActivity.updateList(
                limitedData
            )
        }
    }

    /**
     * Holds the ids fixed by the first non-empty load, which later refreshes use as a filter. It
     * is initialised with the object, so it exists before any load runs.
     */
    private val selectedIds: ArrayList<String> = ArrayList<String>()

    fun showBarcodeImage(barcodeToShow: BarcodeEntity) {
        val bitmap: Bitmap? = try {
            BitmapUtils.decodeBytes(barcodeToShow.imageBytesArray)
        } catch (ex: Exception) {
            // Stored image could not be decoded, so render the barcode again from its raw data
            val encoder = BarcodeEncoder.instance!!
            encoder.setContent(barcodeToShow.rawData)
            encoder.encode2(barcodeToShow.barcodeFormat)
        }
        // A null bitmap from either the stored bytes or the re-encoding shows a toast instead of
        // sharing.
        if (bitmap == null) {
            ToastUtils.makeToast(this, R.string.cannot_open_image, Toast.LENGTH_SHORT)
                .show()
        } else {
            FuncsUtils.shareBitmap(this, bitmap)
        }
    }

    private fun updateList(result: List<BarcodeEntity>) {
        barcodes.clear()
        barcodes.addAll(result)
        adapter.updateData(barcodes)
        recyclerView!!.visibility = View.VISIBLE
    }

    override fun onBackClicked() {
        this.onBackPressed()
    }

    override fun onDoneClicked() {
        onBackPressed()
    }

    override fun onOtherClicked() {
    }


    override fun onBackPressed() {
        AnalyticsLogger.getInstance().logButtonClick("ActivityRecentScanned_onBackPressed")
        // While the delete bar is visible, back only switches the adapter to single mode, and the
        // mode listener then hides the bar. Otherwise back closes the activity.
        if (deleteBar!!.visibility == View.VISIBLE) {
            adapter.setSelectedMode(RecyclerViewRecentScannedAdapter.SelectedMode.MODE_SINGLE)
            return
        }
        super.onBackPressed()
    }

    @SuppressLint("WrongConstant")
    override fun onCreate(savedInstanceState: Bundle?) {
        AnalyticsLogger.getInstance().logScreenView("ActivityRecentScanned", null)
        super.onCreate(savedInstanceState)
        // The extra is cast with as Int, so a value of any other type throws ClassCastException
        // here.
        if (this.intent.extras != null && this.intent.extras!!
                .get("intent_extras_number_recent_scanned") != null
        ) {
            this.itemLimit = this.intent.extras!!
                .get("intent_extras_number_recent_scanned") as Int
        }
        setContentView(R.layout.activity_recent_scanned)
        actionBar = findViewById(R.id.basicActionBar)
        actionBar?.setClickListener(this, "ActivityRecentScanned")
        // The title first shows the requested limit. refreshBarcodes later replaces it with the
        // number of rows actually shown.
        actionBar?.setTitleByString(itemLimit.toString() + " " + getString(R.string.recent_scanned))

        actionBar?.setDoneIconVisibleMode(View.INVISIBLE)
        initViewContent()
        // Registering here and unregistering in onDestroy ties the receiver to the activity's
        // lifetime. Each data-change broadcast starts a background refresh.
        registerReceiver(
            refreshReceiver,
            IntentFilter("com.alvirix.qr.code.scanner.intent.action.data.change"),
            4
        )
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
    }

    private var refreshReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.extras != null) {
                val barcodeId = intent.extras!!
                    .getString("intent_extras_base_qr_code_id")
            }
            // The refresh runs off the main thread because it queries the database. It uses the
            // same fixed arguments as the first load.
            AsyncTask.execute {
                this@RecentScannedActivity.refreshBarcodes(false, 0, "")
            }
        }
    }

    protected override fun onDestroy() {
        super.onDestroy()
        this.unregisterReceiver(refreshReceiver)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 458 is handled. When the first result is granted, the image of
        // lastBarcode is shown again. Otherwise a DialogRequestAccess is created with the same
        // code.
        if (requestCode == 458) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showBarcodeImage(lastBarcode!!)
            } else {
                DialogRequestAccess(this, 3, 458)
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }


    companion object {
        /**
         * Runs the same refresh as the broadcast receiver, and is called from initViewContent on a
         * background thread.
         */
        private fun reloadBarcodes(ref: RecentScannedActivity) {
            ref.refreshBarcodes(false, 0, "")
        }
    }


}
