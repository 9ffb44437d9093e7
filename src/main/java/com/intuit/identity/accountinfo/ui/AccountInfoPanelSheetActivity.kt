package com.intuit.identity.accountinfo.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.intuit.identity.IdentityClient
import com.intuit.identity.InternalEvent
import com.intuit.identity.accountinfo.model.AccountInfoPanelViewModel
import com.intuit.identity.getIdentityClient
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.analytics.MetricsScreenId
import com.intuit.spc.authorization.databinding.FragmentAccountInfoBottomSheetBinding

/**
 * Opened by a tap on AccountInfoPanelView: the user's account info in a bottom sheet, with a link
 * to [AccountInfoPanelActivity] and a sign-out button. Sign-out is not done here: the sheet sends
 * InternalEvent.AccountInfo.SignOut, which the panel view turns into its confirmation and the
 * caller's sign-out. Closing the sheet in any way finishes the activity.
 */
class AccountInfoPanelSheetActivity : AppCompatActivity() {

  private val identityClient: IdentityClient by lazy { getIdentityClient(IdentityClient.appToken) }

  private val viewModel: AccountInfoPanelViewModel by viewModels()

  private val metricsContext by lazy {
    MetricsContext(
      MetricsScreenId.ACCOUNT_INFO_BOTTOM_SHEET.value,
      identityClient.configuration.assetAlias.value
    )
  }

  private var sheet: BottomSheetDialog? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    val binding = FragmentAccountInfoBottomSheetBinding.inflate(layoutInflater)
    viewModel.accountInfoPanelLiveData.observe(this) { accountInfoPanel ->
      binding.accountInfoPanelAvatarInitialTextView.text = accountInfoPanel.avatarInitial
      binding.accountInfoPanelPrimaryTextView.text = accountInfoPanel.primaryText
      binding.accountInfoPanelSecondaryTextView.text = accountInfoPanel.secondaryText
      binding.accountInfoPanelSecondaryTextView.visibility =
        if (accountInfoPanel.secondaryText.isNullOrBlank()) View.GONE else View.VISIBLE
    }

    binding.accountInfoBottomSheetRedirectionLinkTextView.setOnClickListener {
      metricsContext.broadcastTap("Account Info")
      startActivity(Intent(this, AccountInfoPanelActivity::class.java))
      sheet?.dismiss()
    }

    binding.accountInfoBottomSheetSignOutButton.setOnClickListener {
      metricsContext.broadcastTap("Sign Out")
      identityClient.internalEvents.tryEmit(InternalEvent.AccountInfo.SignOut)
      sheet?.dismiss()
    }

    sheet = BottomSheetDialog(this).apply {
      setContentView(binding.root)
      setOnDismissListener { finish() }
      show()
    }

    if (savedInstanceState == null) {
      metricsContext.broadcastScreenLoaded()
    }
    viewModel.loadUserInfo(identityClient)
  }

  override fun onDestroy() {
    // Dismissing here keeps the dialog from leaking its window when the activity goes first.
    sheet?.setOnDismissListener(null)
    sheet?.dismiss()
    sheet = null
    super.onDestroy()
  }
}
