package com.intuit.workforcekmm.time.timeTracking.data.repository

import com.brivador.stub.server.StubServers
import com.intuit.workforcekmm.core.sandbox.CommonSandbox
import com.intuit.workforcekmm.time.common.KMPDateTime
import com.intuit.workforcekmm.time.customer.data.query.getCustomerListQuery
import com.intuit.workforcekmm.time.customer.data.repository.CustomerGraphQlClient
import com.intuit.workforcekmm.time.customer.data.repository.platformHTTPClientEngine
import com.intuit.workforcekmm.time.location.data.getLocationDetailsQuery
import com.intuit.workforcekmm.time.location.data.repository.LocationGraphQlClient
import com.intuit.workforcekmm.time.timeTracking.data.TimeActionResult
import com.intuit.workforcekmm.time.timeTracking.data.repository.errors.TimeTrackingError
import com.intuit.workforcekmm.time.timeTracking.data.repository.useCases.ClockInOutUseCase
import com.intuit.workforcekmm.time.timeTracking.data.repository.useCases.GetActiveTimesheetUseCase
import com.intuit.workforcekmm.time.timeTracking.data.repository.useCases.GetTimesheetsForDateUseCase
import com.intuit.workforcekmm.time.timeTracking.domain.models.Timesheet
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.datetime.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The newer time card's data path: its clock in, read back and clock out through its use cases
 * and the data source the view models build, against the gateway GraphQL replacement; and the
 * refusals the time clock reacts to.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TimeClockGatewayTest {

    private lateinit var dataSource: ITimeTrackingDataSource
    private val hour = 3_600_000L
    private val now = System.currentTimeMillis() / 1000 * 1000

    @Before
    fun setUp() {
        TimeTestSandbox.start()
        // As TimesheetViewModel and TimesheetListViewModel build it.
        dataSource = TimeTrackingRemoteDataSource(TimeTrackingGraphQLClient())
    }

    @After
    fun tearDown() = StubServers.stop()

    private suspend fun clockIn(startMillis: Long) = ClockInOutUseCase()(
        dataSource, true, Timesheet(timeForId = CommonSandbox.authDelegate.QBOID, start = KMPDateTime(startMillis))
    )

    @Test
    fun clockInReadBackAndClockOut() = runBlocking {
        val opened = (clockIn(now - hour) as TimeActionResult.Success).data!!.single()
        assertTrue(opened.isOpen)
        assertEquals("qbo-ada-0001", opened.timeForId)

        assertEquals(opened.id, GetActiveTimesheetUseCase()(dataSource).data!!.id)
        val ofDay = GetTimesheetsForDateUseCase()(dataSource, LocalDate.parse(opened.date!!))
        assertEquals(listOf(opened.id), ofDay.data!!.map { it.id })

        val closed = ClockInOutUseCase()(dataSource, false, opened.copy(end = KMPDateTime(now)))
        val entry = (closed as TimeActionResult.Success).data!!.single()
        assertFalse(entry.isOpen)
        assertEquals(3600, entry.durationInSeconds)
        assertNull(GetActiveTimesheetUseCase()(dataSource).data)
    }

    @Test
    fun aSecondClockInIsRefusedAsAlreadyClockedIn() = runBlocking {
        val first = (clockIn(now - hour) as TimeActionResult.Success).data!!.single()
        val second = clockIn(now)
        assertTrue((second as TimeActionResult.Failure).containsError(TimeTrackingError.AlreadyClockedIn))
        assertEquals(first.id, GetActiveTimesheetUseCase()(dataSource).data!!.id)
    }

    @Test
    fun clockOutBeforeTheStartIsRefusedAndTheEntryStaysOpen() = runBlocking {
        val opened = (clockIn(now - hour) as TimeActionResult.Success).data!!.single()
        val closed = ClockInOutUseCase()(dataSource, false, opened.copy(end = KMPDateTime(now - 2 * hour)))
        assertTrue((closed as TimeActionResult.Failure).containsError(TimeTrackingError.StartTimeMustBeBeforeEndTime))
        assertTrue(GetActiveTimesheetUseCase()(dataSource).data!!.isOpen)
    }

    @Test
    fun aClockInCarryingAnEndIsRefusedBeforeAnythingIsSent() = runBlocking {
        val result = ClockInOutUseCase()(
            dataSource, true,
            Timesheet(timeForId = CommonSandbox.authDelegate.QBOID, start = KMPDateTime(now - hour), end = KMPDateTime(now))
        )
        assertTrue((result as TimeActionResult.Failure).containsError(TimeTrackingError.ContainsEnd))
        assertNull(GetActiveTimesheetUseCase()(dataSource).data)
    }

    @Test
    fun theCustomerAndLocationClientsCloseTheEngineEachFetchWasSentOn() = runBlocking {
        val customers = CustomerGraphQlClient()
        val locations = LocationGraphQlClient()
        // The engine the customers client is given; the locations client gets the same CIO engine, with the proxy the JVM picks.
        val engines = listOf(platformHTTPClientEngine(customers.endpoint), platformHTTPClientEngine(locations.endpoint))
        customers.executeGraphQLQuery(getCustomerListQuery(), emptyMap(), engines[0])
        locations.executeGraphQLQuery(getLocationDetailsQuery(), emptyMap(), engines[1])
        withTimeout(5_000) { engines.forEach { it.coroutineContext.job.join() } } // each engine is shut once its call ends
    }
}
