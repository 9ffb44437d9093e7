/*
 * Shows a full-screen prompt about an automatic clock-out that lets the user acknowledge it or
 * start cancelling the pending clock-out by writing a required note. The companion builds intents
 * for a modal host activity that carry this fragment's class name and a flag saying whether the
 * cancel action appears. onCreateView reads that flag into showCancelButton, gets the clock-out
 * handler and draws ATTActionScreen from the handler's pending request data. onResume checks the
 * handler and a stored timesheet id again, and either closes the screen or switches it to its
 * post-clock-out form. Taxonomy events are sent when the screen is viewed, on each tap and on
 * detach.
 */
package com.brivador.android.rtb.modules.geofence.att.clockout

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.intuit.qbdsandroid.compose.PrimaryButton
import com.intuit.qbdsandroid.compose.SecondaryButton
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.AppComposeView
import com.intuit.workforcecommons.compose.AppTheme
import com.intuit.workforcecommons.compose.AppTypography
import com.intuit.workforcecommons.compose.PreviewOptions
import com.intuit.workforcecommons.compose.color
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.navigation.TSMModalActivity
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.rtb.modules.geofence.att.ATTTaxonomyTracker
import com.brivador.android.rtb.modules.notes.AddNoteModalFragment
import com.brivador.android.utils.resourceString
import com.brivador.android.utils.resourceStringMultiParams
import com.brivador.android.utils.toFormat
import com.brivador.android.utils.helpers.DateTimeHelper
import com.brivador.android.utils.prefs.Prefs

class ATTActionFragment : BrivaDorFragment(), AnalyticsTracking {

