/*
 * Shows the account info web page in a WebView after a step-up authorization check. onCreate shows
 * a progress dialog and builds the WebView, and onCreateView returns that WebView and subscribes
 * to the view model's hydration events. stepUpCompleted asks the view model to load the widget. A
 * completed hydration passes a URL to startWebView, which configures the WebView and loads it. A
 * failed hydration is logged and shown in a dialog whose dismissal closes the activity. Page load
 * time is reported to the performance interaction, and link navigation stays inside the same
 * WebView.
 */
package com.intuit.identity.accountinfo.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.intuit.authz.StepUpAuthorizationPolicy
import com.intuit.identity.IdentityClient
import com.intuit.identity.IntuitIdentityUserSignedOutException
import com.intuit.identity.Logger
import com.intuit.identity.accountinfo.model.AccountInfoPanelWebViewModel
import com.intuit.identity.appfabric.IntuitIdentityPerformanceInteractionType
import com.intuit.identity.appfabric.models.InteractionStatus
import com.intuit.iip.common.DialogWrapper
import com.intuit.iip.common.provideViewModel
import com.intuit.iip.stepup.StepUpGuardedFragment
import com.intuit.spc.authorization.R
import kotlinx.coroutines.runBlocking

/**
 * A fragment that is used by [AccountInfoPanelActivity].
 */
class AccountInfoPanelFragment : StepUpGuardedFragment() {

  /**
   * Assigned in onCreate, which the fragment lifecycle runs before onCreateView reads it.
   */
  private lateinit var accountInfoWidgetWebView: WebView

  override val identityClient: IdentityClient by lazy {
    IdentityClient.getInstance()
  }

  internal val authClient by lazy {
    identityClient.authorizationClient
  }

  /**
   * The factory uses runBlocking to read the current user, so it blocks the calling thread. With
   * no signed-in user it throws IntuitIdentityUserSignedOutException instead of building the
   * model.
   */
  private val viewModel: AccountInfoPanelWebViewModel by provideViewModel {
    AccountInfoPanelWebViewModel(
      identityClient.configurationUtil.accountInfoUrl,
      runBlocking { identityClient.getCurrentUser() } ?: throw IntuitIdentityUserSignedOutException("User is not signed in"),
      authClient.offeringId,
      authClient.secureDataInternal.realmId
    )
  }

  private val dialogWrapper: DialogWrapper by lazy {
    DialogWrapper(requireContext())
  }

  override val stepUpPolicy: StepUpAuthorizationPolicy = StepUpAuthorizationPolicy.NativeAccountManagerAccess

  /**
   * Loading starts only after step-up succeeds, and a canceled step-up closes the whole activity.
   */
  override fun stepUpCompleted() {
    viewModel.loadAccountInfoWidget()
  }

  override fun stepUpCanceled() {
    finish()
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    with(viewModel) {
      // Tying both observers to viewLifecycleOwner removes them when the view is destroyed, so a
      // recreated view does not add duplicate listeners.
      hydrationCompletedEvent.observe(viewLifecycleOwner) { url ->
        startWebView(url.toString())
      }

      hydrationFailedEvent.observe(viewLifecycleOwner) { error ->
        Logger.getInstance().log(error)
        dialogWrapper.showCancelableDialog(
          getString(R.string.intuit_identity_webview_error_dialog_title_text),
          getString(R.string.intuit_identity_webview_error_message_text)
        ) { finish() }
      }
    }

    // The view returned here is the WebView created in onCreate, not an inflated layout.
    return accountInfoWidgetWebView
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The dialog stays up until onPageFinished or finish dismisses it.
    dialogWrapper.showProgressDialog()
    accountInfoWidgetWebView = WebView(requireContext())
  }

  /**
   * Dismisses the progress dialog before closing, so the dialog does not outlive the activity.
   */
  internal fun finish() {
    dialogWrapper.dismissProgressDialog()
    requireActivity().finish()
  }

  override fun onDetach() {
    super.onDetach()
    // A retained WebView is detached from its old parent so it can be attached again later
    if (retainInstance) {
      with(accountInfoWidgetWebView) {
        (parent as? ViewGroup)?.removeView(this)
      }
    }
  }

  private fun startWebView(url: String) {
    // WebView debugging is a process-wide static switch, and only the testing configuration turns
    // it on.
    if (authClient.testingConfiguration.isWebContentsDebuggingEnabled) {
      WebView.setWebContentsDebuggingEnabled(true)
    }

    val cookieManager = CookieManager.getInstance()
    // Third-party cookies are allowed only for this WebView.
    cookieManager.setAcceptThirdPartyCookies(accountInfoWidgetWebView, true)

    with(accountInfoWidgetWebView) {
      settings.javaScriptEnabled = true
      settings.domStorageEnabled = true
      settings.useWideViewPort = true

      webViewClient = object : WebViewClient() {
        // Fires for each page that finishes, including later navigations, so completion is
        // reported again on every page.
        override fun onPageFinished(view: WebView, url: String) {
          dialogWrapper.dismissProgressDialog()
          identityClient.identityPerformanceInteraction?.completeCustomerInteraction(
            IntuitIdentityPerformanceInteractionType.AccountManagerWebViewLoaded.withPrefix,
            InteractionStatus.SUCCESS
          )
        }

        // Fires for failed subresources as well as the main page, so FAILURE can be reported while
        // the page still loads.
        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
          identityClient.identityPerformanceInteraction?.completeCustomerInteraction(
            IntuitIdentityPerformanceInteractionType.AccountManagerWebViewLoaded.withPrefix,
            InteractionStatus.FAILURE
          )
        }

        override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
          identityClient.identityPerformanceInteraction?.completeCustomerInteraction(
            IntuitIdentityPerformanceInteractionType.AccountManagerWebViewLoaded.withPrefix,
            InteractionStatus.FAILURE
          )
        }

        // Loading the URL here and returning true keeps every link inside this WebView instead of
        // handing it to another app.
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
          accountInfoWidgetWebView.loadUrl(request?.url.toString())
          return true
        }

        // Covers older platform versions with the same in-WebView navigation.
        @Deprecated("Deprecated in API 24")
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
          accountInfoWidgetWebView.loadUrl(url)
          return true
        }
      }
    }

    // The timer starts just before loadUrl, so the measured time covers the whole page load.
    identityClient.identityPerformanceInteraction?.startTimedCustomerInteraction(
      IntuitIdentityPerformanceInteractionType.AccountManagerWebViewLoaded.withPrefix
    )

    accountInfoWidgetWebView.loadUrl(url)
  }

  /**
   * Returns true when the activity should close. At history index 2 it goes back to 1 and returns
   * false. At index 1 or 0 it returns true, so the first history entry is never revisited.
   */
  fun onBackPressed(): Boolean {
    val currentIndex = accountInfoWidgetWebView.copyBackForwardList().currentIndex
    if (currentIndex > 1) {
      accountInfoWidgetWebView.goBack()
      return false
    }
    return true
  }

  companion object {

    /**
     * Returns a new instance of this fragment.
     */
    @JvmStatic
    fun newInstance() = AccountInfoPanelFragment()
  }
}
