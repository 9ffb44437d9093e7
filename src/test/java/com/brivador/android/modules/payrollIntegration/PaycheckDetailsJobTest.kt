package com.brivador.android.modules.payrollIntegration

import android.app.DownloadManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.Fragment
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.capabilities.CapabilityService
import com.brivador.android.modules.navigation.TSMModalActivity
import com.brivador.android.modules.payrollIntegration.fragments.MoneyFragment
import com.brivador.android.rtb.modules.SignedInSeed
import com.brivador.android.rtb.modules.SignedInSeed.all
import com.brivador.android.rtb.modules.SignedInSeed.nodes
import com.brivador.android.rtb.modules.SignedInSeed.offMainThread
import com.brivador.android.rtb.modules.SignedInSeed.signIn
import com.brivador.android.rtb.modules.SignedInSeed.texts
import com.brivador.android.rtb.modules.SignedInSeed.waitUntil
import com.brivador.android.rtb.modules.SignedInSeed.windowTexts
import com.intuit.payroll.SelfSetupManager
import com.intuit.payroll.data.repository.dataSources.local.PayrollLocalCache
import com.intuit.payroll.ui.views.TrendsBarChartView
import java.time.Duration
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver

/**
 * Paychecks, signed in as the seed account against the stand-ins: the money tab's trends chart, then from its latest paycheck
 * card that paycheck's details and its pay stub PDF, downloaded by the system's download manager and handed to a viewer; and
 * from its "view all" card the native paycheck list, whose rows open their details; and its TurboTax card's sheet.
 */
@RunWith(RobolectricTestRunner::class)
class PaycheckDetailsJobTest {

