/*
 * Builds an experimental form-field composable with a floating label, optional prefix, tappable
 * suffix, separator line and helper text, plus digit formatting and cursor-offset helpers for
 * money input. TextQbdsFormField and CurrencyQbdsFormField each turn their inputs into a display
 * string and a QbdsFormFieldStates from the caller's validator, then pass both to
 * BaseQbdsFormField. BaseQbdsFormField keeps focus and label position in remembered state,
 * animates the label offset, and draws a BasicTextField whose decoration box is CustomFormField.
 * CustomFormField lays out the row, picks a dashed or colored separator through getBorderColor,
 * and ends with FormFieldHelperText. The text itself is not stored here: each edit goes out
 * through onValueChange and appears only once the caller passes it back as value.
 */
package com.intuit.coreui.compose

import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusEvent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.intuit.coreui.R

/**
 * *Not yet available to use.*
 *
 * @param value the input text to be displayed in the text field.
 * @param label the floating label text shown above the input area.
 * @param maxCharacterCount the maximum number of characters allowed in this form field. This is partly used to sanitize [value].
 * @param disabled when set to true, the whole text field is disabled.
 * @param readOnly when set to true, the text field value is read-only.
 * @param prefix helper text shown before the input text to help indicate what value is expected.
 * @param hintText placeholder text shown in the input text field.
 * @param subtitle helper text shown just below the input text field.
 * @param suffix hyperlink text shown at the end of the input field.
 * @param validator this can be used to present the correct color using the form field
 * "you can optionally provide a message to be displayed below the form field. This requires overriding
 * the [QbdsFormFieldStates.ERROR] state."
 * @param onSuffixClicked trailing action shown at the end of the input field.
 * @param onValueChange called when the input text value is changed by the user.
 *
 * **NOTE**:
 *
 * Current limitations with this implementation include:
 * - **Infinite space**
 * You currently will see this component expand as long as there is text to be displayed.
*/

@QbdsExperimentalApi
@Composable
fun TextQbdsFormField(
    modifier: Modifier = Modifier,
    value: String,
    label: String,
    maxCharacterCount: Int? = null,
    disabled: Boolean = false,
    readOnly: Boolean = false,
    prefix: String = "",
    hintText: String = "",
    subtitle: String = "",
    suffix: String = "",
    validator: (String) -> QbdsFormFieldStates = { QbdsFormFieldStates.IDLE() },
    onSuffixClicked: () -> Unit = {},
    onValueChange: (String) -> Unit,
) {
    // Keeps only the first maxCharacterCount characters, so with a limit of 5 the value "abcdefg"
    // is shown as "abcde"; with no limit the value passes through. The validator and the character
    // counter both see this shortened text, but the caller is not told about the cut.
    val sanitizedValue = maxCharacterCount?.let { value.take(it) } ?: value
    // The disabled look (dashed separator, hint-colored text, raised label) needs both flags;
    // disabled alone only turns off editing and the suffix click, and readOnly alone leaves the
    // field looking editable while dropping edits.
    val isDisabled = (disabled && readOnly)
    // Runs on every recomposition, always with the shortened text.
    val statusState = validator(sanitizedValue)

    // Read-only is kept only by the onValueChange wrapper below, because BasicTextField always
    // gets readOnly = false; keystrokes are accepted by the field but never reported, so the shown
    // text stays at value.
    BaseQbdsFormField(
        modifier = modifier,
        value = sanitizedValue,
        floatingLabel = label,
        hintText = hintText,
        prefix = prefix,
        subtitle = subtitle,
        suffix = suffix,
        isFormFieldDisabled = disabled,
        shouldShowDisabledUI = isDisabled,
        maxCharacterCount = maxCharacterCount,
        statusState = statusState,
        onSuffixClicked = onSuffixClicked,
        onValueChange = { newValue ->
            if (!readOnly) onValueChange(newValue)
        },
    )
}

