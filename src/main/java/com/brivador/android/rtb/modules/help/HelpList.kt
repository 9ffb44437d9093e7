/*
 * Builds a help screen in a fragment with a heading, an optional intro-video link, one card per
 * fetched help item and a feedback link. onCreateView sets the title, logs a view event and hosts
 * the Compose content. The help-item list starts empty and is filled once by an asynchronous
 * fetch, which redraws the list. Which optional rows appear depends on whether the time capability
 * loaded and whether the checklist capability is enabled. The view event and every tap go through
 * trackAnalytic, which sends a fixed event shape with a few varying fields.
 */
package com.brivador.android.rtb.modules.help

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import com.intuit.qbdsandroid.compose.QbdsColor
import com.intuit.workforcecommons.AppFabricSandbox
import com.intuit.workforcecommons.analytics.AnalyticsTracker
import com.intuit.workforcecommons.capabilities.CapabilityHelpViewData
import com.intuit.workforcecommons.compose.AppCard
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.AppComposeView
import com.intuit.workforcecommons.compose.AppSurface
import com.intuit.workforcecommons.compose.AppTypography
import com.intuit.workforcecommons.compose.color
import com.intuit.workforcecommons.compose.style
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.capabilities.CapabilityService
import com.brivador.android.modules.capabilities.ChecklistCapability
import com.brivador.android.modules.capabilities.TimeCapability
import com.brivador.android.modules.navigation.TSMModalActivity
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.rtb.modules.settings.GiveFeedbackFragment
import com.brivador.android.utils.resourceString

class HelpList : BrivaDorFragment() {

    /**
     * Subscription id passed to unSubscribe in onDestroy; null means there is nothing to release.
     */
    private var oihsCloseSubscription: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        this.setTitle(com.intuit.time.R.string.help)
        this.redrawNavigationBar()
        // uiObject is null here, so the button, clicked and center fields of this event are all
        // sent as null.
        trackAnalytic(action = "viewed", uiObject = null)

        return AppComposeView(requireContext()).apply {
            setContent {
                // Starts empty, so the first frame shows only the heading and any capability rows;
                // assigning the fetched list triggers a recomposition that adds the cards.
                var helpItems by remember { mutableStateOf(emptyList<CapabilityHelpViewData>()) }

                // The constant key makes this fetch run once when the content first composes, not
                // on every recomposition; it is cancelled if the composition leaves.
                LaunchedEffect(null) {
                    helpItems = HelpListService().fetchHelpItems()
                }

                AppSurface {
                    HelpListComposable(helpItems)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Null when no subscription was stored, in which case nothing is unsubscribed.
        oihsCloseSubscription?.let {
            AppFabricSandbox.localPubSubDelegate.unSubscribe(it)
        }
    }

    /**
     * Lays the screen out as one vertically scrolling column; helpItems comes from the caller, and
     * the preview parameter lets a preview supply sample items from HelpListProvider.
     */
    @Composable
    fun HelpListComposable(@PreviewParameter(provider = HelpListProvider::class) helpItems: List<CapabilityHelpViewData>) {
        // Read on each composition; it gates both the intro-video row and the feedback row below.
        val isTimeLoaded = CapabilityService.isLoadedSuccessfully(TimeCapability.capabilityType)
        // Starts false, so the video row stays hidden until the capability check below completes.
        val hasChecklistCapability = remember { mutableStateOf(false) }

        LaunchedEffect(null) {
            // A missing capability (null) and a disabled one both leave this false.
            hasChecklistCapability.value = ChecklistCapability.getCapability()?.isEnabled == true
        }

        Column(
            modifier = Modifier
                .background(AppColors.backgroundPrimary.color())
                .verticalScroll(rememberScrollState())
        ) {
            // Header
            Text(
                text = R.string.how_can_we_help.resourceString(),
                style = AppTypography.headline03Demi,
                modifier = Modifier
                    .padding(start = 16.dp, end = 16.dp, top = 16.dp, bottom = 16.dp)
            )

            // Both must hold: for example, with time loaded but checklist disabled, the overview
            // text and video link are hidden while the feedback row still shows.
            if (isTimeLoaded && hasChecklistCapability.value) {
                Row(modifier = Modifier.padding(start = 16.dp, end = 16.dp)) {
                    Text(
                        text = R.string.want_an_overview.resourceString(),
                        style = AppTypography.body02Regular
                    )
                }

                // Remembered so the ripple keeps its press state across recompositions.
                val interactionSource = remember { MutableInteractionSource() }

                // clip comes before clickable so the ripple stays inside the 16dp rounded shape,
                // and the padding after clickable makes that padded area part of the touch target.
                // A tap logs action clicked with detail video, then opens the intro video URL from
                // resources with an ACTION_VIEW intent, letting the system pick the app.
                Row(
                    modifier = Modifier
                        .padding(start = 8.dp, top = 4.dp)
                        .clip(shape = RoundedCornerShape(16.dp))
                        .clickable(
                            interactionSource = interactionSource,
                            indication = ripple(
                                color = AppColors.uiActionLink.asColor(),
                            ),
                            onClick = {
                                trackAnalytic(action = "clicked", uiObjectDetail = "video")

                                val i = Intent(Intent.ACTION_VIEW, Uri.parse(R.string.intro_video_url.resourceString()))
                                startActivity(i)
                            }
                        )
                        .padding(horizontal = 8.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = R.string.intro_video.resourceString(),
                        style = AppTypography.body02Medium.copy(color = AppColors.uiActionLink.asColor())
                    )
                    // Decorative play icon with no content description, tinted to match the link
                    // text.
                    Icon(
                        painter = painterResource(id = R.drawable.ic_play_circle),
                        contentDescription = null,
                        modifier = Modifier.padding(start = 4.dp),
                        tint = AppColors.uiActionLink.asColor()
                    )
                }
            }

            // One padded row per item; an empty list draws nothing here.
            helpItems.forEach {
                Row(modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 8.dp, bottom = 8.dp)) {
                    HelpCard(it)
                }
            }

            // Shown only when the time capability loaded; its 80dp bottom padding adds space after
            // the last row at the end of the scroll.
            if (isTimeLoaded) {
                Row(modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 8.dp, bottom = 80.dp)) {
                    Text(
                        text = R.string.got_feedback.resourceString(),
                        style = AppTypography.body02Demi.style(AppColors.textPrimary)
                    )
                    // Gap between the prompt text and the link.
                    Spacer(modifier = Modifier.width(6.dp))
                    // The character offset given to onClick is ignored, so any tap on the text
                    // does the same thing. It logs with the default engaged action, then starts
                    // TSMModalActivity with the GiveFeedbackFragment class name under
                    // fragmentClassnameKey.
                    ClickableText(
                        text = AnnotatedString(R.string.let_us_know.resourceString()),
                        onClick = {
                            WLog.onClick("Let us know")
                            trackAnalytic(uiObjectDetail = "feedback")
                            val intent = Intent(layout, TSMModalActivity::class.java)
                            intent.putExtra("fragmentClassnameKey", GiveFeedbackFragment::class.java.name)
                            startActivity(intent)
                        },
                        style = AppTypography.body02Medium.style(AppColors.uiActionLink),
                    )
                }
            }
        }
    }

