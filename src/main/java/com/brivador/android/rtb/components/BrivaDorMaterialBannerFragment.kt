/*
 * Fragment that inflates a data-bound material banner layout and binds it to its own
 * BrivaDorMaterialBannerViewModel. Callers configure the banner through viewModel once
 * onCreateView has run. dismissBanner removes the fragment from its parent manager with fade
 * animations.
 */
package com.brivador.android.rtb.components

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.BrivadorMaterialBannerFragmentBinding
import com.brivador.android.modules.navigation.BrivaDorFragment

open class BrivaDorMaterialBannerFragment : BrivaDorFragment() {

    /**
     * Assigned in onCreateView, so reading it before that throws.
     */
    lateinit var viewModel: BrivaDorMaterialBannerViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding: BrivadorMaterialBannerFragmentBinding =
                BrivadorMaterialBannerFragmentBinding.inflate(inflater, container, false)
        // Scoped to this fragment, so the same instance survives configuration changes.
        viewModel = ViewModelProvider(this).get(BrivaDorMaterialBannerViewModel::class.java)
        binding.vm = viewModel
        // Lets the binding observe LiveData fields such as textViewText.
        binding.lifecycleOwner = this
        return binding.root
    }

    fun dismissBanner() {
        parentFragmentManager.beginTransaction().apply {
            // Must come before remove, because custom animations apply only to operations added
            // after them.
            setCustomAnimations(R.anim.anim_fade_in, R.anim.anim_fade_out)
            remove(this@BrivaDorMaterialBannerFragment).commit()
        }
    }
}