/**
 * Money field whose text holds digits only; each edit reports both those digits and their numeric
 * amount. With shouldBeDecimal the last two digits are cents, so "12345" becomes 123.45, otherwise
 * 12345.0. This field is never disabled and has no character limit.
 */
@QbdsExperimentalApi
@Composable
fun CurrencyQbdsFormField(
    modifier: Modifier = Modifier,
    value: String,
    label: String,
    prefix: String = "",
    localizedHundredsSeparator: String,
    localizedDecimalSeparator: String,
    shouldBeDecimal: Boolean = false,
    hintText: String = "",
    subtitle: String = "",
    suffix: String = "",
    validator: (Double) -> QbdsFormFieldStates,
    onSuffixClicked: () -> Unit = {},
    onValueChange: (String, Double) -> Unit,
) {
    // Keeps only characters for which isDigit is true, dropping separators, signs and letters;
    // "1,234.50" becomes "123450".
    val removeNonDecimals: (String) -> String = { value -> value.filter { character -> character.isDigit() } }
    val formatToTrueValue: (String) -> Double = { stringCurrency ->
        val removedSeparators = removeNonDecimals(stringCurrency).map { it.digitToInt() }.joinToString("")
        if (removedSeparators.isBlank()) {
            0.0;
        } else {
            if (shouldBeDecimal) {
                // Treats the last two digits as cents, e.g. "1999" gives 19.99.
                removedSeparators.toDouble().div(100);
            } else {
                removedSeparators.toDouble()
            }
        }
    }
    // Only an exact "0" is shown empty, so the label can rest and the hint can appear; "00" stays
    // "00".
    val formattedDisplayValue = if (value == "0") {
        ""
    } else {
        removeNonDecimals(value)
    }
    // The validator gets the amount parsed from the raw value, not from formattedDisplayValue; for
    // "0" it gets 0.0.
    val statusState = validator(formatToTrueValue(value))
    // Separators exist only in this visual transformation, so the text held by BasicTextField and
    // sent to onValueChange is digits alone.
    val visualTransformation = if (shouldBeDecimal) {
        DecimalCommaTransformation(localizedDecimalSeparator = localizedDecimalSeparator, localizedHundredsSeparator = localizedHundredsSeparator)
    } else {
        NumberCommaTransformation(localizedHundredsSeparator = localizedHundredsSeparator)
    }

    BaseQbdsFormField(
        modifier = modifier,
        value = formattedDisplayValue,
        floatingLabel = label,
        hintText = hintText,
        prefix = prefix,
        subtitle = subtitle,
        suffix = suffix,
        isFormFieldDisabled = false,
        shouldShowDisabledUI = false,
        maxCharacterCount = null,
        statusState = statusState,
        keyboardType = KeyboardType.Number,
        visualTransformation = visualTransformation,
        onSuffixClicked = onSuffixClicked,
        onValueChange = { newValue ->
            onValueChange(removeNonDecimals(newValue), formatToTrueValue(newValue))
        }
    )
}

/**
 * Shared body of both public fields: it owns focus and label-position state and forwards every
 * edit unchanged to onValueChange.
 */
