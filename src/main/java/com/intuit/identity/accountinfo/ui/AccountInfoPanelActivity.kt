/*
 * Hosts the account info screen and closes it with ACCOUNT_INFO_ACTIVITY_RESULT_CODE. onCreate
 * sets FLAG_SECURE when the authorization client asks for it, inflates a layout that holds the
 * toolbar and the account info fragment, and reports a screen-loaded metric. The back button goes
 * to AccountInfoPanelFragment, which either steps its web page back or lets the activity close.
 * The toolbar home button closes the screen at once. Each close path shown here sets the result
 * code before calling finish.
 */
package com.intuit.identity.accountinfo.ui

import android.os.Bundle
import android.view.MenuItem
import android.view.WindowManager
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import com.intuit.identity.AuthorizationClient
import com.intuit.identity.IdentityClient
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.analytics.MetricsScreenId

class AccountInfoPanelActivity : AppCompatActivity() {

  /**
   * Intuit Identity Authorization Client.
   *
   * @see [AuthorizationClient]
   *
   * @property authClient authorizationClient.
   */
  val authClient: AuthorizationClient by lazy { IdentityClient.getInstance().authorizationClient }

  /**
   * Tags metric events with the account info web view screen id and the client's offering id;
   * onCreate and onOptionsItemSelected both use it.
   */
  private val metricsContext by lazy {
    MetricsContext(
      MetricsScreenId.ACCOUNT_INFO_WEB_VIEW.value, authClient.offeringId
    )
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    if (authClient.isWindowManagerFlagSecure()) {
      // Only allow screen shots if flag security is disabled
      window.setFlags(
        WindowManager.LayoutParams.FLAG_SECURE,
        WindowManager.LayoutParams.FLAG_SECURE
      )
    }

    setContentView(R.layout.activity_account_info)

    setSupportActionBar(findViewById(R.id.accountInfoToolbar))
    supportActionBar?.run {
      title = ""
      setDisplayShowHomeEnabled(true)
    }

    // A saved state exists only when the activity is being recreated, so the screen-loaded metric
    // fires once per fresh launch and not again after rotation.
    if (savedInstanceState == null) {
      metricsContext.broadcastScreenLoaded()
    }

    // If the fragment is present but not visible, the press is consumed and nothing happens. If no
    // AccountInfoPanelFragment is found, the screen closes directly.
    onBackPressedDispatcher.addCallback(this) {
      (supportFragmentManager.findFragmentById(R.id.accountInfoFragment) as? AccountInfoPanelFragment)?.let { fragment ->
        if (fragment.isVisible && fragment.onBackPressed()) {
          setResult(ACCOUNT_INFO_ACTIVITY_RESULT_CODE)
          finish()
        }
      } ?: run {
        setResult(ACCOUNT_INFO_ACTIVITY_RESULT_CODE)
        finish()
      }
    }
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    // The home button logs a Cancel tap and closes; super still runs and supplies the return
    // value.
    if (item.itemId == android.R.id.home) {
      metricsContext.broadcastTap("Cancel")
      setResult(ACCOUNT_INFO_ACTIVITY_RESULT_CODE)
      finish()
    }
    return super.onOptionsItemSelected(item)
  }

  companion object {
    const val ACCOUNT_INFO_ACTIVITY_RESULT_CODE = 1
  }
}
