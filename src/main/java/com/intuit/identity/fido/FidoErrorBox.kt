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
    // No remember keys, so a later error or type keeps the first message shown.
    val message = remember { getFidoErrorMessage(context, error, type) }
    ErrorBox(message = message, modifier = modifier)
}
