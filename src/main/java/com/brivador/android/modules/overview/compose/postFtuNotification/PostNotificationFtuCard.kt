/*
 * Shows a notifications card that asks the user to turn on notification permission, once the app
 * has been installed for a while. shouldShowPostNotificationCard decides whether the card
 * qualifies. setNotificationFtuCard puts the card into a compose view, logs a "viewed" event, and
 * passes the button choice to the permission request and to analytics. Tapping either button sets
 * the shared "seen" flag. That hides the card, because the view observes the stored value under
 * the same name. PostNotificationFtuCard only draws the card and picks its text from the
 * capability type.
 */
package com.brivador.android.modules.overview.compose.postFtuNotification

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.intuit.workforcecommons.BooleanSharedPreferenceDelegate
import com.intuit.workforcecommons.analytics.AnalyticsTracker
import com.intuit.workforcecommons.capabilities.CapabilityType
import com.intuit.workforcecommons.compose.AppCard
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.AppComposeView
import com.intuit.workforcecommons.compose.AppSurface
import com.intuit.workforcecommons.compose.AppTheme
import com.intuit.workforcecommons.compose.AppTypography
import com.intuit.workforcecommons.compose.ImageButtonOptions
import com.intuit.workforcecommons.compose.TextButtonOptions
import com.intuit.workforcecommons.compose.color
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.permissions.isNotificationPermissionEnabled
import com.intuit.workforcecommons.permissions.rememberNotificationPermissionState
import com.intuit.workforcecommons.util.getBooleanSharedPrefFlow
import com.intuit.workforcecommons.util.VersionService
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.capabilities.CapabilityService
import com.brivador.android.modules.payrollIntegration.PayrollIntegrationManager
import com.brivador.android.utils.compose.resourceString
import kotlinx.datetime.Clock
import kotlin.time.Duration.Companion.days

/**
 * Persisted flag that starts out false. Once it is true, the card is not shown again and no
 * further "viewed" event is sent.
 */
var notificationFtuCardSeen by BooleanSharedPreferenceDelegate(false)


/**
 * Returns true only when every check passes. Because && stops at the first false, the later
 * payroll checks run only when the earlier ones succeed.
 */
suspend fun shouldShowPostNotificationCard(context: Context): Boolean {
    // The install age must be strictly greater than 30 days. An app installed 31 days ago passes,
    // but one installed exactly 30 days ago does not.
    return !isNotificationPermissionEnabled(context)
            && !notificationFtuCardSeen
            && (Clock.System.now() - VersionService.appInstallDate() > 30.days)
            && PayrollIntegrationManager.payrollNotificationsEnabled()
            && PayrollIntegrationManager.payrollCardFtuEnabled()
}

@JvmOverloads
fun setNotificationFtuCard(
    composeView: AppComposeView,
    type: CapabilityType = if (CapabilityService.isLoadedSuccessfully(CapabilityType.TIME)) CapabilityType.TIME else CapabilityType.PAYROLL
) {
    composeView.setContent {
        val modifier = Modifier.padding(top = 16.dp)
        // Until the preference flow emits, this state reads false. On the first frame the card is
        // therefore composed even if it was already seen.
        val notificationFtuCard = getBooleanSharedPrefFlow("notificationFtuCardSeen").collectAsState(initial = false)
        val notificationPermissionState = rememberNotificationPermissionState()

        // This event is sent once when the card enters composition, and only if the stored flag
        // still reads false.
        if (!notificationFtuCard.value) {
            LaunchedEffect(Unit) {
                // The preference is read directly here because the collected state may still hold
                // its initial false when the effect starts.
                if (!notificationFtuCardSeen) {
                    AnalyticsTracker.trackEvent(
                        "workforce",
                        objectName = "widget",
                        objectDetail = "wf_notifications_post_ftu",
                        action = "viewed"
                    )
                }
            }
        }

        AppTheme {
            if (!notificationFtuCard.value) {
                // Both buttons go through this callback. Only a true value requests permission,
                // but both choices log the click and mark the card as seen. This removes the card
                // whether or not the user grants permission.
                PostNotificationFtuCard(modifier = modifier, type = type, onEnable = { enableNotification ->
                    if (enableNotification) {
                        notificationPermissionState.launchPermissionRequest()
                    }

                    AnalyticsTracker.trackEvent(
                        "workforce",
                        objectName = "widget",
                        objectDetail = "wf_notifications_post_ftu",
                        action = "engaged",
                        uiObject = "button",
                        uiObjectDetail = if (enableNotification) "turn_on_notifications" else "close",
                        uiAction = "clicked",
                        uiAccessPoint = "center"
                    )

                    notificationFtuCardSeen = true
                })
            }
        }
    }
}
/**
 * Draws the card without keeping any state of its own. The close icon reports false and the text
 * button reports true through onEnable. It adds 16dp of top padding to the caller's modifier, so
 * from setNotificationFtuCard the card sits 32dp below.
 */
@Composable
fun PostNotificationFtuCard(modifier: Modifier = Modifier, type: CapabilityType, onEnable: (Boolean) -> Unit) {
    AppCard(
        modifier = modifier.padding(top = 16.dp),
        title = stringResource(id = R.string.notifications),
        imageButtonOptions = ImageButtonOptions(
            image = R.drawable.rebrand_card_close_icon,
            onClick = {
                WLog.info("Post Notification FTU - on close clicked")
                onEnable(false)
            },
            contentDescription = stringResource(id = com.intuit.time.R.string.close)
        ),
        textButtonOptions = TextButtonOptions(
            text = resourceString(id = R.string.turn_on_notifications),
            onClick = {
                WLog.info("Post Notification FTU - button click")
                onEnable(true)
            }
        )
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            // With weight(1f, fill = false), the text column may use the width left after the 60dp
            // image but is not stretched to fill it. Long text wraps before it reaches the bell.
            Column(
                modifier = Modifier
                    .weight(1f, fill = false)
                    .padding(end = 4.dp, bottom = 20.dp),
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.spacedBy(4.dp, Alignment.Top),
            ) {
                Text(
                    text = if (type == CapabilityType.PAYROLL) {
                        resourceString(id = R.string.payroll_only_post_notification_ftu_title)
                    } else {
                        resourceString(id = R.string.time_post_notification_ftu_title)
                    },
                    style = AppTypography.body02Bold,
                    color = color(AppColors.textPrimary)
                )
                Text(
                    text = if (type == CapabilityType.PAYROLL) {
                        resourceString(id = R.string.payroll_only_post_notification_ftu_subtitle)
                    } else {
                        resourceString(id = R.string.time_post_notification_ftu_subtitle)
                    },
                    style = AppTypography.body03Regular,
                    color = color(AppColors.textSecondary)
                )

            }
            // A null content description marks the bell as decorative, so accessibility services
            // skip it.
            Image(
                painter = painterResource(id = R.drawable.post_notification_ftu_bell_image),
                contentDescription = null,
                modifier = Modifier.size(60.dp)
            )
        }
    }
}

/**
 * Previews for each text variant, with a callback that does nothing.
 */
@Preview
@Composable
fun TimePreview() {
    AppSurface {
        PostNotificationFtuCard(type = CapabilityType.TIME) {}
    }
}

@Preview
@Composable
fun PayPreview() {
    AppSurface {
        PostNotificationFtuCard(type = CapabilityType.PAYROLL) {}
    }
}
