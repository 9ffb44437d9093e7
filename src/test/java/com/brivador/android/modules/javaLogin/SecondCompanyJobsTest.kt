package com.brivador.android.modules.javaLogin

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.auth.AuthClient
import com.brivador.android.modules.capabilities.CapabilityService
import com.brivador.android.modules.capabilities.LoadCapabilitiesActivity
import com.brivador.android.modules.navigation.TSMModalActivity
import com.brivador.android.modules.profile.ProfileViewModel
import com.brivador.android.modules.realm.RealmModel
import com.brivador.android.modules.realm.RealmService
import com.brivador.android.modules.timeOrchestrator.TimeFeatureSet
import com.brivador.android.modules.timeOrchestrator.TimeReleaseDecision
import com.brivador.android.modules.timeOrchestrator.TimeReleaseError
import com.brivador.android.modules.timeOrchestrator.TimeReleaseResult
import com.brivador.android.modules.timeTrackingIntegration.CustomerDetailsContainerFragment
import com.brivador.android.rtb.modules.SignedInSeed
import com.brivador.android.rtb.modules.SignedInSeed.offMainThread
import com.brivador.android.rtb.modules.SignedInSeed.texts
import com.brivador.android.rtb.modules.SignedInSeed.waitUntil
import com.brivador.android.rtb.modules.landing.LandingFragmentViewModel
import com.brivador.android.rtb.modules.landing.NormalRealmRequestResult
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncOperations
import com.brivador.android.rtb.modules.users.UserService
import com.intuit.workforcecommons.capabilities.CapabilityType
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetCustomerUIModel
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetEvent
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetViewModel
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetViewModelMode
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Sign-in, the newer time card, its customers and the profile in the seed employee's second company (Ben, also in Dockside Catering, a QuickBooks-connected
 * company with basic time tracking only), against the stand-ins, in a class of its own: each test signs Ben in and binds a
 * company as the realm list does, where the other job classes sign the admin in to her one company.
 */
