/*
 * Tracks which of the three capabilities (Time, Payroll, Expenses) the signed-in user has and
 * drives their load, unload and lifecycle callbacks. A realm's access flags go through
 * setEnabledCapabilities into enabledCapabilities. loadCapabilities and loadCapability call
 * loadAsync and store each outcome in loadedCapabilities. saveCapabilitiesToPrefs writes the types
 * that have a result, and the types ever enabled, to shared preferences, and
 * loadCapabilitiesFromPrefs restores them without loading anything. refreshCapabilities fetches
 * the realm again, compares the old and new enabled sets, unloads the removed capabilities on the
 * main thread and reports the added and removed ones. The three maps and sets are module-wide
 * state, and only refreshCapabilities' re-entry check runs under a lock.
 */
package com.brivador.android.modules.capabilities

import android.content.Context
import androidx.preference.PreferenceManager
import com.intuit.expenses.ExpenseCapability
import com.intuit.payroll.PayrollCapability
import com.intuit.workforcecommons.capabilities.Capability
import com.intuit.workforcecommons.capabilities.CapabilityColorScheme
import com.intuit.workforcecommons.capabilities.CapabilityHelpViewData
import com.intuit.workforcecommons.capabilities.CapabilityLoadResult
import com.intuit.workforcecommons.capabilities.CapabilityRefreshWorkflow
import com.intuit.workforcecommons.capabilities.CapabilityType
import com.intuit.workforcecommons.capabilities.StepUpRequirement
import com.intuit.workforcecommons.capabilities.isError
import com.intuit.workforcecommons.extensions.isNoInternetException
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.util.NetworkUtil
import com.intuit.workforcecommons.util.toConcurrentHashMap
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.auth.AuthClient
import com.brivador.android.modules.devMode.tools.CapabilitiesDevTool
import com.brivador.android.modules.realm.RealmModel
import com.brivador.android.modules.realm.RealmService
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.utils.AppBuildConfig
import com.brivador.android.utils.DevModeService
import com.brivador.android.utils.prefs.Prefs
import java.util.concurrent.ConcurrentHashMap
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant

/**
 * Central service that keeps track of the user's enabled capabilities
 * and fires load() and unload() on them.
 */
object CapabilityService {
    /**
     * Shared-preferences key for the set of capability type names built from loadedCapabilities
     * keys. clearPrefsCapabilities removes it.
     */
    private const val ENABLED_CAPABILITIES_KEY = "ENABLED_CAPABILITIES"
    /**
     * Key for the ever-enabled type names. unloadCapabilities leaves it in place, and only
     * clearEverLoadedCapabilities removes it.
     */
    private const val EVER_ENABLED_CAPABILITIES_KEY = "EVER_ENABLED_CAPABILITIES"

    // Capabilities that are enabled for the user
    var enabledCapabilities = mutableSetOf<Capability>()

    // Capabilities that have been loaded successfully or failed to load
    var loadedCapabilities = ConcurrentHashMap<Capability, CapabilityLoadResult>()

    /*
        Time of the last 401; capabilities are not refreshed within an hour of it.
    */
    var lastTime401: Instant? = null

    /*
        Capabilities that have been enabled at any point during the user's session.
    */
    private val capabilitiesEverEnabled = ConcurrentHashMap<Capability, Boolean>()

    /**
     * Both sets default to empty, and every early exit of a refresh returns this empty form.
     * Callers therefore can't tell "skipped" or "failed" apart from "nothing changed".
     */
    class RefreshResult(val added: Set<Capability> = emptySet(), val removed: Set<Capability> = emptySet())

    internal fun getColorScheme(): CapabilityColorScheme {
        return CapabilityServiceUtils.colorScheme
    }

    /**
     * Builds a fresh set from the realm's three access flags, while capabilitiesEverEnabled only
     * ever grows. Example: payroll and expenses true, BrivaDor false gives enabled = {Payroll,
     * Expenses}, and Time stays in the ever-enabled map if it was there. Does nothing when no user
     * is signed in.
     */
    fun setEnabledCapabilities(realm: RealmModel) {
        if (!AuthClient.isUserSignedIn()) return
        val newCaps = mutableSetOf<Capability>()
        if (realm.userHasBrivaDorAccess) {
            newCaps.add(TimeCapability)
            capabilitiesEverEnabled[TimeCapability] = true
        }

        if (realm.userHasPayrollAccess) {
            newCaps.add(PayrollCapability)
            capabilitiesEverEnabled[PayrollCapability] = true
        }

        if (realm.userHasExpensesAccess) {
            newCaps.add(ExpenseCapability)
            capabilitiesEverEnabled[ExpenseCapability] = true
        }

        // Swaps in a new set object rather than editing the old one, so anyone holding the
        // previous reference keeps its old contents.
        enabledCapabilities = newCaps
    }