    /**
     * Assigned in onCreateView, which the fragment lifecycle runs before onResume reads it, so it
     * is set by the time onResume uses it.
     */
    lateinit var attClockOutHandler: AutoTimeTrackingClockOutHandler
    /**
     * Held as Compose state so that setting it to false in onResume recomposes the screen: the
     * cancel button disappears and the body text changes without rebuilding the view.
     */
    private val showCancelButton = mutableStateOf(true)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.header_time_clock)
        redrawNavigationBar()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {

        val localArguments = arguments
        // If there are no arguments or the key is missing, the value is true. The cancel button is
        // hidden only when a false value is passed explicitly, as
        // getPostAutoClockOutATTActionFragmentIntent does.
        showCancelButton.value = localArguments?.getBoolean(SHOULD_SHOW_CANCEL_BUTTON, true) ?: true

        val context = requireContext()
        attClockOutHandler = AutoTimeTrackingClockOutHandler.getInstance(context = context)
        return AppComposeView(context).apply {
            // post runs setContent later from the view's message queue, not during onCreateView
            // itself.
            post {
                setContent {
                    // Keyed on Unit, so the screen-viewed event is sent once when this content
                    // enters composition, not on every recomposition.
                    LaunchedEffect(Unit) {
                        ATTTaxonomyTracker.trackCancelAutoClockOutActionsScreenViewed()
                    }
                    AppTheme {
                        Scaffold(modifier = Modifier
                            .fillMaxSize()
                            .background(color(AppColors.backgroundPrimary))) { paddingValues ->
                            with(attClockOutHandler.getPendingRequestData()) {
                                // remember returns the fragment's own MutableState, and the by
                                // delegate reads its value, so this lambda recomposes when
                                // onResume changes it.
                                val shouldShowCancelButton by remember { showCancelButton }

                                ATTActionScreen(values = paddingValues,
                                    onGotItTapped = {
                                        ATTTaxonomyTracker.trackCancelAutoClockoutGotItTappedEvent()
                                        activity?.finish()
                                    },
                                    onCancelClockOutTapped = {
                                        ATTTaxonomyTracker.trackCancelAutoClockOutCancelTappedEvent()
                                        if (!attClockOutHandler.hasPendingClockOutRequest()) {
                                            activity?.finish()
                                            return@ATTActionScreen
                                        }

                                        AddNoteModalFragment.show(
                                            this@ATTActionFragment,
                                            R.string.fragment_notes_cancel_att_cta_text.resourceString(),
                                            R.string.fragment_notes_cancel_att_clockout_employer_message.resourceString(),
                                            R.string.fragment_notes_add_a_note_required.resourceString(),
                                            "actionClockOut"
                                        )
                                    },
                                    jobCodeName = jobCodeName,
                                    geofenceLeftTime = geofenceLeftTime.toFormat(DateTimeHelper.getInstance().timeFormatStringWithAmPmLabel),
                                    shouldShowCancelButton = shouldShowCancelButton)
                            }
                        }
                    }
                }
            }

        }


    }

    override fun onResume() {
        super.onResume()
        // Two cases depend on the stored id when no request is pending. If the id is -1, nothing
        // was recently auto-clocked-out, so the screen closes.
        if (!attClockOutHandler.hasPendingClockOutRequest() && Prefs.mostRecentAutoClockedOutTimesheetId == -1) {
            activity?.finish()
            return
        }

        // If the id is set, for example 42, it is reset to -1 and the screen switches to its
        // post-clock-out form. A later resume with still no pending request then matches the first
        // case and closes the screen.
        if (!attClockOutHandler.hasPendingClockOutRequest() && Prefs.mostRecentAutoClockedOutTimesheetId != -1) {
            Prefs.mostRecentAutoClockedOutTimesheetId = -1
            showCancelButton.value = false
        }

    }

    override fun onDetach() {
        // Sent on every detach, whatever closed the screen: Got it, the cancel path, or the finish
        // calls in onResume.
        ATTTaxonomyTracker.trackCancelAutoClockoutBottomSheetDismissedEvent()
        super.onDetach()
    }

    /**
     * The default values let the preview render without a fragment, a handler or real request
     * data.
     */
    @PreviewOptions.WorkforcePreviews
    @Composable
    private fun ATTActionScreen(
        values: PaddingValues = PaddingValues(0.dp),
        onGotItTapped: () -> Unit = { },
        onCancelClockOutTapped: () -> Unit = { },
        geofenceLeftTime: String = "5:00 PM",
        jobCodeName: String? = "jobCodeName",
        shouldShowCancelButton: Boolean = false,
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(values)
        ) {
            // fillMaxWidth fixes the width, so size(400.dp) only sets a 400dp height. The vertical
            // padding that follows leaves 400 - 2×64 = 272dp for the image. The crop is biased 0.3
            // toward the right edge.
            Image(
                painter = painterResource(R.drawable.geofence_exit_ipd),
                contentDescription = stringResource(R.string.geofence_exit_ipd_description),
                contentScale = ContentScale.Crop,
                alignment = BiasAlignment(0.3f, 0f),
                modifier = Modifier
                    .fillMaxWidth()
                    .size(400.dp)
                    .padding(vertical = 64.dp)
                    .clip(RectangleShape)
            )

            Column(modifier = Modifier.padding(16.dp)) {
                // The title is formatted from the job code name and the already formatted time the
                // geofence was left.
                Text(
                    text = R.string.att_clockout_bottomsheet_title.resourceStringMultiParams(
                        jobCodeName,
                        geofenceLeftTime
                    ),
                    modifier = Modifier.padding(horizontal = 8.dp, vertical = 16.dp),
                    color = color(AppColors.textPrimary),
                    style = AppTypography.headline04Bold,
                )

                // Before the clock-out the body explains the pending clock-out. Once the cancel
                // button is hidden, it shows the post-clock-out message.
                Text(
                    text = if (shouldShowCancelButton) {
                        R.string.att_clockout_bottomsheet_body.resourceString()
                    } else {
                        R.string.att_clockout_body_post_clockout_message.resourceString()
                    },
                    modifier = Modifier.padding(
                        start = 8.dp,
                        top = 0.dp,
                        end = 8.dp,
                        bottom = 16.dp
                    ),
                    color = color(AppColors.textPrimary),
                    style = AppTypography.body02Regular,
                )

                // The weighted spacer takes the height the text leaves inside the Column, which
                // pushes the buttons toward the bottom of the screen.
                Spacer(Modifier.weight(1F))



                PrimaryButton(
                    text = resourceString(R.string.att_clockout_bottomsheet_primary_cta),
                    modifier = Modifier.fillMaxWidth(),
                    onClick = onGotItTapped
                )

                // Fixed 16dp gap between the primary button and the optional secondary one.
                Box(Modifier.height(16.dp))

                // When the flag is false, only the Got it button remains, so the user can only
                // acknowledge.
                if (shouldShowCancelButton) {
                    SecondaryButton(
                        text = resourceString(R.string.att_clockout_bottomsheet_secondary_cta),
                        modifier = Modifier.fillMaxWidth(),
                        onClick = { onCancelClockOutTapped() }
                    )
                }


            }
        }
    }

    override val analyticsScopeArea: String get() {
        return "workforce"
    }

    override val analyticsScreenName: String get() {
        return "trackCancelAutoClockoutBottomSheetGotItTappedEvent"
    }

    companion object {

        /**
         * This one key is written by both intent builders and read in onCreateView, so a change
         * has to stay consistent in all three places.
         */
        const val SHOULD_SHOW_CANCEL_BUTTON = "should_show_cancel_button"

        /**
         * Starts the pre-clock-out form: the extras ask the host to hide its left icon and show
         * the cancel button.
         */
        fun getLaunchIntent(context: Context): Intent = Intent(
            context,
            TSMModalActivity::class.java
        ).apply {
            putExtra("fragmentLeftIconGone", true)
            putExtra("fragmentClassnameKey", ATTActionFragment::class.java.name)
            putExtra(SHOULD_SHOW_CANCEL_BUTTON, true)
        }

        /**
         * Starts the post-clock-out form: it passes false for the cancel flag and leaves out the
         * left-icon extra, so only Got it is offered.
         */
        fun getPostAutoClockOutATTActionFragmentIntent(context: Context): Intent = Intent(
            context,
            TSMModalActivity::class.java
        ).apply {
            putExtra("fragmentClassnameKey", ATTActionFragment::class.java.name)
            putExtra(SHOULD_SHOW_CANCEL_BUTTON, false)
        }
    }
}
