/*
 * A base fragment for overview cards. It inflates the card's data-bound layout, gets an
 * OverviewCardViewModel, and binds it to the view's lifecycle. It keeps the pager and tab layout
 * in protected fields for subclasses to set up.
 */
package com.brivador.android.components

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2

import com.brivador.android.hammerhead.databinding.OverviewCardBinding
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.rtb.components.CustomTabLayout

open class BaseOverviewCardFragment: BrivaDorFragment() {
    /**
     * These lateinit fields are set only in onCreateView, so subclasses must not read them before
     * it has run.
     */
    protected lateinit var viewModel: OverviewCardViewModel
    protected lateinit var viewPager: ViewPager2
    protected lateinit var tabLayout: CustomTabLayout

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment's returned root is attached by the fragment
        // manager.
        val binding = OverviewCardBinding.inflate(inflater, container, false)
        // Scoped to this fragment, so the same view model survives view recreation.
        viewModel = ViewModelProvider(this).get(OverviewCardViewModel::class.java)

        viewPager = binding.overviewCardViewPager
        tabLayout = binding.overviewCardTabLayout

        binding.apply {
            vm = viewModel
            // Binding to viewLifecycleOwner makes observed data update the layout only while the
            // view exists.
            lifecycleOwner = viewLifecycleOwner
        }

        return binding.root
    }
}