    /**
     * All loads are requested before any is awaited. If any deferred completes with an exception,
     * awaitAll rethrows it, and the steps after it are skipped, leaving loadedCapabilities empty.
     */
    suspend fun loadCapabilities(isApplicationForeground: Boolean) {
        WLog.info("Loading capabilities, isApplicationForeground: $isApplicationForeground, enabledCapabilities: $enabledCapabilities")

        // From here until the reassignment below, readers of loadedCapabilities see an empty map,
        // and entries for capabilities not in this batch are dropped.
        loadedCapabilities.clear()

        val capabilitiesLoaded = mutableMapOf<Capability, Deferred<CapabilityLoadResult>>()
        val startTime = System.currentTimeMillis()

        val listToLoad = if (isApplicationForeground) {
            // Example: enabled {Time, Payroll} where only Time has loadOnForeground. Only Time is
            // loaded, and Payroll gets no entry in loadedCapabilities.
            enabledCapabilities.filter { it.loadOnForeground }
        } else {
            enabledCapabilities
        }

        for (capability in listToLoad) {
            // A lambda rather than a value, so the capability reads the current scheme each time
            // it calls it.
            capability.colorScheme = { getColorScheme() }
            val deferred = capability.loadAsync(BrivaDorMobile.context)
            capabilitiesLoaded[capability] = deferred
            WLog.debug("CapabilityService - load started for capability: ${capability::class.java.name}")
        }

        capabilitiesLoaded.values.awaitAll()

        // getCompleted is valid only on a completed deferred, which awaitAll has ensured. The new
        // map holds error results as well as successes.
        loadedCapabilities = capabilitiesLoaded.mapValues { it.value.getCompleted() }.toConcurrentHashMap()

        val endTime = System.currentTimeMillis()
        val totalTime = endTime - startTime
        WLog.info("CapabilityService - load total time: $totalTime (ms)")


        // onLoaded runs on the main thread and only for successful results. Failed entries stay in
        // the map for getFailedCapabilities.
        withContext(Dispatchers.Main) {
            getSuccessfulCapabilities().forEach {
                it.key.onLoaded()
                WLog.debug("CapabilityService - load finished for capability: ${it.key::class.java.name}")
            }
        }
        saveCapabilitiesToPrefs()
        updateAnalyticsTraits()
    }

    /**
     * Loads a single enabled capability and merges its result into loadedCapabilities. A previous
     * error result does not block a retry, but a previous success does.
     */
    suspend fun loadCapability(capability: Capability) {
        val startTime = System.currentTimeMillis()

        if (loadedCapabilities.containsKey(capability) && loadedCapabilities[capability]?.success == true) {
            WLog.info("Attempted to load capability ${capability.capabilityType} that has already successfully loaded")
            return
        }

        if (!enabledCapabilities.contains(capability)) {
            WLog.error("CapabilityService - attempted to load capability (${capability::class.java.name}), but it was not enabled")
            return
        }

        capability.colorScheme = { getColorScheme() }
        val capabilityDeferred = capability.loadAsync(BrivaDorMobile.context)
        val loadResult = capabilityDeferred.await()
        // Only this entry is written, and other capabilities keep their existing results.
        loadedCapabilities[capability] = loadResult

        val endTime = System.currentTimeMillis()
        val totalTime = endTime - startTime
        WLog.info("CapabilityService - load total time: $totalTime (ms)")

        // onLoaded runs for every successful capability in the map, including ones loaded earlier,
        // not only the one just loaded.
        withContext(Dispatchers.Main) {
            getSuccessfulCapabilities().forEach {
                it.key.onLoaded()
            }
        }

        saveCapabilitiesToPrefs()
        updateAnalyticsTraits()
    }

    /**
     * Support users get Time added to both the enabled set and the ever-enabled map whatever their
     * realm says. Nothing is loaded here.
     */
    fun markTimeAsEnabledIfNeeded() {
        if (DevModeService.isSupportUser()) {
            enabledCapabilities.add(TimeCapability)
            capabilitiesEverEnabled[TimeCapability] = true
        }
    }

