/*
 * Launch screen that decides where the user goes at startup. onCreate shows the splash layout and
 * arms a 15-second liveness check. For VIEW intents that AuthClient does not handle, it tags QR
 * clock-in links with a "qrClockIn" extra, then runs the Maestro launch-argument processing and
 * starts the default-tab workflow. onStart reports launch timing once, initializes a Branch
 * session whose callback can broadcast a signed-in link click or open the onboarding landing
 * screen, and then calls signInRedirect. signInRedirect either signs out a signed-in user with no
 * loaded capabilities, or sets up the authenticated user and forwards to TSMTabBarController with
 * extras taken from the current intent.
 */
package com.brivador.android.modules.applicationStartUp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.intuit.workforcecommons.capabilities.CapabilityType;
import com.intuit.workforcecommons.logging.WLog;
import com.intuit.workforcecommons.performance.PerformanceManager;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.auth.AuthClient;
import com.brivador.android.modules.auth.SignOutService;
import com.brivador.android.modules.capabilities.CapabilityService;
import com.brivador.android.modules.javaLogin.LoginHelper;
import com.brivador.android.modules.navigation.TSMTabBarController;
import com.brivador.android.modules.navigation.BrivaDorActivity;
import com.brivador.android.modules.navigation.TabOrdering.TabConfiguration;
import com.brivador.android.rtb.modules.BranchService;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking;
import com.brivador.android.rtb.modules.notification.OnTheClockNotificationBroadcastReceiver;
import com.brivador.android.rtb.modules.onboarding.OnboardingCoordinator;
import com.brivador.android.rtb.modules.syncEngine.BrivaDorSyncJob;
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncCoordinator;
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet;
import com.brivador.android.rtb.modules.users.SignOutReasons;
import com.brivador.android.rtb.modules.workflow.AppLaunchToDefaultTabWorkflow;
import com.brivador.android.utils.AppBuildConfig;
import com.brivador.android.utils.DevModeService;
import com.brivador.android.utils.extensions.UriExtensionsKt;

import io.branch.referral.Branch;

import java.util.Collections;

import kotlinx.datetime.Clock;
import kotlinx.datetime.Instant;

