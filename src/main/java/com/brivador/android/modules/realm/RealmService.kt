package com.brivador.android.modules.realm

import android.content.Context
import android.content.res.Resources
import androidx.core.os.ConfigurationCompat
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley
import com.google.gson.Gson
import com.intuit.payroll.data.repository.dataSources.remote.GetWorkerSourceType
import com.intuit.workforcecommons.AppFabricSandbox
import com.intuit.workforcecommons.StringSharedPreferenceDelegate
import com.intuit.workforcecommons.ThreadUtil
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.util.QBTEncryptedSharedPreferences
import com.brivador.android.modules.abTest.CurrentUserRetrofitExperiment
import com.brivador.android.modules.abTest.RealmRetrofitExperiment
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.auth.AuthClient
import com.brivador.android.modules.auth.SignOutService
import com.brivador.android.modules.javaLogin.LoginHelper
import com.brivador.android.modules.javaLogin.RealmModelLegacy
import com.brivador.android.modules.network.NotSignedInException
import com.brivador.android.modules.network.BrivaDorAPI
import com.brivador.android.modules.network.retrofit.RetrofitApi
import com.brivador.android.modules.network.retrofit.BrivaDorResultsResponse
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.users.UsersGetResponse
import dagger.hilt.android.EntryPointAccessors
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Service for all realm API calls.
 *
 * [getAllRealms]: Used to retrieve existing realms for a given user.
 *
 * [getTimeRealms]: Wrapper for [getTimeRealmsLegacy] and [getTimeRealmsRetrofit] service methods.
 * ABTest used to determine which handler is called.
 *
 * [getRealmModel]: Retrieves the user's current realm details from encrypted preferences.
 *
 * [bindToRealm]: Asynchronously bind to the realm and track the result.
 *
 * [createTimeRealm]: Used to create a new Time realm for the user.
 */
object RealmService {

  sealed class GetRealmsResult {
    class Success(val realmList: List<RealmModel>) : GetRealmsResult()
    /**
     * Carries no reason; callers learn only that the lookup failed.
     */
    object Failure : GetRealmsResult()
  }

  sealed class RealmBindingResult {
    object Success : RealmBindingResult() {
      override fun track() {
        AnalyticsEngine.shared.trackDataEvent(
          "realm",
          null,
          AnalyticsLabel.REALM_BINDTOREALM_SUCCESS
        )
      }
    }

    /**
     * clientsCallFailed defaults to false; track() logs and reports only the exception message.
     */
    class Failure(val e: Exception, val clientsCallFailed: Boolean = false) : RealmBindingResult() {
      override fun track() {
        WLog.error("Failed to bind to realm: $e")
        AnalyticsEngine.shared.trackDataEvent(
          "realm",
          null,
          AnalyticsLabel.REALM_BINDTOREALM_FAILURE,
          "reason",
          e.message
        )
      }
    }

    /**
     * No-op by default; both result types override it.
     */
    open fun track() {}
  }

  // region Queries

  /**
   * Retrieve all realms for a given user.
   */
  suspend fun getAllRealms(context: Context, sourceType: GetWorkerSourceType): GetRealmsResult =
    withContext(Dispatchers.IO) {
      loadAllRealms(context, sourceType)
    }

  /**
   * Refresh the current signed in realm model with an additional API call
   */
  suspend fun getSignedInRealm(): RealmModel? {
    // A failed request and a realm that is no longer listed both return null, so callers cannot
    // tell them apart.
    return when (val response = getAllRealms(BrivaDorMobile.context, GetWorkerSourceType.CAPABILITY_CHECK)) {
      is GetRealmsResult.Failure -> {
        WLog.error("Error refreshing sign in realm model")
        null
      }
      is GetRealmsResult.Success -> {
        val realmId = AppFabricSandbox.contextDelegate.realmInfo.realmId
        // Picks the realm whose id matches the sandbox's current realm; null if none matches.
        val realmModel = response.realmList.firstOrNull { it.realmId == realmId }
        WLog.info("Refreshing signed in realm model: $realmModel")
        return realmModel
      }
    }
  }

