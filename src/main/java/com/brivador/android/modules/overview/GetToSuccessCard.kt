/*
 * Shows one "get to success" card and launches the matching creation flow when its button is
 * tapped. On each onStart the current card type is read from OnboardingSuccessCardManager. If it
 * is a SuccessCardType, the matching setup method fills in the button text, icon and message and
 * stores the type in the button's tag. onClick reads that tag back, records an analytics tap and
 * starts a job, project, employee-invite or schedule flow. The job, project and schedule flows are
 * launched by intent with the SUCCESS_CARD extra set to true. The binding is inflated in
 * onCreateView, which runs before onStart uses it.
 */
package com.brivador.android.modules.overview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.GetToSuccessCardBinding
import com.brivador.android.modules.navigation.TSMModalActivity
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.modules.overview.SuccessCardType.EMPLOYEE
import com.brivador.android.modules.overview.SuccessCardType.JOB
import com.brivador.android.modules.overview.SuccessCardType.PROJECT
import com.brivador.android.modules.overview.SuccessCardType.SCHEDULE
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.rtb.modules.jobcode.JobcodeLocationCoordinator
import com.brivador.android.rtb.modules.jobcode.JobcodeManagementFragment
import com.brivador.android.rtb.modules.jobcode.JobcodeService
import com.brivador.android.rtb.modules.projects.CreateEditProjectFragment
import com.brivador.android.rtb.modules.schedule.ScheduleEventDetailsMainFragment
import com.brivador.android.rtb.modules.users.InviteUserCoordinator

