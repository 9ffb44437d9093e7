package com.intuit.workforcecommons.compose

import androidx.compose.ui.text.TextStyle

/** Small secondary text under a list or section (the smallest body style). */
val Footnote: TextStyle = AppTypography.body04Regular

/** A section's heading text. */
val Headline: TextStyle = AppTypography.body01Demi
