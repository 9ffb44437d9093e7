package com.intuit.qbdsandroid.compose

/**
 * No-op selection callback so the preview renders without handling taps.
 */
@Suppress("ktlint:standard:filename")
private object SelectorBottomSheetPreviewOnOptionSelected : (Int) -> Unit {
    override fun invoke(int: Int) {
        // Stub for Compose ui tooling Preview
    }
}
