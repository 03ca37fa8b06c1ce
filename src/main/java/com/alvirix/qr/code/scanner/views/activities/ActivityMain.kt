/*
 * Hosts the app's main screen: a tab pager with scanner, history, an optional QR AI tab, maker and
 * settings, driven by either a tab bar or a side drawer depending on feature flags and
 * preferences. onCreate restores the last tab, inflates the layout and calls initViewContent to
 * wire the views. On a fresh start it also turns shared text, a link or a contact into a saved
 * barcode through handleIncomingIntent. The scanner tab's camera is paused whenever another tab is
 * shown and resumed on the scan tab. The companion holds a weak reference to the live instance
 * plus process-wide flags for history refreshes and push-token registration, while onResume limits
 * ad loading and token requests to once per fifteen minutes.
 */
package com.alvirix.qr.code.scanner.views.activities

import alvirix.module.common.advertisements.AdvertsRequestStatus
import alvirix.module.common.utils.DebugLogger
import alvirix.module.common.utils.PermissionUtils
import alvirix.module.common.utils.setCommClickListener
import alvirix.module.rate.me.RateMeDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.URLUtil
import android.widget.LinearLayout
import android.widget.Toast
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import base.AppContextHolder
import com.alvirix.qr.code.scanner.BasicApplication
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.configs.Const
import com.alvirix.qr.code.scanner.models.room.BarcodeEntity
import com.alvirix.qr.code.scanner.models.room.RoomDatabase
import com.alvirix.qr.code.scanner.utils.BitmapUtils
import com.alvirix.qr.code.scanner.utils.BroadcastUtils
import com.alvirix.qr.code.scanner.utils.ContactParser
import com.alvirix.qr.code.scanner.utils.FirestoreUtils
import com.alvirix.qr.code.scanner.utils.FuncsUtils
import com.alvirix.qr.code.scanner.utils.ImageStorage
import com.alvirix.qr.code.scanner.utils.ToastUtils
import com.alvirix.qr.code.scanner.utils.barcode.BarcodeEncoder
import com.alvirix.qr.code.scanner.utils.barcode.BarcodeHelper
import com.alvirix.qr.code.scanner.views.basic.BasicActivity
import com.alvirix.qr.code.scanner.views.basic.BasicViewPager
import com.alvirix.qr.code.scanner.views.details_info.ActivityBarcodeAdvancedInfo
import com.alvirix.qr.code.scanner.views.details_info.ActivityBarcodeSimpleInfo
import com.alvirix.qr.code.scanner.views.dialog.DialogExit
import com.alvirix.qr.code.scanner.views.dialog.DialogQualityPrompt
import com.alvirix.qr.code.scanner.views.maker.activities.ActivityMakeMyQrActivity
import com.alvirix.qr.code.scanner.views.others.MainTabPagerAdapter
import com.alvirix.qr.code.scanner.views.tabs.FragmentMainTabScanner
import com.google.android.gms.tasks.Task
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.ktx.messaging
import config.FeatureFlags
import config.PreferenceStore
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import managers.BannerAdManager
import managers.InterstitialAdManager
import managers.NativeAdManager
import managers.PreferenceCache
import app.ads.openad.AdManager
import app.analytics.ActivityHelper
import app.analytics.BillingListener
import app.analytics.AnalyticsLogger
import java.lang.ref.WeakReference

/**
 * Tab indices depend on isQrAiTabEnabled: with it, scan 0, history 1, QR AI 2, maker 3, settings
 * 4; without it, maker is 2 and settings is 3. Every hard-coded index below follows this layout.
 */
class ActivityMain : BasicActivity() {