public class SplashActivity extends BrivaDorActivity implements AnalyticsTracking {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, "Splash");
        setContentView(R.layout.splash_screen);

        // The redirect paths below call finish(), so an activity still alive after 15000 ms means
        // none of them ran; debug builds skip this log.
        new Handler().postDelayed(() -> {
            if (!AppBuildConfig.INSTANCE.getDEBUG() && !isDestroyed()) {
                WLog.INSTANCE.crit("Splash activity is alive after 15 seconds. TERRIBAD");
            }
        }, 15000);

        Intent intent = getIntent();
        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri data = intent.getData();
            WLog.INSTANCE.info("Activity " + this + " launched with VIEW intent: data=" + data);
            // AuthClient gets the VIEW intent first; when it reports the intent as handled, QR
            // tagging is skipped.
            if (!AuthClient.INSTANCE.handlePossibleAuthIntent(intent)) {
                // Only an exact path match counts, so a link whose path is /mobile/qrCodeClockIn
                // gets qrClockIn=true, which signInRedirect reads later.
                if (data != null && data.getScheme() != null && data.getHost() != null && data.getPath().equals("/mobile/qrCodeClockIn")) {
                    intent.putExtra("qrClockIn", true);
                }
            }
        }

        MaestroLaunchArgumentsUtils.INSTANCE.processMaestroLaunchArguments(intent);

        AppLaunchToDefaultTabWorkflow.INSTANCE.start(Collections.emptyMap());
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The create time is reported once and then cleared, so a later onStart, for example when
        // returning to this activity, does not report launch stats again.
        final Instant appCreateTime = BrivaDorMobile.getInstance().getAppCreateTime();
        if (appCreateTime != null) {
            PerformanceManager.INSTANCE.monitorLaunchStats(appCreateTime, Clock.System.INSTANCE.now());
            BrivaDorMobile.getInstance().setAppCreateTime(null);
        } else {
            WLog.INSTANCE.debug("appCreateTime is null. It was likely cleared out by a background task.");
        }

        final LoginHelper loginHelper = LoginHelper.getInstance();
        final SplashActivity activity = this;
        Branch.sessionBuilder(this)
                .withData(getIntent().getData())
                .withCallback((branchParams, branchError) -> {
                    WLog.INSTANCE.info("Branch init returned");
                    // A deep link counts only when there is no error and the params object has
                    // more than two keys; an object with exactly two keys takes the else branch.
                    if (branchError == null && branchParams != null && branchParams.length() > 2) {
                        WLog.INSTANCE.info("Successfully retrieved deep link from Branch. Referring Params: " + branchParams);

                        // optString returns an empty string when the key is absent, so a missing
                        // link passes the accounts check and is processed.
                        String nonBranchLink = branchParams.optString("+non_branch_link");
                        if (!nonBranchLink.contains("accounts.example") && !nonBranchLink.contains("accounts-e2e.example")) {
                            //Process login and RFA Branch Info
                            BranchService.processLoginBranchInfo(branchParams);
                            BranchService.processRFABranchInfo(branchParams);
                            // Signed-in users get only a local broadcast here; navigation for them
                            // is left to signInRedirect.
                            if (AuthClient.isUserSignedIn()) {
                                WLog.INSTANCE.info("Posting branch_link_clicked_while_signed_in broadcast");
                                Intent intent1 = new Intent("branch_link_clicked_while_signed_in");
                                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent1);
                            } else {
                                startActivity(OnboardingCoordinator.INSTANCE.getLandingIntent(activity));
                                finish();
                            }
                        } else {
                            WLog.INSTANCE.debug("+non_branch_link is from accounts.example, returning early to avoid landing screen redirects");
                        }
                    } else {
                        // With no Branch data or an error, the branch-link flag is cleared, and
                        // only users who are neither signed in nor support users are sent to the
                        // landing screen.
                        loginHelper.setBranchLinkClicked(false);
                        WLog.INSTANCE.info("Didn't retrieve any branch data (or got error: " + branchError + ")");
                        if (!AuthClient.isUserSignedIn() && !DevModeService.INSTANCE.isSupportUser()) {
                            startActivity(OnboardingCoordinator.INSTANCE.getLandingIntent(activity));
                            finish();
                        }
                    }
                }).init();

        // Called right after init() returns, independently of the Branch callback.
        signInRedirect();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Later getIntent calls, such as Branch withData in onStart and the extras read in
        // signInRedirect, see the newest intent. The QR tagging in onCreate is not rerun for it.
        setIntent(intent);
    }

    private void signInRedirect() {
        // The else branch needs a signed-in or support user and at least one loaded capability.
        // For example, a support user who is not signed in but has capabilities proceeds, while a
        // signed-in user with zero capabilities is signed out.
        if (!(AuthClient.isUserSignedIn() || DevModeService.INSTANCE.isSupportUser()) || CapabilityService.INSTANCE.getLoadedCapabilities().size() == 0) {
            if (AuthClient.isUserSignedIn()) {
                // Signed in but no capabilities are loaded, so sign the user out
                SignOutService.INSTANCE.signOutAsync(SignOutReasons.DOESNT_BELONG_TO_ANY_REALMS_SPLASH);
            }
        } else {
            WLog.INSTANCE.info("We have an auth token");
            LoginHelper.setupAuthenticatedUser();

            // The repeating sync job is created only for users with the TIME capability.
            if (CapabilityService.INSTANCE.isCapabilityEnabled(CapabilityType.TIME)) {
                BrivaDorSyncJob brivaDorSyncJob = new BrivaDorSyncJob();
                brivaDorSyncJob.createRepeatingSyncJob(false);
            }

            // While the first sync runs, the user goes straight to the tab bar, with no forwarded
            // extras and no on-the-clock monitoring.
            if (SyncCoordinator.INSTANCE.isFirstSync()) {
                WLog.INSTANCE.info("Splash Screen - First Sync is still in progress. Redirecting to TabBarController.");
                startActivity(new Intent(this, TSMTabBarController.class));
                finish();
            } else {
                if (CapabilityService.INSTANCE.isCapabilityEnabled(CapabilityType.TIME)) {
                    OnTheClockNotificationBroadcastReceiver.Companion.startMonitoring();
                }

                // The extra checks below run in order, and each later navigateToTabClass replaces
                // an earlier one. If both widgetTapped and qrClockIn are present, TrackTime wins;
                // if both scheduleTapped and whosWorkingWidgetTapped are present, WhosWorking
                // wins.
                Intent i = new Intent(this, TSMTabBarController.class);

                if (getIntent().hasExtra("nextModal")) {
                    i.putExtra("nextModal", getIntent().getStringExtra("nextModal"));
                }

                if (getIntent().hasExtra("widgetTapped")) {
                    WLog.INSTANCE.info("User tapped on widget. Taking user to timecard.");
                    AnalyticsEngine.Companion.getShared().trackUiAction(this, AnalyticsLabel.WIDGET_TAPPED, null, null, "summary_widget", null);
                    i.putExtra("navigateToTabClass", TabConfiguration.Tabs.TrackTime.name());
                }

                if (getIntent().hasExtra("scheduleTapped")) {
                    WLog.INSTANCE.info("User tapped on schedule title. Taking user to schedule.");
                    AnalyticsEngine.Companion.getShared().trackUiAction(this, AnalyticsLabel.WIDGET_TAPPED, null, null, "schedule_widget", null);
                    i.putExtra("navigateToTabClass", TabConfiguration.Tabs.Schedule.name());
                }

                if (getIntent().hasExtra("schedule_event_id")) {
                    WLog.INSTANCE.info("User tapped on schedule widget. Taking user to schedule event.");
                    AnalyticsEngine.Companion.getShared().trackUiAction(this, AnalyticsLabel.WIDGET_TAPPED, null, null, "schedule_widget", null);
                    // The event id is copied as an int, and 0 is used only if the stored value is
                    // not an int.
                    i.putExtra("schedule_event_id", getIntent().getIntExtra("schedule_event_id", 0));
                }

                if (getIntent().hasExtra("whosWorkingWidgetTapped")) {
                    WLog.INSTANCE.info("User tapped on whos working widget. Taking user to whos working.");
                    AnalyticsEngine.Companion.getShared().trackUiAction(this, AnalyticsLabel.WIDGET_TAPPED, null, null, "whos_working", null);
                    i.putExtra("navigateToTabClass", TabConfiguration.Tabs.WhosWorking.name());
                }

                if (getIntent().hasExtra("qrClockIn")) {
                    WLog.INSTANCE.info("User scanned QR clock in code with camera app");
                    AnalyticsEngine.Companion.getShared().trackDataEvent(this, AnalyticsLabel.QR_SCANNER_CLOCKIN);
                    i.putExtra("navigateToTabClass", TabConfiguration.Tabs.TrackTime.name());
                    // The data URI is reread and converted to a JSON object string, which is
                    // handed to the timesheet clock-in.
                    String qrString = UriExtensionsKt.toJsonObject(Uri.parse(getIntent().getData().toString())).toString();
                    BrivaDorTimesheet.clockIntoBarcodeJsonString(qrString);
                }

                // Clear any activities above the tab bar controller from the back stack
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // Finishing keeps the splash screen out of the back stack.
                startActivity(i);
                finish();
            }
        }
    }

    @Override
    public String getAnalyticsScopeArea() {
        // Scope area and screen name both report the same identifier.
        return "splash_activity";
    }

    @Override
    public String getAnalyticsScreenName() {
        return "splash_activity";
    }
}
