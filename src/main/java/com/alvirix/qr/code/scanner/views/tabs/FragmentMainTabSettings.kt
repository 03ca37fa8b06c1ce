/*
 * Builds the settings tab as a list of inflated rows and keeps each control in step with the
 * preference it edits. onLazyLoad fills a LinearLayout through addTextRow and addSwitchRow, and
 * each toggle row reads its value from PreferenceStore or PreferenceCache, then inverts and stores
 * it on tap. A separate theme panel is built on demand by showThemeLayout from addThemeRow
 * entries. Choosing a theme, or toggling dark mode or the colorful navigation bar, stores the
 * choice and recreates the activity; the companion flag reopenThemeLayout survives that recreate
 * so onLazyLoad can reopen the panel. Rows locked behind premium send other users to
 * ActivityPremium, and with remote config enabled addOptionalSettings adds toggles that flip flags
 * and then recreate or restart at ActivitySplash. layoutSettingContent must be assigned in
 * onLazyLoad before any row helper that dereferences it runs.
 */
package com.alvirix.qr.code.scanner.views.tabs

import managers.PreferenceCache
import alvirix.module.common.utils.setClickListenerWithDialog
import alvirix.module.common.utils.setCommClickListener
import alvirix.module.rate.me.RateMeDialog
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.text.InputFilter
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import ads.AdSettings
import app.analytics.AnalyticsLogger
import eltos.simpledialogfragment.SimpleDialog
import app.ui.InAppUpdateActivity
import com.alvirix.qr.code.scanner.utils.FuncsUtils
import com.alvirix.qr.code.scanner.utils.ImageStorage
import com.alvirix.qr.code.scanner.utils.ToastUtils
import com.alvirix.qr.code.scanner.views.activities.ActivityChangeLanguage
import com.alvirix.qr.code.scanner.views.activities.ActivityFeedback
import com.alvirix.qr.code.scanner.views.activities.ActivityPremium
import com.alvirix.qr.code.scanner.views.activities.ActivitySplash
import com.alvirix.qr.code.scanner.views.basic.LazyFragment
import com.alvirix.qr.code.scanner.views.dialog.DialogQualityPrompt
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.kyleduo.switchbutton.SwitchButton
import config.FeatureFlags
import config.PreferenceStore
import eltos.simpledialogfragment.list.SimpleListDialog
import java.io.File
import java.lang.ref.WeakReference

/**
 * Implements SimpleDialog.OnDialogResultListener because the search-engine list dialog is shown
 * with this fragment as its target, so the chosen id comes back through onResult.
 */
class FragmentMainTabSettings() : LazyFragment(), SimpleDialog.OnDialogResultListener {



    /**
     * Container of the main settings rows, assigned in onLazyLoad. Every row-adding call
     * dereferences it with !!, so addOptionalSettings and addRconfSwitch must only run after that
     * assignment.
     */
    private var layoutSettingContent: LinearLayout? = null
    /**
     * Stays null until showThemeLayout first runs. A non-null value means the theme rows already
     * exist and only visibility needs switching.
     */
    private var layoutThemes: ScrollView? = null

    /**
     * These switches are kept as fields so tap handlers, onResult and updateBatchModeSwitch can
     * update them after the rows are built.
     */
    private var switchBatchMode: SwitchButton? = null
    private var switchDuplicateBarcodes: SwitchButton? = null
    private var switchManualScanning: SwitchButton? = null
    private var textSearchEngine: TextView? = null
    private var textLanguage: TextView? = null
    private var textSaveFolder: TextView? = null
    private var layoutPremium: ConstraintLayout? = null

    /**
     * Cached copy of PreferenceCache.isPremium(), set by updatePremiumLayout and again in
     * onLazyLoad. The premium-gated tap handlers read this field rather than the preference, so a
     * purchase is only seen after one of those reads.
     */
    var isPremium: Boolean = false