    /**
     * State here is static, so it is shared by every ActivityMain created in the process and
     * survives recreation of the activity.
     */
    companion object {

        // Use this as a weak reference so it does not prevent any activity from being closed
        private var instanceRef: WeakReference<ActivityMain>? = null

        private var isAdShowing: Boolean = false

        private var isQuitPromptShown: Boolean = false

        /**
         * Returns null once the referenced activity has been garbage collected, or before onCreate
         * has run, so callers must handle null.
         */
        val instance: ActivityMain?
            get() = instanceRef?.get()

        fun setAdShowing(adShowing: Boolean) {
            isAdShowing = adShowing
        }

        fun setQuitPromptShown(quitPromptShown: Boolean) {
            isQuitPromptShown = quitPromptShown
        }

        /**
         * Registers again when the token changed. A null token is stored as an empty string. With
         * an unchanged token, it registers again only if the last daily registration failed or is
         * older than six days.
         */
        fun updateFcmToken(token: String?) {
            val preference = PreferenceStore
            if (token != preference.getString("FCM_TOKEN")) {
                preference.putString("FCM_TOKEN", token ?: "")
                FirestoreUtils.registerFcmForDaily()
            } else if (preference.getBoolean("IS_FCM_TOKEN_REG_DAILY_FAILED", false)
                || System.currentTimeMillis() - preference.getLong("FCM_DAILY_TOKEN_UPDATE_TIMESTAMP") > 6 * 24 * 60 * 60 * 1000L
            ) {
                FirestoreUtils.registerFcmForDaily()
            }
        }

        /** Set when a new scanned code was saved; the next refreshHistory then reloads the lists. */
        private var isNewBarcodeSaved: Boolean = false

        /** Set when a scan result screen is opened; the main screen refreshes the history on return. */
        private var isFromScanResult: Boolean = false

        fun setNewBarcodeSaved(newBarcodeSaved: Boolean) {
            isNewBarcodeSaved = newBarcodeSaved
        }

        fun setFromScanResult(fromScanResult: Boolean) {
            isFromScanResult = fromScanResult
        }

        /**
         * Tells the history lists to reload (they listen for the data-change broadcast), when
         * forced or when a new scanned code was saved since the last refresh.
         */
        fun refreshHistory(force: Boolean) {
            if (!force && !isNewBarcodeSaved) return
            // Clearing the flag before broadcasting means a single save triggers one reload; later
            // non-forced calls return early until setNewBarcodeSaved(true) is called again.
            isNewBarcodeSaved = false
            BroadcastUtils.sendBroadcast(AppContextHolder.getAppContext(), BroadcastUtils.BroadcastCode.INSERT_DATA)
        }

        /**
         * Completion callback for the Firebase token request started in requestFcmToken; only a
         * successful task reaches updateFcmToken, and a failure is just logged.
         */
        fun onFcmTokenComplete(task: Task<String>) {
            if (task.isSuccessful) {
                val token = task.result
                updateFcmToken(token)
            } else {
                DebugLogger.logMessage("Fetching FCM registration token failed ${task.exception}")
            }
        }
    }

    private var iapManager: ActivityHelper? = null
    /**
     * Tab to show when the views are built: restored from the saved state in onCreate, reset to 0
     * when FeatureFlags.isAppOpened() is true, and updated by selectTab.
     */
    private var lastFragmentPos = 0
    private var viewPager: BasicViewPager? = null
    private var tabLayout: TabLayout? = null
    private var bottomBar: LinearLayout? = null
    private var exitDialog: DialogExit? = null
    private var mainPagerAdapter: MainTabPagerAdapter? = null
    private var drawerLayout: DrawerLayout? = null
    private var navigationView: NavigationView? = null

    /**
     * Time of the last onResume that ran the ad and token work. It starts at 0, so the first
     * resume always passes the fifteen-minute check.
     */
    private var lastResumeTimestamp = 0L

