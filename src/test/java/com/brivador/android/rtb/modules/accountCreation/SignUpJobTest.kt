package com.brivador.android.rtb.modules.accountCreation

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.capabilities.LoadCapabilitiesActivity
import com.brivador.android.modules.realm.RealmService
import com.brivador.android.rtb.modules.SignedInSeed
import com.brivador.android.rtb.modules.SignedInSeed.waitUntil
import com.brivador.android.rtb.modules.landing.RoleForkFragment
import com.brivador.android.rtb.modules.login.LoginNavigationController
import com.brivador.android.rtb.modules.login.ftu.GoToWebFragment
import com.brivador.android.rtb.modules.login.ftu.GoalSelectionFragment
import com.brivador.android.rtb.modules.login.ftu.WelcomeFragment
import com.brivador.stub.server.StubServers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Sign up from the role fork, create the company, the first-time screens on to the app, against the stand-ins. */
@RunWith(RobolectricTestRunner::class)
class SignUpJobTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun end() = SignedInSeed.endTest()

    @Test
    fun aNewAccountCreatesItsCompanyAsAdminAndGoesThroughTheFirstTimeScreens() {
        SignedInSeed.startSignedOut()
        val intent = Intent(app, LoginNavigationController::class.java)
            .putStringArrayListExtra(LoginNavigationController.FRAGMENT_CLASSNAMES_KEY, arrayListOf(RoleForkFragment::class.java.name))
            .putParcelableArrayListExtra(LoginNavigationController.FRAGMENT_BUNDLES_KEY, arrayListOf(Bundle()))
        val login = SignedInSeed.openScreen(LoginNavigationController::class.java, intent).get()
        login.findViewById<View>(R.id.justMe).performClick()
        SignedInSeed.signUp("cleo@tidepool.example", "Kelp-Forest-77")
        // a new account is in no company: straight on to creating one
        assertTrue(waitUntil { login.currentFragment is OiiAccountCreationFragment })
        val form = login.currentFragment!!.requireView()
        form.findViewById<EditText>(R.id.oiiAccountCreationFullNameTextField).setText("Cleo Marsh")
        form.findViewById<EditText>(R.id.oiiAccountCreationCompanyTextField).setText("Tidepool Tours")
        form.findViewById<TextView>(R.id.oiiAccountCreationCreateAccountButton).performClick()
        assertTrue(waitUntil { login.currentFragment is WelcomeFragment })

        val company = StubServers.store().all("clients").single().asJsonObject
        assertEquals("Tidepool Tours", company["name"].asString)
        assertEquals(company["realm_id"].asString, runBlocking { RealmService.getRealmId() })
        val admin = StubServers.store().all("users").map { it.asJsonObject }.single { it["username"].asString == "cleo@tidepool.example" }
        assertTrue(admin["permissions"].asJsonObject["admin"].asBoolean)
        // the welcome names the user the bound company's vitals sync brought
        assertTrue(login.findViewById<TextView>(R.id.welcome_title).text.contains("Cleo"))
        // the goals offered are those of the role picked on the fork ("Just me")
        login.findViewById<View>(R.id.get_started_button).performClick()
        assertTrue(waitUntil { login.currentFragment is GoalSelectionFragment })
        val goal = login.findViewById<ViewGroup>(R.id.ftu_goal_selection_grid).getChildAt(0)
        assertEquals(app.getString(R.string.ftu_goal_just_me_selection_track_and_location), goal.findViewById<TextView>(R.id.ftu_item_title).text)
        goal.findViewById<View>(R.id.selection_button).performClick()
        login.findViewById<View>(R.id.continueButton).performClick()
        // the customizing screen, its rows shown, moves on to the web pointers; from there on to the app
        assertTrue(waitUntil { login.currentFragment is GoToWebFragment })
        login.findViewById<View>(R.id.ftu_go_to_web_button).performClick()
        assertEquals(LoadCapabilitiesActivity::class.java.name, shadowOf(login).nextStartedActivity.component?.className)
    }
}
