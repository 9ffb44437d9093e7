package com.brivador.android.rtb.modules.users

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Looper
import android.os.Parcel
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentFactory
import androidx.preference.Preference
import androidx.recyclerview.widget.RecyclerView
import com.brivador.android.rtb.components.ExpandableFab
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.AlertClassicSignInLayoutBinding
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.modules.navigation.TSMModalActivity
import com.brivador.android.modules.auth.AuthClient
import com.brivador.android.modules.devMode.DevModeFragment
import com.brivador.android.rtb.modules.SignedInSeed
import com.brivador.android.rtb.modules.SignedInSeed.signIn
import com.brivador.android.rtb.modules.SignedInSeed.waitUntil
import com.brivador.android.rtb.modules.database.DbHelper
import com.brivador.android.rtb.modules.database.TimeDatabase
import com.brivador.android.rtb.modules.login.LoginNavigationController
import com.brivador.android.rtb.modules.onboarding.OnboardingCoordinator
import com.brivador.android.rtb.modules.reportAProblem.ReportAProblemFragment
import com.brivador.android.rtb.modules.settings.GeneralSettingsFragment
import com.brivador.android.rtb.modules.settings.GeneralSettingsPreferencesFragment
import com.brivador.android.rtb.modules.settings.payRate.OvertimeFragment
import com.brivador.android.rtb.modules.settings.payroll.PayPeriodFragment
import com.brivador.android.rtb.modules.settings.payroll.PayrollStartDay
import com.brivador.android.rtb.modules.tours.TourImageModalFragment
import com.brivador.android.rtb.modules.trackTime.TrackTimeFragment
import com.brivador.android.rtb.modules.users.manageUsers.ManageActiveUsersFragment
import com.brivador.android.rtb.modules.users.manageUsers.ManageArchivedUsersFragment
import com.brivador.android.rtb.modules.trackTime.TrackTimeViewModel.UserClockState
import com.brivador.android.modules.survey.ClockOutCesSurvey
import com.brivador.android.modules.capabilities.CapabilityService
import com.brivador.android.rtb.modules.SignedInSeed.offMainThread
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncOperations
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.qualtrics.digital.Qualtrics
import com.qualtrics.digital.QualtricsSurveyActivity
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import kotlinx.datetime.isDistantPast
import com.brivador.android.rtb.modules.tours.TourManager
import com.brivador.android.utils.DevModeService
import com.brivador.stub.server.StubServers
import com.intuit.identity.PresentSignInTest
import com.intuit.identity.SignOutReason
import kotlinx.coroutines.runBlocking
import com.intuit.workforcecommons.network.DevEnvironment
import java.security.Permission
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/**
 * Inviting a team member, the pay period and overtime, reporting a problem, the clock-out survey, tours and dev mode's environment
 * switch, each through its screen as the app hosts it, against the stand-in servers.
 */
@RunWith(RobolectricTestRunner::class)
class TeamAndSupportJobsTest {

    @After
    fun end() = SignedInSeed.endTest()

