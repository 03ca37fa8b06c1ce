/*
 * Hosts two pages, scanned code history and created codes, in a view pager linked to a tab layout.
 * The pager, adapter and tab listener are set up in onLazyLoad, which runs after the base class's
 * own lazy-load step. onViewCreated stores a weak reference to this fragment and onDestroy clears
 * it, so other code can reach selectTab. A feature flag decides whether the back button is hidden
 * or forwards to the activity's back press.
 */
package com.alvirix.qr.code.scanner.views.tabs

import alvirix.module.common.utils.setCommClickListener

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.views.basic.BasicViewPager
import com.alvirix.qr.code.scanner.views.basic.LazyFragment
import com.alvirix.qr.code.scanner.views.history.fragments.CreatedCodeHistoryFragment
import com.alvirix.qr.code.scanner.views.history.fragments.ScannedCodeHistoryFragment
import com.google.android.material.tabs.TabLayout

import config.FeatureFlags

import java.lang.ref.WeakReference

/**
 * 歷史/產生 分頁.
 * */
class FragmentMainTabHistory : LazyFragment() {

    companion object {

        /**
         * Held weakly so the companion does not keep a destroyed fragment alive; it is null before
         * onViewCreated and after onDestroy.
         */
        private var instance : WeakReference<FragmentMainTabHistory>? = null

        fun getInstance() : WeakReference<FragmentMainTabHistory>? {
            return instance
        }
    }

    private var viewPager : BasicViewPager? = null
    private var tabLayout : TabLayout? = null
    private var pagerAdapter : TabPagerAdapter? = null

    @SuppressLint("ResourceType")
    override fun onLazyLoad(rootView: View?, savedInstanceState: Bundle?) {
        super.onLazyLoad(rootView, savedInstanceState)

        if (isInvalidState() || rootView == null) {
            return
        }

        // With the tab bar flag on, the back button is made INVISIBLE, which keeps its layout
        // space; otherwise it calls the activity's back handling.
        if (FeatureFlags.instance.isEnabled("IS_TAB_BAR_ENABLED")) {
            rootView.findViewById<View>(R.id.childMainTab_buttonBack).visibility = View.INVISIBLE

        } else {
            rootView.findViewById<View>(R.id.childMainTab_buttonBack).setCommClickListener(
                "MainScreen",
                "ButtonBack"
            ) { activity?.onBackPressed() }
        }

        viewPager = rootView.findViewById(R.id.viewPager)
        tabLayout = rootView.findViewById(R.id.tabLayout)

        // The adapter uses childFragmentManager so the pages are nested in this fragment; behavior
        // 0 is FragmentPagerAdapter's user-visible-hint mode.
        pagerAdapter = TabPagerAdapter(childFragmentManager, 0)
        viewPager?.adapter = pagerAdapter
        // A limit of 3 is more than the 2 pages, so neither page is torn down when swiping.
        viewPager?.offscreenPageLimit = 3
        // setupWithViewPager builds the tabs from the adapter's titles, so it must run before
        // getTabAt, which would otherwise return null and fail the !! checks below.
        tabLayout?.setupWithViewPager(viewPager)

        tabLayout!!.getTabAt(0)!!.setCustomView(R.layout.tab_bar)
        tabLayout!!.getTabAt(1)!!.setCustomView(R.layout.tab_bar_2)

        tabLayout?.addOnTabSelectedListener(object: TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Position 0 marks the history tab as selected and the create tab as plain; any
                // other position does the reverse, so accessibility services announce which tab is
                // active.
                when (tab!!.position) {
                    0 -> {
                        val historyTab = tabLayout?.getTabAt(0)
                        historyTab!!.setContentDescription(R.string.content_description_history_tab_selected)

                        val createTab = tabLayout?.getTabAt(1)
                        createTab!!.setContentDescription(R.string.content_description_create_tab)
                    }
                    else -> {
                        val historyTab = tabLayout?.getTabAt(0)
                        historyTab!!.setContentDescription(R.string.content_description_history_tab)

                        val createTab = tabLayout?.getTabAt(1)
                        createTab!!.setContentDescription(R.string.content_description_create_tab_selected)
                    }
                }
            }
            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.screen_main_tab_history, container, false)
    }

    override fun onDestroy () {
        super.onDestroy()
        instance = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        instance = WeakReference<FragmentMainTabHistory>(this)
    }

    /**
     * Index 0 is history and 1 is create; this does nothing until onLazyLoad has set viewPager.
     */
    fun selectTab(currentTab : Int) {
        viewPager?.currentItem = currentTab
    }

    /**
     * Adapter for history/create tab.
     * */
    inner class TabPagerAdapter(
        fm : FragmentManager,
        behavior : Int
    ) : FragmentPagerAdapter(fm, behavior) {

        // Number of pages
        override fun getCount(): Int {
            // Must match the two positions handled in getPageTitle and getItem and the two custom
            // tab views.
            return 2
        }

        // Page title
        override fun getPageTitle(position: Int): CharSequence? {
            return when (position) {
                // activity!! throws if the fragment is detached when the tab layout asks for
                // titles.
                0 -> activity!!.getString(R.string.tab_history)
                1 -> activity!!.getString(R.string.tab_create)
                else -> ""
            }
        }

        // Page fragment
        override fun getItem(position: Int): Fragment {
            // FragmentPagerAdapter calls this only when it has no fragment for the position yet,
            // so each call creates a new page instance.
            when (position) {
                0 -> return ScannedCodeHistoryFragment.create()
                1 -> return CreatedCodeHistoryFragment.create()
            }
            // Positions other than 0 and 1 have no page.
            throw IllegalArgumentException("No history page at $position")
        }
    }
}
