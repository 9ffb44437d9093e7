package com.intuit.coreui.compose

/**
 * Creates the click handler for the primary call to action,
 * delegating directly to [onPrimaryCtaClicked].
 */
private fun onPrimaryCtaClick(
    onPrimaryCtaClicked: () -> Unit
): () -> Unit = { onPrimaryCtaClicked() }