  /**
   * Wrapper function to query Time realms from API v1 or Retrofit endpoint, depending on which path
   * the ABTest assigns the user to.
   */
  suspend fun getTimeRealms(context: Context, nonBrivaDorRealms: Boolean): List<RealmModel> {
    // The experiment assignment decides which endpoint is used for every call.
    return if (!isUsingRetrofitRealms()) {
      WLog.debug("Getting Time realm from legacy endpoint")
      getTimeRealmsLegacy(context, nonBrivaDorRealms)
    } else {
      WLog.debug("Getting Time realm from Retrofit")
      getTimeRealmsRetrofit(nonBrivaDorRealms)
    }
  }

  private var legacyQueue: RequestQueue? = null

  @Synchronized
  private fun sharedRequestQueue(context: Context): RequestQueue =
    legacyQueue ?: Volley.newRequestQueue(context.applicationContext).also { legacyQueue = it }

  /**
   * Perform realm get API call via API v1.
   * Query parameters added to the request URL depend on [nonBrivaDorRealms].
   */
  private suspend fun getTimeRealmsLegacy(
    context: Context,
    nonBrivaDorRealms: Boolean
  ): List<RealmModel> {
    // The continuation must be resumed exactly once: either by the missing-token branch below or
    // by one of the Volley listeners. Otherwise the caller stays suspended.
    return suspendCoroutine { continuation ->
      val realmList = arrayListOf<RealmModel>()
      val legacyEndpoint = "https://${RetrofitApi.getServerAddress()}/api/v1/realms"
      val headers = RetrofitApi.getHeaders(addAuthorization = true)
      val authToken = headers.getOrDefault("Authorization", "")
      // A blank or absent Authorization header ends the call with NotSignedInException. The early
      // return keeps any request from being queued.
      if (authToken.isEmpty()) {
        WLog.error("Auth token is null! Not making Time realms API call")
        continuation.resumeWithException(NotSignedInException())
        return@suspendCoroutine
      }
      /**
       * - For non-BrivaDor realms we pass display_type=sign-up and, if a locale is available,
       *   the user's country code.
       * - Otherwise we request sign-in realms.
       */
      val endpoint = when (nonBrivaDorRealms) {
        true -> {
          val locales = ConfigurationCompat.getLocales(Resources.getSystem().configuration)
          // With no system locales, the sign-up URL carries no country_code at all.
          if (!locales.isEmpty()) {
            // A null first locale gives an empty value, producing "country_code=" with nothing
            // after it rather than dropping the parameter.
            val countryCode = locales[0]?.country.orEmpty()
            "$legacyEndpoint?display_type=sign-up&country_code=$countryCode"
          } else {
            "$legacyEndpoint?display_type=sign-up"
          }
        }
        false -> "$legacyEndpoint?display_type=sign-in"
      }
      WLog.info("API request: $endpoint")
      // All calls share one request queue built from the application context.
      sharedRequestQueue(context).add(
        TimeRealmsLegacyRequest(headers, Request.Method.GET, endpoint, TimeRealmsLegacyResponseListener(realmList, continuation), TimeRealmsLegacyErrorListener(continuation))
      )
    }
  }

  /**
   * Query Time realms via Retrofit & format the response.
   */
  private suspend fun getTimeRealmsRetrofit(nonBrivaDorRealms: Boolean): List<RealmModel> {
    val displayType = when (nonBrivaDorRealms) {
      true -> "sign-up"
      false -> "sign-in"
    }
    val country = when (nonBrivaDorRealms) {
      false -> null
      // Sign-in sends a null country, and sign-up sends the first system locale's country, or ""
      // when that locale is null.
      true -> ConfigurationCompat.getLocales(Resources.getSystem().configuration)[0]?.country.orEmpty()
    }
    return RetrofitApi.realmApi
      .get(displayType, country)
      .realms
      .map { RealmModelRetrofit.fromRealmResponse(it) }
  }