@RunWith(RobolectricTestRunner::class)
class SecondCompanyJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun end() = SignedInSeed.endTest()

    @Test
    fun realmListOffersBothCompaniesAndBindsThePickedOne() {
        val realms = signInAndFindRealms()
        assertEquals(listOf("Dockside Catering", "Harbor Lane Bakery"), realms.map { it.displayName })
        // the landing screen hands them to the realm list; a tap on Dockside Catering, then Continue
        val intent = Intent(app, TSMModalActivity::class.java).putExtra(TSMModalActivity.FRAGMENT_CLASSNAME_KEY, RealmListFragment::class.java.name)
            .putParcelableArrayListExtra(RealmListFragment.REALM_LIST_KEY, ArrayList(realms))
        val host = SignedInSeed.openScreen(TSMModalActivity::class.java, intent).get()
        val list = host.findViewById<RecyclerView>(R.id.realmPickerScrollView)
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        host.findViewById<View>(R.id.realmPickerContinueButton).performClick()
        assertTrue(waitUntil { generateSequence { shadowOf(app).nextStartedActivity }.any { it.component?.className == LoadCapabilitiesActivity::class.java.name } })
        // bound: the stand-in answers for Dockside Catering, where Ben is its Time user 1102
        assertEquals("9130350004445556", runBlocking { RealmService.getRealmId() })
        assertEquals(1102L, UserService.getLoggedInUser()!!.apiId)
        assertEquals("Dockside Catering", UserService.getLoggedInUser()!!.companyName)
    }

    @Test
    fun newerTimeCardClocksInAndOutInTheSecondCompany() {
        signInToDockside()
        // Dockside's set-up passes every check of the decision, which asks the experiment last: here its client is
        // offline (the seed has Ben in Time 2.0's treatment for the experiment stand-in, as the start command uses it).
        var decision: TimeReleaseResult? = null
        offMainThread { decision = runBlocking { TimeReleaseDecision.canSupport(TimeFeatureSet) } }
        assertEquals(TimeReleaseError.NotInExperiment, decision!!.errorReason)
        val card = TimesheetViewModel(mode = TimesheetViewModelMode.ActiveTimesheet)
        // the time clock's load: the company's customers and no timesheet on the clock
        assertTrue(waitUntil { card.state.value.customerVisibilityState && !card.state.value.viewState.loadingTimesheet })
        offMainThread { runBlocking {
            card.onEvent(TimesheetEvent.SetSelectedCustomer(TimesheetCustomerUIModel("cust-201", "Lighthouse Inn")))
            card.onEvent(TimesheetEvent.ClockIn)
        } }
        assertTrue(card.state.value.viewState.isClockedIn)
        assertEquals("Lighthouse Inn", card.state.value.selectedCustomer?.name)
        offMainThread { runBlocking { card.onEvent(TimesheetEvent.ClockOut()) } }
        assertFalse(card.state.value.viewState.isClockedIn)
    }

    @Test
    fun customersScreenListsTheBoundCompanysCustomers() {
        signInToDockside()
        val intent = Intent(app, TSMModalActivity::class.java).putExtra(TSMModalActivity.FRAGMENT_CLASSNAME_KEY, CustomerDetailsContainerFragment::class.java.name)
        val fragment: Fragment = SignedInSeed.openScreen(TSMModalActivity::class.java, intent).get().currentFragment!!
        assertTrue(waitUntil { texts(fragment).containsAll(listOf("Lighthouse Inn", "Wharf Hall")) })
        assertFalse("Seaside Cafe" in texts(fragment))
    }

    @Test
    fun switchCompanyListsTheOtherCompanyAndBindsIt() {
        val realms = signInToDockside()
        var switch: ProfileViewModel.SwitchRealmsResult? = null
        offMainThread { switch = runBlocking { ProfileViewModel().getRealmsForSwitch() } }
        val found = switch as ProfileViewModel.SwitchRealmsResult.Success
        assertEquals(listOf("Harbor Lane Bakery"), found.realms.map { it.displayName })
        assertEquals("Dockside Catering", found.currentRealm.displayName)
        var response: RealmListFragment.RealmListResponse? = null
        offMainThread { response = runBlocking { RealmListViewModel().bindToRealm(found.realms[0], found.currentRealm, RealmListFragment.RealmListMode.Switch) } }
        assertEquals(RealmListFragment.RealmListResponse.Success, response)
        // the loading screen then loads the new company's capabilities, as Ben's own in Harbor Lane
        assertTrue(CapabilityService.isEnabled(CapabilityType.TIME))
        assertEquals(realms.first { it.displayName == "Harbor Lane Bakery" }.realmId, runBlocking { RealmService.getRealmId() })
        assertEquals(1002L, UserService.getLoggedInUser()!!.apiId)
    }

    /** Ben signed in through the sign-in SDK; the companies the landing screen's realm lookup finds for him. */
    private fun signInAndFindRealms(): List<RealmModel> {
        SignedInSeed.startSignedOut()
        var found: NormalRealmRequestResult? = null
        offMainThread { runBlocking {
            AuthClient.identityClient.signInWithTestUser("ben@harborlane.example", "Caraway-2026")
            found = LandingFragmentViewModel().findRealmsForNormalSignIn()
        } }
        return (found as NormalRealmRequestResult.MutlipleRealmsFound).realms
    }

    /** Ben in Dockside Catering as the realm list binds it, its capabilities loaded and first sync done, as the loading screen has them. */
    private fun signInToDockside(): List<RealmModel> {
        val realms = signInAndFindRealms()
        offMainThread { runBlocking {
            val bound = RealmListViewModel().bindToRealm(realms.first { it.displayName == "Dockside Catering" }, null, RealmListFragment.RealmListMode.SignIn)
            assertEquals(RealmListFragment.RealmListResponse.Success, bound)
            CapabilityService.loadCapabilities(false)
        } }
        offMainThread { SyncOperations.syncDownFirstSyncBlocking() }
        return realms
    }
}