    companion object {

        /**
         * Weak so that other code can reach the live fragment without keeping it alive after it is
         * destroyed; set in onViewCreated.
         */
        var currentInstance: WeakReference<FragmentMainTabSettings>? = null
        /**
         * Kept in the companion so it outlives the fragment instance that recreate() destroys. It
         * is set before a recreate and read then cleared at the end of onLazyLoad, which reopens
         * the theme panel.
         */
        private var reopenThemeLayout: Boolean = false

        private fun onThemeButtonClicked(
            settingsFragment: FragmentMainTabSettings,
            view: View
        ) {
            // The view passed is the fragment root from onLazyLoad, where showThemeLayout looks up
            // the theme scroll view.
            settingsFragment.showThemeLayout(view)
        }

        private fun onThemeOptionClicked(
            clickableView: CardView,
            settingsFragment: FragmentMainTabSettings,
            themStyle: Int,
            clicableView: View
        ) {
            // addThemeRow sets this view visible only for locked themes, so its visibility decides
            // whether the tap opens ActivityPremium or applies the theme.
            if (clickableView.findViewById<View>(2131362662).visibility == View.VISIBLE) {
                settingsFragment.startActivity(Intent(settingsFragment.context, ActivityPremium::class.java))
                ToastUtils.makeToast(settingsFragment.requireContext(), 2131886575, Toast.LENGTH_SHORT).show()
            } else {
                // Set before the theme id is worked out so that the recreated fragment reopens the
                // theme panel; cleared again below if nothing changes.
                reopenThemeLayout = true
                // Each case pairs the style passed for the light list and the one passed for the
                // dark list in showThemeLayout. For example, the light row built with 2131952273
                // and the dark row built with 2131952275 both give id 4 and log the green event.
                val themeId = when (themStyle) {
                    2131952265, 2131952267 -> {
                        AnalyticsLogger.getInstance()
                            .logButtonClick("MainScreen_ButtonChangeThemeClassicBlue")
                        3
                    }

                    2131952269, 2131952271 -> {
                        AnalyticsLogger.getInstance()
                            .logButtonClick("MainScreen_ButtonChangeThemeGray")
                        5
                    }

                    2131952273, 2131952275 -> {
                        AnalyticsLogger.getInstance()
                            .logButtonClick("MainScreen_ButtonChangeThemeGreen")
                        4
                    }

                    2131952277, 2131952279 -> {
                        AnalyticsLogger.getInstance()
                            .logButtonClick("MainScreen_ButtonChangeThemeOceansBlue")
                        2
                    }

                    2131952281, 2131952283 -> {
                        AnalyticsLogger.getInstance()
                            .logButtonClick("MainScreen_ButtonChangeThemeOrange")
                        1
                    }

                    2131952396, 2131952398 -> {
                        AnalyticsLogger.getInstance()
                            .logButtonClick("MainScreen_ButtonChangeThemeRed")
                        6
                    }

                    2131952400, 2131952402 -> {
                        AnalyticsLogger.getInstance()
                            .logButtonClick("MainScreen_ButtonChangeThemeViolet")
                        7
                    }

                    else -> {
                        // Any style not listed falls back to id 1, the same result as the orange
                        // styles.
                        AnalyticsLogger.getInstance()
                            .logButtonClick("MainScreen_ButtonChangeThemeOrange")
                        1
                    }
                }
                // Re-picking the current theme, for example id 4 when getThemeId() is already 4,
                // clears the flag and returns without recreating, so the panel simply stays open.
                if (themeId == PreferenceCache.getThemeId()) {
                    reopenThemeLayout = false
                    return
                }
                PreferenceCache.setThemeId(themeId)
                // Recreating applies the new theme id. When the fragment has no activity the id is
                // still stored but nothing is recreated.
                settingsFragment.activity?.recreate()
            }
        }

        /**
         * Gives an empty string when remote config is off, otherwise "." followed by the
         * SPLASH_AD_TYPE value, so a value v yields ".v". onLazyLoad appends it to the version
         * label.
         */
        fun getSplashAdSuffix(): String {
            if(!FeatureFlags.isRemoteConfigEnabled()){
                return ""
            }
            val adTypeValue = FeatureFlags.getRconfValue("SPLASH_AD_TYPE")
            return ".$adTypeValue"
        }


        /**
         * Toggle call Nav Bar Config: When enabled, the navigation bar is shown at the top of the screen.
         */
        private fun onNavBarTopToggleClicked(settingsFragment: FragmentMainTabSettings, view: View) {
            // Inverts the stored flag, then recreates so the screen is rebuilt with the new value;
            // the row in addOptionalSettings reads the flag again at that point.
            val currentValue = PreferenceStore.getBoolean("IS_NAV_BAR_TOP")
            PreferenceStore.setBoolean("IS_NAV_BAR_TOP", !currentValue)
            settingsFragment.activity?.recreate()
        }

        /**
         * Toggles the ALPHA_TEST_AD preference and recreates the activity.
         */
        private fun onAlphaTestAdToggleClicked(settingsFragment: FragmentMainTabSettings, view: View) {
            // Same invert-then-recreate pattern as the nav bar toggle, applied to the
            // ALPHA_TEST_AD flag.
            val currentValue = PreferenceStore.getBoolean("ALPHA_TEST_AD")
            PreferenceStore.setBoolean("ALPHA_TEST_AD", !currentValue)
            settingsFragment.activity?.recreate()
        }

        /**
         * Toggle call Premium Mode: Toggles between premium and non-premium modes, then recreates the activity.
         */
        private fun onDarkModeToggleClicked(settingsFragment: FragmentMainTabSettings, view: View) {
            // Both flags are set from the negation of isPremium, so they always move together.
            // isPremium is read again from PreferenceCache.isPremium when the
            // recreated fragment loads.
            PreferenceCache.setProPurchased(!settingsFragment.isPremium)
            PreferenceCache.setAdHidden(!settingsFragment.isPremium)
            // After the recreate, onLazyLoad reads isPremium again and addOptionalSettings shows
            // the new value on this row's switch.
            settingsFragment.activity?.recreate()
        }

        /**
         * Restart Button - Restarts the app from SplashActivity.
         */
        private fun restartToSplash(settingsFragment: FragmentMainTabSettings, view: View) {
            // Starts ActivitySplash, disables the transition animation with
            // overridePendingTransition(0, 0), then finishes the current activity so it is not
            // left on the back stack.
            val intent = Intent(settingsFragment.activity, ActivitySplash::class.java)
            settingsFragment.startActivity(intent)
            settingsFragment.activity?.overridePendingTransition(0, 0)
            settingsFragment.activity?.finish()
        }

        /**
         * Toggle call Remote Config feature toggle. After toggling, restarts from SplashActivity.
         */
        private fun onRconfToggleClicked(rconfConst: String, switchBtn: SwitchButton, settingsFragment: FragmentMainTabSettings, view: View) {
            // The new value is the inverse of what FeatureFlags reports now, and it is stored
            // before the restart so the splash flow starts with it.
            val newValue = !FeatureFlags.isRconfEnabled(rconfConst)
            FeatureFlags.setRconfEnabled(rconfConst, newValue)
            switchBtn.setChecked(newValue)
            // Restart from SplashActivity
            val intent = Intent(settingsFragment.activity, ActivitySplash::class.java)
            settingsFragment.startActivity(intent)
            settingsFragment.activity?.overridePendingTransition(0, 0)
            settingsFragment.activity?.finish()
        }
    }

