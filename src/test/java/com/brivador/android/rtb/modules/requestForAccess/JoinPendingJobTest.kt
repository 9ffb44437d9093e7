package com.brivador.android.rtb.modules.requestForAccess

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.SplashActivity
import com.brivador.android.rtb.modules.BranchService
import com.brivador.android.rtb.modules.SignedInSeed
import com.brivador.android.rtb.modules.SignedInSeed.waitUntil
import com.brivador.android.rtb.modules.login.LoginNavigationController
import com.brivador.android.rtb.modules.onboarding.OnboardingCoordinator
import com.brivador.android.rtb.modules.requestForAccess.enterCode.CodeExpiredFragment
import com.brivador.android.rtb.modules.requestForAccess.enterCode.CodeInputView
import com.brivador.android.rtb.modules.requestForAccess.enterCode.CodeInputViewUtils
import com.brivador.android.rtb.modules.requestForAccess.legalName.LegalNameFragment
import com.brivador.stub.server.StubServers
import io.branch.referral.BranchSession
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Joining a company by link: a new account joins a company by an invite link's code and waits for the company's approval; an
 * expired link's code is refused.
 */
@RunWith(RobolectricTestRunner::class)
class JoinPendingJobTest {

    @After
    fun end() {
        StubServers.stop()
        BranchSession.end()
    }

    @Test
    fun aNewAccountJoiningByAnInviteLinkWaitsForTheAdminsApproval() {
        SignedInSeed.startSignedOut { it.getAsJsonObject("company").apply { addProperty("access_code", "482913"); addProperty("access_code_expires", "2030-01-01T00:00:00+00:00") } }
        BranchService.processRFABranchInfo(JSONObject().put("rfa_code", "482913").put("expires_at", "2030-01-01T00:00:00+00:00")) // the invite link's data, as Branch hands it over
        val controller = Robolectric.buildActivity(LoginNavigationController::class.java, OnboardingCoordinator.getLandingIntent(RuntimeEnvironment.getApplication())).setup()
        val login = controller.get()
        SignedInSeed.signUp("dev@example.com", "Kelp-Forest-77")
        assertTrue(waitUntil { login.currentFragment is LegalNameFragment })
        // the screen's load of the account's names (none yet) overwrites what is typed before it ends
        val rfa = ViewModelProvider(login)[RFAViewModel::class.java]
        val loaded = System.currentTimeMillis() + 2000
        assertTrue(waitUntil { System.currentTimeMillis() > loaded && rfa.loading.value == false })
        login.findViewById<EditText>(R.id.legalNameFirstNameEditText).setText("Dev")
        login.findViewById<EditText>(R.id.legalNameLastNameEditText).setText("Okafor")
        login.findViewById<View>(R.id.legalNameNextButton).performClick()
        // the link's code is sent as entered; a new account waits for the company to grant the request
        assertTrue(waitUntil { login.currentFragment is RFAWaitingFragment })
        val request = StubServers.store().all("account_access_requests").single().asJsonObject
        assertEquals(listOf("PENDING", "dev@example.com", "Dev Okafor"), listOf("state", "requester_username", "requester_name").map { request[it].asString })
        controller.pause().stop().destroy()
    }

    @Test
    fun anExpiredJoinLinkOpensTheExpiredCodeScreen() {
        SignedInSeed.startSignedOut()
        val app = RuntimeEnvironment.getApplication()
        // the join link of the company's earlier code (the seed's previous_access_codes), tapped by a signed-out user
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://harborlane.example/join?code=375120")).addCategory(Intent.CATEGORY_BROWSABLE)
        val target = app.packageManager.resolveActivity(link, 0)!!.activityInfo
        assertEquals(SplashActivity::class.java.name, target.name)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, link.setClassName(app, target.name)).setup()
        // Branch's session gets the link's data (code, expiry) from the stand-in; the splash then routes to landing
        var landing: Intent? = null
        assertTrue(waitUntil { shadowOf(splash.get()).nextStartedActivity?.also { landing = it } != null })
        val controller = Robolectric.buildActivity(LoginNavigationController::class.java, landing).setup()
        assertTrue(waitUntil { controller.get().currentFragment is CodeExpiredFragment })
        controller.pause().stop().destroy()
        splash.pause().stop().destroy()
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun theAccessCodeBoxesShowTheirDigitsAtTheDesignTextSize() {
        val app = RuntimeEnvironment.getApplication()
        val digit = CodeInputViewUtils.createSingleDigitView(CodeInputView(app), CodeInputViewUtils.DEFAULT_NUM_DIGITS)
        assertEquals(app.resources.getDimension(R.dimen.text_size_date), digit.textSize, 0.01f)
    }
}
