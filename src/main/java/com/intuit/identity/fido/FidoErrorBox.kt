package com.intuit.identity.fido

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext

import com.intuit.identity.ui.compose.ErrorBox
import com.intuit.iip.fido.android.getFidoErrorMessage

@Composable
fun FidoErrorBox(error: Exception, type: FidoAuthenticatorType?, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    // Keyed on the error and type, so a later error or type shows its own message.
    val message = remember(context, error, type) { getFidoErrorMessage(context, error, type) }
    ErrorBox(message = message, modifier = modifier)
}