  /**
   * Retrieve all payroll realms & convert to a list of [RealmModel]s.
   */
  suspend fun getPayrollRealms(context: Context, sourceType: GetWorkerSourceType): List<RealmModel> =
    EntryPointAccessors.fromApplication(context, RealmServiceEntryPoint::class.java).getViewModel()
      .getPayrollRealms(sourceType).toMutableList()

  /**
   * Retrieve all expense realms & convert to a list of [RealmModel]s.
   */
  suspend fun getExpenseRealms(context: Context): List<RealmModel> =
    EntryPointAccessors.fromApplication(context, RealmServiceEntryPoint::class.java).getViewModel()
      .getExpensesRealms(context).toMutableList()
  // endregion

  // region Stored Realms

  /**
   * Retrieve the current realm ID.
   */
  fun getRealmId(completion: (String) -> Unit) {
    // Must run off the main thread because it reads encrypted preferences synchronously.
    ThreadUtil.assertWorkerThread()
    val realmId = QBTEncryptedSharedPreferences.get().getString("REALM_ID", null)
    // When no realm id is stored, completion is never invoked.
    if (realmId != null) {
      completion(realmId)
    }
  }

  /**
   * Retrieve the current realm ID.
   */
  suspend fun getRealmId(): String? = withContext(Dispatchers.IO) {
    loadRealmId()
  }

  /**
   * Save the current realm ID.
   */
  suspend fun saveRealmId(realmId: String) {
    withContext(Dispatchers.IO) {
      storeRealmId(realmId)
    }
  }

  /**
   * Save the current realm model.
   */
  suspend fun saveRealmModel(realm: RealmModel) {
    withContext(Dispatchers.IO) {
      storeRealmModel(realm)
    }
  }

  /**
   * Get the current realm model.
   */
  fun getRealmModel(): RealmModel? {
    val modelString = QBTEncryptedSharedPreferences.get().getString("REALM_MODEL", null)
    return if (modelString != null) {
      // Always deserialized as RealmModelLegacy, whatever RealmModel subtype is expected.
      Gson().fromJson(modelString, RealmModelLegacy::class.java)
    } else {
      null
    }
  }
  // endregion

  // region Binding

  /**
   * Bind to a realm and track the result.
   */
  suspend fun bindToRealm(realm: RealmModel): RealmBindingResult = withContext(Dispatchers.IO) {
    bindToRealmBlock(realm)
  }.apply {
    track()
  }