    @Test
    fun inviteATeamMember() {
        signIn()
        // My team's "Send invite" option (shown once the FAB is opened) opens the invite screen, behind the step-up
        val team = open(ManageActiveUsersFragment::class.java.name).requireActivity()
        // the FAB is attached once the team's data is in; the option is in the FAB that holds it, shown once that FAB opens
        fun all(v: View): Sequence<View> = sequenceOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { all(g.getChildAt(it)) } } ?: emptySequence())
        var option: View? = null
        assertTrue(waitUntil { all(team.window.decorView).firstOrNull { it is TextView && it.text == team.getString(R.string.send_invite) }.also { option = it } != null })
        generateSequence(option) { it.parent as? View }.first { it is ExpandableFab }.findViewById<View>(R.id.expandable_fab_primary_fab).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(option!!.isShown)
        generateSequence(option) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        assertEquals(InviteUserFragment::class.java.name, shadowOf(team).nextStartedActivity.getBundleExtra("modalBundle")!!.getString("nextFragment"))
        inviteCleo()

        assertTrue(waitUntil { StubServers.store().all("invitations").size() == 1 })
        val cleo = StubServers.store().all("users").map { it.asJsonObject }.single { it["first_name"].asString == "Cleo" }
        assertEquals(cleo["id"].asLong, StubServers.store().all("invitations")[0].asJsonObject["user_id"].asLong)
        assertEquals("email", StubServers.store().all("invitations")[0].asJsonObject["contact_method"].asString)
        assertTrue(TimeDatabase.userDao.doesUserExistWithEmail("cleo@harborlane.example"))
    }

    @Test
    fun anInvitedUserReachesMyTeamWhole() {
        signIn()
        val fragment = inviteCleo()
        val invite = shadowOf(fragment.requireActivity())
        assertTrue(waitUntil { invite.resultIntent?.hasExtra("newUser") == true })
        // the result goes back to My team's activity as a parcel; the new user has no submitted or approved date yet
        val parcel = Parcel.obtain()
        invite.resultIntent.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val result = Intent.CREATOR.createFromParcel(parcel).apply { setExtrasClassLoader(DbUser::class.java.classLoader) }
        assertEquals("cleo@harborlane.example", result.getParcelableExtra<DbUser>("newUser")!!.email)
    }

    @Test
    fun archivedTeamMembersOpenedOfflineShowTheNoConnectionState() {
        signIn()
        val connectivity = shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java))
        connectivity.setDefaultNetworkActive(false)
        try {
            val archived = open(ManageArchivedUsersFragment::class.java.name)
            assertTrue(archived.requireView().findViewById<View>(R.id.emptyStateLayout).isShown)
        } finally {
            connectivity.setDefaultNetworkActive(true) // online again for the later tests in this JVM
        }
    }

    @Test
    fun changeThePayPeriodStartDay() {
        signIn()
        // As an admin reaches it: General settings' pay period entry.
        val general = open(GeneralSettingsFragment::class.java.name)
        general.childFragmentManager.fragments.filterIsInstance<GeneralSettingsPreferencesFragment>().single()
            .findPreference<Preference>("pay_period")!!.performClick()
        val modal = general.requireActivity() as TSMModalActivity
        assertTrue(waitUntil { modal.currentFragment is PayPeriodFragment })
        val fragment = modal.currentFragment as PayPeriodFragment
        val startDay = fragment.requireView().findViewById<TextView>(R.id.week_start_day)
        assertTrue(waitUntil { startDay.isShown && startDay.text.toString() == PayrollStartDay.SUNDAY.value })

        // As the start-day sheet hands back the picked row.
        fragment.updateView(PayrollStartDay.WEDNESDAY.ordinal, Bundle().apply { putString("type", "start_day") })
        fragment.requireView().findViewById<View>(R.id.payroll_save_button).performClick()

        assertTrue(waitUntil { StubServers.store().all("payroll_settings")[0].asJsonObject["week_start"].asInt == 3 })
        assertTrue(waitUntil { modal.currentFragment is GeneralSettingsFragment })
    }

    @Test
    fun changeTheWeeklyOvertime() {
        signIn()
        // General settings' overtime entry, on the company's pay-rate engine
        val general = open(GeneralSettingsFragment::class.java.name)
        general.childFragmentManager.fragments.filterIsInstance<GeneralSettingsPreferencesFragment>().single()
            .findPreference<Preference>("overtime")!!.performClick()
        val modal = general.requireActivity() as TSMModalActivity
        assertTrue(waitUntil { modal.currentFragment is OvertimeFragment })
        val view = modal.currentFragment!!.requireView()
        val weekly = view.findViewById<EditText>(R.id.weeklyOvertimeTextField)
        // the company policy's weekly rule, as the stand-in holds it
        assertTrue(waitUntil { weekly.text.toString() == "40" })
        weekly.setText("45")
        view.findViewById<View>(R.id.overtimeSaveButton).performClick()

        assertTrue(waitUntil { StubServers.store().row("payrate_rules", 7201)["conditions"].asJsonArray[0].asJsonObject["value"].asString == "45" })
        assertTrue(waitUntil { modal.currentFragment is GeneralSettingsFragment })
    }

    @Test
    fun reportAProblemUploadsTheLogs() {
        signIn()
        val fragment = open(ReportAProblemFragment::class.java.name)
        // Under unit tests the app keeps its databases in memory (BrivaDorDbHandler.isInMemory); on a device their files,
        // which the report attaches, are there.
        for (db in listOf("BrivaDorMobile.db", DbHelper.getDatabaseFileName())) {
            RuntimeEnvironment.getApplication().getDatabasePath(db).apply { parentFile!!.mkdirs(); createNewFile() }
        }
        val view = fragment.requireView()
        view.findViewById<EditText>(R.id.descriptionInput).setText("The clock shows the wrong week")
        view.findViewById<View>(R.id.sendButton).performClick()

        assertTrue(waitUntil { view.findViewById<View>(R.id.successLayout).isShown })
        // The sent screen shows its message in place of the form.
        assertTrue(view.findViewById<View>(R.id.reportAProblemFragmentMessage).isShown)
        assertFalse(view.findViewById<View>(R.id.descriptionInput).isShown)
        val upload = StubServers.store().all("log_uploads").single().asJsonObject
        assertTrue(upload.toString(), upload.toString().contains("The clock shows the wrong week"))
    }

    @Test
    fun aClockOutShowsTheClockOutSurvey() {
        val now = OffsetDateTime.now(ZoneOffset.UTC).withNano(0)
        fun at(hoursAgo: Long) = now.minusHours(hoursAgo).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx"))
        signIn { seed ->
            // Ada as a plain employee (no admin, manages no group), on the clock for an hour.
            val entities = seed.getAsJsonObject("entities")
            val ada = entities.getAsJsonArray("users").map { it.asJsonObject }.single { it["id"].asInt == 1001 }
            ada.getAsJsonObject("permissions").addProperty("admin", false)
            ada.add("manager_of_group_ids", JsonArray())
            entities.getAsJsonArray("timesheets").add(JsonParser.parseString(
                """{"id": 5001, "user_id": 1001, "jobcode_id": 3001, "start": "${at(1)}", "end": "", "duration": 0, "date": "${now.toLocalDate()}",
                   "type": "regular", "on_the_clock": true, "locked": 0, "notes": "", "customfields": "", "last_modified": "${at(0)}", "created": "${at(1)}"}"""
            ))
        }
        // The capabilities loaded as the loading screen does, then the first sync it schedules.
        offMainThread { runBlocking { CapabilityService.refreshCapabilities(); CapabilityService.loadCapabilities(false) }; SyncOperations.syncDownFirstSyncBlocking() }
        ClockOutCesSurvey.setDistinctDaysSeen(2) // she clocked out on two earlier days; the survey asks on the third
        val trackTime = open(TrackTimeFragment::class.java.name) as TrackTimeFragment
        assertTrue(waitUntil { trackTime.model.clockState.value == UserClockState.ON_THE_CLOCK })
        Thread.sleep(1100) // the screen's buttons take one tap a second
        trackTime.requireView().findViewById<View>(R.id.clockOutButton).performClick()

        // The clock-out survey's intercept (the stand-in's, targeting the company on Android) passes and its survey opens.
        assertTrue(waitUntil { !ClockOutCesSurvey.lastShown.isDistantPast })
        val started = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.toList()
        val survey = started.single { it.component?.className == QualtricsSurveyActivity::class.java.name }
        assertEquals("https://survey-intercepts.example/surveys/clock-out-ces", survey.getStringExtra(Qualtrics.EXTRA_SURVEY_URL))
    }

    @Test
    fun aFeatureTourShowsOnce() {
        // The company has the geofencing add-on, whose tour this is.
        signIn { seed -> seed.getAsJsonObject("effective_settings").getAsJsonObject("location_aware").addProperty("installed", "1") }
        val host = open(InviteUserFragment::class.java.name).requireActivity()
        val tour = TourManager.GEOFENCE_FEATURE_IMAGE_MODAL_ENTER_TOUR

        assertTrue(TourManager.displayTour(host, tour))
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(TourImageModalFragment::class.java.name, started.getStringExtra(TSMModalActivity.FRAGMENT_CLASSNAME_KEY))
        val modal = SignedInSeed.openScreen(TSMModalActivity::class.java, started).get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(modal.findViewById<View>(R.id.tour_image_modal_title).isShown)
        modal.findViewById<View>(R.id.tour_image_modal_button).performClick()
        assertTrue(modal.isFinishing)

        assertTrue(TourManager.hasSeenTour(host, tour))
        assertFalse(TourManager.displayTour(host, tour))
    }

    @Test
    fun devModeSwitchesTheEnvironment() {
        val application = RuntimeEnvironment.getApplication()
        StubServers.useFromThisJvm(StubServers.start(0))
        PresentSignInTest.setUpSignIn(application)
        DevModeService.setEnteredKey(false)
        // Signed out (the identity library outlives a test): the environment can only be switched then.
        SignedInSeed.offMainThread { runBlocking { AuthClient.identityClient.getCurrentUser()?.signOut(SignOutReason.UserInitiated) } }
        assertFalse(AuthClient.isUserSignedIn())
        val landing = SignedInSeed.openScreen(LoginNavigationController::class.java, OnboardingCoordinator.getLandingIntent(application)).get()
        shadowOf(Looper.getMainLooper()).idle()

        // Ten taps on the logo ask for support's key; a wrong one is refused with the dialog's error.
        repeat(10) { landing.findViewById<View>(R.id.workerImage).performClick() }
        shadowOf(Looper.getMainLooper()).idle()
        val keyDialog = ShadowAlertDialog.getLatestAlertDialog()
        keyDialog.findViewById<View>(R.id.alert_dev_tools_key_input).touchables.filterIsInstance<EditText>().single().setText("not-the-key")
        keyDialog.findViewById<View>(R.id.alert_dev_tools_key_show_button).performClick()
        val error = keyDialog.findViewById<TextView>(R.id.alert_dev_tools_key_error)
        assertTrue(error.isShown && error.text.isNotBlank())
        keyDialog.dismiss()
        DevModeService.setEnteredKey(true) // support's key entered

        // Ten taps on the logo open the dev tools.
        repeat(10) { landing.findViewById<View>(R.id.workerImage).performClick() }
        shadowOf(Looper.getMainLooper()).idle()
        val tools = landing.supportFragmentManager.findFragmentByTag("DevModeFragment") as DialogFragment
        val list = tools.requireView().findViewById<RecyclerView>(R.id.dev_mode_recycler_view)
        list.measure(0, 0); list.layout(0, 0, 1080, 5000)
        val e2e = (0 until list.childCount).map { list.getChildAt(it) }.single { it.hasText("Acme end to end") }
        e2e.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // Saving restarts the app's process, which the test's JVM outlives.
        val exit = SecurityException("exit")
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(status: Int) = throw exit
        })
        try {
            ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        } catch (e: SecurityException) {
            assertTrue(e === exit)
        } finally {
            System.setSecurityManager(null)
        }
        assertEquals(DevEnvironment.E2E, DevModeService.getCurrentDevEnvironment())
        assertTrue(DevModeService.isDevModeEnabled())
        assertTrue(shadowOf(application).nextStartedActivity.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        DevModeService.exitDevMode()
    }

    @Test
    fun devModeClassicSignInKeepsTheDotsOfAUsername() {
        // On a device whose decimal separator is a comma, the username is no amount and stays as typed.
        val locale = Locale.getDefault()
        Locale.setDefault(Locale.GERMANY)
        try {
            val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
            val signIn = AlertClassicSignInLayoutBinding.inflate(LayoutInflater.from(context))
            signIn.alertClassicSignInUsername.setText("ada.lovelace")
            assertEquals("ada.lovelace", signIn.alertClassicSignInUsername.getText())
        } finally {
            Locale.setDefault(locale)
        }
    }

    @Test
    fun theDevToolsSheetIsRebuiltAfterARotation() {
        // As the fragment manager rebuilds the shown sheet when the device rotates or the process is restored.
        val sheet = FragmentFactory().instantiate(DevModeFragment::class.java.classLoader!!, DevModeFragment::class.java.name)
        assertTrue(sheet is DevModeFragment)
    }

    private fun View.hasText(text: String): Boolean =
        (this is TextView && this.text.toString() == text) ||
            (this is android.view.ViewGroup && (0 until childCount).any { getChildAt(it).hasText(text) })

    private fun open(fragmentClass: String): BrivaDorFragment {
        val intent = Intent(RuntimeEnvironment.getApplication(), TSMModalActivity::class.java)
            .putExtra(TSMModalActivity.FRAGMENT_CLASSNAME_KEY, fragmentClass)
        val activity: FragmentActivity = SignedInSeed.openScreen(TSMModalActivity::class.java, intent).get()
        shadowOf(Looper.getMainLooper()).idle()
        return (activity as TSMModalActivity).currentFragment as BrivaDorFragment
    }

    /** The invite screen with Cleo Rye's name and email typed and Send tapped. */
    private fun inviteCleo(): BrivaDorFragment {
        val fragment = open(InviteUserFragment::class.java.name)
        val view = fragment.requireView()
        view.findViewById<EditText>(R.id.invite_user_first_name_edit_text).setText("Cleo")
        view.findViewById<EditText>(R.id.invite_user_last_name_edit_text).setText("Rye")
        view.findViewById<EditText>(R.id.invite_user_phone_email_edit_text).setText("cleo@harborlane.example")
        view.findViewById<View>(R.id.sendButton).performClick()
        return fragment
    }
}
