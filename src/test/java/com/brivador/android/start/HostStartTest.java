package com.brivador.android.start;

import static org.junit.Assert.assertTrue;

import com.brivador.android.rtb.modules.SignedInSeed;
import com.brivador.android.rtb.modules.firebase.CrashlyticsService;
import com.brivador.stub.server.StubServers;
import com.intuit.payroll.PayrollManager;
import com.intuit.workforcecommons.AppFabricSandbox;
import io.branch.referral.BranchSession;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 1 on this machine as the start command runs it: BrivaDorMobile.onCreate takes its device branch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartAppApplication.class)
public class HostStartTest {

    @After
    public void end() {
        StubServers.stop();
        BranchSession.INSTANCE.end();
    }

    @Test
    public void onCreateRunsItsDeviceBranch() {
        // crash reporting, App Fabric's sandbox and payroll's delegates, which the branch sets up
        assertTrue(CrashlyticsService.INSTANCE.isCrashlyticsInitialized());
        assertTrue(AppFabricSandbox.INSTANCE.isInitialized());
        assertTrue(SignedInSeed.INSTANCE.waitUntil(() -> PayrollManager.INSTANCE.getUiDelegate() != null));
    }
}
