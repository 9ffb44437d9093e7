package com.brivador.android.modules.applicationStartUp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.brivador.android.modules.realm.RealmServiceViewModel;
import com.brivador.android.rtb.modules.landing.LandingFragment;
import com.brivador.android.rtb.modules.login.LoginNavigationController;
import com.brivador.stub.server.StubServers;
import com.intuit.uxfabric.performance.DefaultPerformanceDelegate;
import com.intuit.uxfabric.performance.interfaces.CustomerInteraction;
import com.intuit.uxfabric.performance.interfaces.PerformanceMetric;

import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl;
import io.branch.referral.BranchSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** The start: the Application's onCreate runs, and the launcher's SplashActivity routes a signed-out user to landing. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void startServers() throws Exception {
        // Branch's session call is the only request of a signed-out start; the stand-in answers it.
        StubServers.useFromThisJvm(StubServers.start(0));
    }

    @After
    public void stopServers() {
        StubServers.stop();
        BranchSession.INSTANCE.end();
    }

    @Test
    public void signedOutUserIsRoutedFromSplashToLanding() throws InterruptedException {
        // Robolectric creates the manifest's Application and runs its onCreate before the test.
        assertTrue(RuntimeEnvironment.getApplication() instanceof BrivaDorMobile);
        assertEquals(RuntimeEnvironment.getApplication(), BrivaDorMobile.getContext());

        Intent launcher = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        try (ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launcher)) {
            controller.setup();

            // The landing redirect comes from the Branch session callback, which may arrive from a
            // background thread; wait for it on the main looper.
            Intent next = null;
            long deadline = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(30);
            while (next == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(controller.get()).getNextStartedActivity();
                if (next == null) Thread.sleep(50);
            }

            assertNotNull("SplashActivity started nothing for a signed-out user", next);
            assertEquals(LoginNavigationController.class.getName(), next.getComponent().getClassName());
            assertEquals(LandingFragment.class.getName(),
                    next.getStringArrayListExtra(LoginNavigationController.FRAGMENT_CLASSNAMES_KEY).get(0));
        }
    }

    @Test
    public void eachScreenGetsItsOwnRealmViewModelFromTheHiltFactory() {
        // The app's component, and the activity component the Hilt ViewModel factory asks for a
        // ViewModel component per screen.
        BrivaDorMobile_HiltComponents.SingletonC app = (BrivaDorMobile_HiltComponents.SingletonC)
                ((BrivaDorMobile) RuntimeEnvironment.getApplication()).generatedComponent();
        BrivaDorMobile_HiltComponents.ActivityRetainedC retained =
                (BrivaDorMobile_HiltComponents.ActivityRetainedC) app.retainedComponentBuilder().build();
        BrivaDorMobile_HiltComponents.ActivityC activity =
                (BrivaDorMobile_HiltComponents.ActivityC) retained.activityComponentBuilder().activity(new Activity()).build();

        ViewModel[] screens = new ViewModel[2];
        for (int i = 0; i < screens.length; i++) {
            BrivaDorMobile_HiltComponents.ViewModelC viewModels = (BrivaDorMobile_HiltComponents.ViewModelC) activity
                    .getViewModelComponentBuilder()
                    .savedStateHandle(new SavedStateHandle())
                    .viewModelLifecycle(new RetainedLifecycleImpl())
                    .build();
            screens[i] = viewModels.getHiltViewModelMap().get(RealmServiceViewModel.class.getName()).get();
        }

        // The first screen's store clears its ViewModel when that screen is destroyed.
        assertNotSame(screens[0], screens[1]);
    }

    @Test
    public void aTimedInteractionIsNotHandedTheCounterOfTheSameName() {
        DefaultPerformanceDelegate performance = new DefaultPerformanceDelegate();
        performance.createCounterCustomerInteraction("Sync", null, (counter, error) -> { });

        // The name is taken, so the timed create reports an error; what it hands back must not be the counter,
        // whose metric a caller would read as a timed one.
        AtomicReference<CustomerInteraction<PerformanceMetric>> timed = new AtomicReference<>();
        performance.createTimedCustomerInteraction("Sync", null, (interaction, error) -> timed.set(interaction));
        assertNull(timed.get());
    }
}
