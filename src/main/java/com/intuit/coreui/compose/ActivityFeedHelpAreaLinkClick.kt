package com.intuit.coreui.compose

import androidx.compose.ui.text.AnnotatedString

/**
 * Creates the help area's annotation click handler.
 *
 * @param onHelpAreaLinkClicked Invoked with the tapped annotation's
 * [AnnotatedString.Range.item].
 */
private fun urlClickListener(
    onHelpAreaLinkClicked: (String) -> Unit
): (AnnotatedString.Range<String>) -> Unit =
    { item -> onHelpAreaLinkClicked(item.item) }
