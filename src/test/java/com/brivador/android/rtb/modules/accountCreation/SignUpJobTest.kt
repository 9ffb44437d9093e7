package com.brivador.android.rtb.modules.accountCreation

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.work.WorkManager
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.realm.RealmService
import com.brivador.android.rtb.modules.SignedInSeed
import com.brivador.android.rtb.modules.SignedInSeed.waitUntil
import com.brivador.android.rtb.modules.landing.RoleForkFragment
import com.brivador.android.rtb.modules.login.LoginNavigationController
import com.brivador.android.rtb.modules.login.ftu.WelcomeFragment
import com.brivador.stub.server.StubServers
import io.branch.referral.BranchSession
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Job 3: sign up from the role fork, create the company, first-time screens, against the stand-ins. */
@RunWith(RobolectricTestRunner::class)
class SignUpJobTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun end() {
        WorkManager.getInstance(app).cancelAllWork().result.get()
        StubServers.stop()
        BranchSession.end()
    }

    @Test
    fun aNewAccountCreatesItsCompanyAsAdminAndIsWelcomed() {
        SignedInSeed.startSignedOut()
        val intent = Intent(app, LoginNavigationController::class.java)
            .putStringArrayListExtra(LoginNavigationController.FRAGMENT_CLASSNAMES_KEY, arrayListOf(RoleForkFragment::class.java.name))
            .putParcelableArrayListExtra(LoginNavigationController.FRAGMENT_BUNDLES_KEY, arrayListOf(Bundle()))
        val controller = Robolectric.buildActivity(LoginNavigationController::class.java, intent).setup()
        val login = controller.get()
        login.findViewById<View>(R.id.manageEmployees).performClick()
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
        controller.pause().stop().destroy()
    }
}
