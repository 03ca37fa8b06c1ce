/*
 * Shows the AI templates as a vertical list: 44 TemplateAI values, in reverse alphabetical order
 * of their names from WIFI to BABY, go into an ExpandableTemplateAdapter on the binding's recycler
 * view.
 */
package com.alvirix.qr.code.scanner.views.qr_ai.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.databinding.RecyclerBinding
import app.renbedex.adapters.ExpandableTemplateAdapter
import com.alvirix.qr.code.scanner.views.basic.LazyFragment
import com.alvirix.qr.code.scanner.views.qr_ai.data.TemplateAI

class TemplateListFragment : LazyFragment() {
    private var binding: RecyclerBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding is inflated with no parent, from the fragment's layoutInflater rather than
        // the inflater argument.
        binding = RecyclerBinding.inflate(layoutInflater)
        // This list order is the display order, and a template shows up only if it is listed here.
        val data = listOf(
            TemplateAI.WIFI, TemplateAI.WEDDING, TemplateAI.VALENTINE,
            TemplateAI.UNIVERSE, TemplateAI.TRENDING, TemplateAI.TRAVEL,
            TemplateAI.TECHNOLOGY, TemplateAI.SPORT, TemplateAI.SOCIAL, TemplateAI.RESTAURANT,
            TemplateAI.REAL_ESTATE, TemplateAI.PORTFOLIO, TemplateAI.PHOTOGRAPHY,
            TemplateAI.PET, TemplateAI.PAINTING, TemplateAI.NEWS, TemplateAI.NEW_YEAR,
            TemplateAI.NATURE, TemplateAI.MUSIC, TemplateAI.MOVIE, TemplateAI.MAGAZINE,
            TemplateAI.LOVE, TemplateAI.HOTEL, TemplateAI.HOME, TemplateAI.HEALTH,
            TemplateAI.HALLOWEEN, TemplateAI.GAME, TemplateAI.GALAXY,
            TemplateAI.FOOD, TemplateAI.FLOWER, TemplateAI.FASHION,
            TemplateAI.EVENT, TemplateAI.EDUCATION, TemplateAI.E_COMMERCE, TemplateAI.DRAWING,
            TemplateAI.DESIGN, TemplateAI.CHRISTMAS, TemplateAI.CHARITY,
            TemplateAI.BUSINESS, TemplateAI.BOOK, TemplateAI.BLOG,
            TemplateAI.BIRTHDAY, TemplateAI.BEAUTY, TemplateAI.BABY
        )

        val expandableTemplateAdapter = ExpandableTemplateAdapter(data)
        // The adapter and a LinearLayoutManager, which is vertical by default, are both set before
        // the view is returned; requireContext throws if the fragment is not attached.
        binding?.recyclerView?.adapter = expandableTemplateAdapter
        binding?.recyclerView?.layoutManager = LinearLayoutManager(requireContext())
        return binding?.root
    }
}
