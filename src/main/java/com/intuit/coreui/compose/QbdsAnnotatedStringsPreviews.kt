package com.intuit.coreui.compose

import android.graphics.Color
import androidx.compose.foundation.background
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.core.content.res.ResourcesCompat

@Composable
@Preview(
    name = "QBDS Annotation body04",
    group = "all string samples"
)
private fun PreviewAnnotatedStringBody04(

) {
    MaterialTheme {
        Text(
            buildQbdsAnnotatedString(
                baseQbdsTextStyle = QBDSBody04Regular
            ) {
                bold {
                    append("Pay : ")
                }

                append("Monthly recurring profit:$3,902.89")
            }
        )
    }
}

@Composable
@Preview(
    name = "QBDS Annotation - Screenshot",
    group = "all string samples"
)
private fun PreviewAnnotatedStringScreenshot(

) {
    MaterialTheme {
        Text(
            buildQbdsAnnotatedString(
                baseQbdsTextStyle = QBDSBody04Regular
            ) {
                bold {
                    append("Pay : ")
                }

                append("Monthly recurring profit:$3,902.89")
            }
        )
    }
}

@Composable
@Preview(
    name = "QBDS Annotation - Body01",
    group = "all string samples"
)
private fun PreviewAnnotatedStringBody01(

) {
    MaterialTheme {
        Text(
            buildQbdsAnnotatedString(
                baseQbdsTextStyle = QBDSBody01Bold
            ) {
                bold {
                    append("Pay : ")
                }

                append("Monthly recurring profit:$3,902.89")
            }
        )
    }
}

@Composable
@Preview(
    name = "QBDS Annotation - Headline01",
    group = "all string samples"
)
private fun PreviewAnnotatedStringHeadline01(

) {
    MaterialTheme {

        Text(
            buildQbdsAnnotatedString(
                baseQbdsTextStyle = QBDSHeadline01Regular
            ) {
                append("Pay: ")
                bold {
                    append("Monthly recurring profit:$3,902.89")
                }
            }
        )
    }
}

@Composable
@Preview(
    name = "QBDS Annotation - URL",
    group = "all string samples"
)
private fun PreviewAnnotatedStringURL(

) {
    MaterialTheme {

        Text(
            buildQbdsAnnotatedString(
                baseQbdsTextStyle = QBDSBody02Regular
            ) {

                append("This is sample text with a ")
                val clickURL = "QBDS ComposeURi:"

                url(title = clickURL
                    ,annotation = "https://design.example/")

            }
        )
    }
}
