package com.intuit.qbdsandroid.compose

import android.widget.Toast

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext

import com.intuit.qbdsandroid.tools.PreviewOptions.CombinedThemeOrientationFontPreview

/**
 * Summary detail card
 *
 * @param modifier - modifier for the content
 * @param isExpandable - [Boolean] default true, flag to set if the card is expandable or not
 * @param header - Text described by [QBDSBody02Demi]
 * @param headerDescription - Text described by [QBDSBody03Medium]
 * @param descriptions - List of pair of Strings where first is Description text and second is Subtext; only the first 5 are shown
 * @param onCardClick - param for callback that is invoked when card is clicked
 */
@Composable
fun SummaryDetailCard(
    modifier: Modifier = Modifier,
    header: String,
    headerDescription: String? = null,
    descriptions: List<Pair<String, String?>>? = null,
    isExpandable: Boolean = true,
    onCardClick: () -> Unit = {},
) {
    // Width always fills the parent, whatever modifier is passed. take(5) keeps at most five
    // descriptions: seven become five, a shorter list passes whole, and null stays null.
    MasterSummaryCard(
        modifier = modifier.fillMaxWidth(),
        title = header,
        titleTextStyle = QBDSBody02Demi.with(QbdsColor.textPrimary),
        subtitleText = headerDescription,
        subtitleTextStyle = QBDSBody03Medium.with(QbdsColor.textSecondary),
        detailDataText = descriptions?.take(5),
        isExpandable = isExpandable,
        headerClickCallback = onCardClick
    )
}

@CombinedThemeOrientationFontPreview
@Composable
private fun SummaryDetailCardPreview() {
    // Context is read here, during composition, because the click lambda runs later, outside
    // composition, where LocalContext cannot be read.
    val context = LocalContext.current
    // Five descriptions, the most shown; two have null subtext to preview rows without it.
    SummaryDetailCard(
        header = "Header",
        headerDescription = "header description",
        descriptions = listOf(
            Pair("$100.00 overdue", null),
            Pair("$400.00 Not due yet", null),
            Pair("Description3", "Subdetail3"),
            Pair("Description4", "Subdetail4"),
            Pair("Description5", "Subdetail5"),
        ),
        isExpandable = true,
        onCardClick = {
            Toast.makeText(context, "Card Clicked!!", Toast.LENGTH_SHORT).show()
        }
    )
}
