package com.brivador.android.rtb.modules.jobcode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.intuit.workforcecommons.analytics.AnalyticsTracker
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.modules.navigation.BrivaDorFragment
import androidx.compose.ui.platform.ComposeView

class JobcodeDetailsFragment : BrivaDorFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Title and navigation bar are set before the view is built; the event is tracked on every
        // onCreateView.
        setTitle(JobcodeService.getJobcodeLabel(false))
        redrawNavigationBar()
        trackJobcodeDetailsInteractionEvent("read_only_jobcode_view")
        val context = requireContext()

        return ComposeView(context).apply {
            setContent {
                // Missing arguments or key give id 0. This lookup runs during composition, so it
                // can repeat on recomposition.
                val jobcodeId = arguments?.getInt("jobcodeId") ?: 0
                val jobcode = JobcodeDao.findById(jobcodeId)

                if (jobcode == null) {
                    // With no jobcode the view stays empty rather than crashing.
                    WLog.crit("Tried to create JobcodeDetailsFragment but couldn't get jobcode with id: $jobcodeId")
                    return@setContent
                }

                JobcodeDetails(
                    JobcodeService.buildJobcodeData(jobcode)
                )
            }
        }
    }

    companion object {
        fun trackJobcodeDetailsInteractionEvent(objectDetail: String) {
            AnalyticsTracker.trackEvent(
                "time_tracking", "jobcode_details", "workflow", objectDetail, "completed"
            )
        }
    }
}
