package com.brivador.android.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentActivity;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.network.ReportAProblemAttachmentPriority;
import com.brivador.android.modules.network.ReportAProblemService;
import com.brivador.android.rtb.modules.SignedInSeed;
import com.brivador.android.rtb.modules.firebase.CrashlyticsService;
import com.brivador.android.rtb.modules.photoExperience.PhotoExperienceConfig;
import com.brivador.android.rtb.modules.photoExperience.PhotoExperienceRecyclerView;
import com.brivador.android.rtb.widget.BrivaDorSmallWidget;
import com.brivador.android.rtb.widget.WidgetManager;
import com.brivador.android.rtb.widget.WidgetType;
import com.brivador.stub.server.StubServers;
import com.intuit.payroll.PayrollManager;
import com.intuit.workforcecommons.AppFabricSandbox;
import com.intuit.workforcecommons.util.FileUtil;
import io.branch.referral.BranchSession;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;
import kotlin.Unit;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The app on this machine as the start command runs it: BrivaDorMobile.onCreate takes its device branch; a
 * broadcast naming a receiver reaches it alone; the system's download manager is there; the system prompts for a permission
 * the manifest asks for (and denies any other without a prompt).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartAppApplication.class)
public class HostStartTest {

    @After
    public void end() {
        StubServers.stop();
        BranchSession.INSTANCE.end();
    }

    @Test
    public void onCreateRunsItsDeviceBranch() throws Exception {
        // crash reporting, App Fabric's sandbox and payroll's delegates, which the branch sets up
        assertTrue(CrashlyticsService.INSTANCE.isCrashlyticsInitialized());
        assertTrue(AppFabricSandbox.INSTANCE.isInitialized());
        assertTrue(SignedInSeed.INSTANCE.waitUntil(() -> PayrollManager.INSTANCE.getUiDelegate() != null));

        // the time card's redraw request names its provider; the schedule and who's working providers, whose
        // filters take the same action, must not draw their layouts over it
        AppWidgetManager widgets = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        int placed = shadowOf(widgets).createWidget(BrivaDorSmallWidget.class, R.layout.time_widget);
        WidgetManager.updateWidget(WidgetType.Summary);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(widgets).getViewFor(placed).findViewById(R.id.small_widget_clocked_in_status_text));
        // a paycheck's PDF goes to the system's download manager, which the app looks for first
        assertTrue(FileUtil.INSTANCE.checkIfDownloadManagerIsEnabled(RuntimeEnvironment.getApplication()));
        // a report waits for the logs on their way to Splunk, each past the kill switch, which App Fabric's
        // remote config reads from the config CDN
        AtomicReference<Boolean> sent = new AtomicReference<>();
        ReportAProblemService.INSTANCE.sendAsync(null, "Clock froze after lunch", Collections.emptyList(),
                ReportAProblemAttachmentPriority.UNSPECIFIED, null, success -> { sent.set(success); return Unit.INSTANCE; });
        assertTrue(SignedInSeed.INSTANCE.waitUntil(() -> sent.get() != null) && sent.get());
        assertTrue(StubServers.store().all("log_uploads").toString().contains("Clock froze after lunch"));

        // the time clock's attach button asks for the photo library through the app's permission launcher; the
        // system prompts only for permissions the manifest asks for and denies any other at once (the selector never opened)
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).create();
        FragmentActivity activity = controller.get();
        ActivityResultLauncher<String[]> launcher = activity.registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), granted -> { });
        controller.start().resume();
        PhotoExperienceConfig config = new PhotoExperienceConfig();
        config.setImageHeaders(new HashMap<>());
        PhotoExperienceRecyclerView photos = new PhotoExperienceRecyclerView(activity);
        photos.setAdapter(activity, config, null, null, "timesheet", launcher);
        photos.openPhotoSelectorOrRequestPermission(launcher);
        shadowOf(Looper.getMainLooper()).idle();

        Intent prompt = shadowOf(activity).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, prompt.getAction());
        List<String> declared = Arrays.asList(activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        for (String asked : prompt.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)) assertTrue(asked, declared.contains(asked));
    }
}
