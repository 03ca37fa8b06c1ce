/*
 * Base fragment for a barcode history list. It binds the list, search, sort and selection views,
 * asks a loader for barcodes filtered by the search text and ordered by a sort code, and shows the
 * returned list or an empty state. Subclasses must supply the loader, set up content and search,
 * and decide whether the selection bar may appear. Loads are only requested in reloadList, which
 * runs on the data-change broadcast, on the first lazy load, on each search keystroke and on a
 * sort choice. Results come back through onResult and are applied on the UI thread to the entries
 * list, which the adapter shares.
 */
package com.alvirix.qr.code.scanner.views.history.fragments

import alvirix.module.common.utils.UiUtils
import alvirix.module.common.utils.setCommClickListener
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.misc.BasicRuntimeException
import com.alvirix.qr.code.scanner.models.room.BarcodeEntity
import com.alvirix.qr.code.scanner.utils.BitmapUtils
import com.alvirix.qr.code.scanner.utils.FuncsUtils
import com.alvirix.qr.code.scanner.utils.ToastUtils
import com.alvirix.qr.code.scanner.utils.ViewUtils
import com.alvirix.qr.code.scanner.utils.barcode.BarcodeEncoder
import com.alvirix.qr.code.scanner.views.activities.ActivityMain
import com.alvirix.qr.code.scanner.views.basic.BasicActivity
import com.alvirix.qr.code.scanner.views.basic.LazyFragment
import com.alvirix.qr.code.scanner.views.dialog.DialogRequestAccess
import com.alvirix.qr.code.scanner.views.history.RecyclerViewHistoryAdapter
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.history.BarcodeListLoader
import app.history.HistoryListener

/**
 * Implements both listener interfaces itself: onLazyLoad passes this fragment to the loader's
 * setListener and to the adapter's setDataListener, and onResult and onImageRequested are the
 * matching callbacks.
 */
