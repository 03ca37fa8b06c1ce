/*
 * Hosts a row with two labels and a switch. Tapping the subtitle shows a template list child
 * fragment, and tapping the title shows a customization fragment. Each tap swaps the child in
 * FrameSwitchLayout and recolors both labels. The switch cannot be used directly and only records
 * which side is active, and onResume reads it to restore the label colors. binding is set in
 * onCreateView and must exist before onLazyLoad or onResume run.
 */
package com.alvirix.qr.code.scanner.views.tabs

import alvirix.module.common.utils.DebugLogger
import alvirix.module.common.utils.setCommClickListener
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.views.basic.LazyFragment
import com.alvirix.qr.code.scanner.views.qr_ai.fragments.CreateQrAiCodeFragment
import com.alvirix.qr.code.scanner.views.qr_ai.fragments.TemplateListFragment
import app.databinding.SwitchRowBinding

class FragmentMainTabQrAi : LazyFragment() {
    lateinit var binding: SwitchRowBinding

    override fun onLazyLoad(view: View?, savedInstanceState: Bundle?) {
        super.onLazyLoad(view, savedInstanceState)

        // The switch is disabled so it can only change through the label taps.
        binding.switchCompat.setEnabled(false)

        val typedValue = TypedValue()
        // The theme's primary color is resolved into typedValue.data and used as the active label
        // color.
        requireContext().theme.resolveAttribute(R.attr.myPrimaryColor, typedValue, true)

        // The template list is added only on a fresh start, since after recreation the child
        // manager restores the previous child itself.
        if (savedInstanceState == null) {
            binding.switchCompat.setChecked(false)
            replaceChildFragment(TemplateListFragment())
        }

        binding.subtitleView.setCommClickListener("MainScreen", "ButtonShowTabTemplate") {
            binding.switchCompat.setChecked(false)
            binding.subtitleView.setTextColor(typedValue.data)
            binding.titleView.setTextColor(ContextCompat.getColor(requireContext(), R.color.bar_inactive_text))
            replaceChildFragment(TemplateListFragment())
        }
        binding.titleView.setCommClickListener("MainScreen", "ButtonShowTabCustomize") {
            binding.switchCompat.setChecked(true)
            binding.subtitleView.setTextColor(ContextCompat.getColor(requireContext(), R.color.bar_inactive_text))
            binding.titleView.setTextColor(typedValue.data)
            replaceChildFragment(CreateQrAiCodeFragment())
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = SwitchRowBinding.inflate(getLayoutInflater())
        val view: View = binding.root

        return view
    }

    override fun onResume() {
        super.onResume()

        val typedValue = TypedValue()
        requireContext().theme.resolveAttribute(R.attr.myPrimaryColor, typedValue, true)

        // Unchecked means the template side is active, so the subtitle gets the primary color.
        // Checked gives the title the primary color.
        if (!binding.switchCompat.isChecked()) {
            binding.subtitleView.setTextColor(typedValue.data)
            binding.titleView.setTextColor(ContextCompat.getColor(requireContext(), R.color.bar_inactive_text))
        } else {
            binding.subtitleView.setTextColor(ContextCompat.getColor(requireContext(), R.color.bar_inactive_text))
            binding.titleView.setTextColor(typedValue.data)
        }
    }

    /**
     * Each call replaces whatever child is in the frame. A failed commit, such as one made after
     * state is saved, is logged instead of crashing.
     */
    fun replaceChildFragment(fragment: Fragment) {
        var fragmentTransaction = childFragmentManager.beginTransaction()
        fragmentTransaction = fragmentTransaction.replace(R.id.FrameSwitchLayout, fragment)
        try {
            fragmentTransaction.commit()
        } catch (e: Exception) {
            DebugLogger.logException(e)
        }
    }

    companion object
}