    /**
     * Only called from onLazyLoad when remote config is enabled, after isPremium has been set.
     * Adds a premium toggle, a nav-bar-position toggle, an ALPHA_TEST_AD toggle, a restart row,
     * and four remote-config switches.
     */
    fun addOptionalSettings() {
        val inflater = requireActivity().getLayoutInflater()
        val twoLayouts = addSwitchRow(
            inflater, layoutSettingContent!!,
            2131886522,
            null,
            View.GONE,
            View.VISIBLE
        )
        // The whole card is the click target, not the switch, so a tap anywhere on the row toggles
        // the setting.
        twoLayouts.setOnClickListener {
            onDarkModeToggleClicked(this, it)

        }
        // Shows the cached isPremium, which is why onLazyLoad assigns isPremium before calling
        // this method.
        twoLayouts.findViewById<SwitchButton>(2131362859)
            .setChecked(isPremium)


        addSwitchRow(
            inflater, layoutSettingContent!!,
            2131886855,
            null,
            View.GONE,
            View.VISIBLE
        ).let { view ->

            view.findViewById<SwitchButton>(2131362859).let {
                it.setChecked(PreferenceStore.getBoolean("IS_NAV_BAR_TOP"))
            }
            view.setOnClickListener {
                onNavBarTopToggleClicked(this, it)

            }
        }

        addSwitchRow(
            inflater, layoutSettingContent!!,
            2131886242,
            null,
            View.GONE,
            View.VISIBLE
        ).let { view ->
            view.findViewById<SwitchButton>(2131362859).let {
                it.setChecked(PreferenceStore.getBoolean("ALPHA_TEST_AD"))
            }
            view.setOnClickListener {
                onAlphaTestAdToggleClicked(this, it)
            }
        }


        // Both the lock and switch visibilities are GONE, so this row is a plain button that
        // restarts at the splash screen.
        addSwitchRow(
            inflater, layoutSettingContent!!,
            2131886649,
            null,
            View.GONE,
            View.GONE,
        ).setOnClickListener {
            restartToSplash(this, it)


        }


        // Each call pairs a title resource with the FeatureFlags key that the switch reads and
        // flips.
        addRconfSwitch(2131886241, "IS_TAB_BAR_ENABLED")
        addRconfSwitch(2131886240, "IS_SHOW_SPLASH_AD")
        addRconfSwitch(2131886239, "IS_SHOW_INTER_AD_ON_SCAN")
        addRconfSwitch(2131886238, "IS_SHOW_INTER_AD_AFTER_SCAN_DETAIL")
    }

    /**
     * Adds a Remote Config feature toggle switch row to the settings layout.
     */
    fun addRconfSwitch(title: Int, rconfConst: String) {
        // Adds one switch row bound to a remote-config key. Tapping it stores the inverted flag
        // and restarts the app at ActivitySplash.
        val inflater = requireActivity().getLayoutInflater()
        val view = addSwitchRow(inflater, layoutSettingContent!!, title, null, View.GONE, View.VISIBLE)
        // Captured before the listener so the handler can update this row's switch.
        val switchBtn = view.findViewById<SwitchButton>(2131362859)
        view.setOnClickListener {
            onRconfToggleClicked(rconfConst, switchBtn, this, it)
        }
        // The initial checked state comes from the current flag, so a rebuilt screen always
        // reflects the stored value.
        val currentValue = FeatureFlags.isRconfEnabled(rconfConst)
        switchBtn.setChecked(currentValue)
    }

    /**
     * Maps the stored PREF_KEY_SEARCH_ENGINE_ID to a display name. The order must match the items
     * array in the search-engine dialog, because the dialog's item ids are these same integers.
     */
    fun getSearchEngineName(): String {
        val campaign = PreferenceStore.getInt("PREF_KEY_SEARCH_ENGINE_ID")
        var name = ""
        // Any id outside 0..9, such as 12, shows the same name as id 0.
        when (campaign) {
            0 -> name = getString(2131886467)
            1 -> name = getString(2131886751)
            2 -> name = getString(2131886705)
            3 -> name = getString(2131886701)
            4 -> name = getString(2131886827)
            5 -> name = getString(2131886828)
            6 -> name = getString(2131886730)
            7 -> name = getString(2131886735)
            8 -> name = getString(2131886699)
            9 -> name = getString(2131886775)
            else -> name = getString(2131886467)
        }
        return name
    }

    /**
     * Closes the theme layout if it is open.
     * @return true if the theme layout was open and closed, false otherwise.
     */
    fun closeThemeLayoutIfOpen(): Boolean {
        // Returns whether it switched back to the main list, so a caller can tell whether anything
        // was closed.
        if (layoutThemes?.visibility == View.VISIBLE) {
            layoutSettingContent!!.visibility = View.VISIBLE
            layoutThemes?.visibility = View.GONE
            return true
        }
        return false
    }

