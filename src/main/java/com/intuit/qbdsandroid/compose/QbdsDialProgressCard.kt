/*
 * Draws a bordered dashboard card whose body depends on cardState: a centred spinner while
 * loading, a dial with a title and optional subtitle when data is present, or a blank block on
 * error. All three bodies share the same total height, the 76dp dial plus 24dp of padding above
 * and below, so the card keeps its size when the state changes.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.tools.PreviewOptions
import com.intuit.qbdsandroid.uicomponents.custom.DialProgressCard
import com.intuit.coreui.compose.QbdsDialProgress
import com.intuit.coreui.uicomponents.custom.DialProgressView

@Composable
fun QbdsDialProgressCard(
    modifier: Modifier = Modifier,
    progress: Int = 0,
    title: String = "",
    subtitle: String = "",
    hideProgressValue: Boolean = false,
    cardState: DialProgressCard.CardState = DialProgressCard.CardState.DATA
) {
    // The border goes on through the modifier, and the Card's own border is set to null. Because
    // it is chained after the caller's modifier, it is drawn inside any padding the caller
    // supplies.
    var base = Modifier.border(
        dimensionResource(R.dimen.dashCardBorderStrokeWidth),
        QbdsColor.containerBorderSecondary.asColor(),
        RoundedCornerShape(dimensionResource(R.dimen.dashCardCornerRadius))
    )
    Card (
        modifier = modifier.then(base),
        shape = RoundedCornerShape(dimensionResource(R.dimen.dashCardCornerRadius)),
        border = null,
        backgroundColor = QbdsColor.containerBackgroundPrimary.asColor(),
        contentColor =  QbdsColor.textPrimary.asColor(),
        elevation = dimensionResource(R.dimen.dashCardElevation)
    ) {
        // The loading padding and the error spacer are both derived from these sizes, so changing
        // progressSize or verticalPadding changes every state together.
        val loaderSize = 40.dp
        val progressSize = 76.dp
        val verticalPadding = 24.dp
        when(cardState) {
            DialProgressCard.CardState.LOADING -> {
                // Keeps the card as tall as the data layout while the spinner is shown
                val padding = ((progressSize + verticalPadding * 2f) - loaderSize) / 2f
                // With these values the padding is ((76 + 48) - 40) / 2 = 42dp, so 42 + 40 + 42
                // gives the same 124dp as the data layout.
                Box(
                    Modifier.padding(horizontal = 0.dp, vertical = padding),
                    contentAlignment = Alignment.Center
                ) {
                    // Only the height is set, so the indicator keeps its default width.
                    CircularProgressIndicator(Modifier.height(loaderSize))
                }
            }
            DialProgressCard.CardState.DATA -> {
                Row(
                    modifier = Modifier.padding(horizontal = 20.dp, vertical = verticalPadding),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                ){
                    // progress is passed unchanged alongside the fixed value 100, and the dial is
                    // always in its PROGRESS state. hideProgressValue is forwarded so the number
                    // inside the dial can be hidden.
                    QbdsDialProgress(
                        Modifier.size(progressSize),
                        progress,
                        100,
                        DialProgressView.DialProgressState.PROGRESS,
                        false,
                        strokeWidth = 4.dp,
                        hideProgressValue = hideProgressValue,
                    )
                    Spacer(Modifier.width(16.dp))
                    Column(
                        modifier = Modifier,
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = title,
                            style = QBDSBody02Bold.with(QbdsColor.textPrimary),
                        )
                        // An empty subtitle drops both the 4dp gap and the second line. The title
                        // Text is drawn even when the title is empty.
                        if (subtitle.isNotEmpty()) {
                            Spacer(Modifier.height(4.dp))
                            Text(
                                text = subtitle,
                                style = QBDSBody04Medium.with(QbdsColor.textSecondary),
                            )
                        }
                    }
                }
            }
            DialProgressCard.CardState.ERROR -> {
                // The error state shows no content, only a blank 124dp area that keeps the card at
                // its data height.
                Spacer(Modifier.height(progressSize + verticalPadding * 2f))
            }
            else -> {}
        }
    }
}

@PreviewOptions.CombinedDisplayModesPreview
@Composable
private fun PreviewQbdsDialProgressCardInteractive() {
    MaterialTheme {
        // These are sample values for the preview. The subtitle is non-empty, so both text lines
        // appear.
        QbdsDialProgressCard(progress = 30, title = "You're $320 away from qualifying for base rate", subtitle = "Just $320 more and you start earning...")
    }
}
