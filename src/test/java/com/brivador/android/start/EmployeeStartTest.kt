package com.brivador.android.start

import com.brivador.android.modules.abTest.BaseExperiment
import com.brivador.android.modules.auth.AuthClient
import com.brivador.android.modules.expensesIntegration.ExpensesIntegrationManager
import com.brivador.android.rtb.modules.SignedInSeed
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The expenses tab's experiment on the start command's device start (whose Application, one a JVM, brings the experiment client online): the
 * seed's employee, signed in, is in the seed's expenses experiment.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartAppApplication::class)
class EmployeeStartTest {

    @After
    fun end() = SignedInSeed.endTest()

    @Test
    fun theEmployeeInTheExpensesExperimentHasExpenses() {
        assertTrue(SignedInSeed.waitUntil { BaseExperiment.isOnline })
        var enabled = false
        SignedInSeed.offMainThread { runBlocking {
            AuthClient.identityClient.signInWithTestUser("ben@harborlane.example", "Caraway-2026")
            enabled = ExpensesIntegrationManager.isExpensesEnabled()
        } }
        assertTrue(enabled)
    }
}