    /**
     * The first call builds the whole theme panel inside the given root view. Later calls on the
     * same fragment only hide the main list and show the panel again.
     */
    fun showThemeLayout(view: View) {
        // Rows are not rebuilt here, so they keep the dark or light style set that was chosen when
        // they were built. A dark-mode change recreates the activity, which gives a fresh fragment
        // with layoutThemes null.
        if (layoutThemes != null) {
            layoutSettingContent!!.visibility = View.GONE
            layoutThemes!!.visibility = View.VISIBLE

            return
        }
        val inflater = requireActivity().getLayoutInflater()

        // The scroll view is looked up in the view passed in, which must be the fragment's root
        // view as supplied by onLazyLoad.
        layoutThemes = view.findViewById<ScrollView>(2131362771)
        layoutSettingContent!!.visibility = View.GONE
        layoutThemes?.visibility = View.VISIBLE

        val linearLayoutThemes = view.findViewById<LinearLayout>(2131362387)
        // Title row of the panel. addTextRow hides the view 2131362647, and the lines below make
        // it visible again as this row's close control.
        val rowBack = addTextRow(
            inflater,
            linearLayoutThemes,
            2131886567,
            View.GONE,
        )

        val btback = rowBack.findViewById<ImageView>(2131362647)
        btback.visibility = View.VISIBLE
        // Closing only swaps visibility back; nothing is removed, so reopening reuses the built
        // rows.
        btback.setCommClickListener("MainScreen", "ButtonCloseTheme") {

            layoutSettingContent!!.visibility = View.VISIBLE
            layoutThemes?.visibility = View.GONE
        }

        // Dark mode toggle. Its switch is set from the stored value when the panel is built.
        val rowDarkMode = addSwitchRow(
            inflater, linearLayoutThemes,
            2131886464,
            null,
            View.GONE,
            View.VISIBLE
        )
        val darkModeSwitchBtn = rowDarkMode.findViewById<SwitchButton>(2131362859)
        darkModeSwitchBtn.setCheckedImmediately(PreferenceCache.isDarkModeEnabled())
        rowDarkMode.setCommClickListener("MainScreen", "ButtonDarkMode") {
            PreferenceCache.setDarkModeEnabled(PreferenceCache.isDarkModeEnabled())
            // The stored flag is inverted and the activity recreated with reopenThemeLayout set,
            // so the panel comes back showing the other variant list.
            val ckDarkMode = !PreferenceCache.isDarkModeEnabled()
            PreferenceCache.setDarkModeEnabled(ckDarkMode)
            darkModeSwitchBtn.setChecked(ckDarkMode)
            reopenThemeLayout = true
            activity?.recreate()
        }

        // The colorful navigation bar toggle uses the same invert, store, recreate and reopen
        // sequence as dark mode.
        val rowColorfulNavigationBar = addSwitchRow(
            inflater, linearLayoutThemes,
            2131886167,
            null,
            View.GONE,
            View.VISIBLE
        )
        val colorfulSwitchBtn =
            rowColorfulNavigationBar.findViewById<SwitchButton>(2131362859)
        colorfulSwitchBtn.setCheckedImmediately(PreferenceCache.isColorfulNavBarEnabled())
        rowColorfulNavigationBar.setCommClickListener("MainScreen", "ButtonColorFulNavBar") {
            val ckColorfulNavBar = !PreferenceCache.isColorfulNavBarEnabled()
            PreferenceCache.setColorfulNavBarEnabled(ckColorfulNavBar)
            colorfulSwitchBtn.setChecked(ckColorfulNavBar)
            reopenThemeLayout = true
            activity?.recreate()
        }
        // Hides view 2131363082 on this row, the same id addTextRow controls through
        // dividerVisibleCode, because a separate divider is added right after it.
        rowColorfulNavigationBar.findViewById<View>(2131363082).visibility = View.GONE

        // With a null root the attachToRoot argument has no effect, so the divider is attached by
        // the addView call below.
        val lineLayoutDivider = inflater.inflate(2131558551, null, true)
        linearLayoutThemes.addView(lineLayoutDivider)

        // Both branches use the same seven labels in the same order and differ only in the style
        // variant. onThemeOptionClicked maps either variant to the same theme id.
        if (PreferenceCache.isDarkModeEnabled()) {
            addThemeRow(inflater, linearLayoutThemes, 2131886570, 2131952275)
            addThemeRow(inflater, linearLayoutThemes, 2131886572, 2131952283)
            addThemeRow(inflater, linearLayoutThemes, 2131886571, 2131952279)
            addThemeRow(inflater, linearLayoutThemes, 2131886568, 2131952267)
            addThemeRow(inflater, linearLayoutThemes, 2131886569, 2131952271)
            addThemeRow(inflater, linearLayoutThemes, 2131886573, 2131952398)
            val rowClickable =
                addThemeRow(inflater, linearLayoutThemes, 2131886574, 2131952402)

            // The last theme row also hides view 2131363082. addThemeRow already does this for the
            // light violet style, and this line covers the dark one too.
            rowClickable.findViewById<View>(2131363082).visibility = View.GONE
        } else {
            addThemeRow(inflater, linearLayoutThemes, 2131886570, 2131952273)
            addThemeRow(inflater, linearLayoutThemes, 2131886572, 2131952281)
            addThemeRow(inflater, linearLayoutThemes, 2131886571, 2131952277)
            addThemeRow(inflater, linearLayoutThemes, 2131886568, 2131952265)
            addThemeRow(inflater, linearLayoutThemes, 2131886569, 2131952269)
            addThemeRow(inflater, linearLayoutThemes, 2131886573, 2131952396)
            val rowClickable =
                addThemeRow(inflater, linearLayoutThemes, 2131886574, 2131952400)

            rowClickable.findViewById<View>(2131363082).visibility = View.GONE
        }
    }


