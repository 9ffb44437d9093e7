package com.intuit.qbdsandroid.compose

import android.widget.Toast
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.intuit.qbdsandroid.datamodel.SwipeData
import com.intuit.qbdsandroid.tools.PreviewOptions

@Deprecated(
    """Please use the new AdditionalInfoCard with optional initialExpandState""",
    replaceWith = ReplaceWith(
        expression = "AdditionalInfoCard(modifier, header, cardList, isExpandable, initialExpandState)"
    )
)
@Composable
fun AdditionalInfoCard(
    modifier: Modifier = Modifier,
    header: String,
    cardList: List<ListDetailCardTypeBase> = listOf(),
    isExpandable: Boolean = true
) {
    // Naming initialExpandState matches only the non-deprecated overload, so this call delegates
    // rather than calling itself. It passes true, the same value as the new overload's default.
    AdditionalInfoCard(
        modifier = modifier,
        header = header,
        cardList = cardList,
        isExpandable = isExpandable,
        initialExpandState = true
    )
}

/**
 * AdditionalInfoCard is a composable function that renders a QbdsBaseListDetailsCard with
 * predefined styles suitable for displaying additional information.
 *
 * @param modifier The modifier for this composable.
 * @param header The header text for the card.
 * @param cardList The list of ListDetailCardTypeBase items to display within the card.
 * @param isExpandable True if the list card should be expandable.
 * @param initialExpandState The initial expand state of this list card.
 */
@Composable
fun AdditionalInfoCard(
    modifier: Modifier = Modifier,
    header: String,
    cardList: List<ListDetailCardTypeBase> = listOf(),
    isExpandable: Boolean = true,
    initialExpandState: Boolean = true,
) {
    // additionalInfo = true is the only argument fixed here. Every other argument is passed
    // through unchanged to QbdsBaseListDetailsCard.
    QbdsBaseListDetailsCard(
        modifier = modifier,
        header = header,
        cardList = cardList,
        isExpandable = isExpandable,
        initialExpandState = initialExpandState,
        additionalInfo = true
    )
}

@PreviewOptions.CombinedThemeOrientationFontPreview
@Composable
private fun AdditionalInfoCardPreview() {
    val context = LocalContext.current
    // The swipe action is labelled "Remove" in the negative colour. Its callback shows a toast
    // with the value it receives.
    val swipeData = SwipeData().apply {
        this.swipeTextWithColorList =
            listOf(Pair("Remove", QbdsColor.uiNegative))
        this.onSwipeActionClick = {
            Toast.makeText(context, "onSwipeActionClick#$it", Toast.LENGTH_SHORT).show()
        }
    }
    val addButtonDetail = ListDetailCardTypeBase.AddButtonItemType(
        text = "Add Button Text #1",
        onClick = {
            Toast.makeText(context, "onAddButtonClick#2", Toast.LENGTH_SHORT).show()
        }
    )
    val detailItemType = ListDetailCardTypeBase.DetailItemType(
        title = "Title#1",
        superTitle = "Super Title#1",
        swipeData = swipeData,
        onClick = {
            Toast.makeText(context, "onAddButtonClick#2", Toast.LENGTH_SHORT).show()
        })
    // The preview mixes a swipeable, clickable detail item, an add button, and a plain detail item
    // with no swipe or click. This shows the item kinds side by side.
    val listDetailCardTypeList = listOf(
        detailItemType,
        addButtonDetail,
        ListDetailCardTypeBase.DetailItemType(title = "Title#1", superTitle = "Super Title#1"),
    )
    AdditionalInfoCard(
        modifier = Modifier.padding(16.dp),
        header = "Header1",
        cardList = listDetailCardTypeList,
        isExpandable = true
    )
}
