/*
 * Hosts the code-type grid in a fragment. It inflates a container binding and adds a
 * CreateQrAiCodeTable built without a prompt, so maker activities started from it get no template
 * extra.
 */
package com.alvirix.qr.code.scanner.views.qr_ai.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.databinding.ContainerBinding
import com.alvirix.qr.code.scanner.views.basic.LazyFragment

class CreateQrAiCodeFragment : LazyFragment() {
    private var binding: ContainerBinding? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = ContainerBinding.inflate(layoutInflater)
        val v = CreateQrAiCodeTable(context!!, activity!!)
        binding?.innerLayout?.addView(v)
        return binding?.root
    }
}
