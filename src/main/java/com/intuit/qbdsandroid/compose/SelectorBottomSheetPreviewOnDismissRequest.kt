package com.intuit.qbdsandroid.compose

/**
 * No-op dismiss callback so the preview renders without dismissal.
 */
@Suppress("ktlint:standard:filename")
private object SelectorBottomSheetPreviewOnDismissRequest : () -> Unit {
    override fun invoke() {
        // Stub for Compose UI tooling Preview
    }
}
