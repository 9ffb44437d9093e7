/*
 * Runs the legal-name step of the request-for-access flow by sharing the activity-scoped
 * RFAViewModel, loading user details on creation and binding that view model into the inflated
 * layout. Observers registered after binding react to view model LiveData: loading toggles the
 * activity's transparent loading view, error flags open alert dialogs and a state-change flag
 * calls refreshState. Going back resets the flow state, clears the entered code and names, and
 * signs out.
 */
package com.brivador.android.rtb.modules.requestForAccess.legalName

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.lifecycle.ViewModelProvider
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.FragmentEnterLegalNameBinding
import com.brivador.android.modules.auth.SignOutService
import com.brivador.android.modules.navigation.TSMNavigationController
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.rtb.modules.requestForAccess.RFAViewModel
import com.brivador.android.rtb.modules.requestForAccess.RequestForAccessFragment
import com.brivador.android.rtb.modules.requestForAccess.RequestForAccessService
import com.brivador.android.rtb.modules.requestForAccess.RequestForAccessState
import com.brivador.android.utils.helpers.AlertDialogHelper

class LegalNameFragment: RequestForAccessFragment(), AnalyticsTracking {
    override val analyticsScreenName = "LegalNameFragment"
    override val analyticsScopeArea = "LegalNameFragment"
    override val step = RequestForAccessState.STEP_1_SIGNED_UP

    private lateinit var binding: FragmentEnterLegalNameBinding
    private lateinit var viewModel: RFAViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoping to the activity means every fragment this activity hosts gets the same
        // RFAViewModel instance, so entered values outlive this fragment.
        viewModel = ViewModelProvider(requireActivity())[RFAViewModel::class.java]
        viewModel.loadUserDetails()
    }

    override fun onCreateView (inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        AnalyticsEngine.shared.trackScreen(this, AnalyticsLabel.LEGAL_NAME)

        binding = FragmentEnterLegalNameBinding.inflate(inflater, container, false)

        binding.viewModel = viewModel
        // Data-bound LiveData expressions in the layout only update while the binding has a
        // lifecycle owner.
        binding.lifecycleOwner = this

        // This must run after binding.viewModel is assigned, because every observer reaches the
        // view model through the binding and the safe calls would otherwise skip them all.
        addObservers()

        return binding.root
    }

    override fun onBackPressed(): Boolean? {
        super.onBackPressed()
        RequestForAccessService.resetRequestForAccessState(true)
        // postValue applies the empty strings asynchronously on the main thread rather than
        // immediately.
        viewModel.code.postValue("")
        viewModel.firstName.postValue("")
        viewModel.lastName.postValue("")

        SignOutService.signOutAsync()
        // True is returned whatever the super call produced.
        return true
    }

    override fun redrawNavigationBar() {
        super.redrawNavigationBar()
        layout.setToolbarVisibility(View.VISIBLE)
        layout.findViewById<RelativeLayout>(R.id.toolbar_layout).isClickable = true
    }

    private fun addObservers() {
        // When the fragment has no context, no observers are registered at all.
        context?.let { context ->
            binding.viewModel?.loading?.observe(
                    viewLifecycleOwner
            ) { value ->
                (activity as? TSMNavigationController)?.updateTransparentLoadingView(value)
            }

            binding.viewModel?.submissionError?.observe(
                    viewLifecycleOwner
            ) { value ->
                if (value) {
                    // Only a true value opens a dialog, with an empty title. LiveData redelivers
                    // its latest value to a new observer, so a flag still true when the view is
                    // recreated shows the dialog again.
                    AlertDialogHelper().createAlertDialog(
                            "",
                            context.getString(R.string.legal_name_description),
                            context
                    )
                }
            }

            binding.viewModel?.firstNameError?.observe(
                    viewLifecycleOwner
            ) { value ->
                if (value) {
                    AlertDialogHelper().createAlertDialog(
                        "",
                        context.getString(R.string.legal_name_first_name_error),
                        context)
                }
            }

            binding.viewModel?.lastNameError?.observe(
                viewLifecycleOwner
            ) { value ->
                if (value) {
                    AlertDialogHelper().createAlertDialog(
                        "",
                        context.getString(R.string.legal_name_last_name_error),
                        context)
                }
            }

            // Like the other observers, this one is owned by the fragment's view, so it is
            // removed when the view is destroyed.
            binding.viewModel?.stateChanged?.observe(
                viewLifecycleOwner
            ) { value ->
                if (value) {
                    // False values are ignored, so only a true emission refreshes the state.
                    refreshState()
                }
            }
        }
    }
}