    @SuppressLint("CutPasteId", "SetTextI18n")
    override fun onLazyLoad(view: View?, savedInstanceState: Bundle?) {
        // Builds the whole main list each time the lazy load runs. layoutSettingContent is
        // assigned before the first row so the !! dereferences succeed.
        super.onLazyLoad(view, savedInstanceState)

        // Without a root view nothing can be looked up, so no rows are built.
        view ?: return

        val inflater = requireActivity().getLayoutInflater()

        val flags = FeatureFlags
        // With the tab bar enabled, the back control is only made invisible. INVISIBLE keeps its
        // space in the layout, unlike GONE.
        if (flags.isRconfEnabled("IS_TAB_BAR_ENABLED")) {
            val btnBack = view.findViewById<View>(2131362642)
            btnBack.visibility = View.INVISIBLE
        } else {
            view.findViewById<View>(2131362642).setCommClickListener("MainScreen", "ButtonBack") {
                activity?.onBackPressed()
            }
        }

        // updatePremiumLayout dereferences layoutPremium with !!, so the lookup has to come first.
        layoutPremium = view.findViewById(2131362468)
        updatePremiumLayout()
        layoutPremium?.visibility = View.GONE
        layoutPremium?.setCommClickListener("MainScreen", "ButtonOpenPremium") {
            startActivity(Intent(context, ActivityPremium::class.java))
        }

        layoutSettingContent = view.findViewById<LinearLayout>(2131362481)
        // Section header; passing View.GONE hides the row's divider.
        addTextRow(inflater, layoutSettingContent!!, 2131886750, View.GONE)

        // The sound and vibrate rows follow one pattern: set the switch from the stored boolean,
        // then on tap invert the stored value and mirror it on the switch.
        addSwitchRow(
            inflater, layoutSettingContent!!, 2131886806,
            2131886584, View.GONE, View.VISIBLE
        ).let {
            val btnSound = it.findViewById<SwitchButton>(2131362859)

            btnSound.setCheckedImmediately(PreferenceStore.getBoolean("PREF_KEY_SOUND"))

            it.setCommClickListener("MainScreen", "ButtonToggleSound") {
                // The handler reads the preference rather than the switch, so the switch always
                // ends up matching what is stored.
                val ck = !PreferenceStore.getBoolean("PREF_KEY_SOUND")
                PreferenceStore.setBoolean("PREF_KEY_SOUND", ck)
                btnSound.setChecked(ck)
            }
        }

        addSwitchRow(
            inflater, layoutSettingContent!!, 2131886822,
            2131886584, View.GONE, View.VISIBLE
        ).let {
            val btnVibrate = it.findViewById<SwitchButton>(2131362859)

            btnVibrate.setCheckedImmediately(PreferenceStore.getBoolean("PREF_KEY_VIBRATE"))

            it.setCommClickListener("MainScreen", "ButtonToggleVibrate") {
                val ck = !PreferenceStore.getBoolean("PREF_KEY_VIBRATE")
                PreferenceStore.setBoolean("PREF_KEY_VIBRATE", ck)
                btnVibrate.setChecked(ck)
            }
        }


        // Passing no visibility codes hides the switch and leaves the lock invisible. The
        // description is the label of the current theme id, using the same label-to-id pairs as
        // the theme rows; for example, id 4 shows 2131886570, which is the label of the rows that
        // map to 4.
        addSwitchRow(
            inflater, layoutSettingContent!!, 2131886567,
            when (PreferenceCache.getThemeId()) {
                2 -> 2131886571
                3 -> 2131886568
                4 -> 2131886570
                5 -> 2131886569
                6 -> 2131886573
                7 -> 2131886574
                else -> 2131886572
            }
        ).let {

            it.setCommClickListener("MainScreen", "ButtonChangeTheme") {

                // Passes the fragment root view so that showThemeLayout can find the theme scroll
                // view and its list.
                onThemeButtonClicked(this, view)
            }
        }


        addSwitchRow(
            inflater, layoutSettingContent!!,
            2131886436,
            2131886437,
            View.GONE,
            View.VISIBLE
        ).let {
            val btnOpenUrl = it.findViewById<SwitchButton>(2131362859)
            btnOpenUrl.setCheckedImmediately(
                PreferenceStore.getBoolean(
                    "PREF_KEY_AUTO_OPEN_URLS"
                )
            )

            it.setCommClickListener("MainScreen", "ButtonAutoOpenUrls") {
                val ck = !PreferenceStore.getBoolean("PREF_KEY_AUTO_OPEN_URLS")
                PreferenceStore.setBoolean("PREF_KEY_AUTO_OPEN_URLS", ck)
                btnOpenUrl.setChecked(ck)
            }
        }

        addSwitchRow(
            inflater, layoutSettingContent!!,
            2131886459,
            2131886460,
            View.GONE,
            View.VISIBLE
        ).let {
            val btnAutoCopy = it.findViewById<SwitchButton>(2131362859)
            btnAutoCopy.setCheckedImmediately(
                PreferenceStore.getBoolean(
                    "PREF_KEY_AUTO_COPY_TO_CLIPBOARD"
                )
            )
            it.setCommClickListener("MainScreen", "ButtonAutoCopyToClipBoard") {
                val ck = !PreferenceStore.getBoolean("PREF_KEY_AUTO_COPY_TO_CLIPBOARD")
                PreferenceStore.setBoolean("PREF_KEY_AUTO_COPY_TO_CLIPBOARD", ck)
                btnAutoCopy.setChecked(ck)
            }
        }

        // The description view of this row is reused as a live label. onResult rewrites it after
        // the dialog returns a choice.
        addSwitchRow(
            inflater, layoutSettingContent!!,
            2131886558,
            2131886467,
            View.GONE,
            View.GONE
        ).let { it ->
            textSearchEngine = it.findViewById<TextView>(2131363011)
            // getSearchEngineName always returns a name, falling back to the id-0 name for unknown
            // ids.
            textSearchEngine?.let {
                it.text = getSearchEngineName()
            }
            it.setCommClickListener("MainScreen", "ButtonChangeSearchEngine") {
                // The ids 0..9 are stored as PREF_KEY_SEARCH_ENGINE_ID. The name order must match
                // getSearchEngineName, and choicePreset preselects the stored id.
                SimpleListDialog.build()
                    .title(2131886558)
                    .choiceMode(1)
                    .neg(2131886280)
                    .choiceMin(1)
                    .choicePreset(PreferenceStore.getInt("PREF_KEY_SEARCH_ENGINE_ID"))
                    .theme(2131951931)
                    .items(
                        arrayOf(
                            getString(2131886467), getString(2131886751),
                            getString(2131886705), getString(2131886701),
                            getString(2131886827), getString(2131886828),
                            getString(2131886730), getString(2131886735),
                            getString(2131886699), getString(2131886775)
                        ), longArrayOf(0, 1, 2, 3, 4, 5, 6, 7, 8, 9)
                    )
                    .show(this@FragmentMainTabSettings)
            }
        }

        // This row only exists when the remote-config flag is on, so textLanguage stays null
        // otherwise.
        if (flags.isRconfEnabled("IS_SHOW_CHANGE_LANGUAGE")) {
            addSwitchRow(
                inflater, layoutSettingContent!!,
                2131886497,
                null,
                View.GONE,
                View.GONE
            ).let { it ->
                textLanguage = it.findViewById<TextView>(2131363011)
                textLanguage?.visibility = View.VISIBLE
                // Shows the stored language name, or the string 2131886203 when none has been
                // saved yet.
                textLanguage?.text = PreferenceStore.getString(
                    "NAME_LANGUAGE", getString(
                        2131886203
                    )
                )

                it.setCommClickListener("MainScreen", "ButtonChangeLanguage") {
                    startActivity(Intent(context, ActivityChangeLanguage::class.java))
                }
            }
        }

        // Shows the full save path, built as the public Pictures directory plus
        // ImageStorage.folderName, and opens a rename dialog on tap.
        addSwitchRow(inflater, layoutSettingContent!!, 2131886662, null, View.GONE, View.GONE).let { it ->
            textSaveFolder = it.findViewById<TextView>(2131363011)
            textSaveFolder?.visibility = View.VISIBLE
            textSaveFolder?.text = File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                ImageStorage.folderName
            ).toString()
            it.setCommClickListener("MainScreen", "ButtonChangeSaveFolder") {
                if (isInvalidState()) {
                    return@setCommClickListener
                }

                // Leaves a Crashlytics log entry for the dialog; this is not reported as an error.
                FirebaseCrashlytics.getInstance().log("MainScreen_DialogChangeSaveFolder")

                // Plain Dialog with no title and a transparent window background, so only the
                // inflated layout 2131558502 is drawn.
                val dialog = Dialog(requireContext())
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setContentView(2131558502)
                dialog.getWindow()!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

                // Drops inserted characters that are not allowed in a folder name
                class InputFilterAntiInvalidName : InputFilter {
                    // Characters rejected anywhere in the typed or pasted text.
                    private var PATH_IS_INVALID_CHARS = "?:\"*|/\\<>"
                    override fun filter(
                        source: CharSequence?,
                        start: Int,
                        end: Int,
                        dest: Spanned?,
                        dstart: Int,
                        dend: Int
                    ): CharSequence? {

                        if (source!!.isEmpty())
                            return null

                        // Every character of the inserted text is checked. Matching characters
                        // are dropped, so typing "?" inserts nothing. Returning
                        // null accepts the input unchanged, per the InputFilter contract.
                        val inserted = source.subSequence(start, end)
                        // The filtered result drops only the bad characters, so pasting "a/b"
                        // inserts "ab".
                        if (inserted.any { PATH_IS_INVALID_CHARS.indexOf(it) > -1 }) {
                            return inserted.filter { PATH_IS_INVALID_CHARS.indexOf(it) < 0 }
                        }
                        return null
                    }
                }

                val tvDialogTitle = dialog.findViewById<TextView>(2131362012)
                val tvCancel = dialog.findViewById<TextView>(2131362006)
                val inputFilterName =  InputFilterAntiInvalidName()
                // Filters run in array order: first the invalid characters are removed, then the
                // result is capped at 30 characters.
                val edtFileName = dialog.findViewById<AutoCompleteTextView>(2131362157).apply {
                    filters = arrayOf(
                        inputFilterName,
                        InputFilter.LengthFilter(30)
                    )
                    // The field starts with the current folder name, so confirming without edits
                    // stores the same value again.
                    setText(ImageStorage.folderName)
                    requestFocus()
                }

                // The view held in tvDialogTitle acts as the confirm control, logged as ButtonOK.
                // The dialog is dismissed first, and the text is then read from the field.
                tvDialogTitle.setClickListenerWithDialog("MainScreen", "DialogChangeSaveFolder", "ButtonOK") {
                    dialog.dismiss()
                    val saveLocationName = edtFileName.text.toString()
                    // Persisted under SAVE_LOCATION and also assigned to ImageStorage.folderName,
                    // so the change applies now and is stored for later.
                    PreferenceStore.setString(
                        "SAVE_LOCATION",
                        saveLocationName
                    )
                    ImageStorage.folderName = saveLocationName
                    // The label is refreshed from ImageStorage.folderName rather than the
                    // typed text, so it shows what ImageStorage holds.
                    textSaveFolder?.text = File(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                        ImageStorage.folderName
                    ).toString()
                }

                // Cancel only dismisses the dialog; no preference or label changes.
                tvCancel.setClickListenerWithDialog("MainScreen", "DialogChangeSaveFolder", "ButtonCancel") {
                    dialog.dismiss()
                }

                dialog.show()
            }
            // INVISIBLE hides the divider but keeps its space, unlike the GONE used elsewhere.
            it.findViewById<View>(2131363082).visibility = View.INVISIBLE
        }

