/*
 * Packs the progress state and four callbacks into a composable function object that draws
 * SuggestPasskeyRegistrationContent with them. This lets the content be passed wherever a
 * no-argument composable lambda is expected.
 */
package com.intuit.identity.fido.suggest.passkey

import androidx.compose.runtime.Composable

private class SuggestPasskeyRegistrationRender(
    private val progressState: SuggestPasskeyRegistrationViewModel.ProgressState,
    private val onAccept: () -> Unit,
    private val onDecline: () -> Unit,
    private val onWhyInfoClick: () -> Unit,
    private val onWhereInfoClick: () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        SuggestPasskeyRegistrationContent(
            progressState = progressState,
            onAccept = onAccept,
            onDecline = onDecline,
            onWhyInfoClick = onWhyInfoClick,
            onWhereInfoClick = onWhereInfoClick
        )
    }
}
