/*
 * Defines the kinds of rows a list detail card can hold, as a sealed hierarchy whose subclasses
 * each build a composable lambda and hand it to the base constructor. The card side calls
 * expandableContent with the current expanded state, and each row type decides whether to forward
 * that flag or ignore it. Divider paddings travel alongside the lambda and default to zero.
 * Deprecated secondary constructors map older parameter sets onto the primary constructors, so
 * both paths yield the same kind of row.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.datamodel.SwipeData

/**
 * Base of every row type: expandableContent receives the expanded flag when drawn, and the two
 * internal paddings let the card inset the divider under this row without callers reading them
 * directly.
 */
sealed class ListDetailCardTypeBase(
    val expandableContent: (@Composable (Boolean) -> Unit),
    internal val dividerPaddingStart: Dp = 0.dp,
    internal val dividerPaddingEnd: Dp = 0.dp
) {
    /**
     * Row with an add action; the expanded flag is ignored, and when isEnabled is false the lambda
     * emits nothing, so the row takes no visible content rather than showing a disabled button.
     */
    class AddButtonItemType(
        val buttonLabel: String,
        val isEnabled: Boolean = true,
        var onAddButtonClick: () -> Unit = {}
    ) : ListDetailCardTypeBase({ _: Boolean ->
        if (isEnabled) {
            // Fills the width, uses the primary text colour and the add icon, and passes the click
            // callback straight through as the action.
            ListItemAction(
                modifier = Modifier.fillMaxWidth(),
                actionLabel = buttonLabel,
                actionLabelColor = QbdsColor.textPrimary.asColor(),
                actionLabelIconId = R.drawable.ca_ic_add_fill_24,
                actionClick = onAddButtonClick
            )
        }
    })

    /**
     * Text row that is always wrapped in SwipeableContainer, even when both swipe directions are
     * null; the expanded flag is forwarded as currentExpandedState so descriptions can react to
     * it, and the divider paddings are passed on to the base.
     */
    class DetailItemType(
        val modifier: Modifier = Modifier,
        val title: String? = null,
        val titleDetail: String? = null,
        val superTitle: String? = null,
        val hasLink: Boolean = false,
        val extraLinkText: String? = null,
        val swipeDataFromStart: SwipeData? = null,
        val swipeDataFromEnd: SwipeData? = null,
        val descriptions: List<Pair<String, String>>? = null,
        val statusIcon: StatusIcon? = null,
        var isEnabled: Boolean = true,
        dividerPaddingStart: Dp = 0.dp,
        dividerPaddingEnd: Dp = 0.dp,
        val onLeftTitleLinkClick: () -> Unit = {},
        val extraLinkTextClick: () -> Unit = {},
        var onContentClick: () -> Unit = {}
    ) : ListDetailCardTypeBase({ isExpanded: Boolean ->
        SwipeableContainer(
            swipeDataFromStart = swipeDataFromStart,
            swipeDataFromEnd = swipeDataFromEnd,
            content = {
                TextDetailsContent(
                    modifier = modifier,
                    superTitle = superTitle,
                    title = title,
                    titleDetail = titleDetail,
                    hasLink = hasLink,
                    extraLinkText = extraLinkText,
                    descriptions = descriptions,
                    currentExpandedState = isExpanded,
                    isEnabled = isEnabled,
                    statusIcon = statusIcon,
                    onLeftTitleLinkClick = onLeftTitleLinkClick,
                    extraLinkTextClick = extraLinkTextClick,
                    onContentClick = onContentClick
                )
            }
        )
    }, dividerPaddingStart, dividerPaddingEnd) {
        // Older single-swipe constructor: the one SwipeData is routed by direction, so a value
        // whose isSwipeFromStart() is true fills swipeDataFromStart and leaves swipeDataFromEnd
        // null, the opposite case fills only the end, and null leaves both empty; modifier,
        // extraLinkText, its click and onLeftTitleLinkClick fall back to the primary defaults.
        @Deprecated(
            message = "Please use the constructor with swipeDataFromStart and swipeDataFromEnd",
            replaceWith =
            ReplaceWith(
                expression = "DetailItemType(title, titleDetail, superTitle, hasLink, " +
                        "swipeDataFromStart, swipeDataFromEnd, descriptions, statusIcon, " +
                        "isEnabled, onLeftTitleLinkClick, onContentClick)"
            )
        )
        constructor(
            title: String? = null,
            titleDetail: String? = null,
            superTitle: String? = null,
            hasLink: Boolean = false,
            swipeData: SwipeData? = null,
            descriptions: List<Pair<String, String>>? = null,
            statusIcon: StatusIcon? = null,
            isEnabled: Boolean = true,
            onContentClick: () -> Unit = {}
        ) : this(
            title = title,
            titleDetail = titleDetail,
            superTitle = superTitle,
            hasLink = hasLink,
            swipeDataFromStart = swipeData?.takeIf { it.isSwipeFromStart() },
            swipeDataFromEnd = swipeData?.takeIf { !it.isSwipeFromStart() },
            descriptions = descriptions,
            statusIcon = statusIcon,
            isEnabled = isEnabled,
            onContentClick = onContentClick
        )

        // Returns the start-side data when present, otherwise the end-side data; for rows built by
        // the deprecated constructor at most one side is set, so this gives back the value that
        // was passed in, while a row with both sides set reports only the start side.
        val swipeData: SwipeData? get() = swipeDataFromStart ?: swipeDataFromEnd
    }

    /**
     * Escape hatch that renders whatever composable the caller supplies, unchanged, with the given
     * divider paddings.
     */
    class ExperimentalItemType(
        expandableContent: (@Composable (Boolean) -> Unit),
        dividerPaddingStart: Dp = 0.dp,
        dividerPaddingEnd: Dp = 0.dp
    ) : ListDetailCardTypeBase(expandableContent, dividerPaddingStart, dividerPaddingEnd)

    /**
     * Switch row that ignores the expanded flag; isEnabled has no default and must be given, and
     * the default modifier adds 16 dp padding around the item.
     */
    class SwitchDetailsItemType(
        val modifier: Modifier = Modifier.padding(16.dp),
        val title: String? = null,
        val description: String? = null,
        val listOfSwitchDetailsItemIcon: List<Pair<Int, Int>> = emptyList(),
        val isEnabled: Boolean,
        val isChecked: Boolean = false,
        val isSwitchButtonVisible: Boolean = true,
        dividerPaddingStart: Dp = 0.dp,
        dividerPaddingEnd: Dp = 0.dp,
        val switchToggled: (Boolean) -> Unit = {}
    ) : ListDetailCardTypeBase({ _: Boolean ->
        SwitchDetailsItem(
            modifier = modifier,
            title = title,
            switchDetailsItemIconData = listOfSwitchDetailsItemIcon,
            description = description,
            isEnabled = isEnabled,
            isChecked = isChecked,
            isSwitchButtonVisible = isSwitchButtonVisible,
            switchToggled = switchToggled
        )
    }, dividerPaddingStart, dividerPaddingEnd) {

        // Older constructor without modifier or divider paddings: it fixes the modifier to 16 dp
        // padding and leaves both divider paddings at the base default of zero.
        @Deprecated(
            message = "Please use the SwitchDetailsItemType with divider padding and modifier.",
            replaceWith = ReplaceWith(
                "DetailItemType2(modifier = Modifier, title, description, listOfSwitchDetailsItemIcon," +
                        " dividerPaddingStart = 0, dividerPaddingEnd = 0, isEnabled, isChecked, isSwitchButtonVisible," +
                        " switchToggled)"
            )
        )
        constructor(
            title: String? = null,
            description: String? = null,
            listOfSwitchDetailsItemIcon: List<Pair<Int, Int>> = emptyList(),
            isEnabled: Boolean,
            isChecked: Boolean = false,
            isSwitchButtonVisible: Boolean = true,
            switchToggled: (Boolean) -> Unit = {},
        ) : this(
            modifier = Modifier.padding(16.dp),
            title = title,
            description = description,
            listOfSwitchDetailsItemIcon = listOfSwitchDetailsItemIcon,
            isEnabled = isEnabled,
            isChecked = isChecked,
            isSwitchButtonVisible = isSwitchButtonVisible,
            switchToggled = switchToggled
        )
    }

    /**
     * Text row variant with no divider padding parameters, so the base zero defaults always apply;
     * when swipeData is non-null it is split by isSwipeFromStart() into exactly one side of a
     * SwipeableContainer, and when it is null the text content is drawn directly without any swipe
     * wrapper, using a plain Modifier and no extra link text.
     */
    class DetailItemType2(
        val title: String? = null,
        val titleDetail: String? = null,
        val superTitle: String? = null,
        val hasLink: Boolean = false,
        val swipeData: SwipeData? = null,
        val descriptions: List<Pair<String, String>>? = null,
        val statusIcon: StatusIcon? = null,
        var isEnabled: Boolean = true,
        var onLeftTitleLinkClick: () -> Unit = {},
        var onContentClick: () -> Unit = {}
    ) : ListDetailCardTypeBase({ isExpanded: Boolean ->
        swipeData?.let { swipeDataVal ->
            SwipeableContainer(
                swipeDataFromStart = if (swipeDataVal.isSwipeFromStart()) swipeDataVal else null,
                swipeDataFromEnd = if (!swipeDataVal.isSwipeFromStart()) swipeDataVal else null,
                content = {
                    TextDetailsContent(
                        modifier = Modifier,
                        superTitle = superTitle,
                        title = title,
                        titleDetail = titleDetail,
                        hasLink = hasLink,
                        descriptions = descriptions,
                        currentExpandedState = isExpanded,
                        isEnabled = isEnabled,
                        statusIcon = statusIcon,
                        onLeftTitleLinkClick = onLeftTitleLinkClick,
                        onContentClick = onContentClick
                    )
                }
            )
        } ?: TextDetailsContent(
            modifier = Modifier,
            superTitle = superTitle,
            title = title,
            titleDetail = titleDetail,
            hasLink = hasLink,
            descriptions = descriptions,
            currentExpandedState = isExpanded,
            isEnabled = isEnabled,
            statusIcon = statusIcon,
            onLeftTitleLinkClick = onLeftTitleLinkClick,
            onContentClick = onContentClick
        )
    })

}
