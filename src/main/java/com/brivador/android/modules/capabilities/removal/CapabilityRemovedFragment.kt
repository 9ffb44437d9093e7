/*
 * Shows the capability removed screen in a modal activity and routes the user onward. launch maps
 * a CapabilityType to a CapabilityRemoved constant, fills its rows and starts TSMModalActivity
 * with this fragment's class name. onCreateView reads the constant back from the arguments, draws
 * the image, header and rows, then wires the two buttons. Continue signs out when no capability is
 * loaded and otherwise finishes the fragment. The FAQ button opens CapabilityRemovedFAQFragment,
 * passing the same constant.
 */
package com.brivador.android.modules.capabilities.removal

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.intuit.workforcecommons.capabilities.CapabilityType
import com.intuit.workforcecommons.webWidgets.analytics.WidgetAnalytics
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.FragmentCapabilityRemovedBinding
import com.brivador.android.modules.auth.SignOutService
import com.brivador.android.modules.capabilities.CapabilityService
import com.brivador.android.modules.navigation.TSMModalActivity
import com.brivador.android.modules.navigation.TSMNavigationController
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.rtb.modules.users.SignOutReasons
import com.brivador.android.utils.setSafeOnClickListener
import com.brivador.android.utils.TLog

class CapabilityRemovedFragment : BrivaDorFragment() {
    companion object {
        const val DATA_KEY = "data_key"

        fun launch(
            activity: Activity,
            capabilityType: CapabilityType,
        ) {
            val data =
                when (capabilityType) {
                    CapabilityType.TIME -> CapabilityRemoved.TIME_REMOVED
                    CapabilityType.PAYROLL -> CapabilityRemoved.PAYROLL_REMOVED
                    // EXPENSES has no removal screen, so data is null and no activity is started.
                    CapabilityType.EXPENSES -> null
                }

            data?.let {
                // Must run before the constant is parcelled, since only its name travels and the
                // rows live on the shared constant.
                it.addItems()

                val bundle = Bundle().apply { putParcelable(DATA_KEY, it) }
                val intent =
                    Intent(activity, TSMModalActivity::class.java).apply {
                        putExtras(bundle)
                        putExtra(
                            "fragmentClassnameKey",
                            CapabilityRemovedFragment::class.java.name,
                        )
                    }
                activity.startActivity(intent)
            }
        }
    }

    /**
     * Set only from the arguments in onCreateView. setUI and both click handlers read it, so if
     * the argument is missing the first read throws.
     */
    private lateinit var data: CapabilityRemoved
    private lateinit var binding: FragmentCapabilityRemovedBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = FragmentCapabilityRemovedBinding.inflate(inflater)
        // Uses the same API 33 split as the FAQ fragment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable(
                DATA_KEY,
                CapabilityRemoved::class.java,
            )
                ?.let { data = it }
        } else {
            (arguments?.get(DATA_KEY) as? CapabilityRemoved)?.let { data = it }
        }

        // setUI fills the views from data before the click handlers are attached.
        setUI()
        setButtonHandlers()

        return binding.root
    }

    override fun onBackPressed(): Boolean = false

    private fun setUI() {
        TLog.info(
            "Showing Capability removed screen for ${data.name}, user has ${CapabilityService.getTotalLoadedCapabilities()} other capabilities loaded",
        )

        (activity as? TSMNavigationController)?.hideToolbar()

        binding.capabilityRemovedImage.setImageResource(data.imageResource)
        binding.capabilityRemovedHeader.setText(data.headerTextResource)

        data.items.forEach { item ->
            binding.capabilityRemovedItems.addView(CapabilityRemovedItemRow(requireContext(), item))
        }

        // With no capability loaded, the continue button is relabelled as a sign-out action.
        if (CapabilityService.getTotalLoadedCapabilities() == 0) {
            binding.capabilityRemovedContinue.setText(R.string.load_capabilities_error_signout_action)
        }

        WidgetAnalytics.trackFTUView(data.name)
    }

    private fun setButtonHandlers() {
        binding.capabilityRemovedContinue.setSafeOnClickListener {
            // The count is checked again at tap time, so the action follows the current state even
            // if it changed after the label was set.
            if (CapabilityService.getTotalLoadedCapabilities() == 0) {
                TLog.onClick("Sign out")
                WidgetAnalytics.trackFTUSignOutClick(data.name)
                SignOutService.signOutAsync(SignOutReasons.DOESNT_HAVE_ANY_CAPABILITIES)
            } else {
                TLog.onClick("Continue")
                WidgetAnalytics.trackFTUContinueClick(data.name)
                layout.finishFragment()
            }
        }

        binding.capabilityRemovedViewFaq.setSafeOnClickListener {
            TLog.onClick("View FAQ")
            WidgetAnalytics.trackFTUViewFAQClick(data.name)

            // Uses the same key value the FAQ fragment reads in getFaqItems.
            val bundle = Bundle().apply { putParcelable(DATA_KEY, data) }
            val intent =
                Intent(activity, TSMModalActivity::class.java).apply {
                    putExtras(bundle)
                    putExtra(
                        "fragmentClassnameKey",
                        CapabilityRemovedFAQFragment::class.java.name,
                    )
                }
            activity?.startActivity(intent)
        }
    }
}
