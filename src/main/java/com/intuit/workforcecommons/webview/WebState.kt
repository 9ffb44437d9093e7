package com.intuit.workforcecommons.webview

/**
 * Loading, Ready and NoInternet are singletons compared by identity; Error is a plain class, so
 * two instances never compare equal.
 */
sealed class WebState {

  /** WebView is loading in all its glory */
  object Loading : WebState()

  /** Webview has informed the app of its page being ready/loaded */
  object Ready : WebState()

  /** User is offline and WebView can't be displayed */
  object NoInternet : WebState()

  /** Something went wrong in the displaying of the webview which can be displayed to user in an error page */
  class Error(val errorReason: String) : WebState()

}
