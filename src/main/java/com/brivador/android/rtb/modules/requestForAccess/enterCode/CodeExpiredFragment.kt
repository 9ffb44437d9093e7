package com.brivador.android.rtb.modules.requestForAccess.enterCode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.intuit.qbdsandroid.compose.PrimaryButton
import com.intuit.workforcecommons.compose.AppComposeView
import com.intuit.workforcecommons.compose.AppSurface
import com.intuit.workforcecommons.compose.AppTypography
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.rtb.modules.requestForAccess.RequestForAccessNavigationManager
import com.brivador.android.rtb.modules.requestForAccess.RequestForAccessService
import com.brivador.android.utils.prefs.Prefs

/**
 * Shown when the access code a user opened (link or QR) has expired: it says so and lets the user
 * go on with a new code from the step of joining they are at.
 */
class CodeExpiredFragment : BrivaDorFragment(), AnalyticsTracking {
    override val analyticsScopeArea = "request_for_access"
    override val analyticsScreenName = "code_expired"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return AppComposeView(requireContext()).apply {
            setContent {
                AppSurface {
                    Column(
                        modifier = Modifier.fillMaxSize().padding(24.dp),
                        verticalArrangement = Arrangement.spacedBy(16.dp, androidx.compose.ui.Alignment.CenterVertically)
                    ) {
                        Text(
                            text = stringResource(R.string.company_code_code_expired_title),
                            style = AppTypography.headline04Bold,
                            textAlign = TextAlign.Center,
                            modifier = Modifier.fillMaxWidth()
                        )
                        Text(
                            text = stringResource(R.string.company_code_code_expired_message),
                            style = AppTypography.body02Medium,
                            textAlign = TextAlign.Center,
                            modifier = Modifier.fillMaxWidth()
                        )
                        PrimaryButton(
                            text = stringResource(R.string.rfa_code_expired_enter_new_code),
                            modifier = Modifier.fillMaxWidth(),
                            onClick = ::continueWithNewCode
                        )
                    }
                }
            }
        }
    }

    /** Forgets the expired code and opens the screen of the current joining step. */
    private fun continueWithNewCode() {
        Prefs.rfaCodeExpired = false
        layout?.let { navigationController ->
            RequestForAccessNavigationManager.navigateToCurrentStep(
                RequestForAccessService.getRequestForAccessState(),
                navigationController
            )
        }
    }
}