@Composable
private fun BaseQbdsFormField(
    modifier: Modifier = Modifier,
    value: String,
    floatingLabel: String,
    hintText: String = "",
    prefix: String = "",
    subtitle: String = "",
    suffix: String = "",
    isFormFieldDisabled: Boolean = false,
    shouldShowDisabledUI: Boolean = false,
    maxCharacterCount: Int? = null,
    statusState: QbdsFormFieldStates = QbdsFormFieldStates.IDLE(),
    keyboardType: KeyboardType = KeyboardType.Text,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    onSuffixClicked: () -> Unit = {},
    onValueChange: (String) -> Unit,
) {
    // Seeded from value only on first composition; afterwards the style choice below overwrites it
    // on each recomposition.
    val labelPositions = remember { mutableStateOf(if (value.isNotEmpty()) LabelPositions.FLOATED else LabelPositions.STATIONED) }
    val isFieldFocused = remember { mutableStateOf(false) }
    // Target is 24 dp upward when the label is floated or the disabled look is on, so a disabled
    // field shows a raised label even when empty.
    val yOffsetAnimation = animateDpAsState(
        if (labelPositions.value == LabelPositions.STATIONED && !shouldShowDisabledUI) {
            0.dp
        } else {
            (-Y_FLOATING_LABEL_PADDING).dp
        }
    )
    // A 10 dp leftward shift applies only to a raised label with a non-empty prefix; without a
    // prefix x stays 0.
    val xOffsetAnimation = animateDpAsState(
        if (labelPositions.value == LabelPositions.STATIONED && !shouldShowDisabledUI) {
            0.dp
        } else {
            (if (prefix.isNotEmpty()) -X_FLOATING_LABEL_PADDING else 0).dp
        }
    )
    // Current animated values, x first and y second, read by CustomFormField as the label offset.
    val dpOffsetAnimation = Pair(xOffsetAnimation.value, yOffsetAnimation.value)
    // Floats the label when there is text, or when the field is focused and has a hint to show in
    // its place; a focused empty field without a hint keeps the label resting. Example: focused,
    // value "", hint "Enter an amount" gives FLOATED and the smaller QBDSBody04Demi style. Writing
    // labelPositions here changes the animation targets above.
    val labelTextStyle = if (value.isNotBlank() || (isFieldFocused.value && hintText.isNotBlank())) {
        labelPositions.value = LabelPositions.FLOATED
        QBDSBody04Demi.with(QbdsColor.textSecondary)
    } else {
        labelPositions.value = LabelPositions.STATIONED
        QBDSBody02Demi.with(QbdsColor.textSecondary)
    }

    // enabled follows isFormFieldDisabled alone, while the text color follows
    // shouldShowDisabledUI.
    BasicTextField(
        value = value,
        onValueChange = {
            onValueChange(it)
        },
        modifier = modifier
            .testTag("baseFormField")
            .fillMaxWidth()
            .onFocusEvent { focusState ->
                isFieldFocused.value = focusState.isFocused
            },
        enabled = !isFormFieldDisabled,
        readOnly = false,
        textStyle = QBDSBody02Demi.with(qbdsColor = if (shouldShowDisabledUI) QbdsColor.inputTextHint else QbdsColor.textPrimary),
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        visualTransformation = visualTransformation,
        decorationBox = { formField ->
            CustomFormField(
                value = value,
                floatingLabel = floatingLabel,
                hintText = hintText,
                prefix = prefix,
                subtitle = subtitle,
                suffix = suffix,
                isFieldFocused = isFieldFocused.value,
                isFormFieldDisabled = isFormFieldDisabled,
                shouldShowDisabledUI = shouldShowDisabledUI,
                maxCharacterCount = maxCharacterCount,
                offsetAnimation = dpOffsetAnimation,
                labelTextStyle = labelTextStyle,
                statusState = statusState,
                formField = formField,
                onInfoButtonClicked = onSuffixClicked
            )
        }
    )
}

/**
 * Decoration box: draws prefix, label, hint, suffix, separator and helper text around the
 * formField lambda that BasicTextField supplies, which must be called exactly once.
 */
