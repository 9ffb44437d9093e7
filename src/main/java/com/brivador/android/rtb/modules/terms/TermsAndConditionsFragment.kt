/*
 * Shows a terms screen whose title and terms-of-service text come from a view model, with a
 * tappable link that opens the terms address in another app. Two buttons either accept the terms
 * on a background thread and finish the host activity, or dismiss them for later and close the
 * fragment. The screen view and each user action are reported through one analytics helper that
 * adds role and modal-state properties.
 */
package com.brivador.android.rtb.modules.terms

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider

import com.intuit.workforcecommons.analytics.AnalyticsTracker
import com.brivador.android.hammerhead.databinding.FragmentTermsAndConditionsBinding
import com.brivador.android.modules.navigation.BrivaDorActivity
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.utils.TLog
import com.brivador.android.utils.extensions.toLinkableText

import org.jetbrains.anko.doAsync

class TermsAndConditionsFragment : BrivaDorFragment() {
    private lateinit var termsViewModel: TermsAndConditionsViewModel
    private lateinit var binding: FragmentTermsAndConditionsBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentTermsAndConditionsBinding.inflate(inflater, container, false)
        termsViewModel = ViewModelProvider(this)[TermsAndConditionsViewModel::class.java]

        binding.viewModel = termsViewModel
        // Setting the lifecycle owner lets LiveData bound in the layout update while this fragment
        // is active.
        binding.lifecycleOwner = this

        TLog.info("Terms and conditions")
        setTitle("")

        binding.termsAndConditionsTitle.text = termsViewModel.titleText

        binding.termsAndConditionsTermsOfServiceText.text =
            termsViewModel.termsOfServiceText.toLinkableText(termsViewModel.termsOfServiceHyperlinkText) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(termsViewModel.termsOfServiceLink))
                trackAnalytics(DCAnalytics.TERMS_OF_SERVICE)
                startActivity(intent)
            }
        // Without LinkMovementMethod, clickable spans in the TextView would not receive taps, so
        // the link would do nothing.
        binding.termsAndConditionsTermsOfServiceText.movementMethod = LinkMovementMethod.getInstance()

        binding.termsAndConditionsGotItButton.setOnClickListener {
            handleAcknowledgeButtonClick()
        }
        binding.termsAndConditionsRemindMeLaterButton.setOnClickListener {
            dismissTerms()
        }

        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // onStart runs every time the fragment becomes visible, so VIEWED can be tracked more than
        // once per instance.
        trackAnalytics(DCAnalytics.VIEWED)
    }

    override fun onBackPressed(): Boolean {
        // Returning true consumes the back press as a dismissal; when other terms are showing,
        // false leaves handling to the caller.
        if (termsViewModel.showingClientTerms) {
            dismissTerms()
            return true
        }

        return false
    }

    private fun dismissTerms()
    {
        BrivaDorTermsService.dismissTerms()
        trackAnalytics(DCAnalytics.REMIND_ME_LATER)
        layout.finishFragment()
    }

    override fun redrawNavigationBar()
    {
        super.redrawNavigationBar()

        (activity as? BrivaDorActivity)?.let { activity ->
            activity.setLeftToolbarItemIconVisibility(View.GONE)
            activity.setToolbarVisibility(View.GONE)
        }
    }

    private fun handleAcknowledgeButtonClick() {
        // Disabling the button blocks a second accept while the background call runs; it is never
        // re-enabled because the activity finishes.
        binding.termsAndConditionsGotItButton.isEnabled = false

        doAsync {
            BrivaDorTermsService.acceptTerms(termsViewModel.showingClientTerms)
            trackAnalytics(DCAnalytics.ACKNOWLEDGED)
            // The fragment may be detached by the time the background work ends, so activity can
            // be null; finish is posted to the UI thread.
            activity?.let { activity ->
                activity.runOnUiThread { activity.finish() }
            }
        }
    }

    private fun trackAnalytics(analytics: DCAnalytics) {
        AnalyticsTracker.trackEvent(
            "time_tracking",
            objectName = "widget",
            objectDetail = "data_controller",
            action = analytics.action,
            uiObject = analytics.uiObject,
            uiObjectDetail = analytics.uiObjectDetail,
            properties = getAnalyticProperties())
    }

    private fun getAnalyticProperties(): Map<String, String> {
        // LinkedHashMap keeps the properties in insertion order.
        val analyticsProperties: MutableMap<String, String> = LinkedHashMap()

        try {
            val role = if (BrivaDorTermsService.isCurrentUserPrimaryAdmin()) "admin" else "worker"
            analyticsProperties["widget_state.role"] = role
            analyticsProperties["widget_state.modal_state"] = BrivaDorTermsService.getModalState()
        } catch (ex: Exception) {
            TLog.error("Error getting analytic properties " + ex.message)
        }

        return analyticsProperties
    }
}
