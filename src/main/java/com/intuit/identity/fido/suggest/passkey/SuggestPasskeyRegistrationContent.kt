package com.intuit.identity.fido.suggest.passkey

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.intuit.spc.authorization.R

/**
 * The passkey registration suggestion: the why/where info links (each opens [InfoSheetContent] in
 * a bottom sheet), the progress or error of a running registration, and the accept and skip
 * buttons. Accept and skip are disabled while a registration is loading.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SuggestPasskeyRegistrationContent(
    progressState: SuggestPasskeyRegistrationViewModel.ProgressState,
    onAccept: () -> Unit,
    onDecline: () -> Unit,
    onWhyInfoClick: () -> Unit,
    onWhereInfoClick: () -> Unit,
) {
    val infoTitle = remember { mutableStateOf(R.string.intuit_identity_suggest_passkeys_info_why_title) }
    val infoBody = remember { mutableStateOf(R.string.intuit_identity_suggest_passkeys_info_why_description) }
    val showBottomSheet = remember { mutableStateOf(false) }
    val isLoading = progressState == SuggestPasskeyRegistrationViewModel.ProgressState.Loading

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(R.drawable.ic_biometric_passkey),
            contentDescription = null,
            modifier = Modifier.size(96.dp)
        )
        TextButton(
            onClick = WhyInfoClickAction(onWhyInfoClick, infoTitle, infoBody, showBottomSheet),
            content = `ComposableSingletons$SuggestPasskeyRegistrationContentKt`.`lambda-1`
        )
        TextButton(
            onClick = WhereInfoClickAction(onWhereInfoClick, infoTitle, infoBody, showBottomSheet),
            content = `ComposableSingletons$SuggestPasskeyRegistrationContentKt`.`lambda-2`
        )
        when (progressState) {
            is SuggestPasskeyRegistrationViewModel.ProgressState.Loading -> CircularProgressIndicator()
            is SuggestPasskeyRegistrationViewModel.ProgressState.Error -> Text(
                text = progressState.exception.message.orEmpty(),
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodyMedium
            )
            is SuggestPasskeyRegistrationViewModel.ProgressState.None -> Unit
        }
        Button(
            onClick = AcceptAction(onAccept),
            modifier = Modifier.fillMaxWidth(),
            enabled = !isLoading,
            content = `ComposableSingletons$SuggestPasskeyRegistrationContentKt`.`lambda-3`
        )
        TextButton(
            onClick = PromptDeclineAction(onDecline),
            modifier = Modifier.fillMaxWidth(),
            enabled = !isLoading,
            content = `ComposableSingletons$SuggestPasskeyRegistrationContentKt`.`lambda-4`
        )
    }

    if (showBottomSheet.value) {
        ModalBottomSheet(
            onDismissRequest = HideBottomSheetAction(showBottomSheet),
            content = InfoSheetContent(infoTitle, infoBody)
        )
    }
}
