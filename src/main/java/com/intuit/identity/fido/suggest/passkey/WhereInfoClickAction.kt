/*
 * Handles a tap on the "where" info link. It loads the "where" title and description ids into
 * shared state, shows the bottom sheet, and then reports the tap.
 */
package com.intuit.identity.fido.suggest.passkey

import androidx.compose.runtime.MutableState
import com.intuit.spc.authorization.R

internal class WhereInfoClickAction(
    private val onWhereInfoClick: () -> Unit,
    private val infoTitle: MutableState<Int>,
    private val infoBody: MutableState<Int>,
    private val showBottomSheet: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        infoTitle.value = R.string.intuit_identity_suggest_passkeys_info_where_title
        infoBody.value = R.string.intuit_identity_suggest_passkeys_info_where_description
        showBottomSheet.value = true
        onWhereInfoClick()
    }
}
