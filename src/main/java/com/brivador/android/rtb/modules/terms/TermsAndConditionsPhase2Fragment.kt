/*
 * Shows a terms-and-conditions screen in one of two layouts, an admin layout or a worker layout,
 * chosen by the view model's showingClientTerms flag. Each layout turns parts of its text into
 * tappable spans that open web links with ACTION_VIEW intents, and most of these taps also log an
 * analytics event. The close button and the back key both end the screen the same way: the service
 * dismisses the terms, the acceptance is recorded on a background thread, and the host activity is
 * then finished on the UI thread. Every analytics event carries role and modal-state properties.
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
import com.brivador.android.hammerhead.databinding.FragmentTermsAndConditionsPhase2Binding
import com.brivador.android.modules.navigation.BrivaDorActivity
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.utils.TLog
import com.brivador.android.utils.extensions.gone
import com.brivador.android.utils.extensions.toLinkableText
import com.brivador.android.utils.extensions.toMultipleLinkableTexts
import com.brivador.android.utils.extensions.visible
import org.jetbrains.anko.doAsync

class TermsAndConditionsPhase2Fragment : BrivaDorFragment() {
    private lateinit var binding: FragmentTermsAndConditionsPhase2Binding
    private lateinit var termsViewModel: TermsAndConditionsPhase2ViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding =
            FragmentTermsAndConditionsPhase2Binding.inflate(inflater, container, false)
        // ViewModelProvider(this) scopes the view model to this fragment. It has to exist before
        // binding.viewModel is set and before either setup method reads its texts and links.
        termsViewModel = ViewModelProvider(this).get(TermsAndConditionsPhase2ViewModel::class.java)
        binding.viewModel = termsViewModel
        binding.lifecycleOwner = this

        TLog.info("Terms and conditions")
        setTitle("")
        binding.termsAndConditionsCloseButton.setOnClickListener {
            dismissTerms()
        }

        // The fine print gets a link span in both layouts, so it is made clickable here once. Each
        // setup method then enables links only on its own header or footer view.
        binding.termsAndConditionsFinePrint.movementMethod = LinkMovementMethod.getInstance()
        // The admin layout hides the footer and shows the terms-of-service header text. The worker
        // layout does the opposite.
        if (termsViewModel.showingClientTerms) {
            setupAdminExperience()
        } else {
            setupWorkerExperience()
        }


        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // This runs on every onStart, so coming back from a browser opened by a link logs VIEWED
        // again.
        trackAnalytics(DCAnalytics.VIEWED)
    }

    override fun onBackPressed(): Boolean {
         // Back goes through the same dismissal as the close button, so leaving either way records
         // acceptance.
         dismissTerms()
        return false
    }

    private fun dismissTerms() {
        TLog.info("Dismissing Terms and Conditions - Acknowledging")
        // The service dismissal runs at once on the calling thread. acceptTerms and the
        // ACKNOWLEDGED event follow later, off the main thread.
        BrivaDorTermsService.dismissTerms()

        // Accept the terms off the main thread, then close the hosting activity
        doAsync {
            BrivaDorTermsService.acceptTerms(termsViewModel.showingClientTerms)
            trackAnalytics(DCAnalytics.ACKNOWLEDGED)

            // The fragment may be detached by the time the background work ends. In that case
            // activity is null and nothing is finished.
            activity?.let { hostActivity ->
                hostActivity.runOnUiThread {
                    hostActivity.finish()
                }
            }
        }
    }

    override fun redrawNavigationBar() {
        super.redrawNavigationBar()
        activity?.let {
            // The left icon and toolbar are hidden only when the host is a BrivaDorActivity. Other
            // hosts keep their toolbar.
            if (it is BrivaDorActivity) {
                it.setLeftToolbarItemIconVisibility(View.GONE)
                it.setToolbarVisibility(View.GONE)
            }
        }
    }

    private fun setupAdminExperience() {

        binding.termsAndConditionsFooter.gone()
        binding.termsAndConditionsTermsOfServiceText.visible()

        val termsAdminHeaderText = termsViewModel.termsAdminHeaderText

        binding.termsAndConditionsTermsOfServiceText.setText(
            termsAdminHeaderText.toLinkableText(
                termsViewModel.termsOfServiceHyperlinkText
            ) {
                // The URL is read from the view model when the span is tapped, not when the text
                // is built.
                val uri = Uri.parse(termsViewModel.termsOfServiceLink)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                trackAnalytics(DCAnalytics.TERMS_OF_SERVICE)
                startActivity(intent)
            }
        )

        binding.termsAndConditionsTermsOfServiceText.movementMethod = LinkMovementMethod.getInstance()

        val finePrintAdminText = termsViewModel.finePrintAdminText

        binding.termsAndConditionsFinePrint.setText(
            finePrintAdminText.toLinkableText(
                termsViewModel.accountDataAndPrivacyHyperlinkText
            ) {
                // This account-data link is a fixed URL, and unlike the other links it logs no
                // analytics event.
                val uri = Uri.parse("https://accounts.example/app/account-manager/myData")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
            }
      )
    }

    private fun setupWorkerExperience() {

        binding.termsAndConditionsTermsOfServiceText.gone()
        binding.termsAndConditionsFooter.visible()

        val termsWorkerFooterText = termsViewModel.termsWorkerFooterText
        val termHyperLinkText = termsViewModel.termsHyperlinkText
        val privacyHyperlinkText = termsViewModel.privacyHyperlinkText

        // Each pair ties a hyperlink phrase in the footer text to the handler run when that phrase
        // is tapped.
        val linkableTexts = listOf(
            Pair(termHyperLinkText) {
                val uri = Uri.parse(termsViewModel.termsLink)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                trackAnalytics(DCAnalytics.TERMS_OF_SERVICE)
                startActivity(intent)
            },
            Pair(privacyHyperlinkText) {
                val uri = Uri.parse(termsViewModel.privacyLink)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                trackAnalytics(DCAnalytics.PRIVACY_STATEMENT)
                startActivity(intent)
            }
        )

        binding.termsAndConditionsFooter.setText(
            termsWorkerFooterText.toMultipleLinkableTexts(linkableTexts)
        )

        val finePrintWorkerText = termsViewModel.finePrintWorkerText

        binding.termsAndConditionsFinePrint.setText(
            finePrintWorkerText.toLinkableText(
                termsViewModel.accountDataAndPrivacyHyperlinkText
            ) {
                val uri = Uri.parse("https://accounts.example/app/account-manager/myData")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
            }
        )

        // Without LinkMovementMethod, the footer's spans would draw but ignore taps.
        binding.termsAndConditionsFooter.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Every event shares the same scope and object fields. Only action and the two uiObject fields
     * vary by DCAnalytics value.
     */
    private fun trackAnalytics(analytics: DCAnalytics) =
        AnalyticsTracker.trackEvent(
            scopeArea = "time_tracking",
            objectName = "widget",
            objectDetail = "data_controller",
            action = analytics.action,
            uiObject = analytics.uiObject,
            uiObjectDetail = analytics.uiObjectDetail,
            properties = getAnalyticProperties()
        )

    private fun getAnalyticProperties(): Map<String, String> {
        val props = mutableMapOf<String, String>()
        // If reading either value throws, the error is logged and the map built so far is
        // returned. For example, when getModalState fails, the role entry is still sent.
        try {
            props["widget_state.role"] =
                if (termsViewModel.isMMA) "admin" else "worker"
            props["widget_state.modal_state"] = BrivaDorTermsService.getModalState()
        } catch (e: Exception) {
            TLog.error("Error getting analytic properties ${e.message}")
        }
        return props
    }
}
