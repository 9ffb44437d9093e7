/*
 * Shows one first-time-use screen inside TSMModalActivity. launchFTU puts a CapabilityFTU into the
 * intent extras under DATA_KEY, together with this fragment's class name. onCreateView reads the
 * value back and then calls setUI, which binds the images, texts, optional margin and continue
 * button. A view analytics event fires when the screen is bound, and a click event fires before
 * the fragment finishes.
 */
package com.brivador.android.modules.capabilities.ftu

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.intuit.workforcecommons.webWidgets.analytics.WidgetAnalytics
import com.brivador.android.hammerhead.databinding.FragmentCapabilityFtuBinding
import com.brivador.android.modules.navigation.TSMModalActivity
import com.brivador.android.modules.navigation.TSMNavigationController
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.utils.setSafeOnClickListener
import com.brivador.android.utils.extensions.setMarginsDp

class CapabilityFTUFragment : BrivaDorFragment() {
    private lateinit var binding: FragmentCapabilityFtuBinding

    /**
     * If the argument is missing or is not a CapabilityFTU, this stays unset and setUI throws
     * UninitializedPropertyAccessException on its first read.
     */
    private lateinit var data: CapabilityFTU

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentCapabilityFtuBinding.inflate(inflater)
        // On API 33 and later the typed getParcelable overload is used; older versions fall back
        // to an untyped get with a safe cast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable(DATA_KEY, CapabilityFTU::class.java)
                ?.let { data = it }
        } else
        // the use of the deprecated method is scoped down to the case we can't use the new one
        @Suppress("DEPRECATION") (arguments?.get(DATA_KEY) as? CapabilityFTU)
            ?.let { data = it }
        // Must run after data is assigned, because every binding step reads it.
        setUI()
        return binding.root
    }

    /**
     * The toolbar is hidden only when the host activity is a TSMNavigationController; otherwise
     * that step is skipped.
     */
    private fun setUI() {
        (activity as? TSMNavigationController)?.hideToolbar()

        binding.capabilityFtuBackgroundImage.setImageResource(data.bgImageResource)

        binding.capabilityFtuImage.setImageResource(data.mainImageResource)
        binding.capabilityFtuImage.apply {
            // The margin is applied only when the constant has both a modifier and
            // imageStartMargin. For example, TIME_ADDED gets 60 and PAYROLL_ADDED gets nothing.
            data.modifier?.imageStartMargin?.let {
                setMarginsDp(it)
            }
        }

        binding.capabilityFtuHeader.setText(data.headerTextResource)

        binding.capabilityFtuMessage.setText(data.messageTextResource)

        binding.capabilityFtuContinue.setSafeOnClickListener {
            // data.name is the enum constant's name, for example "TIME_ADDED", so both analytics
            // events carry the same identifier.
            WidgetAnalytics.trackFTUContinueClick(data.name)
            layout.finishFragment()
        }
        WidgetAnalytics.trackFTUView(data.name)
    }

    companion object {
        const val DATA_KEY = "data_key"

        /**
         * The activity argument is used both as the intent's context and to start the modal
         * activity.
         */
        fun launchFTU(activity: Activity, capabilityFTU: CapabilityFTU) {
            val bundle = Bundle().apply {
                putParcelable(DATA_KEY, capabilityFTU)
            }
            Intent(activity, TSMModalActivity::class.java).also {
                it.putExtras(bundle)
                // The fragment's fully qualified class name is sent as an extra alongside the
                // bundle, under a literal key.
                it.putExtra("fragmentClassnameKey", CapabilityFTUFragment::class.java.name)
                activity.startActivity(it)
            }
        }

    }
}
