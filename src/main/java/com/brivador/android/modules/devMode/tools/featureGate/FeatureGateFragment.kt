package com.brivador.android.modules.devMode.tools.featureGate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.brivador.android.hammerhead.databinding.FragmentDevFeatureGateBinding
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile

/**
 * The dev tool sheet listing the user's feature gates, each with a switch that FeatureGateAdapter saves.
 */
class FeatureGateFragment : BottomSheetDialogFragment() {
    private lateinit var binding: FragmentDevFeatureGateBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentDevFeatureGateBinding.inflate(inflater, container, false)
        val viewModel = ViewModelProvider(this)[DevFeatureGateViewModel::class.java]
        binding.viewModel = viewModel
        binding.lifecycleOwner = this

        val adapter = FeatureGateAdapter()
        binding.devFeatureGateList.layoutManager = LinearLayoutManager(requireContext())
        binding.devFeatureGateList.adapter = adapter
        viewModel.featureGates.observe(viewLifecycleOwner) { adapter.featureGates = it }

        return binding.root
    }

    companion object {
        fun show() {
            (BrivaDorMobile.activity as? FragmentActivity)?.let {
                FeatureGateFragment().show(it.supportFragmentManager, "FeatureGateFragment")
            }
        }
    }
}
