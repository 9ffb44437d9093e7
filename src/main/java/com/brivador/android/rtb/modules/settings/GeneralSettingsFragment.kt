/*
 * Hosts the general settings screen. It inflates the settings layout and embeds a
 * GeneralSettingsPreferencesFragment as a child. Nested preference keys the child reports lead to
 * other fragments, to the identity sign-in settings, or to a help page opened through a VIEW
 * intent. A boolean flag in a fragment result triggers the pay-period snackbar.
 */
package com.brivador.android.rtb.modules.settings

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.auth.AuthClient
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.rtb.modules.breaks.BreakRuleSettingsFragment
import com.brivador.android.rtb.modules.settings.payRate.OvertimeFragment
import com.brivador.android.rtb.modules.settings.payroll.PayPeriodFragment
import com.brivador.android.utils.SnackBarManager

class GeneralSettingsFragment : BrivaDorFragment() {

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    view = super.onCreateView(R.layout.fragment_settings_layout, inflater, container)
    setTitle(R.string.settings_capatalized)

    // Adding the child only when there is no saved state avoids stacking a second copy on top of
    // the one the fragment manager restores.
    if (savedInstanceState == null) {
      createChildFragments()
    }

    return view
  }

  override fun onStart() {
    super.onStart()
    if (activity != null) {
      repaint()
    }
  }

  override fun onResume() {
    super.onResume()
    // The callback is set again on every resume, so a restored child is wired to this current
    // instance.
    childFragmentManager.fragments.forEach { fragment ->
      if (fragment is GeneralSettingsPreferencesFragment) {
        fragment.setNotificationsCallback(this::onNestedPreferenceSelected)
      }
    }
  }

  override fun repaint() {
    redrawNavigationBar()
  }

  private fun createChildFragments() {
    val transaction = childFragmentManager.beginTransaction()
    transaction.replace(R.id.preferencesLayout, GeneralSettingsPreferencesFragment())
    transaction.commit()
    // Running the commit now ensures the child already exists when onResume walks
    // childFragmentManager.fragments.
    childFragmentManager.executePendingTransactions()
  }

  fun onNestedPreferenceSelected(key: String) {
    // Keys not listed here are ignored.
    when (key) {
      "fido" -> {
        AuthClient.getIdentityClient().presentSignInSettings()
      }
      "overtime" -> layout.startFragment(OvertimeFragment::class.java)
      "pay_period" -> layout.startFragment(PayPeriodFragment::class.java)
      "battery_optimization" -> {
        val intent = Intent(Intent.ACTION_VIEW).apply {
          data = Uri.parse("https://help.vendor.example/articles/FAQ/Mobile-GPS-Troubleshooting#android")
        }
        startActivity(intent)
      }
      "break_rules" -> layout.startFragment(BreakRuleSettingsFragment::class.java)
    }
  }

  override fun onFragmentResult(bundle: Bundle) {
    super.onFragmentResult(bundle)
    // The flag defaults to false, so results without it show no snackbar.
    if (bundle.getBoolean("pay_period_save", false)) {
      val view = view
      val text = resources.getString(R.string.settings_payroll_snackbar_saved)
      SnackBarManager.showSnack(view, text)
    }
  }
}