        // Section header with a visible divider, since a null dividerVisibleCode defaults to
        // VISIBLE.
        addTextRow(inflater, layoutSettingContent!!, 2131886522, null)

        // Must come before addOptionalSettings and the premium-gated rows, since all of them read
        // isPremium at build time.
        isPremium = PreferenceCache.isPremium()

        if (FeatureFlags.isRemoteConfigEnabled()) {
            addOptionalSettings()
        }

        // Premium-gated rows show the lock when isPremium is false. A tap then opens
        // ActivityPremium with a toast instead of changing the setting.
        addSwitchRow(
            inflater, layoutSettingContent!!,
            2131886440,
            2131886441,
            if (isPremium) View.GONE else View.VISIBLE,
            View.VISIBLE
        ).let { it ->
            it.setCommClickListener("MainScreen", "ButtonBatchMode") {
                if (!isPremium) {
                    startActivity(Intent(context, ActivityPremium::class.java))
                    ToastUtils.makeToast(requireContext(), 2131886575, Toast.LENGTH_SHORT).show()
                } else {
                    val check = !PreferenceCache.isBatchModeEnabled()
                    PreferenceCache.setBatchModeEnabled(check)
                    // switchBatchMode is assigned just below, which happens before any tap can run
                    // this handler.
                    switchBatchMode!!.setChecked(check)
                }
            }

            // The field is assigned before updateBatchModeSwitch, which returns early while it is
            // still null.
            switchBatchMode = it.findViewById<SwitchButton>(2131362859)
            updateBatchModeSwitch()
        }