    /**
     * Wraps one help item in an AppCard with 12dp below it; the card body comes from
     * HelpCardContent, which also receives this fragment.
     */
    @Composable
    private fun HelpCard(data: CapabilityHelpViewData) {
        AppCard(modifier = Modifier.padding(bottom = 12.dp)) {
            HelpCardContent(data, this@HelpList)
        }
    }

    /**
     * A full-width tappable row with the message on the left and a chevron on the right; onClick
     * defaults to doing nothing.
     */
    @Composable
    fun WebLinkListItem(
        message: String,
        onClick: () -> Unit = {},
    ) {
        val interactionSource = remember { MutableInteractionSource() }

        // A bounded ripple keeps the press effect inside the row, and the vertical padding sits
        // inside the clickable area.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(
                    interactionSource = interactionSource,
                    indication = ripple(bounded = true),
                    onClick = onClick,
                )
                .padding(vertical = 12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weight 1f gives the text only the width left after the 24dp chevron, so long
            // messages wrap instead of pushing the chevron off the row.
            Text(
                text = message,
                Modifier.weight(1f),
                style = AppTypography.body02Medium.style(QbdsColor.textSecondary)
            )
            Icon(
                painter = painterResource(com.intuit.payroll.R.drawable.ca_ic_chevron_right_24),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = AppColors.uiPrimary.color()
            )
        }
    }

    /**
     * Sends one help_list widget event. Only whether uiObject is null matters, not its text: any
     * non-null value, such as the default "button", sends button, clicked and center, while null
     * sends null for all three.
     */
    private fun trackAnalytic(
        action: String = "engaged",
        uiObject: String? = "button",
        uiObjectDetail: String? = null,
        properties: Map<String, String>? = null
    ) {
        // Arguments are positional. For example, the video tap sends action clicked, detail video
        // and button, clicked, center, and the view event sends viewed with those three fields
        // null. properties is passed through unchanged.
        AnalyticsTracker.trackEvent(
            "workforce",
            null,
            "widget",
            "help_list",
            action,
            if (uiObject != null) "button" else null,
            uiObjectDetail,
            if (uiObject != null) "clicked" else null,
            if (uiObject != null) "center" else null,
            properties
        )
    }
}
