package com.intuit.coreui.compose

/**
 * Creates the click handler for the secondary call to action,
 * delegating directly to [onSecondaryCtaClicked].
 */
private fun onSecondaryCtaClick(
    onSecondaryCtaClicked: () -> Unit
): () -> Unit = { onSecondaryCtaClicked() }
