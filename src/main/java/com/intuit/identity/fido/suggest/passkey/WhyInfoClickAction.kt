/*
 * Handles a tap on the "why" info link. It writes the "why" title and description ids, opens the
 * bottom sheet, and then calls the why callback.
 */
package com.intuit.identity.fido.suggest.passkey

import androidx.compose.runtime.MutableState
import com.intuit.spc.authorization.R

internal class WhyInfoClickAction(
    private val onWhyInfoClick: () -> Unit,
    private val infoTitle: MutableState<Int>,
    private val infoBody: MutableState<Int>,
    private val showBottomSheet: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        infoTitle.value = R.string.intuit_identity_suggest_passkeys_info_why_title
        infoBody.value = R.string.intuit_identity_suggest_passkeys_info_why_description
        showBottomSheet.value = true
        onWhyInfoClick()
    }
}