    /**
     * Read once per activity instance, so the tab count and index layout stay fixed for this
     * instance's lifetime.
     */
    private val isQrAiTabEnabled = FeatureFlags.getBoolean("IS_SHOW_TAB_QR_AI")

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Uses viewPager!!, so this relies on initViewContent having run; onCreate reads the value
        // back before super.onCreate.
        outState.putInt("last_fragment_pos", viewPager!!.currentItem)
    }

    /**
     * Hiding the banner changes the space below the scanner, so the scan panel is re-laid out;
     * showBannerAd does the same with false.
     */
    override fun hideBanner() {
        super.hideBanner()
        val frag = mainPagerAdapter?.scannerTab
        frag?.refreshScanPanel(true)
    }

    /**
     * Must run after setContentView, because every view is looked up by id here. The base
     * initViewContent is called only at the end, after bannerLayout and the pager are set.
     */
    override fun initViewContent() {
        viewPager = findViewById(R.id.viewPagerCommon)

        // IS_NAV_BAR_TOP picks which of the two tab bars is used; the other one is hidden so only
        // one bar is ever visible.
        if (PreferenceStore.getBoolean("IS_NAV_BAR_TOP")) {
            // Tab
            tabLayout = findViewById(R.id.topTabBarMain)
            // Remove bottom NavBar tab
            findViewById<View>(R.id.bottomTabBarMain).visibility = View.GONE
        } else {
            // Tab
            tabLayout = findViewById(R.id.bottomTabBarMain)
            // Remove top NavBar tab
            findViewById<View>(R.id.topTabBarMain).visibility = View.GONE
        }

        // Container bottom scan panel
        bottomBar = findViewById<LinearLayout>(R.id.bottomScanBar).apply {
            // The bottom scan bar opens the scanner tab's scan panel; it is visible only while
            // page 0 is selected, see onPageSelected.
            setCommClickListener("MainScreen", "ButtonOpenScanMenu") {
                val frag = mainPagerAdapter?.scannerTab
                frag?.setScanPanelOpen(null)
            }
        }

        // Handle drawer
        drawerLayout = findViewById(R.id.drawerLayoutMain)
        navigationView = findViewById(R.id.navigationView_main)

        // Switch display mode
        if (FeatureFlags.getBoolean("IS_TAB_BAR_ENABLED")) {
            tabLayout?.visibility = View.VISIBLE
            drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            viewPager?.setPagingEnabledState(true)
        } else {
            tabLayout?.visibility = View.GONE
            drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
            viewPager?.setPagingEnabledState(false)
        }
        // Container ads banner
        bannerLayout = findViewById<LinearLayout>(R.id.bannerLayout3)

        mainPagerAdapter = MainTabPagerAdapter(supportFragmentManager, 0, isQrAiTabEnabled)
        viewPager?.adapter = mainPagerAdapter
        // A limit of 5 keeps all tabs (at most five) alive, so the adapter's tab references stay
        // usable while other pages are shown.
        viewPager?.offscreenPageLimit = 5

        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, offset: Float, offsetPixels: Int) {
                // A zero pixel offset means the pager is at rest on a page, so only real drag
                // movement notifies the neighbouring tabs.
                if (offsetPixels == 0) {
                    // do nothing
                } else {
                    // position is the left page of the pair being scrolled between. For example,
                    // at 1 the next page is QR AI or maker depending on the flag, so history,
                    // maker and QR AI are all told; positions 3 and above notify no tab.
                    when (position) {
                        0 -> mainPagerAdapter?.historyTab?.onAdPageSelected()
                        1 -> {
                            mainPagerAdapter?.historyTab?.onAdPageSelected()
                            mainPagerAdapter?.makerTab?.onAdPageSelected()
                            mainPagerAdapter?.qrAiTab?.onAdPageSelected()
                        }

                        2 -> {
                            mainPagerAdapter?.qrAiTab?.onAdPageSelected()
                            mainPagerAdapter?.makerTab?.onAdPageSelected()
                            mainPagerAdapter?.settingsTab?.onAdPageSelected()
                        }
                    }
                }
            }

            override fun onPageSelected(position: Int) {
                // Leaving the scan page hides the scan bar and stops the camera; returning shows
                // the bar and restarts the camera.
                if (position != 0) { //to pause
                    bottomBar?.visibility = View.GONE
                    mainPagerAdapter?.scannerTab?.pauseCamera()
                } else { //to resume
                    bottomBar?.visibility = View.VISIBLE
                    mainPagerAdapter?.scannerTab?.resumeCamera(true)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
                // do nothing
            }
        })

        // When FeatureFlags.isAppOpened() is true, the main screen always starts on the scan tab,
        // ignoring the position restored in onCreate.
        val isPreload = FeatureFlags.isAppOpened()
        if (isPreload) {
            lastFragmentPos = 0
        }
        // Set before setupWithViewPager so the tab bar starts on the same page as the pager.
        viewPager?.currentItem = lastFragmentPos
        tabLayout?.setupWithViewPager(viewPager)

        // Custom tab views must be assigned after setupWithViewPager creates the tabs; the slots
        // shift by one when the QR AI tab is present.
        tabLayout?.getTabAt(0)?.setCustomView(R.layout.tab_ic_scan)
        tabLayout?.getTabAt(1)?.setCustomView(R.layout.tab_ic_history)
        if (isQrAiTabEnabled) {
            tabLayout?.getTabAt(2)?.setCustomView(R.layout.tab_ic_qr_ai)
            tabLayout?.getTabAt(3)?.setCustomView(R.layout.tab_ic_making)
            tabLayout?.getTabAt(4)?.setCustomView(R.layout.tab_ic_setting)
        } else {
            tabLayout?.getTabAt(2)?.setCustomView(R.layout.tab_ic_making)
            tabLayout?.getTabAt(3)?.setCustomView(R.layout.tab_ic_setting)
        }

        val extras = intent.extras
        if (extras != null) {
            // -999 marks an absent extra. Any other value, such as 1 for history, overrides both
            // the restored and the default tab.
            val defaultTabId = extras.getInt("intent_main_default_tab_id", -999)
            if (defaultTabId != -999) {
                viewPager?.currentItem = defaultTabId
            }
        }

        // Menu drawer
        findViewById<View>(R.id.btnScanMain).apply {
            setCommClickListener("MainScreen", "Menu_ButtonScan") {
                navigationView?.run {
                    drawerLayout?.closeDrawer(this)
                }
                viewPager?.setCurrentItem(0, true)
                val currentFragment = FragmentMainTabScanner.currentInstance?.get()
                currentFragment?.let {
                    it.setScanMode(Const.ScanMode.BARCODE)
                }
            }
        }

        findViewById<View>(R.id.btnScanUrlMain).apply {
            setCommClickListener("MainScreen", "Menu_ButtonScanUrl") {
                navigationView?.run {
                    drawerLayout?.closeDrawer(this)
                }
                viewPager?.setCurrentItem(0, true)
                val currentFragment = FragmentMainTabScanner.currentInstance?.get()
                currentFragment?.let {
                    it.setScanMode(Const.ScanMode.URL)
                }
            }
        }

        findViewById<View>(R.id.btnScanCardMain).apply {
            setCommClickListener("MainScreen", "Menu_ButtonScanCard") {
                navigationView?.run {
                    drawerLayout?.closeDrawer(this)
                }
                viewPager?.setCurrentItem(0, true)
                val currentFragment = FragmentMainTabScanner.currentInstance?.get()
                currentFragment?.let {
                    it.setScanMode(Const.ScanMode.CARD)
                }
            }
        }

        findViewById<View>(R.id.btnScanDocMain).apply {
            setCommClickListener("MainScreen", "Menu_ButtonScanDocument") {
                navigationView?.run {
                    drawerLayout?.closeDrawer(this)
                }
                viewPager?.setCurrentItem(0, true)
                val currentFragment = FragmentMainTabScanner.currentInstance?.get()
                currentFragment?.let {
                    it.setScanMode(Const.ScanMode.DOCUMENT)
                }
            }
        }

        // Without AR support the URL and card scan entries are hidden; without document support
        // the document entry is hidden. Their click listeners stay attached.
        if (BasicApplication.isArSupported.not()) {
            findViewById<View>(R.id.btnScanUrlMain).visibility = View.GONE
            findViewById<View>(R.id.btnScanCardMain).visibility = View.GONE
        }

        if (BasicApplication.isDocumentSupported.not()) {
            findViewById<View>(R.id.btnScanDocMain).visibility = View.GONE
        }

        findViewById<View>(R.id.btnHistoryMain).apply {
            setCommClickListener("MainScreen", "Menu_ButtonHistory") {
                navigationView?.run {
                    drawerLayout?.closeDrawer(this)
                }
                viewPager?.setCurrentItem(1, true)
            }
        }

        findViewById<View>(R.id.btnMyQrActivityMain).apply {
            setCommClickListener("MainScreen", "Menu_ButtonMyQr") {
                navigationView?.run {
                    drawerLayout?.closeDrawer(this)
                }
                startActivity(Intent(this@ActivityMain, ActivityMakeMyQrActivity::class.java))
            }
        }

        findViewById<View>(R.id.btnMakeMain).apply {
            setCommClickListener("MainScreen", "Menu_ButtonCreate") {
                navigationView?.run {
                    drawerLayout?.closeDrawer(this)
                }
                // Maker is at index 3 with the QR AI tab and 2 without it.
                viewPager?.setCurrentItem(if (isQrAiTabEnabled) 3 else 2, true)
            }
        }

        findViewById<View>(R.id.btnSettingsMain).apply {
            setCommClickListener("MainScreen", "Menu_ButtonSettings") {
                navigationView?.run {
                    drawerLayout?.closeDrawer(this)
                }
                // Settings is at index 4 with the QR AI tab and 3 without it.
                viewPager?.setCurrentItem(if (isQrAiTabEnabled) 4 else 3, true)
            }
        }

        findViewById<View>(R.id.btnRateusMain).apply {
            setCommClickListener("MainScreen", "Menu_ButtonRateApp") {
                navigationView?.run {
                    drawerLayout?.closeDrawer(this)
                }
                // The rating and star count chosen in the dialog are passed to
                // DialogQualityPrompt.handleRateResult when the dialog is dismissed.
                RateMeDialog(
                    this@ActivityMain,
                    "FromSetting",
                    "MainScreen",
                    actionWhenDismissed = { rating, stars ->
                        DialogQualityPrompt.handleRateResult(this@ActivityMain, rating, stars)
                    }).show()
            }
        }

        findViewById<View>(R.id.btnShareMain).apply {
            setCommClickListener("MainScreen", "Menu_ButtonShare") {
                navigationView?.run {
                    drawerLayout?.closeDrawer(this)
                }
                FuncsUtils.shareApp(this@ActivityMain)
            }
        }

        // The entry is hidden up front when isPreferenceAvailable() is already true. The click
        // handler checks again, because the state may change while the activity is open: it then
        // shows a toast and hides the entry instead of opening the premium screen.
        if (PreferenceCache.isPreferenceAvailable()) {
            findViewById<View>(R.id.btnRemoveAds).visibility = View.GONE
        } else {
            findViewById<View>(R.id.btnRemoveAds).apply {
                setCommClickListener("MainScreen", "Menu_ButtonRemoveAds") {
                    navigationView?.run {
                        drawerLayout?.closeDrawer(this)
                    }
                    if (PreferenceCache.isPreferenceAvailable()) {
                        ToastUtils.makeTextToast(
                            this@ActivityMain,
                            getString(R.string.toast_proved_user_msg), Toast.LENGTH_SHORT
                        ).show()
                        findViewById<View>(R.id.btnRemoveAds).visibility = View.GONE
                    } else {
                        startActivity(Intent(asContext(), ActivityPremium::class.java))
                    }
                }
            }
        }

        super.initViewContent()

    }

    override fun showBannerAd(): Boolean {
        val success = super.showBannerAd()
        if (success) {
            // A shown banner takes space, so the scan panel is re-laid out with false; hideBanner
            // does the reverse with true.
            mainPagerAdapter?.scannerTab?.refreshScanPanel(false)
        }
        // Always return false
        return false
    }

    fun requestFcmToken() {
        // Requests a token only when none is stored yet and notifications are enabled; refreshing
        // a stored token is left to updateFcmToken.
        if (PreferenceStore.getString("FCM_TOKEN").isEmpty() && PermissionUtils.areNotificationsEnabled()) {
            // Get new FCM registration token
            Firebase.messaging.token.addOnCompleteListener { task ->
                onFcmTokenComplete(task)
            }
        }
    }

    /**
     * Uses viewPager!!, so it must not be read before initViewContent.
     */
    val currentTabIndex: Int
        get() = viewPager!!.currentItem

    val isExitDialogShowing: Boolean
        get() = exitDialog?.isShowing ?: false

    /**
     * With a null argument, falls back to the intent that started the activity. Only ACTION_SEND
     * with a MIME type is handled: text/plain and text/x-vcard build a barcode entity, and any
     * other type leaves data null so nothing is saved.
     */
    fun handleIncomingIntent(intentNew: Intent?) {
        val intent = intentNew ?: this.intent ?: return
        val action = intent.action
        val type = intent.type
        var data: BarcodeEntity? = null
        if (Intent.ACTION_SEND == action && type != null) {
            if ("text/plain" == type) {
                val text = intent.getStringExtra(Intent.EXTRA_TEXT) ?: return
                // Text that URLUtil recognises as an http or https URL is stored as QR_URL;
                // anything else is stored as QR_TEXT.
                data = if (URLUtil.isHttpsUrl(text) || URLUtil.isHttpUrl(text)) {
                    BarcodeHelper.createOrUpdateEntity(text, "QR_URL", 11, null)
                } else {
                    // Handle text being sent
                    BarcodeHelper.createOrUpdateEntity(text, "QR_TEXT", 11, null)
                }
            }

            if ("text/x-vcard" == type) {
                val uri = intent.getParcelableExtra<Uri?>(Intent.EXTRA_STREAM)
                // Returns without saving when the share carries no stream Uri.
                val contactParser = ContactParser(uri ?: return, this)

                val name = contactParser.name
                // Split the name by spaces, ignoring trailing empty parts
                val parts = name.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                // The first word of the contact name becomes the last name and the rest the first
                // and middle names. For example, "Smith John Paul" gives last "Smith" and "John
                // Paul". An empty name gives two empty strings.
                val last: String = parts.getOrNull(0)?.trim { it <= ' ' } ?: ""
                val firstAndMiddleName = name.replaceFirst(last, "").trim { it <= ' ' }
                data = BarcodeHelper.createOrUpdateEntity(
                    BarcodeHelper.buildVCard(
                        last,
                        firstAndMiddleName,
                        contactParser.organization,
                        contactParser.expertise,
                        contactParser.phone,
                        contactParser.email,
                        contactParser.address,
                        contactParser.url,
                        contactParser.note
                    ), "QR_CONTACT", 11, null
                )
            }

            if (data != null) {
                AnalyticsLogger.getInstance().logCreatedCode(data)

                // Entities built from shared content may lack an image, so one is encoded from the
                // raw data and compressed before insertion; if encoding returns null, the entity
                // is saved without an image.
                if (data.imageBytesArray == null) {
                    val barcodeEncoder = BarcodeEncoder.getInstance()
                    barcodeEncoder.setContent(data.rawData)
                    // Generate bitmap under the hood
                    val bitmapImg = barcodeEncoder.encode2(data.barcodeFormat)
                    if (bitmapImg != null) {
                        data.imageBytesArray = BitmapUtils.compressUnderLimit(bitmapImg)
                    }
                }

                // The entity is saved before the broadcast, so the history lists reload with the
                // new row already present.
                RoomDatabase.barcodeDAO.insertBarcode(data)

                // Notify observers data is inserted
                BroadcastUtils.sendBroadcast(this, BroadcastUtils.BroadcastCode.INSERT_DATA)
                // Check is an advanced feature or not
                val intentDetails = if (data.barcodeFormat == 11) {
                    Intent(this, ActivityBarcodeAdvancedInfo::class.java)
                } else {
                    Intent(this, ActivityBarcodeSimpleInfo::class.java)
                }
                val bundle = Bundle()
                bundle.putSerializable("intent_extras_base_qr_code", data)
                intentDetails.putExtras(bundle)
                startActivity(intentDetails)
            }
        }
    }

    /**
     * Does nothing until initViewContent has created the adapter. It records the tab in
     * lastFragmentPos, pauses the camera on any tab other than 0 and resumes it on tab 0.
     */
    fun selectTab(tabIndex: Int) {
        if (mainPagerAdapter != null) {
            viewPager?.let {
                it.currentItem = tabIndex
                lastFragmentPos = tabIndex
                val frag = mainPagerAdapter?.scannerTab
                if (tabIndex != 0) {
                    frag?.pauseCamera()
                } else {
                    frag?.resumeCamera(true)
                }
            }
        }
    }

    fun openDrawer() {
        // Uses navigationView!!, so the drawer can be opened only after initViewContent.
        drawerLayout?.openDrawer(navigationView!!)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AnalyticsLogger.getInstance().logScreenView("MainScreen", null)

        // Published first, so other screens can reach this activity through instance during the
        // rest of creation.
        instanceRef = WeakReference<ActivityMain>(this@ActivityMain)

        // Preloading database
        RoomDatabase.barcodeDAO.isScannedBarcodeExist()

        val preference = PreferenceStore
        // Update value
        preference.putLong("OPEN_APP_COUNTER", preference.getLong("OPEN_APP_COUNTER") + 1)

        // Update name of the folder
        ImageStorage.folderName = preference.getString("SAVE_LOCATION")

        // The saved tab is read before super.onCreate and the view setup, because initViewContent
        // uses lastFragmentPos when it selects the first page.
        if (savedInstanceState != null) {
            // Get the last fragment position
            try {
                lastFragmentPos = savedInstanceState.getInt("last_fragment_pos")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        super.onCreate(savedInstanceState)

        hideKeyboardOnTouch = true
        setContentView(R.layout.activity_main)

        initViewContent()

        // Shared content is handled only on a fresh start; after a recreation the same intent
        // would otherwise save the barcode again. New shares arrive through onNewIntent instead.
        if (savedInstanceState == null) {
            handleIncomingIntent(null)
        }

    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Text and contact shares are saved here. The same intent is also handed to the scanner
        // tab, which handles shared images.
        handleIncomingIntent(intent)
        mainPagerAdapter?.scannerTab?.handleSharedImage(intent)
    }

    override fun onDestroy() {
        iapManager?.onStart()
        super.onDestroy()
    }

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        // When hasBannerContent() is true, back is fully consumed here and none of the later steps
        // run.
        if (hasBannerContent()) return

        AnalyticsLogger.getInstance().logButtonClick("MainScreen_onBackPressed")
        if (drawerLayout != null && drawerLayout!!.isDrawerOpen(GravityCompat.START)) {
            // Close the navigation drawer if it's open
            drawerLayout!!.closeDrawer(navigationView!!)
            return
        } else if (viewPager != null && viewPager!!.currentItem == (if (isQrAiTabEnabled) 4 else 3)) {
            // Settings tab
            mainPagerAdapter?.settingsTab?.also {
                if (it.closeThemeLayoutIfOpen()) {
                    return
                }
            }
        }

        // From any other tab, back first returns to the scan tab; a second back press on the scan
        // tab is needed to exit.
        if (viewPager!!.currentItem != 0) { // Not in the first fragment then goto the first
            viewPager!!.setCurrentItem(0, true)
            return
        }

        val preference = PreferenceStore
        if (preference.getBoolean("PREF_KEY_SHOW_DIALOG_QUIT")) {
            showQuitPromptDialog()
        } else {
            // Update value
            preference.putLong("EXIT_APP_COUNTER", preference.getLong("EXIT_APP_COUNTER") + 1)
            super.onBackPressed()
        }
    }

    /**
     * The camera is paused while the dialog is open. The dialog is built once and reused, and
     * updateVisibility runs before each show.
     */
    fun showQuitPromptDialog() {
        mainPagerAdapter?.apply { scannerTab?.pauseCamera() }
        if (exitDialog == null) {
            exitDialog = DialogExit(this@ActivityMain, {
                // Update value
                val preference = PreferenceStore
                preference.putLong("EXIT_APP_COUNTER", preference.getLong("EXIT_APP_COUNTER") + 1)
                // Calls the superclass back handling directly, so confirming the dialog skips this
                // class's drawer, tab and prompt checks.
                super.onBackPressed()
            }, null, {
                // The last callback resumes the camera only when the scan tab is visible, then
                // loads the banner again.
                if (viewPager != null && viewPager!!.currentItem == 0) { // Visible fragment is scan tab
                    mainPagerAdapter?.scannerTab?.resumeCamera(false)
                }
                BannerAdManager.loadBanner()
            })
        }
        exitDialog!!.updateVisibility()
        exitDialog!!.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results with request code 1990 are forwarded to the scanner tab; all other codes
        // stop at the superclass.
        if (requestCode == 1990) {
            mainPagerAdapter?.apply { scannerTab?.onActivityResult(requestCode, resultCode, data) }
        }
    }

    override fun onResume() {
        super.onResume()

        val currentTimestamp = System.currentTimeMillis()
        val delayTimestamp = 15 * 60 * 1000L
        // The ad and token work runs at most once per fifteen minutes (15 × 60 × 1000 = 900,000
        // ms) of this instance; shorter pauses skip straight to the history and billing checks.
        if (currentTimestamp - lastResumeTimestamp > delayTimestamp) {
            lastResumeTimestamp = currentTimestamp

            // A banner already loaded by the fully qualified ads.banner.BannerAdManager is shown
            // at once. Otherwise a load is started, and the same status and show steps run in its
            // callback.
            if (ads.banner.BannerAdManager.isAdLoaded()) {
                BannerAdManager.sendBannerStatus(AdvertsRequestStatus.RESPONSE_OK)
                showBannerAd()
            } else {
                // Reload ads
                ads.banner.BannerAdManager.loadBanner(BannerAdManager.getAdUnitIds(), activity = this) {
                    BannerAdManager.sendBannerStatus(AdvertsRequestStatus.RESPONSE_OK)
                    showBannerAd()
                }
            }

            // Preloading waits one second after resume. lifecycleScope cancels the coroutine if
            // the activity is destroyed during that delay.
            lifecycleScope.launch {
                delay(1000)
                BannerAdManager.loadBanner()
                NativeAdManager.apply {
                    // Load ads in advance
                    preloadScanAd()
                    InterstitialAdManager.preloadInterstitials()
                    preloadFullScreenAd()
                    preloadGenAiAd()
                }

                val adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
                AdManager.preloadAd(adUnitId, false)
            }

            requestFcmToken()
        }

        // A return from a scan result reloads the history only if a new barcode was saved
        // meanwhile, because refreshHistory(false) returns early otherwise.
        if (isFromScanResult) {
            isFromScanResult = false
            refreshHistory(false)
        }

        // The billing helper is created once per instance and only while no formatted pro purchase
        // price is stored.
        if (iapManager == null && PreferenceStore.getString("IAP_PRO_PURCHASE_PRICE_FORMATTED").isEmpty()) {
            iapManager = object : ActivityHelper(this@ActivityMain, object : BillingListener {}) {}
        }
    }

}