        addSwitchRow(
            inflater, layoutSettingContent!!,
            2131886472,
            2131886473,
            if (isPremium) View.GONE else View.VISIBLE,
            View.VISIBLE
        ).let { it ->
            it.setCommClickListener("MainScreen", "ButtonDuplicateBarcodes") {
                if (!isPremium) {
                    startActivity(Intent(context, ActivityPremium::class.java))
                    ToastUtils.makeToast(requireContext(), 2131886575, Toast.LENGTH_SHORT).show()
                } else {
                    val check = !PreferenceCache.isDuplicateBarcodesEnabled()
                    PreferenceCache.setDuplicateBarcodesEnabled(check)
                    switchDuplicateBarcodes!!.setChecked(check)
                }
            }

            switchDuplicateBarcodes = it.findViewById<SwitchButton>(2131362859)
            // Initial state comes from PreferenceCache, the same source the tap handler inverts.
            switchDuplicateBarcodes?.setCheckedImmediately(PreferenceCache.isDuplicateBarcodesEnabled())
        }

        // Uses also, which returns the row itself, so the chained findViewById after the block
        // hides this row's divider.
        addSwitchRow(
            inflater, layoutSettingContent!!,
            2131886503,
            2131886504,
            if (isPremium) View.GONE else View.VISIBLE,
            View.VISIBLE
        ).also { it ->
            it.setCommClickListener("MainScreen", "ButtonManualScanning") {
                if (!isPremium) {
                    startActivity(Intent(context, ActivityPremium::class.java))
                    ToastUtils.makeToast(requireContext(), 2131886575, Toast.LENGTH_SHORT).show()
                } else {
                    val check = !PreferenceCache.isManualScanningEnabled()
                    PreferenceCache.setManualScanningEnabled(check)
                    switchManualScanning!!.setChecked(check)
                }
            }

            switchManualScanning = it.findViewById<SwitchButton>(2131362859)
            switchManualScanning?.setCheckedImmediately(PreferenceCache.isManualScanningEnabled())

        }.findViewById<View>(2131363082).visibility = View.INVISIBLE

        // Header for the final group of plain action rows.
        addTextRow(inflater, layoutSettingContent!!, 2131886728, null)

        // Rows built without visibility codes have a hidden switch and an invisible lock, so they
        // act as buttons.
        addSwitchRow(
            inflater, layoutSettingContent!!,
            2131886292,
            null
        ).setCommClickListener("MainScreen_ButtonRateMe") {
            // The rating callback passes the action and rating on to
            // DialogQualityPrompt.handleRateResult together with the hosting activity.
            RateMeDialog(
                activity as InAppUpdateActivity,
                "FromSetting",
                "MainScreen"
            ) { action, rating ->
                DialogQualityPrompt.handleRateResult(activity as InAppUpdateActivity, action, rating)
            }.show()
        }

        addSwitchRow(
            inflater, layoutSettingContent!!,
            2131886267,
            null,
        ).setCommClickListener("MainScreen_ButtonFeedback") {
            // Uses the activity to start the feedback screen; when the fragment is detached,
            // activity is null and the tap does nothing.
            val intent = Intent(getActivity(), ActivityFeedback::class.java)
            activity?.startActivity(intent)
        }

        // The share action needs only a context.
        addSwitchRow(inflater, layoutSettingContent!!, 2131886303, null).setCommClickListener("MainScreen_ButtonShare") {
            FuncsUtils.shareApp(requireContext())
        }