abstract class HistoryListBasicFragment : LazyFragment(), HistoryListener,
    RecyclerViewHistoryAdapter.DataListener {
    /**
     * Stays null until onLazyLoad builds it, and reloadList treats null as not ready.
     */
    private var adapter: RecyclerViewHistoryAdapter? = null
    /**
     * reloadList passes it the sort direction, sort code and search text.
     */
    var presenter: BarcodeListLoader? = null
    /**
     * The same list instance is given to the adapter's constructor. onDataLoaded clears and
     * refills it rather than replacing it, and the select-all icon compares the selection size to
     * its size.
     */
    var entries = mutableListOf<BarcodeEntity>()
        private set
    /**
     * Restored as the title whenever the search field becomes empty. The init block sets it to an
     * empty string, so the title is blank unless a subclass assigns it.
     */
    lateinit var defaultTitle: String
    /**
     * When false, the selection bar stays hidden whatever the selection mode.
     */
    abstract val isSelectionEnabled: Boolean
    /**
     * Only used to choose which radio button starts checked in the sort popup, with the same codes
     * as sortType.
     */
    abstract val defaultSortType: Int
    /**
     * Passed as the first argument of every load.
     */
    var sortReversed = false

    private var recyclerView: RecyclerView? = null
    private var emptyScrollView: ScrollView? = null
    private var emptyLayout: ConstraintLayout? = null
    private var emptyIcon: ImageView? = null
    private var searchBar: LinearLayout? = null
    var searchIcon: ImageView? = null
        private set
    private var searchInput: EditText? = null
    var closeSearchButton: ImageView? = null
        private set
    var subtitleView: TextView? = null
        private set
    var titleView: TextView? = null
        private set
    private var openScanButton: LinearLayout? = null
    var chooseSortButton: LinearLayout? = null
        private set
    private var emptyView: View? = null
    var selectionBar: LinearLayout? = null
        private set
    private var selectAllContainer: RelativeLayout? = null
    private var deleteContainer: LinearLayout? = null
    private var cancelDeleteButton: TextView? = null
    private var deleteSelectedButton: TextView? = null
    private var selectedCountView: TextView? = null
    private var selectAllIcon: ImageView? = null
    private var selectAllButton: LinearLayout? = null
    private var searchBackground: LinearLayout? = null
    /**
     * Starts a reload on a background thread for each data-change broadcast. The receiver is
     * registered from onCreate to onDestroy, so it stays registered longer than the view.
     */
    private val syncReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            AsyncTask.execute {
                reloadList()
            }
        }
    }
    /**
     * Kept so the image save can be repeated for the same barcode once the permission result
     * arrives.
     */
    internal var lastEntity: BarcodeEntity? = null
    /**
     * Sort code from 0 to 4, sent to the adapter and the loader. onSortOptionChecked sets it from
     * the popup.
     */
    var sortType = 0
    /**
     * Trimmed text of the search field, updated on every keystroke.
     */
    var searchQuery: String = ""

    abstract fun setupContent()
    abstract fun openScanner()
    abstract fun onSortChanged()
    abstract fun setupAdapter()
    abstract fun initSearch()

    init {
        defaultTitle = ""
        searchQuery = ""
    }

    /**
     * Returns without loading while adapter is null, that is before onLazyLoad, so broadcasts that
     * arrive earlier are dropped. It runs on background threads for broadcasts and the first load,
     * and on the UI thread for typing and sort changes. The adapter is re-sorted first, then the
     * loader is asked, and the result arrives later through onResult.
     */
    fun reloadList() {
        if (adapter == null) {
            return
        } else {
            adapter!!.sortBy(sortType)
            presenter?.loadBarcodes(sortReversed, sortType, searchQuery)
        }
    }

    /**
     * The list is handed to onDataLoaded on the UI thread. If the fragment has no activity at that
     * moment, the result is dropped.
     */
    override fun onResult(result: List<BarcodeEntity>?) {
        activity?.runOnUiThread {
            onDataLoaded(result)
        }
    }

    /**
     * Stores the entity before saving so onRequestPermissionsResult can repeat the save for it.
     */
    override fun onImageRequested(entity: BarcodeEntity) {
        lastEntity = entity
        saveBarcodeImage(entity)
    }

    /**
     * Shares the stored image. If decoding throws, the image is rebuilt from the raw data. If
     * decoding returns null without throwing, nothing is re-encoded and the error toast is shown.
     */
    private fun saveBarcodeImage(entity: BarcodeEntity) {
        var bitmap: Bitmap?
        try {
            bitmap = BitmapUtils.decodeBytes(entity.imageBytesArray)
        } catch (e: Exception) {
            // Stored image could not be decoded, so the barcode is encoded again from its raw data
            val encoder = BarcodeEncoder.instance!!
            encoder.setContent(entity.rawData)
            bitmap = encoder.encode2(entity.barcodeFormat)
        }
        if (bitmap == null) {
            ToastUtils.makeToast(requireActivity(), R.string.toast_error, 0).show()
        } else {
            FuncsUtils.shareBitmap(context, bitmap)
        }
    }


    /**
     * Clears any selection in the adapter, then opens the sort popup positioned just under the
     * anchor view.
     */
    private fun showSortDialog(anchorView: View, isFavoritesFragment: Boolean) {
        if (isInvalidState()) {
            return
        }

        FirebaseCrashlytics.getInstance().log("log showDialogChooseSort")
        adapter!!.clearSelection()
        val dialog = Dialog(requireActivity())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.popups_choose_sort)
        val arrowButton = dialog.findViewById<ImageView>(R.id.triangleArrowTop)
        val store = dialog.findViewById<LinearLayout>(R.id.store)
        val radioGroup = dialog.findViewById<RadioGroup>(R.id.radio)
        // The starting check comes from defaultSortType, not from the current sortType.
        when (defaultSortType) {
            0 -> radioGroup.check(R.id.radioCopies)
            1 -> radioGroup.check(R.id.radioDate)
            2 -> radioGroup.check(R.id.radioStars)
            3 -> radioGroup.check(R.id.textSort)
            else -> radioGroup.check(R.id.textSort2)
        }
        // The listener is attached after the starting check, so setting that first button does not
        // reload the list or close the dialog.
        radioGroup.setOnCheckedChangeListener { group, checkedId ->
            this.onSortOptionChecked(
                dialog,
                group,
                checkedId
            )
        }
        dialog.window!!.attributes.gravity = 53
        val attrs = WindowManager.LayoutParams()
        // Copied after gravity is set so the new params keep it. Width and height come from
        // measuring the popup layout.
        attrs.copyFrom(dialog.window!!.attributes)
        val popupWidth = ViewUtils.measureViewWidth(requireActivity(), R.layout.popups_choose_sort)
        val popupHeight = ViewUtils.measureViewHeight(requireActivity(), R.layout.popups_choose_sort)
        attrs.width = popupWidth
        attrs.height = popupHeight
        val location = IntArray(2)
        anchorView.getLocationInWindow(location)
        val anchorX = location[0]
        val anchorY = location[1]
        val screenWidth: Int
        // Half the anchor width, so the horizontal offset is measured from the anchor's centre.
        val width = anchorView.width / 2
        val convertDpToPixel =
            requireActivity().resources.getDimension(R.dimen.pos_safty)
        if (!FuncsUtils.isRtlLayout()) {
            // Example: screen 1080, anchorX 900, half width 60 and margin 20 give x = 1080 - 960 -
            // 20 = 100.
            attrs.x = (ViewUtils.getScreenWidth() - (anchorX + width) - convertDpToPixel).toInt()
            arrowButton.setImageResource(R.mipmap.triangle_arrow_top)
        } else {
            screenWidth = ViewUtils.getScreenWidth()
            // The right-to-left case also subtracts the popup width and adds the margin instead of
            // subtracting it. Example: screen 1080, anchorX 100, popup 400, half width 60 and
            // margin 20 give x = 1080 - 560 + 20 = 540.
            attrs.x = (screenWidth - (anchorX + popupWidth + width) + convertDpToPixel).toInt()
            arrowButton.setImageResource(R.mipmap.triangle_arrow_top_left)
        }
        // Anchor bottom in window coordinates minus the status bar height. Example: anchorY 200,
        // height 100 and status bar 60 give y = 240.
        attrs.y = anchorY + anchorView.height - ViewUtils.getStatusBarHeight(
            activity
        )
        dialog.window!!.attributes = attrs
        dialog.show()
    }


    /**
     * Maps the checked id back to a sort code, lets the subclass react, reloads with the new code,
     * then closes the popup. Any id not listed maps to 4.
     */
    internal fun onSortOptionChecked(
        dialog: Dialog,
        group: RadioGroup,
        checkedId: Int
    ) {
        sortType = when (checkedId) {
            R.id.radioCopies -> 0
            R.id.radioStars -> 2
            R.id.radioDate -> 1
            R.id.textSort -> 3
            else -> 4
        }
        onSortChanged()
        reloadList()
        dialog.dismiss()
    }

    fun onEmptyList() {}

    /**
     * Runs once, when the page shows or 500 ms after onViewCreated. A subclass must assign
     * presenter in setupAdapter or setupContent, or this throws. The listener is attached before
     * the first reload so that result is not missed.
     */
    override fun onLazyLoad(parentView: View?, savedInstanceState: Bundle?) {
        super.onLazyLoad(parentView, savedInstanceState)
        parentView ?: return

        recyclerView = parentView.findViewById(R.id.list)
        selectionBar = parentView.findViewById(R.id.bottom)
        chooseSortButton = parentView.findViewById(R.id.sort_panel)
        searchBackground = parentView.findViewById(R.id.search_background)
        searchInput = parentView.findViewById(R.id.search_input)
        closeSearchButton = parentView.findViewById(R.id.close)
        emptyScrollView = parentView.findViewById(R.id.empty_scroll)
        emptyLayout = parentView.findViewById(R.id.empty)
        openScanButton = parentView.findViewById(R.id.open_scan)
        searchIcon = parentView.findViewById(R.id.search)
        subtitleView = parentView.findViewById(R.id.subtitle)
        titleView = parentView.findViewById(R.id.title)
        searchBar = parentView.findViewById(R.id.search_panel)
        emptyIcon = parentView.findViewById(R.id.icon)
        selectAllContainer = parentView.findViewById(R.id.select_all)
        selectedCountView = parentView.findViewById(R.id.selectedText)
        selectAllIcon = parentView.findViewById(R.id.selectIcon)
        selectAllButton = parentView.findViewById(R.id.select_all_item)
        deleteContainer = parentView.findViewById(R.id.delete)
        cancelDeleteButton = parentView.findViewById(R.id.textCancel)
        deleteSelectedButton = parentView.findViewById(R.id.textDel)
        emptyView = parentView.findViewById(R.id.empty_icon)
        var listener: TextWatcher

        // Called after every view above is bound, so the subclass can use them.
        initSearch()

        searchInput?.let {
            it.onFocusChangeListener =
                View.OnFocusChangeListener { v: View?, hasFocus: Boolean ->
                    if (hasFocus) {
                        searchBackground?.setBackgroundResource(R.drawable.search_focus_bg)
                    } else {
                        searchBackground?.setBackgroundResource(R.drawable.search_focus_bg)
                    }
                }
            listener = object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                    // The title and the button icon follow the raw text length, but the query
                    // drops leading and trailing spaces and control characters. So "  " shows the
                    // search title yet gives an empty query, and " abc\n" gives "abc".
                    if (charSequence.toString().length > 0) {
                        titleView?.text = getString(R.string.results_by_search)
                        closeSearchButton?.setImageResource(R.mipmap.cancel_icon)
                    } else {
                        titleView?.text = defaultTitle
                        closeSearchButton?.setImageResource(R.mipmap.search_icon)
                    }
                    searchQuery = charSequence.toString().trim { c -> c <= ' ' }
                    // Reloads on every keystroke, on the UI thread.
                    reloadList()
                }

                override fun afterTextChanged(editable: Editable) {}
            }
            it.addTextChangedListener(listener)
        }
        closeSearchButton?.let { v ->
            v.setCommClickListener("MainScreen", "ButtonHistoryCloseSearch") {
                // With text present, the button clears the field, which fires the watcher,
                // restores defaultTitle and reloads. With no text, it focuses the field and opens
                // the keyboard.
                if (searchInput?.getText().toString().length > 0) {
                    searchInput?.setText("")
                } else {
                    searchInput?.requestFocus()
                    UiUtils.showKeyboard(activity, searchInput)
                }
            }
        }

        // Built before setupAdapter so that subclasses can configure it. It receives the shared
        // entries list.
        adapter = RecyclerViewHistoryAdapter(requireActivity() as BasicActivity, entries)

        recyclerView?.setAdapter(adapter)
        recyclerView?.setLayoutManager(LinearLayoutManager(context))
        recyclerView?.setItemAnimator(DefaultItemAnimator())

        adapter!!.setSelectionModeListener(object : RecyclerViewHistoryAdapter.SelectionModeListener {
            override fun onSelectionModeChanged(selectedMode: RecyclerViewHistoryAdapter.SelectedMode) {
                // Multi mode swaps the selection bar for the select-all and delete bars, and any
                // other mode swaps them back.
                if (selectedMode == RecyclerViewHistoryAdapter.SelectedMode.MODE_MULTI) {
                    selectAllContainer?.setVisibility(View.VISIBLE)
                    deleteContainer?.setVisibility(View.VISIBLE)
                    selectionBar?.setVisibility(View.GONE)
                } else {
                    selectAllContainer?.setVisibility(View.GONE)
                    deleteContainer?.setVisibility(View.GONE)
                    selectionBar?.setVisibility(View.VISIBLE)
                }
                if (!isSelectionEnabled) {
                    selectionBar?.setVisibility(View.GONE)
                }
            }
        })
        adapter!!.setSelectedCountListener(object : RecyclerViewHistoryAdapter.SelectedCountListener {
            override fun onSelectedCountChanged(listSelectedSize: Int, isAdded: Boolean) {
                if (isInvalidState()) {
                    return
                }

                selectedCountView?.setText(listSelectedSize.toString() + " " + getString(R.string.selected))
                // Shows the checked icon only when the selection count equals entries.size. With
                // an empty list and nothing selected, 0 equals 0, so it shows as checked.
                if (listSelectedSize == entries.size) {
                    selectAllIcon?.setImageResource(R.mipmap.select_check_box)
                } else {
                    selectAllIcon?.setImageResource(R.mipmap.unselected_check_box)
                }
            }


        })
        adapter!!.setDataListener(this)
        selectAllButton?.let { v ->
            v.setCommClickListener("MainScreen", "ButtonHistorySelectAllItem") {
                adapter!!.selectAll()
            }
        }
        setupAdapter()
        setupContent()
        if (presenter == null) {
            throw BasicRuntimeException("Empty HistoryPresenter")
        }
        presenter!!.setListener(this)

        // The first load runs off the UI thread, like the broadcast reloads.
        AsyncTask.execute {
            reloadList()
        }

        chooseSortButton?.let { v ->
            v.setCommClickListener("MainScreen", "ButtonHistoryChooseSort") {
                showSortDialog(v, sortReversed)
            }
        }
        openScanButton?.let { v ->
            v.setCommClickListener("MainScreen", "ButtonHistoryOpenScan") {
                val activity = activity
                // Does nothing unless the host activity is ActivityMain.
                if (activity is ActivityMain) {
                    openScanner()
                }
            }
        }
        cancelDeleteButton?.let { v ->
            v.setCommClickListener("MainScreen", "ButtonHistoryCancelDelete") {
                adapter!!.setSelectedMode(RecyclerViewHistoryAdapter.SelectedMode.MODE_SINGLE)
            }
        }
        deleteSelectedButton?.let { v ->
            v.setCommClickListener("MainScreen", "ButtonHistoryDeleteSelected") {
                adapter!!.deleteSelected()
            }
        }
    }


    @SuppressLint("WrongConstant")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister in onDestroy on the same activity.
        requireActivity().registerReceiver(
            this.syncReceiver,
            IntentFilter("com.alvirix.qr.code.scanner.intent.action.data.change"),
            4
        )
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_history_create_list, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        requireActivity().unregisterReceiver(this.syncReceiver)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The save is repeated only if the first result is a grant. An empty result array goes to
        // the access dialog. lastEntity must have been set by onImageRequested, or the !! throws.
        if (requestCode == 455) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveBarcodeImage(lastEntity!!)
            } else {
                DialogRequestAccess(activity as BasicActivity, 3, 455)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Clears focus from the search field on each resume; the query text is kept.
        if (this.searchInput != null) {
            this.searchInput!!.clearFocus()
        }
    }

    /**
     * Lazy loading is deferred 500 ms and skipped if the fragment is no longer in a valid state by
     * then, or if the page was already loaded when it became visible.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({
            if (isInvalidState()) {
                return@postDelayed
            }

            lazyLoad()
        }, 500)
    }

    /**
     * Needs the views bound in onLazyLoad and a non-null list, both asserted with !!. Selection
     * bar visibility follows isSelectionEnabled and the adapter mode, as in the mode listener.
     */
    private fun onDataLoaded(list: List<BarcodeEntity>?) {
        if (isSelectionEnabled) {
            if (adapter?.getSelectedMode() == RecyclerViewHistoryAdapter.SelectedMode.MODE_MULTI) {
                selectionBar!!.setVisibility(View.GONE)
            } else {
                selectionBar!!.setVisibility(View.VISIBLE)
            }
        } else {
            selectionBar!!.setVisibility(View.GONE)
        }
        // Refilled in place because the adapter holds this same list, then passed to updateItems.
        entries.clear()
        entries.addAll(list!!)
        adapter!!.updateItems(entries)
        // An empty result shows the empty layout instead of the list and calls onEmptyList, whose
        // body here is empty.
        if (list.isEmpty()) {
            emptyScrollView!!.setVisibility(View.VISIBLE)
            emptyLayout!!.setVisibility(View.VISIBLE)
            recyclerView!!.setVisibility(View.GONE)
            onEmptyList()
        } else {
            emptyScrollView!!.setVisibility(View.GONE)
            emptyLayout!!.setVisibility(View.GONE)
            recyclerView!!.setVisibility(View.VISIBLE)
        }
    }
}
