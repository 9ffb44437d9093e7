package com.brivador.android.rtb.modules.location

import android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.StartStopToken
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.model.WorkGenerationalId
import com.belreNia.locationprovider.LocationEngines.LocationSource
import com.belreNia.locationprovider.LocationManager
import com.belreNia.locationprovider.LocationReceiver
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.NotificationActivityFeedListItemBinding
import com.brivador.android.modules.applicationStartUp.SplashActivity
import com.brivador.android.modules.navigation.TSMModalActivity
import com.brivador.android.modules.capabilities.CapabilityService
import com.brivador.android.rtb.modules.SignedInSeed
import com.brivador.android.rtb.modules.SignedInSeed.signIn
import com.brivador.android.rtb.modules.SignedInSeed.waitUntil
import com.brivador.android.rtb.modules.geofence.GeofenceBottomSheetModal
import com.brivador.android.rtb.modules.geofence.GeofenceBroadcastReceiver
import com.brivador.android.rtb.modules.geofence.att.clockout.AutoClockOutWorkManager
import com.brivador.android.rtb.modules.geofence.att.clockout.AutoTimeTrackingClockOutHandler
import com.brivador.android.rtb.modules.jobcode.JobcodeDao
import com.brivador.android.rtb.modules.jobcode.JobcodeLocationCoordinator
import com.brivador.android.rtb.modules.jobcode.JobcodeManagementFragment
import com.brivador.android.rtb.modules.notification.BrivaDorNotification
import com.brivador.android.rtb.modules.notification.FcmService
import com.brivador.android.rtb.modules.notification.notificationcenter.NotificationsListFragment
import com.brivador.android.rtb.modules.notification.notificationcenter.viewholders.ActivityFeedNotificationViewHolder
import com.brivador.android.rtb.modules.settings.PreferenceService
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncCoordinator
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncSource
import com.brivador.android.rtb.modules.timesheet.BrivaDorDraftTimesheet
import com.brivador.android.rtb.modules.timesheet.TimesheetDao
import com.brivador.android.rtb.modules.timesheet.TimesheetService
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.helpers.BrivaDorDataHelper
import com.brivador.stub.server.StubServers
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.firebase.messaging.RemoteMessage
import com.intuit.android.locationkit.LocationKit
import com.intuit.android.locationkit.LocationKitLogDelegate
import com.intuit.android.locationkit.LocationTrackingSessionConfig
import com.intuit.android.locationkit.core.session.SessionStore
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncOperations
import java.time.Duration
import java.util.Date
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Location tracking on the clock, geofences (entry, exit and the automatic clock-out), job-site locations, notifications and QR-code
 * clock-in, signed in as the seed account against the stand-ins. The device's side of location (Play services' fused
 * provider and geofencing) is played by the test: it binds the app's own LocationService when the engine asks and hands
 * fixes to the callback the service registered.
 */
