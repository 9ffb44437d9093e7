package com.brivador.android.rtb.modules.settings

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.SwitchPreferenceCompat
import androidx.viewpager.widget.ViewPager
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.capabilities.CapabilityService
import com.brivador.android.modules.intuit.appShell.AppFabricManager
import com.brivador.android.modules.navigation.TSMModalActivity
import com.brivador.android.modules.network.retrofit.RetrofitApi
import com.brivador.android.rtb.modules.SignedInSeed
import com.brivador.android.rtb.modules.SignedInSeed.waitUntil
import com.brivador.android.rtb.modules.crew.CrewListMainFragment
import com.brivador.android.rtb.modules.geofence.att.AutomaticTimeTracking
import com.brivador.android.rtb.modules.settings.about.AboutFragment
import com.brivador.android.rtb.modules.terms.TermsAndConditionsFragment
import com.intuit.uxfabric.appupdate.AppUpdateManager
import com.intuit.workforcecommons.AppFabricSandbox
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Settings, about, terms, the app-update prompt and the crew list, signed in as the seed account (user terms
 * not yet agreed to; the config CDN serves an update rule for Android, then a set with no conditions) in the app's modal host.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest {

    @Before
    fun signIn() {
        SignedInSeed.signIn { seed ->
            seed.getAsJsonObject("company").getAsJsonArray("terms").add(JsonParser.parseString(
                """{"id": "general_terms_user", "decision": "pending", "review_start": null, "review_end": null, "version": 4, "last_modified": "2026-01-05T09:00:00+00:00"}"""
            ))
            seed.add("app_update_config", JsonParser.parseString(
                // a later set with no conditions matches nothing and leaves the Android rule standing
                """{"update-warning-requirement-sets": [{"platform": "Android", "title": "Update available", "message": "A newer version is out."}, {"title": "Update available", "message": "Please update."}]}"""
            ))
        }
    }

    @After
    fun end() = SignedInSeed.endTest()

    @Test
    fun generalSettingTurnedOffIsSavedAndAboutOpens() {
        loadCapabilities()
        val modal = open(SettingsFragment::class.java.name)
        val settings = modal.currentFragment as SettingsFragment
        settings.childFragmentManager.fragments.filterIsInstance<SettingsPreferenceFragment>().single().findPreference<Preference>("general")!!.performClick()
        assertTrue(waitUntil { modal.currentFragment is GeneralSettingsFragment })
        val general = (modal.currentFragment as GeneralSettingsFragment).childFragmentManager.fragments.filterIsInstance<GeneralSettingsPreferencesFragment>().single()
        general.findPreference<SwitchPreferenceCompat>("remember_transfer_files")!!.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick() // "Turn off"
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(false, PreferenceService.getBoolean("remember_transfer_files"))
        general.findPreference<SwitchPreferenceCompat>("automatic_time_tracking")!!.performClick() // shown: the seed's company has its gate
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(AutomaticTimeTracking.isAutoTimeTrackingEnabled())

        modal.onBackPressed()
        assertTrue(waitUntil { modal.currentFragment is SettingsFragment })
        (modal.currentFragment as SettingsFragment).onNestedPreferenceSelected("about_brivador")
        assertTrue(waitUntil { modal.currentFragment is AboutFragment })
        assertTrue(modal.findViewById<TextView>(R.id.about_fragment_version).text.isNotBlank())
    }

    @Test
    fun acceptedTermsReachTheServer() {
        val modal = open(TermsAndConditionsFragment::class.java.name)
        modal.findViewById<View>(R.id.termsAndConditionsGotItButton).performClick()
        assertTrue(waitUntil { modal.isFinishing })
        var decision: String? = null
        SignedInSeed.offMainThread { decision = runBlocking { RetrofitApi.terms.get() }.results.data.single { it.type == "general_terms_user" }.decision }
        assertEquals("agreed", decision)
    }

    @Test
    fun appUpdatePromptShowsTheServedRule() {
        AppFabricManager.fetchLatestUpdateConfigs() // as App Fabric's start-up fetches the update rules, before any screen shows
        assertTrue(waitUntil { (AppFabricSandbox.appUpdateManager as AppUpdateManager).updateManagerAppInfoComparisonData.value != null })
        open(SettingsFragment::class.java.name) // the host's resume hands the prompt its screen
        assertTrue(waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        assertEquals("A newer version is out.", ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
    }

    @Test
    fun crewListShowsTheTeam() {
        loadCapabilities()
        val modal = open(AboutFragment::class.java.name)
        modal.startFragment(CrewListMainFragment::class.java) // as the tab bar starts its crew tab
        shadowOf(Looper.getMainLooper()).idle()
        val pager = modal.findViewById<ViewPager>(R.id.crewListViewPager)
        assertEquals(2, pager.adapter!!.count)
        assertTrue(waitUntil { (modal.findViewById<ListView>(R.id.crewList)?.adapter?.count ?: 0) > 0 })
        assertFalse(modal.findViewById<View>(R.id.crewListActivityNextButton).visibility == View.GONE)
        // A tap on a member's name (the admin's own) selects them: Next goes on without the no-one-selected error.
        val list = modal.findViewById<ListView>(R.id.crewList)
        val ada = list.adapter.getView(0, null, list).findViewById<TextView>(R.id.crewListSelectionCrewName)
        var row: View = ada
        while (!row.isClickable) row = row.parent as View
        row.performClick()
        modal.findViewById<View>(R.id.crewListActivityNextButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse((ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true)
    }

    /** As the loading screen loads them (the time settings and the crew need the time capability). */
    private fun loadCapabilities() =
        SignedInSeed.offMainThread { runBlocking { CapabilityService.refreshCapabilities(); CapabilityService.loadCapabilities(false) } }

    private fun open(fragmentClass: String): TSMModalActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), TSMModalActivity::class.java)
            .putExtra(TSMModalActivity.FRAGMENT_CLASSNAME_KEY, fragmentClass)
        val modal = SignedInSeed.openScreen(TSMModalActivity::class.java, intent).get()
        shadowOf(Looper.getMainLooper()).idle()
        return modal
    }
}
