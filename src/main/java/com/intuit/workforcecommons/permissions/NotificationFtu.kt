/*
 * Shows a card asking the user to turn on notifications while the app cannot post them, and builds
 * the permission state that the card's button uses. NotificationsPermissionsCard reads the enabled
 * state through NotificationManagerCompat, checks it again on each resume, and logs a viewed
 * event. When the button is clicked, it logs an engaged event and calls launchPermissionRequest on
 * the state from rememberNotificationPermissionState. That state uses the system
 * POST_NOTIFICATIONS request only on API 33 and above, when no denial has been stored and no
 * rationale is due. In every other case, its request opens the app's details page in settings. A
 * denied result is saved in a preference-backed flag, so later compositions go straight to the
 * settings path.
 */
package com.intuit.workforcecommons.permissions

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.compose.LifecycleResumeEffect
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.PermissionState
import com.google.accompanist.permissions.PermissionStatus
import com.google.accompanist.permissions.rememberPermissionState
import com.google.accompanist.permissions.shouldShowRationale
import com.intuit.workforcecommons.BooleanSharedPreferenceDelegate
import com.intuit.workforcecommons.analytics.AnalyticsTracker
import com.intuit.workforcecommons.compose.AppSurface
import com.intuit.workforcecommons.compose.ButtonProperties
import com.intuit.workforcecommons.compose.InfoCard
import com.intuit.workforceresources.R

/**
 * We only request permission once. If we were denied, we send them to system level settings page to enable later
 */
private var hasDeniedNotificationPermission by BooleanSharedPreferenceDelegate(false)

/**
 * Emits nothing while notifications are enabled, so the card disappears by itself once the user
 * turns them on.
 */
@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun NotificationsPermissionsCard(modifier: Modifier = Modifier) {
    val context = LocalContext.current
    // remember keeps this value across recompositions, so after the first check only the resume
    // effect below refreshes it.
    var hasPermission by remember {
        mutableStateOf(isNotificationPermissionEnabled(context = context))
    }

    // Re-check the permission every time the lifecycle resumes, e.g. after returning from settings
    LifecycleResumeEffect(Unit) {
        // Writing the state triggers recomposition, so coming back from settings with
        // notifications on hides the card.
        hasPermission = isNotificationPermissionEnabled(context = context)
        // There is nothing to clean up, because the effect only reads the current permission
        // state.
        onPauseOrDispose { }
    }

    if (!hasPermission) {
        // This runs in the composable body, so the event fires on every recomposition in which
        // permission is missing.
        AnalyticsTracker.trackEvent(
            "workforce",
            objectName = "widget",
            objectDetail = "wf_notification_settings_permission_card",
            action = "viewed"
        )
        val notificationsPermissionState = rememberNotificationPermissionState()

        val notificationDescription: String = stringResource(
            id = R.string.settings_notifications_message,
        )
        val goToSettings: String = stringResource(id = R.string.go_to_settings)
        // The lambda is rebuilt only when rememberNotificationPermissionState returns a different
        // state object.
        val onClick: () -> Unit = remember(notificationsPermissionState) {
            {
                AnalyticsTracker.trackEvent(
                    "workforce",
                    objectName = "widget",
                    objectDetail = "wf_notification_settings_permission_card",
                    action = "engaged",
                    uiObject = "button",
                    uiAction = "clicked",
                    uiAccessPoint = "center"
                )
                // The first time on API 33 and above, this shows the system dialog; in every other
                // case it opens the settings page.
                notificationsPermissionState.launchPermissionRequest()
            }
        }
        InfoCard(
            modifier = modifier,
            subTitle = notificationDescription,
            button = ButtonProperties(
                text = goToSettings,
                onClick = onClick,
            ),
        )
    }
}

/**
 * Hosts the card inside a view-based layout, with 16dp of padding on the sides and top.
 */
fun initNotificationSettingsPermissionCard(composeView: ComposeView) {
    composeView.setContent {
        AppSurface {
            NotificationsPermissionsCard(
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .padding(top = 16.dp)
            )
        }
    }
}

/**
 * This checks:
 *  - User has the minimum API to support the notification -permission dialog.
 *  - User has seen a popup asking for notifications.
 *  - Permission is off, permanently off. User checked the Never ask again flag.
 *  - Formality for confirmation when both API level and pre-dialog seen
 */
@OptIn(
    ExperimentalPermissionsApi::class, ExperimentalPermissionsApi::class,
    ExperimentalPermissionsApi::class
)
@Composable
fun rememberNotificationPermissionState(
    onResult: (Boolean) -> Unit = {}
): PermissionState {
    val context = LocalContext.current

    // Example: on API 33 with no stored denial and no rationale due, the system dialog is used.
    // After a denial, the saved flag sends every later call to the settings branch.
    return if (
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
        !hasDeniedNotificationPermission &&
        !rememberPermissionState(Manifest.permission.POST_NOTIFICATIONS)
            .status
            .shouldShowRationale
    ) {
        // Keyed on onResult so the callback passed to the permission state keeps the same identity
        // across recompositions.
        val onResultMemoyed = remember(onResult) {
            { isGranted: Boolean ->
                if (!isGranted) {
                    // Only a denial is stored; this code never sets the flag back to false.
                    hasDeniedNotificationPermission = true
                }
                sendNotificationsEnabledEvent(isGranted)
                onResult(isGranted)
            }
        }
        rememberPermissionState(
            permission = Manifest.permission.POST_NOTIFICATIONS,
            onPermissionResult = onResultMemoyed
        )
    } else {
        // The status is computed once, when this object is created inside the composition.
        object : PermissionState {
            override val status: PermissionStatus =
                if (isNotificationPermissionEnabled(context)) {
                    PermissionStatus.Granted
                } else {
                    PermissionStatus.Denied(shouldShowRationale = false)
                }
            override val permission: String = ""

            /**
             * Sends the user to the system settings and reports false right away, because the
             * settings screen returns no result.
             */
            override fun launchPermissionRequest() {
                Intent().apply {
                    action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    // The package-scheme URI points the details screen at this app.
                    data = Uri.fromParts("package", context.packageName, null)
                    context.startActivity(this)
                }
                onResult(false)
            }
        }
    }
}

/**
 * Reflects the app-wide notification switch, not the state of individual channels.
 */
fun isNotificationPermissionEnabled(context: Context) =
    NotificationManagerCompat.from(context)
        .areNotificationsEnabled()

internal fun isNotificationChannelEnabled(context: Context, channelId: String): Boolean {
    val notificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    val channel = notificationManager.getNotificationChannel(channelId)
    // A channel that does not exist counts as disabled, and so does one the user has set to
    // IMPORTANCE_NONE.
    return channel != null && channel.importance != NotificationManager.IMPORTANCE_NONE
}


/**
 * Called from the permission result callback, and labels the event as enabled or disabled based on
 * the result.
 */
fun sendNotificationsEnabledEvent(isGranted: Boolean) {
    AnalyticsTracker.trackEvent(
        "workforce",
        "null",
        "widget",
        "wf_notification_settings",
        "engaged",
        "button",
        if (isGranted) "notifications_enabled" else "notifications_disabled",
        "clicked",
        "center"
    )
}
