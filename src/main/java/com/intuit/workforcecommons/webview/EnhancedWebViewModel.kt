package com.intuit.workforcecommons.webview

import android.content.Context
import android.net.Uri
import android.os.CountDownTimer
import android.os.Environment
import android.webkit.CookieManager
import androidx.core.content.FileProvider
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.intuit.uxfabric.shared.interfaces.callbacks.ICompletion
import com.intuit.workforcecommons.AppFabricSandbox
import com.intuit.workforcecommons.analytics.AnalyticsTracker
import com.intuit.workforcecommons.auth.Auth
import com.intuit.workforcecommons.extensions.safeLet
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.util.NetworkUtil
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.io.IOException
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A view model that will handle view model duties for
 * [com.intuit.workforcecommons.webview.EnhancedWebViewFragment] and store the latest state so that,
 * when a rotation occurs the EESS fragment can respond appropriately.
 */
class EnhancedWebViewModel(
  private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : ViewModel() {

  private var hasTimedOut = false

  private var timeoutCountDownTimer: CountDownTimer? = null

  private val commonLogProps: MutableMap<String, String> = mutableMapOf()

  val titleLiveData : LiveData<String> get() = _titleLiveData
  private val _titleLiveData = MutableLiveData<String>()

  val onStateChangeLiveData : LiveData<WebState> get() = _onStateChangeLiveData
  private val _onStateChangeLiveData = MutableLiveData<WebState>()

  val onNavigateLiveData : LiveData<WebViewNavigation> get() = _onNavigateLiveData
  private val _onNavigateLiveData = MutableLiveData<WebViewNavigation>()

  val shouldShowBottomSheet: LiveData<Boolean> get() = _shouldShowBottomSheet
  private val _shouldShowBottomSheet = MutableLiveData<Boolean>()

  fun onTitleChangeEvent(newTitle: String?) {
    _titleLiveData.postValue(validateTitle(newTitle))
  }

  fun onStateChange(newState: WebState) {
    // Once the timer has fired, every later state is dropped until resetTimeoutTimer clears the
    // flag, which each hydrateUrl call does.
    if (hasTimedOut) {
      WLog.info("Event $newState was received but has already timed out!")
    } else {
      _onStateChangeLiveData.postValue(newState)
    }
  }

  fun onNavigateEvent(navType: WebViewNavigationType, route: WebViewNavigationRoute? = null) {
    val navigation = WebViewNavigation(navType, route)
    _onNavigateLiveData.postValue(navigation)
  }

  fun onShowBottomSheetChangeEvent(showSheet: Boolean) {
    _shouldShowBottomSheet.postValue(showSheet)
  }

  /**
   * This will set the default params that will be used when tracking/logging messages for this particular web view
   */
  fun initialize(namespace: String, fullUrl: String?) {
    commonLogProps["namespace"] = namespace
    // A null URL is stored as the text "null".
    commonLogProps["url"] = fullUrl.toString()
  }

  fun hydrateUrl(
    formattedUrl: String?,
    timeoutSeconds: Int,
    onHydrationComplete: (String) -> Unit
  ) {
      // Let's post our loading state, mention we'll start our timeout timer and then check if we're
      // even online before trying to hydrate this web view
      onStateChange(WebState.Loading)
      // The timer starts before the offline and URL checks, so early failures still leave it
      // running; their non-Loading state keeps it from posting a timeout.
      startTimeoutTimer(timeoutSeconds)
      if (NetworkUtil.isNetworkOffline()) {
        WLog.error("User is offline, cannot hydrate web view")
        onStateChange(WebState.NoInternet)
        return
      }
      if (formattedUrl.isNullOrBlank()) {
        onStateChange(WebState.Error("Cannot hydrate web view with invalid URL ($formattedUrl)"))
        return
      }
      // Let's check if the given URLs and RealmID are valid, if so -- the result will be passed along
      // to the given lambda function. If they're not, we'll post an error to the WebView
      val realmId = getRealmId()
      val userId = getUserId()
      // The block ends with setCookie, which returns Unit, so null here means the block did not
      // run.
      if (
        safeLet(formattedUrl, realmId, userId) { _formattedUrl, _realmId, _userId ->
        /*
          Now that we know they're valid we also want to check if we can attach the cookie --
          if not we'll post an error to the WebView
           */
        val cookie = "userIdentifier=$_userId; Domain=.webapp.example; Path=/; Secure"
          CookieManager.getInstance()
            .setCookie(_formattedUrl, cookie) { cookieResult ->
            if (cookieResult) {
              /*
              Start a coroutine here since [onHydrationComplete] expects a callback at some point, but
              the request is a suspend function
               */
              WLog.debug("Successfully set the cookie for the hydrated web session -- cookie: $cookie")
              // The hydration request starts only after the cookie is confirmed set.
              // onHydrationComplete runs on this dispatcher, IO by default, not the main thread.
              viewModelScope.launch(dispatcher) {
                val completion = AppFabricSandbox.authDelegate
                  .retrieveWebSessionHydrationUrlWithCoroutine(_formattedUrl, _realmId)
                when (completion) {
                  is ICompletion.Success<*> -> {
                    val newUrl = (completion.data as URL).toString()
                    WLog.debug("Successfully retrieved hydrated URL", commonLogProps)
                    onHydrationComplete.invoke(newUrl)
                  }
                  is ICompletion.Failure -> {
                    WLog.error(
                      "Failed to retrieve hydrated URL. Details - " +
                              "domain: ${completion.error.mErrorDomain}, code: ${completion.error.mErrorCode}, " +
                              "message: ${completion.error.mMessage}", commonLogProps + ("appShellError" to completion.error.toString())
                    )
                    onStateChange(WebState.Error("Failed to retrieve hydrated URL"))
                  }
                }
              }
            } else {
              onStateChange(
                WebState.Error("Failed to create/set the cookie for the web session")
              )
            }
          }
        } == null
      ) {
        // Means the URL, RealmID or user ID was null
        onStateChange(
          WebState.Error(
            "Cannot hydrate web view, either/both URL and RealmID were" +
              " null (url: $formattedUrl, realmId: $realmId, " +
              "userId: $userId)"
          )
        )
      }
  }

  fun getRealmId(): String? {
    // Blank IDs become null so the safeLet check treats them like missing ones.
    return Auth.realmId?.ifBlank { null }
  }

  fun getUserId(): String? {
    return Auth.userId.ifBlank { null }
  }

  /**
   * Validates that a provided title, once trimmed, is shorter than 37 characters. Otherwise the
   * invalid title is logged and null is returned
   */
  private fun validateTitle(titleString: String?): String? {
    // Accepts trimmed lengths 0 to 36, so an empty title passes; a 40-character title becomes
    // null.
    val newTitle: String? = titleString?.trim()?.takeIf { it.length in 0 until 37 }
    if (newTitle != null) return newTitle
    // Let's log when we're hiding a title from a developer's provided title
    WLog.error(
      "Received an invalid title from an enhanced web view, defaulting to Workforce",
      commonLogProps + ("receivedTitle" to titleString.toString())
    )
    return null
  }

  fun trackViewEvent(namespace: String, objectDetail: String? = null) {
    AnalyticsTracker.trackEvent(
      scopeArea = "workforce",
      screen = "enhanced_web_view",
      objectName = "widget",
      objectDetail = objectDetail?.let { "${namespace.lowercase(Locale.ROOT)}_$it" } ?: namespace.lowercase(Locale.ROOT),
      action = "viewed",
      properties = commonLogProps
    )
  }

  fun trackCompletionEvent(namespace: String) {
    AnalyticsTracker.trackEvent(
      scopeArea = "workforce",
      screen = "enhanced_web_view",
      objectName = "workflow",
      objectDetail = namespace.lowercase(Locale.ROOT),
      action = "succeeded",
      properties = commonLogProps
    )
  }

  fun trackClickEvent(namespace: String, uiObjectDetail: String, objectDetail: String? = null) {
    AnalyticsTracker.trackEvent(
      scopeArea = "workforce",
      screen = "enhanced_web_view",
      objectName = "widget",
      objectDetail = objectDetail?.let { "${namespace.lowercase(Locale.ROOT)}_$it" } ?: namespace.lowercase(Locale.ROOT),
      action = "engaged",
      uiObject = "button",
      uiObjectDetail = uiObjectDetail,
      uiAction = "clicked",
      properties = commonLogProps
    )
  }

  private fun startTimeoutTimer(timeoutSeconds: Int) {
    resetTimeoutTimer()
    // Converting to Long before multiplying keeps large timeouts from overflowing Int; 30 seconds
    // gives 30000 ms, ticking each second with no tick work.
    timeoutCountDownTimer = object : CountDownTimer(timeoutSeconds.toLong() * 1000, 1000) {
      override fun onTick(p0: Long) {
      }

      override fun onFinish() {
        // Only time this out if we're not ready to be displayed as yet
        if (_onStateChangeLiveData.value == WebState.Loading) {
          WLog.info("Web view hasn't loaded and timed out at $timeoutSeconds seconds")
          // The error is posted before hasTimedOut is set; swapping these would make onStateChange
          // drop this timeout error.
          onStateChange(WebState.Error("Web view loading timed out"))
          hasTimedOut = true
        }
      }
    }
    timeoutCountDownTimer?.start()
  }

  fun resetTimeoutTimer() {
    timeoutCountDownTimer?.cancel()
    timeoutCountDownTimer = null
    hasTimedOut = false
  }

  fun createFile(context: Context): File? {
    var cameraFile: File? = null
    // Second resolution only; createTempFile adds its own random part, so two calls in one second
    // still get distinct names.
    val timeStamp = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(Date())
    val tmpDirectory = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
    try {
      // A null directory from getExternalFilesDir makes createTempFile use the default temp
      // directory.
      cameraFile = File.createTempFile("image_$timeStamp", ".jpg", tmpDirectory)
    } catch (e: Exception) {
      when (e) {
        is IOException -> {
          WLog.info("Unable to create a temp file to save camera image in EESS flow. Reason : ${e.message}")
        }
        is SecurityException -> {
          WLog.info("Security exception while creating a temp file for EESS Profile photo. Reason : ${e.message}")
        }
        else -> {
          WLog.info("Exception while creating a temp file. Reason : ${e.message}")
        }
      }
    }
    // Null whenever creation threw; every exception type is only logged.
    return cameraFile
  }

  fun getFileUri(context: Context, file: File?): Uri? {
    var fileUri: Uri? = null
    try {
      if (file != null && file.exists()) {
        // The authority must match a registered FileProvider. Files outside its configured paths
        // throw here and give a null URI.
        fileUri = FileProvider.getUriForFile(
          context,
          "com.brivador.android.fileprovider",
          file
        )
      }

    } catch (e: Exception) {
      WLog.info("The file cannot be shared using file selector, reason: ${e.message}")
    }
    return fileUri
  }

  fun shouldShowDevTools(childFragmentSetting: Boolean): Boolean = false
}