    @After
    fun end() {
        SignedInSeed.endTest()
        // the closed screens' Compose coroutines end through Compose's process-wide main dispatcher, whose dispatch waits on
        // the main looper: left there, Robolectric drops it and the next test's Compose effects never run
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun theLatestPaycheckShowsItsFiguresAndOpensItsPayStub() {
        val money = openMoneyTab()
        // monthly net pay: November's two paychecks, December's one
        val chart = { money.view?.findViewById<TrendsBarChartView>(com.intuit.payroll.R.id.trends_bar_chart)?.data?.dataSets?.single() }
        assertTrue(waitUntil { (chart()?.entryCount ?: 0) > 0 })
        assertEquals(listOf(2254.23f, 1188.07f), (0 until chart()!!.entryCount).map { chart()!!.getEntryForIndex(it).y }.filter { it > 0 })
        // a tap a second after the screen showed (taps sooner are dropped as double taps)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        money.requireView().findViewById<View>(com.intuit.payroll.R.id.latestPaycheckViewDetails).performClick()
        val container = open(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        val details = { container.childFragmentManager.fragments.single() }
        // 82.25 h at $18.50; taxes 152.16 + 94.34 + 22.06; 401(k) and health insurance 25 + 40
        assertTrue(waitUntil { container.childFragmentManager.fragments.size == 1 && "\$1,521.63" in texts(details()) })
        listOf("\$1,188.07", "\$268.56", "\$65", "Includes holiday shift").forEach { assertTrue(it, it in texts(details())) }

        // the device's downloads provider, which the app checks for and which names a download's type
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.android.providers.downloads"
            applicationInfo = ApplicationInfo().apply { packageName = "com.android.providers.downloads" }
        })
        ShadowContentResolver.registerProviderInternal("downloads", object : ContentProvider() {
            override fun onCreate() = true
            override fun getType(uri: Uri) = "application/pdf"
            override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
            override fun insert(uri: Uri, values: ContentValues?) = null
            override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
            override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<String>?) = 0
        })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        tap(details(), "download paycheck")
        val downloads = app.getSystemService(DownloadManager::class.java)
        assertTrue(waitUntil { shadowOf(downloads).requestCount == 1 })
        val id = downloads.query(DownloadManager.Query()).use { it.moveToFirst(); it.getLong(it.getColumnIndex(DownloadManager.COLUMN_ID)) }
        val download = shadowOf(shadowOf(downloads).getRequest(id))
        // the download manager fetches the stand-in's pay stub of the paycheck with the sign-in's headers
        val fetch = Request.Builder().url(download.uri.toString()).apply { download.requestHeaders.forEach { header(it.first, it.second) } }
        val pdf = OkHttpClient().newCall(fetch.build()).execute().use { it.body!!.string() }
        assertTrue(pdf, pdf.startsWith("%PDF") && "Net pay 1188.07" in pdf && "/paychecks/pay-2026-12-12.pdf" in download.uri.toString())
        // and tells the app it is done: the app hands the file to a PDF viewer
        download.status = DownloadManager.STATUS_SUCCESSFUL
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        shadowOf(Looper.getMainLooper()).idle()
        val view = generateSequence { shadowOf(app).nextStartedActivity }.single { it.action == Intent.ACTION_CHOOSER }
            .getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(listOf(Intent.ACTION_VIEW, "application/pdf", "content://downloads/all_downloads/$id"), listOf(view.action, view.type, view.dataString))
    }

    // bounded: a list load that blocked the main thread while waiting for the sign-in's headers would otherwise never end
    @Test(timeout = 120_000)
    fun viewAllPaychecksOpensTheNativeListOfThePaychecks() {
        // dev mode's switch for the native paycheck list
        val money = openMoneyTab { PayrollIntegrationManager.paycheckListNativeIxpOverride = true }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        money.requireView().findViewById<View>(R.id.view_all_paychecks_card_view_button).performClick()
        val list = open(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        val paychecks = listOf("Dec 12, 2026", "\$1,188.07", "Nov 28, 2026", "\$1,100.45", "Nov 14, 2026", "\$1,153.78")
        assertTrue(texts(list).toString(), waitUntil { paychecks.all { p -> texts(list).any { p in it } } })
        // a row opens its paycheck's details: 76.5 h at $18.50
        tap(list, "Nov 28, 2026")
        val container = open(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        assertTrue(waitUntil { container.childFragmentManager.fragments.size == 1 && "\$1,415.25" in texts(container.childFragmentManager.fragments.single()) })
    }

    @Test
    fun theTurboTaxCardOpensItsSheet() {
        // dev mode's switch for the TurboTax card
        val money = openMoneyTab { PayrollIntegrationManager.turboTaxBYPDevOverride = true }
        val title = money.getString(com.intuit.payroll.R.string.turboTax_byp_card_title)
        assertTrue(waitUntil { title in texts(money) })
        tap(money, title)
        // the sheet, in a window of its own, shows its header and its action
        val sheet = listOf(com.intuit.payroll.R.string.turboTax_byp_bottomsheet_header, com.intuit.payroll.R.string.turboTax_byp_bottomsheet_button).map { money.getString(it) }
        assertTrue(waitUntil { windowTexts(money.requireActivity()).containsAll(sheet) })
    }

    private fun openMoneyTab(beforeLoad: () -> Unit = {}): Fragment {
        PayrollLocalCache.clearCache()
        SelfSetupManager.clearCache()
        // a session strong enough for payroll (no step-up)
        signIn { it.getAsJsonArray("accounts")[0].asJsonObject.addProperty("security_category", "ORANGE") }
        offMainThread { runBlocking { CapabilityService.refreshCapabilities() } }
        // the payroll set-up BrivaDorMobile.onCreate starts (skipped under unit tests), then the loading screen's load of the
        // payroll capability the refresh added
        offMainThread { runBlocking { PayrollIntegrationManager.initialize() } }
        beforeLoad()
        offMainThread { runBlocking { CapabilityService.loadCapabilities(false); PayrollIntegrationManager.updatePermissions() } }
        return open(Intent().putExtra(TSMModalActivity.FRAGMENT_CLASSNAME_KEY, MoneyFragment::class.java.name))
    }


    private fun tap(fragment: Fragment, text: String) = nodes(fragment)
        .first { SemanticsActions.OnClick in it.config && all(it).any { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { t -> text in t.text } } }
        .config[SemanticsActions.OnClick].action!!()

    private fun open(intent: Intent): Fragment {
        val activity = SignedInSeed.openScreen(TSMModalActivity::class.java, intent.setClass(RuntimeEnvironment.getApplication(), TSMModalActivity::class.java)).get()
        return activity.supportFragmentManager.findFragmentById(R.id.activity_layout_content)!!
    }
}
