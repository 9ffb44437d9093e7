/*
 * Hosts a CustomerDetailsFragment inside the binding's fragment container, sets the screen title,
 * and sends back presses to the hosted fragment first. onViewCreated looks the child up only after
 * onCreateView has inflated the binding, so the child reference is null before that.
 */
package com.brivador.android.modules.timeTrackingIntegration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.intuit.time.R
import com.intuit.time.ui.customer.fragment.CustomerDetailsFragment
import com.brivador.android.hammerhead.databinding.CustomerDetailsContainerFragmentBinding
import com.brivador.android.modules.navigation.BrivaDorFragment

/**
 * Container fragment to host CustomerDetailsFragment
 */
class CustomerDetailsContainerFragment: BrivaDorFragment() {

    private var binding: CustomerDetailsContainerFragmentBinding? = null
    private var customerDetailsFragment: CustomerDetailsFragment? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = CustomerDetailsContainerFragmentBinding.inflate(
            inflater,
            container,
            false
        )
        binding?.lifecycleOwner = this

        redrawNavigationBar()
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val fragmentContainer = binding?.customerDetailsFragmentContainer
        // Stays null if the binding was never inflated, and onBackPressed then goes straight to
        // the superclass.
        customerDetailsFragment =
            fragmentContainer?.getFragment<CustomerDetailsFragment>()
    }

    override fun redrawNavigationBar() {
        super.redrawNavigationBar()
        setTitle(getString(R.string.customers))
    }

    override fun onBackPressed(): Boolean {
        // If the hosted fragment returns true, this returns false without calling super; otherwise
        // the superclass decides.
        return if (customerDetailsFragment?.onBackPressed() == true ) {
            false
        } else {
            super.onBackPressed()
        }
    }
}