        val rowPrivacyPolicy = addSwitchRow(inflater, layoutSettingContent!!, 2131886630, null)
        rowPrivacyPolicy.setCommClickListener("MainScreen_ButtonPrivacyPolicy") {
            // When no app can handle ACTION_VIEW, startActivity throws, and the catch turns the
            // tap into a no-op instead of a crash.
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("https://app.example/privacy-policy.html")
                requireContext().startActivity(intent)
            } catch (e: Exception) {
                //Ignore
            }
        }
        // The last row of the list keeps its divider space but does not draw it.
        rowPrivacyPolicy.findViewById<View>(2131363082).visibility = View.INVISIBLE

        if (layoutSettingContent != null) {
            // Changes only the z-order among siblings; the row order is unchanged.
            layoutSettingContent!!.findViewById<View>(2131362493)?.bringToFront()
        }
        // The version label text is a string resource, a fixed version string, and the suffix from
        // getSplashAdSuffix.
        layoutSettingContent?.findViewById<TextView>(2131363065)
            ?.setText(getString(2131886821) + " 1.51.1" + getSplashAdSuffix())

        // Always starts with the theme panel hidden, because it is only filled in by
        // showThemeLayout.
        view.findViewById<View>(2131362771).visibility = View.GONE

        // Set before a recreate triggered by a theme-related change; clearing it here means a
        // later normal load opens on the main list.
        if (reopenThemeLayout) {
            showThemeLayout(view)
            reopenThemeLayout = false
        }
    }

    /**
     * Only inflates the root. The rows are added later in onLazyLoad.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(2131558540, container, false)
    }

    /**
     * Inflates a header row, attaches it to the parent, and returns it. A null dividerVisibleCode
     * means the divider is VISIBLE. View 2131362647 is always hidden here, and callers turn it on
     * where needed, as showThemeLayout does.
     */
    fun addTextRow(
        inflater: LayoutInflater,
        parentSettingView: LinearLayout,
        txtid: Int,
        dividerVisibleCode: Int?
    ): LinearLayout {

        // With a null root, attachToRoot is ignored, so the row is attached by the addView below.
        val linerListClickView = inflater.inflate(2131558558, null, true) as LinearLayout

        val txtvSettingName = linerListClickView.findViewById<TextView>(2131363030)
        txtvSettingName.setText(txtid)

        parentSettingView.addView(linerListClickView)

        linerListClickView.findViewById<View>(2131363082).visibility = dividerVisibleCode ?: View.VISIBLE
        linerListClickView.findViewById<View>(2131362647).visibility = View.GONE

        return linerListClickView
    }

    /**
     * Adds a card row with a title and an optional description. A null lockVisibleCode leaves the
     * lock INVISIBLE, and a null switchVisibleCode removes the switch with GONE. Row handlers find
     * the switch again by id 2131362859.
     */
    fun addSwitchRow(inflater: LayoutInflater,
                             parentSettingView: LinearLayout,
        stres_content: Int,
        txtv_description: Int?,
        lockVisibleCode: Int? = null,
        switchVisibleCode: Int? = null): CardView {

        val clickView = inflater
            .inflate(
                2131558557,
                null,
                true
            ) as CardView

        // The row is attached before its children are set up; either order works, since only the
        // row's own children are changed.
        parentSettingView.addView(clickView)

        clickView.findViewById<TextView>(2131363007).setText(stres_content)
        val txtvDescription = clickView.findViewById<TextView>(2131363011)

        // A null description removes the text view with GONE. Callers such as the save-folder row
        // still use this view as a label and make it visible again.
        if (txtv_description == null) {
            txtvDescription.visibility = View.GONE
        } else {
            txtvDescription.setText(txtv_description)
        }

        clickView.findViewById<View>(2131362662).visibility = lockVisibleCode ?: View.INVISIBLE

        if (switchVisibleCode == null) {
            clickView.findViewById<View>(2131362859).visibility = View.GONE
        } else {
            val switchBt = clickView.findViewById<SwitchButton>(2131362859)

            // Setting scaleX to -1 mirrors the switch horizontally, so in RTL layouts the track
            // and thumb follow the reading direction.
            if (FuncsUtils.isRtlLayout()) {
                switchBt.scaleX = -1f //mirror the switch in RTL layouts
            }

            switchBt.visibility = switchVisibleCode
        }
        return clickView
    }

    /**
     * Builds one theme choice: its label, a color swatch, and the lock state. A tap is routed to
     * onThemeOptionClicked with this row's style id.
     */
    fun addThemeRow(inflater: LayoutInflater, linearLayoutChooseThemes: LinearLayout, theme_name: Int, theme_style: Int): CardView {

        val themeView = inflater.inflate(
            2131558559, null, true
        ) as CardView

        themeView.findViewById<TextView>(2131363007).setText(theme_name)
        // Reads colorPrimary from the given style, not the current theme, so the swatch previews
        // that style's color; it falls back to transparent when the attribute is missing.
        val typedArrayThemeWrapper =
            requireContext().obtainStyledAttributes(theme_style, intArrayOf(com.alvirix.qr.code.scanner.R.attr.colorPrimary))
        themeView.findViewById<View>(2131363080)
            .setBackgroundColor(typedArrayThemeWrapper.getColor(0, Color.TRANSPARENT))
        // The TypedArray from obtainStyledAttributes must be recycled after use.
        typedArrayThemeWrapper.recycle()

        linearLayoutChooseThemes.addView(themeView)

        // Only the light violet style hides its divider here; showThemeLayout hides it for the
        // dark last row as well.
        when (theme_style) {
            2131952400 -> {
                themeView.findViewById<View>(2131363082).visibility = View.GONE
            }
        }

        // Premium users see no lock on any theme. Other users get the lock on every style except
        // the green, oceans blue and orange pairs, which is what onThemeOptionClicked checks to
        // decide between applying and upselling.
        if (PreferenceCache.isPremium()) {
            themeView.findViewById<View>(2131362662).visibility = View.INVISIBLE
        } else {
            when (theme_style) {
                2131952273 -> themeView.findViewById<View>(2131362662).visibility = View.INVISIBLE
                2131952275 -> themeView.findViewById<View>(2131362662).visibility = View.INVISIBLE
                2131952277 -> themeView.findViewById<View>(2131362662).visibility = View.INVISIBLE
                2131952279 -> themeView.findViewById<View>(2131362662).visibility = View.INVISIBLE
                2131952281 -> themeView.findViewById<View>(2131362662).visibility = View.INVISIBLE
                2131952283 -> themeView.findViewById<View>(2131362662).visibility = View.INVISIBLE
                else -> {
                    themeView.findViewById<View>(2131362662).visibility = View.VISIBLE
                }
            }
        }

        themeView.findViewById<View>(2131362680).visibility = View.GONE
        // The card itself is the click target, and its own lock view is passed along so the
        // handler can test it.
        themeView.setOnClickListener { view ->
            onThemeOptionClicked(themeView, this, theme_style, view)
        }
        return themeView
    }

    /**
     * Also refreshes the cached isPremium. The banner is hidden only when the user is premium and
     * AdSettings reports ads enabled; premium with ads disabled still shows it.
     */
    fun updatePremiumLayout() {
        isPremium = PreferenceCache.isPremium()
        if (isPremium && AdSettings.getInstance().isEnabled) {
            layoutPremium!!.visibility = View.GONE
        } else {
            layoutPremium!!.visibility = View.VISIBLE
        }
    }

    /**
     * Returns early while the row has not been built. Otherwise it sets the switch from the stored
     * batch-mode value, so a change made elsewhere is shown when the tab becomes visible again.
     */
    fun updateBatchModeSwitch() {
        if (switchBatchMode == null) return
        if (PreferenceCache.isBatchModeEnabled()) {
            switchBatchMode?.setCheckedImmediately(true)
        } else {
            switchBatchMode?.setCheckedImmediately(false)
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Points the companion reference at this instance; a recreated fragment replaces it with
        // itself.
        currentInstance = WeakReference(this)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Refreshes the batch-mode switch on every visibility change, which is harmless before the
        // switch exists because of the null check.
        updateBatchModeSwitch()
    }

    /**
     * The dialog tag is ignored. A result of -1 is taken as a selection from the search-engine
     * list, and any other result is reported as not handled.
     */
    override fun onResult(
        dialogTag: String?,
        which: Int,
        extras: Bundle
    ): Boolean {
        when (which) {
            -1 -> {
                // The selected item id is one of the longArrayOf ids 0..9 given to the dialog. For
                // example, picking the third item stores 2, and the label then shows the name for
                // id 2.
                val selectedId = extras.getLong("CustomListDialogselectedSingleId")
                PreferenceStore.setInt("PREF_KEY_SEARCH_ENGINE_ID", selectedId.toInt())
                textSearchEngine!!.text = getSearchEngineName()
                return true
            }

        }
        // Returning false leaves the result to the dialog library's default handling.
        return false

    }


}
