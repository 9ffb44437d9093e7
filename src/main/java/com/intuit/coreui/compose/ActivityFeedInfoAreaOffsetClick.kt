package com.intuit.coreui.compose

import androidx.compose.ui.text.AnnotatedString

/**
 * Creates the offset-based click handler for the info area text, which
 * hands the tapped offset to [urlClickListenerForOffset].
 *
 * @param infoArea The info area text the tap landed on.
 * @param onInfoAreaLinkClicked Forwarded to [urlClickListener].
 */
private fun offsetClickListener(
    infoArea: AnnotatedString,
    onInfoAreaLinkClicked: (String) -> Unit
): (Int) -> Unit = { offset ->
    infoArea.urlClickListenerForOffset(
        offset,
        urlClickListener(onInfoAreaLinkClicked)
    )
}
