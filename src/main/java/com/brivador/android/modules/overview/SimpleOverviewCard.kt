/*
 * Shows a card whose title, description, icon and button are bound from a SimpleOverviewViewModel
 * scoped to this fragment. Subclasses fill that model through vm after onCreateView.
 */
package com.brivador.android.modules.overview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.brivador.android.hammerhead.databinding.SimpleOverviewCardBinding
import com.brivador.android.modules.navigation.BrivaDorFragment

/**
 * Base class for cards that have always the same contents
 */
open class SimpleOverviewCard:BrivaDorFragment() {

    protected lateinit var vm: SimpleOverviewViewModel

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val binding = SimpleOverviewCardBinding.inflate(inflater, container, false)
        // vm is assigned here, so reading it before onCreateView throws.
        vm = ViewModelProvider(this).get(SimpleOverviewViewModel::class.java)
        binding.vm = vm
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

}
