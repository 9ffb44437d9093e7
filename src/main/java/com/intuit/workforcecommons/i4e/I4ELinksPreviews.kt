package com.intuit.workforcecommons.i4e

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.intuit.workforcecommons.compose.AppSurface

/**
 * Previews two links without images. The click handler does nothing.
 */
@Preview
@Composable
private fun I4ELinksPreview() {
    AppSurface {
        I4ELinks(
            learningResource = LearningSource(
                "Videos", listOf(
                    LearningLink(
                        link = "http://www.learning.example",
                        image = null,
                        title = "Email 101",
                        videoChannelTitle = "Example Channel"
                    ),
                    LearningLink(
                        link = "http://www.learning.example",
                        image = null,
                        title = "Email 102",
                        videoChannelTitle = "Example Channel"
                    )
                )
            )
        ) { _, _ ->

        }
    }
}