    /**
     * The saved "enabled" set comes from loadedCapabilities keys, so it includes failed loads.
     * Example: Time succeeded and Payroll failed, so {"TIME","PAYROLL"} is saved, and both are
     * later restored as successes. apply() writes asynchronously.
     */
    fun saveCapabilitiesToPrefs() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(BrivaDorMobile.context)
        val enabledCaps = loadedCapabilities.entries.map { it.key.capabilityType.name }

        val everEnabledCaps = getEverEnabledCapsAnalytics()
        WLog.info("Saving capabilities to preferences: ${enabledCaps}. Ever enabled: [$everEnabledCaps]")
        prefs.edit()
            .putStringSet(ENABLED_CAPABILITIES_KEY, enabledCaps.toSet())
            .putStringSet(
                EVER_ENABLED_CAPABILITIES_KEY,
                capabilitiesEverEnabled.keys.map { it.capabilityType.name }.toSet()
            )
            .apply()
    }

    /**
     * Loads the last known capabilities from shared preferences.
     */
    suspend fun loadCapabilitiesFromPrefs() {
        // Continues only for signed-in or support users. A signed-in user who is not a support
        // user must also have a realm id.
        if (!(AuthClient.isUserSignedIn() || DevModeService.isSupportUser())) return
        if (!DevModeService.isSupportUser() && RealmService.getRealmId() == null) {
            WLog.error("User is signed in but there is no realm id. Skipping loading capabilities from prefs")
            return
        }

        // Clears the in-memory enabled and loaded state so it mirrors the stored set. The
        // ever-enabled map is not cleared, and stored entries are merged into it.
        clearLocalCapabilities()
        val prefs = PreferenceManager.getDefaultSharedPreferences(BrivaDorMobile.context)
        val enabledCapabilities = prefs.getStringSet(ENABLED_CAPABILITIES_KEY, emptySet()) ?: emptySet()
        for (capType in enabledCapabilities) {
            // CapabilityType.valueOf throws for a stored name that is not an enum constant, which
            // aborts the rest of the restore.
            setCapabilityTypeEnabled(CapabilityType.valueOf(capType))
            // Marked as a success without calling loadAsync or onLoaded.
            loadedCapabilities[getCapabilityFromType(CapabilityType.valueOf(capType))] = CapabilityLoadResult(success = true)
        }

        loadEverEnabledCapabilitiesFromPrefs()
        updateAnalyticsTraits()
        val everEnabledCaps = getEverEnabledCapsAnalytics()
        WLog.info("Loaded capabilities from preferences: ${enabledCapabilities}. Ever enabled: [$everEnabledCaps]")
    }

    /**
     * Adds the stored ever-enabled types to the in-memory map, keeping any entries already
     * present.
     */
    fun loadEverEnabledCapabilitiesFromPrefs() {
        val prefs = Prefs.getDefaultPrefs()
        val everEnabledCaps = prefs.getStringSet(EVER_ENABLED_CAPABILITIES_KEY, emptySet()) ?: emptySet()
        for (capType in everEnabledCaps) {
            capabilitiesEverEnabled[getCapabilityFromType(CapabilityType.valueOf(capType))] = true
        }
    }

    /**
     * Checks the backend for the capabilities that are enabled for the current user.
     */
    private val refreshMutex = Mutex()
    // Synchronized with [refreshMutex]
    private var isRefreshing = false
    /**
     * The mutex guards only the check-and-set of isRefreshing, and the refresh itself runs outside
     * it on the IO dispatcher. A concurrent caller gets an empty RefreshResult at once instead of
     * waiting. The flag is cleared on both return and any throwable, including cancellation, and
     * the throwable is then rethrown.
     */
    suspend fun refreshCapabilities(): RefreshResult = withContext(Dispatchers.IO) {
        refreshMutex.withLock {
            if (isRefreshing) {
                WLog.info("Not refreshing capabilities as we are already doing so")
                return@withContext RefreshResult()
            }

            isRefreshing = true
        }

        try {
            val result = refreshCapabilitiesInternal()
            isRefreshing = false
            result
        } catch (e: Throwable) {
            isRefreshing = false
            throw e
        }
    }

    /**
     * Each exit either ends, cancels or fails CapabilityRefreshWorkflow, except the signed-out
     * return, which follows start() directly.
     */
    private suspend fun refreshCapabilitiesInternal(): RefreshResult {
        WLog.debug("Beginning capability refresh")
        CapabilityRefreshWorkflow.start()
        if (!AuthClient.isUserSignedIn()) return RefreshResult()

        if (!NetworkUtil.isNetworkOnline()) {
            val message = "User is offline, unable to refresh capabilities"
            WLog.error(message)
            CapabilityRefreshWorkflow.cancel(message)
            return RefreshResult()
        }

        // A copy taken before setEnabledCapabilities replaces the set, used for the added/removed
        // comparison below.
        val oldCapabilities = enabledCapabilities.toList()
        // A network failure cancels the workflow and any other exception fails it. Either way the
        // in-memory state is left untouched.
        val realm = try {
            RealmService.getSignedInRealm()
        } catch (ex: Exception) {
            if (ex.isNoInternetException()) {
                val message = "Could not get refresh capabilities due to network issue"
                WLog.error(message, ex)
                CapabilityRefreshWorkflow.cancel(message)
            } else {
                val message = "Error when refreshing capabilities: ${ex.message}"
                WLog.crit(message, ex)
                CapabilityRefreshWorkflow.fail(message)
            }

            return RefreshResult()
        }

        // Skip the refresh while we've had 401s within the last hour
        lastTime401?.let {
            // Example: the last 401 came 40 minutes ago, so 40 min < 1 h and the refresh aborts,
            // reporting 40 minutes. At 65 minutes it proceeds. The realm has already been fetched
            // by this point, and lastTime401 is not reset here.
            val is401LoopActive = Clock.System.now() - it < 1.toDuration(DurationUnit.HOURS)

            if (is401LoopActive) {
                val message = "Aborting refresh as we've had 401s for ${(Clock.System.now() - it).inWholeMinutes} minutes"
                WLog.info(message)
                CapabilityRefreshWorkflow.cancel(message)
                return RefreshResult()
            }
        }

        // A null here means either no realm or a debug override that turned all three flags off.
        // Both are ended as a successful workflow via onNoRealmsFound, with enabledCapabilities
        // left as it was.
        val updatedRealm = devToolUpdateRealmIfNeeded(realm)

        if (updatedRealm == null) {
            withContext(Dispatchers.Main) {
                WLog.info("Capabilities refresh successful: No capabilities found.")
                CapabilityChangeHandler.onNoRealmsFound()
            }
            CapabilityRefreshWorkflow.end()
            return RefreshResult()
        }

        setEnabledCapabilities(updatedRealm)

        WLog.info("Capabilities refresh successfully: Current caps - [${getEnabledCapsAnalytics()}]")

        // The realm is saved only after the enabled set has been rebuilt from it.
        RealmService.saveRealmModel(updatedRealm)

        // Example: old {Time, Payroll} and new {Payroll, Expenses} give removed [Time] and added
        // [Expenses].
        val capsRemoved = oldCapabilities
            .subtract(enabledCapabilities.toSet())
            .toList()
        val capsAdded = enabledCapabilities
            .subtract(oldCapabilities.toSet())
            .toList()

        WLog.info("Capabilities refresh: caps removed: [${capsRemoved.formatted()}]")
        WLog.info("Capabilities refresh: caps added: [${capsAdded.formatted()}]")

        // Added capabilities are not loaded here, and the caller receives them in the result. Only
        // a newly added Time triggers the realm binding.
        if (capsAdded.isNotEmpty()) {
            WLog.info("Capabilities have been added, taking user to loading screen")
            if (capsAdded.contains(TimeCapability)) {
                RealmService.processTimeRealmBinding(updatedRealm, forSignIn = false)
            }
        }

        if (capsRemoved.isNotEmpty()) {
            // unload is called on the main thread for every removed capability, whether or not it
            // had loaded, before its result entry is dropped.
            withContext(Dispatchers.Main) {
                capsRemoved.forEach { it.unload(BrivaDorMobile.context) }
            }
        }

        capsRemoved.forEach {
            loadedCapabilities.remove(it)
        }

        // Saved after the removals, so the stored set no longer lists removed types.
        saveCapabilitiesToPrefs()
        CapabilityRefreshWorkflow.addProperty("lost_capabilities", capsRemoved.formatted())
        CapabilityRefreshWorkflow.addProperty("gained_capabilities", capsAdded.formatted())
        CapabilityRefreshWorkflow.addProperty("enabled_capabilities", getEnabledCapsAnalytics())
        CapabilityRefreshWorkflow.addProperty("loaded_capabilities", getLoadedCapsAnalytics())
        CapabilityRefreshWorkflow.end()
        return RefreshResult(capsAdded.toSet(), capsRemoved.toSet())
    }

    /**
     * Only successfully loaded capabilities receive the background callback.
     */
    fun onAppBackground(context: Context) {
        getSuccessfulCapabilities().forEach {
            it.key.onAppBackground(context)
        }
    }

    fun onAppForeground(context: Context) {
        // Reassigns the scheme lambda before the foreground callbacks run.
        updateColorScheme()

        getSuccessfulCapabilities().forEach {
            it.key.onAppForeground(context)
        }
    }

    /**
     * Maps the type to its capability object and records it in both the enabled set and the
     * ever-enabled map.
     */
    private fun setCapabilityTypeEnabled(capabilityType: CapabilityType) {
        val capability = when (capabilityType) {
            CapabilityType.TIME -> TimeCapability
            CapabilityType.PAYROLL -> PayrollCapability
            CapabilityType.EXPENSES -> ExpenseCapability
        }

        enabledCapabilities.add(capability)
        capabilitiesEverEnabled[capability] = true
    }

    /**
     * The same mapping with no side effects. Because the when is an expression over the enum, a
     * new CapabilityType constant won't compile until a branch is added here.
     */
    private fun getCapabilityFromType(capabilityType: CapabilityType): Capability {
        return when (capabilityType) {
            CapabilityType.TIME -> TimeCapability
            CapabilityType.PAYROLL -> PayrollCapability
            CapabilityType.EXPENSES -> ExpenseCapability
        }
    }

    /**
     * Checks if any home screen widget requires step-up authentication
     *
     * @return true if any widget is optionally or required to step-up authenticate
     */
    fun doWidgetsRequireStepUp(): Boolean {
        // Checks enabled capabilities, loaded or not. Any one marked OPTIONAL or REQUIRED makes
        // this true.
        return enabledCapabilities.any { it.stepUpRequirement == StepUpRequirement.OPTIONAL || it.stepUpRequirement == StepUpRequirement.REQUIRED }
    }

    /**
     * Returns a new map, so callers may change it without touching loadedCapabilities.
     */
    fun getFailedCapabilities(): Map<Capability, CapabilityLoadResult> {
        val capabilities = mutableMapOf<Capability, CapabilityLoadResult>()
        for (entry in loadedCapabilities.entries) {
            if (entry.value?.isError == true) {
                capabilities[entry.key] = entry.value
            }
        }
        return capabilities
    }

    /**
     * Filters on success == true and returns a fresh copy, safe to iterate while the module-wide
     * map changes.
     */
    fun getSuccessfulCapabilities(): Map<Capability, CapabilityLoadResult> {
        val capabilities = mutableMapOf<Capability, CapabilityLoadResult>()

        for (entry in loadedCapabilities.entries) {
            if (entry.value?.success == true) {
                capabilities[entry.key] = entry.value
            }
        }

        return capabilities
    }

    /** Help entries of the capabilities that loaded, in the order of their types. */
    suspend fun getCapabilityHelpViewData(): List<CapabilityHelpViewData> {
        // Sorted by enum declaration order. Capabilities whose getHelpData returns null are left
        // out.
        return getSuccessfulCapabilities().keys
            .sortedBy { it.capabilityType.ordinal }
            .mapNotNull { it.getHelpData(BrivaDorMobile.context) }
    }

    /**
     * Counts every entry with a result, failed loads included.
     */
    fun getTotalLoadedCapabilities(): Int {
        return loadedCapabilities.size
    }

    // Re-applies the current color scheme to every loaded capability
    @JvmStatic
    fun updateColorScheme() {
        // Covers every entry in loadedCapabilities, failed ones included.
        for (entry in loadedCapabilities.entries) {
            entry.key.colorScheme = { getColorScheme() }
        }
    }

    /**
     * DevTool needs to override RealmModel
     *
     * @return nullable RealmModel
     */
    private fun devToolUpdateRealmIfNeeded(realm: RealmModel?): RealmModel? {
        // Returns null when no realm was given. With the debug override on, each flag is forced to
        // its override value on the same realm object, and all three off turns the result into
        // null. Example: time on, pay and expenses off leaves only userHasBrivaDorAccess true.
        var updatedRealm: RealmModel? = realm ?:  return null

        if (AppBuildConfig.DEBUG && CapabilitiesDevTool.useCapabilityOverride) {
            if (CapabilitiesDevTool.timeOverride) {
                WLog.debug("Time override enabled, forcing Time capability on")
                updatedRealm?.userHasBrivaDorAccess = true
            } else {
                WLog.debug("Time override enabled, forcing Time capability off")
                updatedRealm?.userHasBrivaDorAccess = false
            }
            if (CapabilitiesDevTool.payOverride) {
                WLog.debug("Pay override enabled, forcing Pay capability on")
                updatedRealm?.userHasPayrollAccess = true
            } else {
                WLog.debug("Pay override enabled, forcing Pay capability off")
                updatedRealm?.userHasPayrollAccess = false
            }
            if (CapabilitiesDevTool.expensesOverride) {
                WLog.debug("Expenses override enabled, forcing Expenses capability on")
                updatedRealm?.userHasExpensesAccess = true
            } else {
                WLog.debug("Expenses override enabled, forcing Expenses capability off")
                updatedRealm?.userHasExpensesAccess = false
            }

            if (updatedRealm?.userHasBrivaDorAccess == false && updatedRealm.userHasPayrollAccess == false && updatedRealm.userHasExpensesAccess == false) {
                updatedRealm = null
            }
        }

        return updatedRealm
    }

    /**
     * Only successful capabilities get unload, with keepVitals passed through. The in-memory
     * state, the stored enabled set and the dev-tool overrides are then cleared, while the
     * ever-enabled data is kept.
     */
    suspend fun unloadCapabilities(keepVitals: Boolean = false) {
        val context = BrivaDorMobile.context

        WLog.info("Unloading all capabilities")
        getSuccessfulCapabilities().forEach {
            it.key.unload(context, keepVitals)
        }
        clearLocalCapabilities()
        clearPrefsCapabilities(context)
    }

    fun clearLocalCapabilities() {
        enabledCapabilities.clear()
        loadedCapabilities.clear()
    }

    /**
     * Clears the ever-enabled data both in memory and in preferences.
     */
    fun clearEverLoadedCapabilities() {
        capabilitiesEverEnabled.clear()
        Prefs.getDefaultPrefs().edit().remove(EVER_ENABLED_CAPABILITIES_KEY).apply()
    }

    /**
     * Also resets the dev-tool capability overrides, not just the stored enabled set.
     */
    fun clearPrefsCapabilities(context: Context) {
        CapabilitiesDevTool.reset()

        PreferenceManager.getDefaultSharedPreferences(context)
            .edit()
            .remove(ENABLED_CAPABILITIES_KEY)
            .apply()
    }

    @JvmStatic
    fun isEnabled(capabilityType: CapabilityType): Boolean {
        return enabledCapabilities.any { it.capabilityType == capabilityType }
    }

    fun isLoadedSuccessfully(capabilityType: CapabilityType): Boolean {
        // Tests isError == false rather than success, and needs an entry to exist.
        return loadedCapabilities.any { it.key.capabilityType == capabilityType && (it.value?.isError == false) }
    }

    fun isCapabilityEnabled(capabilityType: CapabilityType): Boolean {
        return enabledCapabilities.any { it.capabilityType == capabilityType }
    }

    @JvmStatic
    fun isOnlyCapabilityLoaded(capabilityType: CapabilityType): Boolean {
        // Example: Time OK and Payroll failed gives a count of 1, so this is true for TIME. With
        // Time and Expenses both OK the count is 2, so it is false.
        return isLoadedSuccessfully(capabilityType) && (loadedCapabilities.filter { it.value?.isError == false }.size == 1)
    }

    /**
     * Sorted by enum name and joined with joinToString's default ", ". Example: {Time, Expenses}
     * gives "EXPENSES, TIME".
     */
    fun getEnabledCapsAnalytics(): String {
        return enabledCapabilities
            .sortedBy { it.capabilityType.name }
            .joinToString { it.capabilityType.name.uppercase() }
    }

    fun getLoadedCapsAnalytics(): String {
        return loadedCapabilities.keys
            .sortedBy { it.capabilityType.name }
            .joinToString { it.capabilityType.name.uppercase() }
    }

    fun getEverEnabledCapsAnalytics(): String {
        return capabilitiesEverEnabled.keys
            .sortedBy { it.capabilityType.name }
            .joinToString { it.capabilityType.name.uppercase() }
    }

    /**
     * Called after each load or restore so the analytics user traits are refreshed.
     */
    private fun updateAnalyticsTraits() {
        AnalyticsEngine.shared.setUserTraits()
    }

    /**
     * Same sorted, upper-case, comma-joined form as the analytics getters, used for the refresh
     * log lines and workflow properties.
     */
    fun List<Capability>.formatted(): String {
        return this.sortedBy { it.capabilityType.name }
            .joinToString { it.capabilityType.name.uppercase() }
    }
}
