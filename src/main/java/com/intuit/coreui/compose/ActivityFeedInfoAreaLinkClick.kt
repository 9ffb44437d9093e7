package com.intuit.coreui.compose

import androidx.compose.ui.text.AnnotatedString

/**
 * Creates the annotation handler passed to [urlClickListenerForOffset]
 * for the info area.
 *
 * @param onInfoAreaLinkClicked Invoked with the tapped annotation's
 * [AnnotatedString.Range.item].
 */
internal fun urlClickListener(
    onInfoAreaLinkClicked: (String) -> Unit
): (AnnotatedString.Range<String>) -> Unit =
    { annotation -> onInfoAreaLinkClicked(annotation.item) }