class GetToSuccessCard : BrivaDorFragment(), View.OnClickListener,
    AnalyticsTracking {

    /**
     * This is assigned in onCreateView, and reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: GetToSuccessCardBinding
    private var cardType: SuccessCardType? = null
    /**
     * These are the scope and screen name required by AnalyticsTracking. The fragment itself is
     * passed as the tracking source to each trackButtonTap call.
     */
    override val analyticsScopeArea = "first_time_use"
    override val analyticsScreenName = "get_to_success_cards"

    override fun onStart() {
        super.onStart()
        // The manager's result is cast safely. A null value or a value that is not a
        // SuccessCardType leaves cardType null, and the card views are then not set up.
        val type = OnboardingSuccessCardManager.shared.getCurrentCardType() as? SuccessCardType
        cardType = type
        type?.let { cardSetup(it) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = GetToSuccessCardBinding.inflate(inflater, container, false)
        return binding.root
    }

    private fun cardSetup(cardType: SuccessCardType) {
        // Each setup method tags the button with its own type, and onClick depends on that tag. A
        // new card type therefore needs both a setup branch here and a branch in onClick.
        when (cardType) {
            JOB -> setupJobCard()
            PROJECT -> setupProjectCard()
            EMPLOYEE -> setupEmployeeCard()
            SCHEDULE -> setupScheduleCard()
            else -> {}
        }
    }
    private fun setupJobCard() {
        // The label is fetched once. It is inserted into the button text and passed twice as
        // format arguments to the subtitle string.
        val jobLabel = JobcodeService.getJobcodeLabel(true)
        binding.GetToSuccessButton.text = getString(R.string.get_to_success_card_job_button, jobLabel)
        binding.GetToSuccessButton.tag = JOB
        binding.GetToSuccessIconImageView.setImageResource(R.drawable.ic_assignment_outline_40)
        binding.GetToSuccessMessageTextView.text = String.format(
            getString(R.string.get_to_success_card_job_subtitle),
            jobLabel,
            jobLabel
        )
        binding.GetToSuccessButton.setOnClickListener(this)
    }
    private fun setupProjectCard() {
        binding.GetToSuccessButton.text = resources.getText(R.string.get_to_success_card_project_button)
        binding.GetToSuccessButton.tag = PROJECT
        binding.GetToSuccessIconImageView.setImageResource(R.drawable.ic_assignment_outline_40)
        binding.GetToSuccessMessageTextView.text = resources.getText(R.string.get_to_success_card_project_subtitle)
        binding.GetToSuccessButton.setOnClickListener(this)
    }
    private fun setupEmployeeCard() {
        binding.GetToSuccessButton.text = resources.getText(R.string.get_to_success_card_employee_button)
        binding.GetToSuccessButton.tag = EMPLOYEE
        binding.GetToSuccessIconImageView.setImageResource(R.drawable.ic_outline_email_40)
        binding.GetToSuccessMessageTextView.text = resources.getText(R.string.get_to_success_card_employee_subtitle)
        binding.GetToSuccessButton.setOnClickListener(this)
    }
    private fun setupScheduleCard() {
        binding.GetToSuccessButton.text = resources.getText(R.string.get_to_success_card_schedule_button)
        binding.GetToSuccessButton.tag = SCHEDULE
        binding.GetToSuccessIconImageView.setImageResource(R.drawable.ic_schedule_40)
        binding.GetToSuccessMessageTextView.text = resources.getText(R.string.get_to_success_card_schedule_subtitle)
        binding.GetToSuccessButton.setOnClickListener(this)
    }

    /**
     * The view's tag is the only input. A null view, a missing tag or a tag that is not a
     * SuccessCardType does nothing.
     */
    override fun onClick(v: View?) {
        (v?.tag as? SuccessCardType)?.let { 
            when(it) {
                JOB -> {
                    AnalyticsEngine.shared.trackButtonTap(this, AnalyticsLabel.OVERVIEW_SUCCESS_CARD_ADD_JOB,
                        "success_card_add_job"
                    )
                    // layout is cast to Context to build the intent and is also used to start the
                    // activity. The target fragment's class name travels in the
                    // fragmentClassnameKey extra. JOB, PROJECT and SCHEDULE all use request code
                    // 6703, so a result handler cannot tell these flows apart by request code
                    // alone.
                    val intent = Intent(layout as Context, JobcodeLocationCoordinator::class.java)
                    intent.putExtra(
                        "fragmentClassnameKey",
                        JobcodeManagementFragment::class.java.name
                    )
                    intent.putExtra(SUCCESS_CARD, true)
                    layout.startActivityForResult(intent, 6703)
                }
                PROJECT -> {
                    AnalyticsEngine.shared.trackButtonTap(this, AnalyticsLabel.OVERVIEW_SUCCESS_CARD_ADD_PROJECT,
                        "success_card_add_project")
                    val intent = Intent(layout as Context, TSMModalActivity::class.java)
                    intent.putExtra(
                        "fragmentClassnameKey",
                        CreateEditProjectFragment::class.java.name
                    )
                    // Only the PROJECT flow adds the projectType "add" and fromOverviewSuccessCard
                    // extras alongside SUCCESS_CARD.
                    intent.putExtra("projectType", "add")
                    intent.putExtra("fromOverviewSuccessCard", true)
                    intent.putExtra(SUCCESS_CARD, true)
                    layout.startActivityForResult(intent, 6703)
                }
                EMPLOYEE -> {
                    AnalyticsEngine.shared.trackButtonTap(this, AnalyticsLabel.OVERVIEW_SUCCESS_CARD_ADD_EMPLOYEE,
                        "success_card_add_employee")
                        // The invite flow is started through InviteUserCoordinator with layout
                        // rather than through an intent built here. It therefore receives no
                        // SUCCESS_CARD extra and no request code.
                        InviteUserCoordinator
                            .startFlow(layout)
                }
                SCHEDULE -> {
                    AnalyticsEngine.shared.trackButtonTap(this, AnalyticsLabel.OVERVIEW_SUCCESS_CARD_ADD_SHIFT,
                        "success_card_add_shift")
                    val intent = Intent(layout as Context, TSMModalActivity::class.java)
                    intent.putExtra(
                        "fragmentClassnameKey",
                        ScheduleEventDetailsMainFragment::class.java.name
                    )
                    // Unlike PROJECT, the schedule flow gets only the fragment name and
                    // SUCCESS_CARD.
                    intent.putExtra(SUCCESS_CARD, true)
                    layout.startActivityForResult(intent, 6703)
                }
                else -> {}
            }
        }
    }

    companion object {
        /**
         * This is the intent extra key that onClick sets to true for each flow it launches by
         * intent.
         */
        const val SUCCESS_CARD = "success_card"
    }
}
