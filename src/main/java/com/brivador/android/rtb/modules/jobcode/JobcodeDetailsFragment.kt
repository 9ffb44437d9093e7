/*
 * Shows one jobcode read-only. The fragment reads the jobcodeId argument, loads that jobcode from
 * JobcodeDao, and passes JobcodeService's location data to the JobcodeDetails composable. That
 * composable lists the name and, when there is an address, a tappable location row whose bottom
 * sheet copies the address or opens it in a maps app. The view, the copy and the maps actions are
 * each logged through trackJobcodeDetailsInteractionEvent, each with its own object detail.
 */
package com.brivador.android.rtb.modules.jobcode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.intuit.workforcecommons.analytics.AnalyticsTracker
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.modules.navigation.BrivaDorFragment
import androidx.compose.ui.platform.ComposeView
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import com.intuit.workforcecommons.compose.GenericListDivider
import com.intuit.workforcecommons.compose.GenericListItem
import com.intuit.workforcecommons.compose.ListItemIcon
import com.intuit.workforcecommons.compose.ListItemSubtitle
import com.intuit.workforcecommons.compose.ListItemTitle
import com.brivador.android.hammerhead.R
import com.brivador.android.utils.resourceString

class JobcodeDetailsFragment : BrivaDorFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setTitle(JobcodeService.getJobcodeLabel(false))
        redrawNavigationBar()
        // Runs on every onCreateView, so the view event is sent again whenever the view is
        // recreated.
        trackJobcodeDetailsInteractionEvent("read_only_jobcode_view")
        val context = requireContext()

        return ComposeView(context).apply {
            setContent {
                // A missing arguments bundle gives 0, and getInt also returns 0 when the key is
                // absent, so the lookup then runs with id 0.
                val jobcodeId = arguments?.getInt("jobcodeId") ?: 0
                // The lookup sits inside the composable content and is not remembered, so it runs
                // again whenever this content recomposes.
                val jobcode = JobcodeDao.findById(jobcodeId)

                if (jobcode == null) {
                    // The ComposeView is left empty after this critical log; the fragment itself
                    // stays open.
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
        /**
         * Only the object detail varies; the calls here send "read_only_jobcode_view",
         * "copy_address" and "open_in_maps".
         */
        fun trackJobcodeDetailsInteractionEvent(objectDetail: String) {
            AnalyticsTracker.trackEvent(
                "time_tracking", "jobcode_details", "workflow", objectDetail, "completed"
            )
        }
    }
}

/**
 * The job's name (under its parent's name), and its location when it has one. Tapping the location
 * offers to copy the address or to open it in the maps app.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun JobcodeDetails(data: JobcodeService.JobcodeLocationData) {
    val context = LocalContext.current
    val clipboardManager = LocalClipboardManager.current
    // remember keeps the sheet's visibility across recompositions but not across a configuration
    // change.
    var showLocationOptions by remember { mutableStateOf(false) }

    Column {
        GenericListItem(
            title = { ListItemTitle(title = data.name) },
            subtitle = data.parentName?.let { { ListItemSubtitle(it) } },
            leftItem = { ListItemIcon(icon = R.drawable.ic_manage_jobs) }
        )
        // The location row and its sheet exist only when address is non-null; a cityState without
        // an address shows nothing.
        data.address?.let { address ->
            GenericListDivider()
            GenericListItem(
                modifier = Modifier.clickable { showLocationOptions = true },
                title = { ListItemTitle(title = address) },
                subtitle = data.cityState?.let { { ListItemSubtitle(it) } },
                leftItem = { ListItemIcon(icon = R.drawable.ic_location_jobcode) }
            )
        }
    }

    if (showLocationOptions) {
        ModalBottomSheet(onDismissRequest = { showLocationOptions = false }) {
            // Skips nulls before joining, e.g. address "A" with cityState "B" gives "A, B", and a
            // null cityState gives just "A".
            val address = listOfNotNull(data.address, data.cityState).joinToString(", ")
            GenericListItem(
                modifier = Modifier.clickable {
                    JobcodeDetailsFragment.trackJobcodeDetailsInteractionEvent("copy_address")
                    // The copied text is the joined address and city line, not only the street
                    // row.
                    clipboardManager.setText(AnnotatedString(address))
                    // Closes the sheet after the copy.
                    showLocationOptions = false
                },
                title = { ListItemTitle(title = R.string.copy_address.resourceString()) },
                leftItem = { ListItemIcon(icon = R.drawable.ca_ic_copy_24) }
            )
            // The maps option appears only when coordinates exist, although copying still works
            // without them.
            data.latLng?.let { latLng ->
                GenericListItem(
                    modifier = Modifier.clickable {
                        JobcodeDetailsFragment.trackJobcodeDetailsInteractionEvent("open_in_maps")
                        // Uri.encode escapes spaces and commas, so the whole address stays one q
                        // value, e.g. lat 1.5, lng 2.5 and "A, B" give "geo:1.5,2.5?q=A%2C%20B".
                        val uri = Uri.parse("geo:${latLng.latitude},${latLng.longitude}?q=" + Uri.encode(address))
                        context.startActivity(Intent(Intent.ACTION_VIEW, uri))
                        // Closes the sheet once the maps intent has been started.
                        showLocationOptions = false
                    },
                    title = { ListItemTitle(title = R.string.open_in_maps_app.resourceString()) },
                    leftItem = { ListItemIcon(icon = R.drawable.ca_ic_map_24) }
                )
            }
        }
    }
}