@Composable
private fun CustomFormField(
    value: String,
    floatingLabel: String,
    hintText: String,
    prefix: String,
    subtitle: String,
    suffix: String,
    isFieldFocused: Boolean,
    isFormFieldDisabled: Boolean,
    shouldShowDisabledUI: Boolean,
    maxCharacterCount: Int? = null,
    offsetAnimation: Pair<Dp, Dp>,
    labelTextStyle: TextStyle,
    statusState: QbdsFormFieldStates,
    formField: @Composable () -> Unit,
    onInfoButtonClicked: () -> Unit,
) {
    // The two padding calls stack, giving a 40 dp top inset and 16 dp elsewhere; the extra 24 dp
    // matches the 24 dp rise of a floated label.
    Column(
        modifier = Modifier
            .padding(16.dp)
            .padding(top = 24.dp)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
        ) {
            // A whitespace-only prefix draws nothing here, though the label's x shift still
            // applies since that check uses isNotEmpty.
            if (prefix.isNotBlank()) {
                Text(
                    text = prefix,
                    modifier = Modifier.testTag("prefix"),
                    style = QBDSBody02Demi.with(qbdsColor = if (shouldShowDisabledUI) QbdsColor.inputTextHint else QbdsColor.textPrimary)
                )
            }
            // Prefix and suffix text are measured first; this box then takes ten of every eleven
            // parts of the remaining width when the suffix spacer exists, or all of it otherwise.
            // Label, input and hint stack at the box's top-start corner.
            Box(modifier = Modifier.weight(BASE_FIELD_BOX_WEIGHT)) {
                Text(
                    text = floatingLabel,
                    modifier = Modifier
                        .offset(x = offsetAnimation.first, y = offsetAnimation.second)
                        .animateContentSize()
                        .testTag("floatingLabel"),
                    style = labelTextStyle
                )
                formField()
                // The hint shows only while focused and empty, which is also when the label floats
                // out of its way.
                if (value.isBlank() && hintText.isNotBlank() && isFieldFocused) {
                    Text(
                        text = hintText,
                        modifier = Modifier.testTag("hintText"),
                        style = QBDSBody02Medium.with(QbdsColor.inputTextHint)
                    )
                }
            }
            if (suffix.isNotBlank()) {
                Spacer(Modifier.weight(NORMAL_WEIGHT))
                // Remembered inside the suffix branch, so it is created when a suffix appears and
                // dropped when the suffix turns blank.
                val interactionSource = remember { MutableInteractionSource() }
                Text(
                    text = suffix,
                    modifier = Modifier
                        .clickable(
                            interactionSource = interactionSource,
                            indication = ripple(),
                            enabled = !isFormFieldDisabled,
                            onClick = onInfoButtonClicked,
                        )
                        .testTag("suffix"),
                    style = QBDSBody03Regular.with(qbdsColor = if (shouldShowDisabledUI) QbdsColor.textSecondary else QbdsColor.textPrimary)
                )
            }
        }

        // Separator
        Spacer(Modifier.size(4.dp))
        // The disabled look always uses the gray dashed line; otherwise the line color comes from
        // getBorderColor.
        if (shouldShowDisabledUI) {
            DashedBarSeparator()
        } else {
            Divider(
                modifier = Modifier.testTag("solidSeparator"),
                color = getBorderColor(statusState, isFieldFocused).asColor(),
                thickness = dimensionResource(id = R.dimen.thinDividerHeight)
            )
        }

        // Helper text and maybe counter
        Spacer(Modifier.size(4.dp))
        // Passes the length of the displayed text, so the currency field counts digits only.
        FormFieldHelperText(
            value.length,
            subtitle,
            maxCharacterCount,
            statusState
        )
    }
}

/**
 * Shows at most one of the counter or the error line, the counter winning when maxCharacterCount
 * is set; the subtitle is added only without a counter, so an error and the subtitle can show
 * together.
 */
