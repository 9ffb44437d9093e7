package com.intuit.workforcecommons.util

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.intuit.workforcecommons.WorkforceApplication
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The encrypted preferences stay away from the keystore under unit tests and report a creation failure once. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class QBTEncryptedSharedPreferencesTest {

    @Before
    fun setUp() {
        WorkforceApplication.appContext = ApplicationProvider.getApplicationContext()
        QBTEncryptedSharedPreferences.creationException = null
    }

    @Test
    fun initializeDoesNotCreateThePreferencesUnderUnitTests() {
        QBTEncryptedSharedPreferences.initialize()
        assertNull(QBTEncryptedSharedPreferences.creationException)
    }

    @Test
    fun creationErrorIsReportedOnceAndCleared() {
        QBTEncryptedSharedPreferences.creationException = IllegalStateException("keystore unavailable")
        QBTEncryptedSharedPreferences.logCreationError()
        assertNull(QBTEncryptedSharedPreferences.creationException)
        QBTEncryptedSharedPreferences.logCreationError()
    }
}