  /**
   * Make an API call to fill in details about Time after a realm bind.
   */
  suspend fun processTimeRealmBinding(realm: RealmModel, forSignIn: Boolean = true): RealmBindingResult {
    return try {
      // Both branches must yield the same (user id, client URL, company id) triple for the
      // destructuring to work.
      val (currentUserId, clientUrl, companyId) = if (!isInCurrentUserRetrofitExperiment()) {
        val api = BrivaDorAPI.create(BrivaDorMobile.context)
        WLog.info("Processing Time realm binding via legacy API handler")

        // A null response throws here, and the catch below turns it into a Failure.
        val currentUserResponse = api.apiGet("current_user", null, true)!!
        // "users" is an object keyed by id; only the first key's entry is used. An empty object
        // throws, which is also caught below.
        val currentUser = currentUserResponse
          .getJSONObject("results")
          .getJSONObject("users")
          .getJSONObject(
            currentUserResponse
              .getJSONObject("results")
              .getJSONObject("users")
              .keys()
              .next() as String
          )

        // optLong yields 0 when "id" is missing, so any non-positive id is treated as absent.
        val currentUserId = currentUser.optLong("id")
        if (currentUserId <= 0) {
          WLog.crit("No API ID found for user when processing time realm binding!")
          return RealmBindingResult.Failure(NullPointerException("currentUser.id was null"))
        }

        val clientUrl = currentUser.getString("client_url")
        if (clientUrl == null) {
          WLog.crit("No API ID found for user when processing time realm binding!")
          return RealmBindingResult.Failure(NullPointerException("currentUser.client_url was null"))
        }

        val companyId = currentUser.getInt("company_id")
        Triple(currentUserId, clientUrl, companyId)
      } else {
        WLog.info("Processing Time realm binding via Retrofit")
        val currentUserResponse = (RetrofitApi.users.currentUser() as BrivaDorResultsResponse<UsersGetResponse>)
          .results
          .data

        if (currentUserResponse.isEmpty()) {
          WLog.crit("Empty user list found when parsing current_user response during Time realm binding!")
          return RealmBindingResult.Failure(NoSuchElementException("results.users was empty"))
        }

        val currentUser = currentUserResponse.first()
        // A missing company id becomes null here and ends the binding as a Failure.
        val companyId = currentUser.companyId?.toInt()

        if (companyId == null) {
          WLog.crit("No valid company ID found for user when processing time realm binding!")
          return RealmBindingResult.Failure(NullPointerException("currentUser.company_id was invalid"))
        }
        Triple(currentUser.brivadorId, currentUser.clientUrl, companyId)
      }

      // Every lookup that can fail runs before signOut, so a failed binding leaves the current
      // session untouched.
      val username = AuthClient.identityClient.getCurrentUser()?.username
      if (username == null) {
        WLog.crit("No username found for when processing time realm binding!")
        return RealmBindingResult.Failure(NullPointerException("currentUser.apiId was null"))
      }

      // The existing Time session is cleared before the new login data is written; the identity
      // session the user just signed in with is kept. Callers pass forSignIn = false to keep both.
      if (forSignIn) {
        SignOutService.signOut(keepVitals = true)
      }
      LoginHelper.processTimeLoginData(
        username,
        companyId,
        clientUrl,
        currentUserId,
        null
      )
      // The realm is stored only after the login data is processed. If anything above throws, no
      // realm id or model is saved.
      saveRealmId(realm.realmId)
      saveRealmModel(realm)

      RealmBindingResult.Success
    } catch (e: Exception) {
      WLog.error("Failed to call current_user endpoint after binding to realm: $e")
      RealmBindingResult.Failure(e)
    }
  }

  /**
   * Validates if the user is included in the {@link CurrentUserRetrofitExperiment}.
   *
   * @return True if the user is in the experiment. False if the user is not in the experiment.
   */
  private suspend fun isInCurrentUserRetrofitExperiment(): Boolean {
    return CurrentUserRetrofitExperiment.getAssignment()
  }

  // endregion

  // region Creation

  /**
   * Create a new Time realm for the user.
   */
  suspend fun createTimeRealm(realmId: String = "", fullName: String = "", companyName: String): RealmBindingResult {
    return withContext(Dispatchers.IO) {
      // The arguments are reordered here: companyName comes first and realmId last. realmId and
      // fullName default to "".
      createTimeRealmBlock(companyName, fullName, realmId)
    }
  }
  // endregion

  // region Vitals Sync

  /**
   * Main function for binding to a realm & syncing vitals.
   */
  suspend fun bindRealmAndSyncVitals(realm: RealmModel): RealmBindingResult {
    return withContext(Dispatchers.IO) {
      bindRealmAndSyncVitalsBlock(realm)
    }
  }

  /**
   * Sync Time vitals.
   */
  suspend fun syncTimeVitals(): RealmBindingResult {
    return withContext(Dispatchers.IO) {
      syncTimeVitalsInternal()
    }
  }
  // endregion

  /**
   * Validates if the user is included in the {@link RealmRetrofitExperiment}.
   *
   * @return True if the user is in the experiment. False if the user is not in the experiment.
   */
  private suspend fun isUsingRetrofitRealms(): Boolean {
    return RealmRetrofitExperiment.getAssignment()
  }

  // region Legacy Data Exposure

  internal var companyId by StringSharedPreferenceDelegate("No client_id available!", "company_id")
  // endregion
}