@Composable
private fun FormFieldHelperText(
    valueCount: Int,
    subtitle: String,
    maxCharacterCount: Int? = null,
    statusState: QbdsFormFieldStates
) {
    if (maxCharacterCount != null) {
        // Formats the string resource with the current length and the limit, e.g. 3 and 10.
        Text(
            text = stringResource(
                R.string.formFieldCharacterCounterFormat,
                valueCount,
                maxCharacterCount
            ),
            modifier = Modifier.testTag("maxCharacterCountLabel"),
            style = QBDSBody03Medium.with(QbdsColor.textSecondary)
        )
    } else if (statusState is QbdsFormFieldStates.ERROR && !statusState.message.isNullOrBlank()) {
        // IntrinsicSize.Min makes the row as tall as its tallest child, letting the 17 dp icon
        // center against the message.
        Row(
            modifier = Modifier.height(IntrinsicSize.Min),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                painter = painterResource(id = R.drawable.ca_ic_circle_alert_fill_24),
                contentDescription = null,
                modifier = Modifier
                    .testTag("errorIcon")
                    .height(17.dp),
                tint = statusState.color.asColor()
            )
            // The check above already ensures a non-blank message.
            Text(
                text = statusState.message ?: "",
                modifier = Modifier.testTag("errorMessage"),
                style = QBDSBody03Medium.with(qbdsColor = statusState.color)
            )
        }
    }
    // Hidden whenever a limit is set, even if no error line is shown.
    if (subtitle.isNotBlank() && maxCharacterCount == null) {
        Spacer(Modifier.size(4.dp))
        Text(
            text = subtitle,
            modifier = Modifier.testTag("subtitle"),
            style = QBDSBody03Regular.with(QbdsColor.textSecondary)
        )
    }
}

/**
 * Only an ERROR state colors the line with its own color; any other state gives the SUCCESS color
 * when focused and the IDLE color when not, whatever color that state carries.
 */
private fun getBorderColor(statusState: QbdsFormFieldStates, isFocused: Boolean): QbdsColor {
    return if (isFocused && statusState !is QbdsFormFieldStates.ERROR) {
        QbdsFormFieldStates.SUCCESS().color
    } else if (!isFocused && statusState !is QbdsFormFieldStates.ERROR) {
        QbdsFormFieldStates.IDLE().color
    } else {
        statusState.color
    }
}

@Composable
private fun DashedBarSeparator() {
    // Dash and gap are both 10 px with phase 0, so the line starts with a dash.
    val pathEffect = PathEffect.dashPathEffect(floatArrayOf(DASHED_BAR_GAP, DASHED_BAR_GAP), 0f)
    val borderColor = QbdsColor.borderDivider.asColor()
    Canvas(
        modifier = Modifier
            .testTag("dashedSeparator")
            .fillMaxWidth(),
    ) {
        // Spans the full width at y = 0, the top edge, with a 4 px stroke centered on it.
        drawLine(
            color = borderColor,
            start = Offset(x = 0f, y = 0f),
            end = Offset(x = size.width, y = 0f),
            strokeWidth = DASHED_BAR_HEIGHT,
            pathEffect = pathEffect
        )
    }
}

/**
 * Lays out a digit string as money with two decimals: "5" becomes "0.05", "42" becomes "0.42", and
 * longer input splits off the last two as cents and groups the rest, so "1234567" with "," and "."
 * becomes "12,345.67". Blank input is returned unchanged.
 */
internal fun formatToCurrencyForDisplay(
    input: String,
    localizedHundredsSeparator: String,
    localizedDecimalSeparator: String,
): String {
    if (input.isBlank()) {
        return input
    }

    when (input.length) {
        1 -> {
            return "0${localizedDecimalSeparator}" + "0$input"
        }

        2 -> {
            return "0$localizedDecimalSeparator$input"
        }

        else -> {
            // Calls the two-argument overload, not itself, to group the whole digits in threes;
            // "123" gives whole "1" and "1.23".
            val wholeNumbers = formatToCurrencyForDisplay(
                input.dropLast(2),
                localizedHundredsSeparator
            )
            val decimalNumbers = input.substring(input.length - 2, input.length)
            return "$wholeNumbers$localizedDecimalSeparator$decimalNumbers"
        }
    }
}

/**
 * Groups digits in threes from the right; "1234567" becomes "1,234,567" and "123" stays "123".
 */
internal fun formatToCurrencyForDisplay(
    input: String,
    localizedHundredsSeparator: String,
): String {
    if (input.isBlank()) {
        return input
    }
    // Reversing first makes chunked start its groups at the last digit, so only the leftmost group
    // can be short; the second reverse restores digit order.
    return input.reversed()
        .chunked(CURRENCY_FORMAT_CHUNK_SIZE)
        .joinToString(localizedHundredsSeparator)
        .reversed()
}