@RunWith(RobolectricTestRunner::class)
class LocationJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val harborLane = Location("fused").apply { latitude = 43.6567; longitude = -70.2569; accuracy = 8f }
    private val downTheRoad = Location("fused").apply { latitude = 43.6667; longitude = -70.2569; accuracy = 8f }

    @After
    fun end() {
        LocationManager.shutdownEngine()
        SignedInSeed.endTest()
    }

    @Test
    fun job24_onTheClockThePointsAreKeptAndSynced() {
        signIn()
        val deliverFix = locationDevice()
        TimesheetService.clockIn(UserService.getLoggedInUserId(), JobcodeDao.findById(localJobcode(3001)))
        // On the clock the app starts its foreground location service (a moment after the clock-in) and asks for a point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(waitUntil { LocationManager.isGatheringLocations() })
        assertEquals(LOCATION_SERVICE, shadowOf(app).nextStartedService?.component?.className)
        deliverFix(harborLane)
        assertTrue(waitUntil { StubServers.store().all("geolocations").any { it.asJsonObject["latitude"].asDouble == harborLane.latitude } })
    }

    @Test
    fun job24_aLocationBroadcastStaysPendingUntilItsPointIsHandled() {
        val handled = CountDownLatch(1)
        val receiver = object : LocationReceiver() {
            override fun onLocationPoint(context: Context, location: Location, source: LocationSource, previousGeofenceRadius: Float?) = handled.countDown()
        }
        ContextCompat.registerReceiver(app, receiver, IntentFilter(LocationManager.ACTION_BROADCAST), ContextCompat.RECEIVER_EXPORTED)
        // The broadcast as the location engine sends it.
        app.sendBroadcast(Intent(LocationManager.ACTION_BROADCAST)
            .putExtra(LocationManager.EXTRA_LOCATION, harborLane).putExtra(LocationManager.EXTRA_SOURCE, LocationSource.Background.name))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(handled.await(5, TimeUnit.SECONDS))
        // Kept pending past onReceive, so the process is not dropped before the point is handled.
        assertTrue(shadowOf(receiver).wentAsync())
        app.unregisterReceiver(receiver)
    }

    @Test
    fun job25_enteringAGeofencedJobSiteOffersAClockIn() {
        signInAtTheBakery()
        GeofenceBroadcastReceiver().onReceive(app, geofenceEvent(Geofence.GEOFENCE_TRANSITION_ENTER, harborLane))
        // The clock-in offer: a geofence notification (posted, or shown as the geofence screen in the foreground) on a draft for the site.
        assertTrue(waitUntil { BrivaDorNotification.getMostRecentNotificationByCategory("TSMNotificationCategoryGeofenceClockIn", false) != null })
        val offer = BrivaDorNotification.getMostRecentNotificationByCategory("TSMNotificationCategoryGeofenceClockIn", false)!!
        assertEquals(BrivaDorDataHelper(app).getLocalIdFromTsId("locations", 4001), BrivaDorDraftTimesheet(app, offer.categoryTableId).locationId)
        // Its tap opens the geofence screen with the offer's clock-in.
        val modal = Intent(app, TSMModalActivity::class.java).putExtra(TSMModalActivity.FRAGMENT_CLASSNAME_KEY, GeofenceBottomSheetModal::class.java.name)
            .putExtra("modalBundle", Bundle().apply { putInt("draftTimesheetId", offer.categoryTableId) })
        val host = SignedInSeed.openScreen(TSMModalActivity::class.java, modal).get()
        assertTrue(waitUntil { host.findViewById<View>(R.id.clockInButton)?.isShown == true })
    }

    @Test
    fun job25_leavingTheJobSiteOnTheClockClocksOut() {
        // The user's setting as the general settings screen saves it (the seed's company has the option).
        signInAtTheBakery()
        PreferenceService.set("automatic_time_tracking", true)
        val deliverFix = onTheClockAtTheBakery()
        GeofenceBroadcastReceiver().onReceive(app, geofenceEvent(Geofence.GEOFENCE_TRANSITION_EXIT, downTheRoad))
        // The receiver checks the exit with a point of its own before it clocks out.
        assertTrue(waitUntil { deliverFix(downTheRoad); TimesheetDao.getActiveTimesheet() == null })
        assertClockedOutOnTheServer()
    }

    @Test
    fun job25_anAutomaticClockOutKeepsTheFieldsFilledIn() {
        // Loaf required and left empty: the clock-out fills it in, and the Batch the user entered stays.
        signIn { seed -> seed.getAsJsonObject("entities").getAsJsonArray("customfields")[0].asJsonObject.addProperty("required", true) }
        PreferenceService.set("automatic_time_tracking", true)
        val batch = BrivaDorDataHelper(app).getLocalIdFromTsId("customfields", 5002)
        val deliverFix = onTheClockAtTheBakery(hashMapOf(batch to "25"))
        val shift = TimesheetDao.getActiveTimesheet()!!.localId
        GeofenceBroadcastReceiver().onReceive(app, geofenceEvent(Geofence.GEOFENCE_TRANSITION_EXIT, downTheRoad))
        assertTrue(waitUntil { deliverFix(downTheRoad); TimesheetDao.getActiveTimesheet() == null })
        assertEquals("25", TimesheetDao.findById(shift)!!.localCustomFieldsFromBrivaDorIds[batch])
        assertClockedOutOnTheServer()
        assertEquals("25", StubServers.store().all("timesheets").single().asJsonObject.getAsJsonObject("customfields")["5002"].asString)
    }

    @Test
    fun job25_theScheduledClockOutWorkerClocksOutAfterLeaving() {
        signInAtTheBakery()
        val deliverFix = onTheClockAtTheBakery()
        // For users in the automatic clock-out experiment the receiver hands the exit to this handler, which schedules
        // ClockOutWorker ten minutes on.
        AutoTimeTrackingClockOutHandler.getInstance().handle(listOf(bakeryFence(Geofence.GEOFENCE_TRANSITION_EXIT)), downTheRoad, Geofence.GEOFENCE_TRANSITION_EXIT)
        val site = BrivaDorDataHelper(app).getLocalIdFromTsId("locations", 4001)
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork(AutoClockOutWorkManager.getWorkName(site)).get().single()
        assertEquals(WorkInfo.State.ENQUEUED, work.state)
        // Ten minutes later: WorkManager runs the due work (as its test driver's setInitialDelayMet does).
        SignedInSeed.offMainThread { WorkManagerImpl.getInstance(app).processor.startWork(StartStopToken(WorkGenerationalId(work.id.toString(), 0))) }
        assertTrue(waitUntil { deliverFix(downTheRoad); TimesheetDao.getActiveTimesheet() == null })
        assertClockedOutOnTheServer()
    }

    @Test
    fun job26_anAdminAddsAJobSiteAtTheCurrentLocation() {
        signIn()
        val deliverFix = locationDevice()
        val intent = Intent(app, JobcodeLocationCoordinator::class.java)
            .putExtra(TSMModalActivity.FRAGMENT_CLASSNAME_KEY, JobcodeManagementFragment::class.java.name)
            .putExtra("jobcodeId", localJobcode(3003))
        val host = SignedInSeed.openScreen(JobcodeLocationCoordinator::class.java, intent).get()
        shadowOf(Looper.getMainLooper()).idle()
        host.findViewById<View>(R.id.addLocationNoLocationView).performClick()
        assertTrue(waitUntil { host.currentFragment is AddressLookupFragment })
        // The row's words, as a user taps them: their row takes the tap.
        var words: View = host.window.decorView.findViewWithText(host.getString(R.string.use_current_location))
        while (!words.isClickable) words = words.parent as View
        words.performClick()
        assertTrue(waitUntil { LocationManager.isGatheringLocations() })
        deliverFix(downTheRoad)
        assertTrue(waitUntil { host.currentFragment is LocationManagementFragment })
        host.findViewById<View>(R.id.locationManagementSaveButton).performClick()
        // Cleaning's new site up the road, next to the seed's Bakery site of Baking.
        val added = { StubServers.store().all("locations").map { it.asJsonObject }.filter { it["id"].asLong != 4001L } }
        assertTrue(waitUntil { added().any { it["latitude"].asDouble == downTheRoad.latitude } })
        assertEquals(3003L, added().single().getAsJsonObject("linked_objects").getAsJsonArray("jobcodes").single().asLong)
        // With geofencing on, the site's geofence configs are saved too, and the screen goes back to the job code's.
        assertTrue(waitUntil { host.currentFragment is JobcodeManagementFragment })
    }

    @Test
    fun job26_savingANewAndAnExistingSiteTogetherReturnsBoth() {
        signIn()
        val bakery = LocationDao.findById(BrivaDorDataHelper(app).getLocalIdFromTsId("locations", 4001))!!
        // A new site up the road, next to the seed's Bakery site: one push updates, the other creates.
        val upTheRoad = BrivaDorLocation(app, bakery).apply { brivadorId = 0; localId = 0; latitude = downTheRoad.latitude }
        var saved = 0
        SignedInSeed.offMainThread { saved = runBlocking { LocationApiService.pushUpLocations(listOf(bakery to null, upTheRoad to null)) }.successObjects.size }
        assertEquals(2, saved)
    }

    @Test
    fun job29_aPushIsShownAndKeptInTheNotificationCentre() {
        signIn()
        val push = RemoteMessage.Builder("fcm").setData(
            mapOf("title" to "Schedule posted", "body" to "Next week's shifts are ready", "category" to "TSMNotificationPersistentCategory", "user_id" to "1001")
        ).build()
        Robolectric.buildService(FcmService::class.java).create().get().onMessageReceived(push)
        assertTrue(waitUntil { posted().any { it.extras.getString(Notification.EXTRA_TITLE) == "Schedule posted" } })

        val centre = Intent(app, TSMModalActivity::class.java).putExtra(TSMModalActivity.FRAGMENT_CLASSNAME_KEY, NotificationsListFragment::class.java.name)
        val host = SignedInSeed.openScreen(TSMModalActivity::class.java, centre).get()
        assertTrue(waitUntil { host.findViewById<RecyclerView>(R.id.notificationsList).adapter?.itemCount == 1 })
    }

    @Test
    fun job29_aPushArrivingWhileTheNotificationCentreIsOpenShowsInItsList() {
        signIn()
        val centre = Intent(app, TSMModalActivity::class.java).putExtra(TSMModalActivity.FRAGMENT_CLASSNAME_KEY, NotificationsListFragment::class.java.name)
        val host = SignedInSeed.openScreen(TSMModalActivity::class.java, centre).get()
        assertTrue(waitUntil { host.findViewById<View>(R.id.notificationsListEmptyView).isShown })
        val push = RemoteMessage.Builder("fcm").setData(
            mapOf("title" to "Schedule posted", "body" to "Next week's shifts are ready", "category" to "TSMNotificationPersistentCategory", "user_id" to "1001")
        ).build()
        Robolectric.buildService(FcmService::class.java).create().get().onMessageReceived(push)
        // The open list takes the saved push as a row of its own, without the screen being opened anew.
        val rows = { ArrayList<View>().also { host.findViewById<View>(R.id.notificationsList).findViewsWithText(it, "Schedule posted", View.FIND_VIEWS_WITH_TEXT) } }
        assertTrue(waitUntil { rows().any { it.isShown } })
    }

    @Test
    fun job29_aPostsTextShowsInARowThatHeldAPostWithoutText() {
        signIn()
        val centre = Intent(app, TSMModalActivity::class.java).putExtra(TSMModalActivity.FRAGMENT_CLASSNAME_KEY, NotificationsListFragment::class.java.name)
        val host = SignedInSeed.openScreen(TSMModalActivity::class.java, centre).get()
        // An activity feed row of the list, bound to a post without text and then, reused, to a post with text.
        val row = ActivityFeedNotificationViewHolder(NotificationActivityFeedListItemBinding.inflate(host.layoutInflater))
        val post = { note: String -> BrivaDorNotification(app).setType("project_post").apply { setAdditionalData(JSONObject().put("display_name", "Cora Vale").put("note", note)) } }
        row.setUp(host, post(""))
        row.setUp(host, post("Fresh loaves are out"))
        row.itemView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        assertTrue(row.binding.notificationAFItemBody.measuredHeight > 0)
    }

    @Test
    fun job32_aScannedClockInLinkClocksIntoItsJob() {
        signIn()
        // The capabilities the app enables after sign-in (LoadCapabilitiesActivity), which the start screen checks.
        SignedInSeed.offMainThread {
            runBlocking { CapabilityService.refreshCapabilities(); CapabilityService.loadCapabilities(false) }
            SyncOperations.syncDownFirstSyncBlocking()
        }
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://secure.service.example/mobile/qrCodeClockIn?jobcode_id=3002"))
        SignedInSeed.openScreen(SplashActivity::class.java, link)
        assertTrue(waitUntil { TimesheetDao.getActiveTimesheet() != null })
        val shift = TimesheetDao.getActiveTimesheet()!!
        assertEquals("Deliveries", JobcodeDao.findById(shift.jobcodeId)?.name)
        assertEquals("QR", shift.startTool)
    }

    @Test
    fun aLocationKitSessionWithoutLocationPermissionIsToldAuthorizationIsRequired() {
        val errorKinds = LinkedBlockingQueue<String>()
        LocationKit.configure(app, object : LocationKitLogDelegate {
            override fun logInfo(message: String, filePath: String, methodName: String, lineNumber: Int, additionalInfo: Map<String, Any?>?) = Unit
            override fun logDebug(message: String, filePath: String, methodName: String, lineNumber: Int, additionalInfo: Map<String, Any?>?) = Unit
            // A session logs the kind of each error it is handed: "Session <id> received error: <kind>".
            override fun logError(message: String, filePath: String, methodName: String, lineNumber: Int, additionalInfo: Map<String, Any?>?) {
                if (message.contains(" received error: ")) errorKinds.add(message.substringAfterLast(' '))
            }
        })
        val session = runBlocking { SessionStore.shared.createSession(LocationTrackingSessionConfig()) }
        assertEquals("AuthorizationRequired", errorKinds.poll(5, TimeUnit.SECONDS))
        runBlocking { SessionStore.shared.remove(session.id) }
    }

    /**
     * Android's side of the app's foreground location service: grants location, binds the service when the engine asks,
     * and returns a way to hand a fix to the fused-location callback the service registered.
     */
    @Suppress("UNCHECKED_CAST")
    private fun locationDevice(): (Location) -> Unit {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, ACCESS_BACKGROUND_LOCATION)
        shadowOf(app.getSystemService(android.location.LocationManager::class.java)).setLocationEnabled(true)
        val serviceClass = Class.forName(LOCATION_SERVICE) as Class<Service>
        val service = Robolectric.buildService(serviceClass).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, serviceClass), service.onBind(Intent(app, serviceClass)))
        val callback = serviceClass.getDeclaredField("locationCallback").apply { isAccessible = true }
        return { fix ->
            fix.time = System.currentTimeMillis()
            (callback.get(service) as LocationCallback?)?.onLocationResult(LocationResult.create(listOf(fix)))
        }
    }

    /** The seed's Bakery site of Baking with its geofence on, as the first sync gets them. */
    private fun signInAtTheBakery() = signIn()

    private fun bakeryFence(transition: Int) = Geofence.Builder().setRequestId("com.brivador.geofence.4001")
        .setCircularRegion(harborLane.latitude, harborLane.longitude, 100f).setExpirationDuration(Geofence.NEVER_EXPIRE).setTransitionTypes(transition).build()

    /** Clocked in to Baking (an hour ago, with [customFields]) with the location device on; returns the way to hand it a fix. */
    private fun onTheClockAtTheBakery(customFields: HashMap<Int, String>? = null): (Location) -> Unit {
        val deliverFix = locationDevice()
        TimesheetService.clockIn(UserService.getLoggedInUserId(), JobcodeDao.findById(localJobcode(3001)), Date(System.currentTimeMillis() - 3_600_000), "", customFields)
        // The clock-in's sync, which the app leaves out under unit tests: the shift has its id from the stand-in before the
        // exit (uploaded first by the points' sync while the clock-out was saving, a save of the shift read before the id came
        // put it back to none, and the next sync sent it anew, refused as overlapping).
        SignedInSeed.offMainThread { SyncCoordinator.blockingSync(SyncSource.TIMESHEET_MODIFIED) }
        return deliverFix
    }

    /** Play services' geofence event for the Bakery site, as it hands it to the app's receiver. */
    private fun geofenceEvent(transition: Int, at: Location): Intent {
        val fenceBytes = Parcel.obtain().run { (bakeryFence(transition) as Parcelable).writeToParcel(this, 0); marshall().also { recycle() } }
        return Intent(app, GeofenceBroadcastReceiver::class.java)
            .putExtra("com.google.android.location.intent.extra.transition", transition)
            .putExtra("com.google.android.location.intent.extra.geofence_list", arrayListOf(fenceBytes))
            .putExtra("com.google.android.location.intent.extra.triggering_location", Location(at).apply { time = System.currentTimeMillis() })
    }

    /** The clock-out as the sync sends it: the shift held by the stand-in, off the clock. */
    private fun assertClockedOutOnTheServer() {
        SignedInSeed.offMainThread { assertTrue(SyncCoordinator.blockingSync(SyncSource.TIMESHEET_MODIFIED).wasSuccessful) }
        val shift = StubServers.store().all("timesheets").single().asJsonObject
        assertEquals(3001L, shift["jobcode_id"].asLong)
        assertFalse(shift["on_the_clock"].asBoolean)
    }

    private fun View.findViewWithText(text: String): View = ArrayList<View>().also { findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.single()

    private fun localJobcode(id: Int) = BrivaDorDataHelper(app).getLocalIdFromTsId("jobcodes", id)

    private fun posted() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    private companion object {
        const val LOCATION_SERVICE = "com.belreNia.locationprovider.LocationService"
    }
}
