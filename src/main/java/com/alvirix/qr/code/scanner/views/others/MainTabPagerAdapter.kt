/*
 * Supplies the fragments for the main tab pager: four tabs, or five when showQrAi adds the QR AI
 * tab at position 2. getItem keeps one fragment per tab in a property and reuses it while
 * isValidState holds, so other code can reach the live tabs through these properties. The scanner
 * tab can also come from FragmentMainTabScanner.currentInstance, which the scannerTab getter
 * checks before its own cache.
 */
package com.alvirix.qr.code.scanner.views.others

import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.alvirix.qr.code.scanner.views.basic.LazyFragment
import com.alvirix.qr.code.scanner.views.tabs.FragmentMainTabHistory
import com.alvirix.qr.code.scanner.views.tabs.FragmentMainTabMaker
import com.alvirix.qr.code.scanner.views.tabs.FragmentMainTabQrAi
import com.alvirix.qr.code.scanner.views.tabs.FragmentMainTabScanner
import com.alvirix.qr.code.scanner.views.tabs.FragmentMainTabSettings

class MainTabPagerAdapter(fragmentManager: FragmentManager, selectedPos: Int,
                          private val showQrAi: Boolean
) : FragmentPagerAdapter(fragmentManager, selectedPos) {
    /**
     * Backing cache for the scanner tab, written by getItem and read through scannerTab.
     */
    private var scannerTabInstance: FragmentMainTabScanner? = null
    // Prefers the live scanner instance when it is still usable
    val scannerTab: FragmentMainTabScanner?
        get() {
            if (FragmentMainTabScanner.currentInstance?.get()?.isValidState() == true) {
                return FragmentMainTabScanner.currentInstance?.get()
            }
            // This getter only fills an empty cache and never replaces a cached instance, even one
            // that is no longer valid; only getItem overwrites it.
            if (scannerTabInstance == null) {
                scannerTabInstance = FragmentMainTabScanner.currentInstance?.get()
            }
            return scannerTabInstance
        }
    /**
     * Tab caches, each null until getItem first builds that tab; qrAiTab stays null whenever
     * showQrAi is false, because no position maps to it then.
     */
    var historyTab: FragmentMainTabHistory? = null
    var makerTab: FragmentMainTabMaker? = null
    var settingsTab: FragmentMainTabSettings? = null
    var qrAiTab: FragmentMainTabQrAi? = null
    /**
     * Returns the cached fragment for pos while isValidState holds. Otherwise it builds a new
     * fragment and caches it, so later calls and the tab properties see the same instance. The
     * pager asks only for positions below getCount.
     */
    override fun getItem(pos: Int): Fragment {
        var fragment: LazyFragment? = null
        // Position layout with showQrAi is 0 scanner, 1 history, 2 QR AI, 3 maker and 4 settings;
        // without it, maker moves to 2 and settings to 3.
        if(showQrAi) {
            when (pos) {
                0 -> {
                    // A cached scanner that fails isValidState is dropped and replaced by a fresh
                    // instance, which then becomes the cached one.
                    if (scannerTabInstance?.isValidState() == true) {
                        fragment = scannerTabInstance
                    }
                    if (fragment == null) {
                        fragment = FragmentMainTabScanner()
                    }
                    // The cast only restates the type, since fragment here is either the cached
                    // scanner or the one just created.
                    scannerTabInstance = fragment as FragmentMainTabScanner
                }

                1 -> {
                    if (historyTab?.isValidState() == true) {
                        fragment = historyTab
                    }
                    if (fragment == null) {
                        fragment = FragmentMainTabHistory()
                    }
                    historyTab = fragment as FragmentMainTabHistory
                }

                2 -> {
                    if (qrAiTab?.isValidState() == true) {
                        fragment = qrAiTab
                    }
                    if (fragment == null) {
                        fragment = FragmentMainTabQrAi()
                    }
                    qrAiTab = fragment as FragmentMainTabQrAi
                }

                3 -> {
                    if (makerTab?.isValidState() == true) {
                        fragment = makerTab
                    }
                    if (fragment == null) {
                        fragment = FragmentMainTabMaker()
                    }
                    makerTab = fragment as FragmentMainTabMaker
                }

                4 -> {
                    if (settingsTab?.isValidState() == true) {
                        fragment = settingsTab
                    }
                    if (fragment == null) {
                        fragment = FragmentMainTabSettings()
                    }
                    settingsTab = fragment as FragmentMainTabSettings
                }
            }
        }
        else{
            // Same reuse-or-create steps as the branch above, without the QR AI case.
            when (pos) {
                0 -> {
                    if (scannerTabInstance?.isValidState() == true) {
                        fragment = scannerTabInstance
                    }
                    if (fragment == null) {
                        fragment = FragmentMainTabScanner()
                    }
                    scannerTabInstance = fragment as FragmentMainTabScanner
                }

                1 -> {
                    if (historyTab?.isValidState() == true) {
                        fragment = historyTab
                    }
                    if (fragment == null) {
                        fragment = FragmentMainTabHistory()
                    }
                    historyTab = fragment as FragmentMainTabHistory
                }

                2 -> {
                    if (makerTab?.isValidState() == true) {
                        fragment = makerTab
                    }
                    if (fragment == null) {
                        fragment = FragmentMainTabMaker()
                    }
                    makerTab = fragment as FragmentMainTabMaker

                }

                3 -> {
                    if (settingsTab?.isValidState() == true) {
                        fragment = settingsTab
                    }
                    if (fragment == null) {
                        fragment = FragmentMainTabSettings()
                    }
                    settingsTab = fragment as FragmentMainTabSettings
                }
            }
        }
        // Non-null for every position below getCount, because each such position has a branch that
        // assigns fragment.
        return fragment!!
    }

    override fun getCount(): Int {
        // Must agree with the position layout in getItem: 5 covers positions 0 to 4, and 4 covers
        // 0 to 3.
        return if(showQrAi) 5 else 4
    }
}