/**
 * Group size for the offset math, equal to CURRENCY_FORMAT_CHUNK_SIZE used by the grouping.
 */
private const val MAX_DIGIT_COUNT_FOR_SEPARATOR = 3
/**
 * Maps a cursor position in the plain digits to the matching position in the text built by the
 * three-argument formatToCurrencyForDisplay.
 */
internal fun calculateOffsetForDigitCurrency(offset: Int, originalText: String): Int {
    // Digits before the cents; zero or negative for one or two digits, which the length branch
    // handles before this is used.
    val wholeCount = originalText.length - 2
    if (offset == 0) {
        return 0
    } else if (originalText.length <= 2) {
        // One or two digits are shown as "0.0X" or "0.XY", so the cursor moves past the padding
        return offset + 4 - originalText.length
    } else if (offset <= wholeCount) {
        // Adds the separators before the cursor in the whole part. For "1234567" at offset 3 the
        // result is 4, after "12,3" in "12,345.67".
        return offset + (wholeCount - 1) / MAX_DIGIT_COUNT_FOR_SEPARATOR -
            (wholeCount - offset) / MAX_DIGIT_COUNT_FOR_SEPARATOR
    }
    // In the cents, adds every separator plus the decimal separator. For "1234567" at offset 7 the
    // result is 9, the length of "12,345.67".
    return offset + (wholeCount - 1) / MAX_DIGIT_COUNT_FOR_SEPARATOR + 1
}

/**
 * Maps a cursor position in plain digits to the matching position in the text built by the
 * two-argument formatter; up to three digits have no separator, so the offset is kept.
 */
internal fun calculateOffsetForWholeCurrency(offset: Int, originalText: String): Int {
    if (offset == 0) {
        return 0
    } else if (originalText.length <= MAX_DIGIT_COUNT_FOR_SEPARATOR) {
        return offset
    } else if (offset > 0) {
        // Adds one per separator before the cursor, grouping from the right. For "1234" at offset
        // 4 the result is 5, the length of "1,234", and at offset 2 it is 3, after "1,2".
        return offset + (originalText.length - 1) / MAX_DIGIT_COUNT_FOR_SEPARATOR -
            (originalText.length - offset) / MAX_DIGIT_COUNT_FOR_SEPARATOR
    }
    // Reached only for a negative offset, which is returned as is.
    return offset
}

/**
 * Renders an empty field with a "$" prefix, hint and subtitle; the trailing lambda is
 * onValueChange and ignores edits, so typed text never shows.
 */
@Preview
@Composable
fun preview() {
    TextQbdsFormField(
        modifier = Modifier,
        value = "",
        label = "Required label",
        prefix = "$",
        hintText = "Enter an amount",
        subtitle = "Helper text",
        validator = { QbdsFormFieldStates.IDLE() },
    ) {}
}

/**
 * Weight of the spacer before the suffix, one part against the input box's ten.
 */
private const val NORMAL_WEIGHT = 1f
private const val BASE_FIELD_BOX_WEIGHT = 10f
/**
 * Digits per group between hundreds separators.
 */
private const val CURRENCY_FORMAT_CHUNK_SIZE = 3
/**
 * Length in px of each dash and each gap in the dashed separator.
 */
private const val DASHED_BAR_GAP = 10f
/**
 * Stroke width in px of the dashed separator.
 */
private const val DASHED_BAR_HEIGHT = 4f
/**
 * Leftward shift in dp of a raised label when a prefix exists.
 */
private const val X_FLOATING_LABEL_PADDING = 10
/**
 * Upward shift in dp of a floated or disabled label, equal to the extra top padding in
 * CustomFormField.
 */
private const val Y_FLOATING_LABEL_PADDING = 24
