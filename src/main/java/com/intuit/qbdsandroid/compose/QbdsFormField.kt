package com.intuit.qbdsandroid.compose

import androidx.annotation.VisibleForTesting
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.focus.onFocusEvent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFontFamilyResolver
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.ParagraphIntrinsics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.dimensionResource
import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.tools.PreviewOptions

/**
 * Composable X alignment default value of the floating label
 */
private const val X_FLOATING_LABEL_PADDING = 10

/**
 * Composable Y alignment default value of the floating label
 */
private const val Y_FLOATING_LABEL_PADDING = 24

/**
 * Dp value for Hero FormField currency symbol and amount separator
 */
private val HERO_SEPARATOR_CURRENCY_AMOUNT = 8.dp

/**
 * Default text style of the hero form field
 */
internal val HERO_FORM_FIELD_DEFAULT_STYLE = QBDSDisplay02Demi

/**
 * QBDS currency form field
 * @param modifier The modifier to be applied to the component -- view [TextQbdsFormField]
 */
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
    onValueChange: (stringCurrency: String, trueValue: Double) -> Unit
) {
    // Parses the amount from digits alone. With shouldBeDecimal the last two digits are cents,
    // e.g. "12,345" -> 12345 -> 123.45. Input with no digits gives 0.0.
    val formatToTrueValue: (String) -> Double = { stringCurrency ->
        stringCurrency.stripNonDigits().let { digitsOnly ->
            if (digitsOnly.isNotBlank()) {
                digitsOnly.map { it.digitToInt() }.joinToString("").toDouble().run {
                    if (shouldBeDecimal) {
                        this / 100
                    } else {
                        this
                    }
                }
            } else {
                0.0
            }
        }
    }

    // A lone "0" is shown as empty so the hint and stationed label appear. Anything else is
    // reduced to digits because the visual transformation adds the separators back.
    val textFieldValue = value.takeIf { it != "0" }?.stripNonDigits() ?: ""

    // Validates the parsed amount of the incoming value, not the displayed string.
    val validationState = validator(formatToTrueValue(value))

    // Separators are added only visually, so the field holds and reports digits only.
    BaseQbdsFormField(
        modifier = modifier,
        value = textFieldValue,
        floatingLabel = label,
        hintText = hintText,
        prefix = prefix,
        subtitle = subtitle,
        suffix = suffix,
        statusState = validationState,
        onSuffixClicked = onSuffixClicked,
        visualTransformation = if (shouldBeDecimal) DecimalCommaTransformation(
            localizedDecimalSeparator = localizedDecimalSeparator,
            localizedThousandsSeparator = localizedHundredsSeparator
        )
        else NumberCommaTransformation(localizedHundredsSeparator),
        onValueChange = {
            onValueChange(it.stripNonDigits(), formatToTrueValue(it))
        },
        keyboardType = KeyboardType.Number
    )
}

/**
 * QBDS text form field
 * @param modifier The modifier to be applied to the component
 * @param label A composable to be used as the label. If null, label is not displayed.
 * @param value Value of text to display on screen
 * @param maxCharacterCount Max text count the field accepts, shown with a character counter
 * @param disabled Flag to set form field as disabled
 * @param readOnly Flag to set the form field value as read-only; together with [disabled], displays the disabled UI
 * @param prefix Character to display before the value
 * @param hintText Hint or placeholder text wil show until user typed in text shown by default
 * @param subtitle Text displayed under form field
 * @param suffix Character to display after the value that is clickable
 * @param keyboardType Type of text input
 * @param validator Validation value reflected on the text field
 * @param onSuffixClicked Click action of suffix when displayed. Define if not default provided is not desired
 * @param onValueChange onChange value listener
 */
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
    keyboardType: KeyboardType = KeyboardType.Text,
    validator: (String) -> QbdsFormFieldStates = { QbdsFormFieldStates.IDLE() },
    onSuffixClicked: () -> Unit = {},
    onValueChange: (value: String) -> Unit
) {
    //region ##### Validation and Definite States #####
    val formattedValue = maxCharacterCount?.let { value.take(maxCharacterCount) } ?: value

    // Disabled styling needs both flags. With disabled alone, input is still blocked but the
    // normal look is kept.
    val shouldShowDisabledUI = disabled && readOnly

    // Validation and display both use the truncated text.
    val validationState = validator(formattedValue)

    // onValueChange passes on the text as typed, before truncation.
    BaseQbdsFormField(
        modifier = modifier,
        value = formattedValue,
        floatingLabel = label,
        hintText = hintText,
        prefix = prefix,
        subtitle = subtitle,
        suffix = suffix,
        isFormFieldDisabled = disabled,
        shouldShowDisabledUI = shouldShowDisabledUI,
        maxCharacterCount = maxCharacterCount,
        statusState = validationState,
        keyboardType = keyboardType,
        onSuffixClicked = onSuffixClicked,
        onValueChange = { if (!readOnly) onValueChange(it) }
    )
}

/**
 * QBDS HeroFormField callable composable for a single currency amount
 * @param modifier The modifier to be applied to the component
 * @param supertitle Text value displayed above the label
 * @param label Label displayed above the field
 * @param subtitle Text displayed under form field
 * @param value Value of text to display on screen
 * @param prefix Text value displayed to the start of the text field
 * @param localizedThousandsSeparator Localized thousands separator per language standards
 * @param localizedDecimalSeparator Localized decimal separator per language standards
 * @param isDecimal Flag to shift the indicator of the value to a decimal value
 * @param isReadOnly Flag to set field as not editable
 * @param validator Validation value reflected on the text field
 * @param onValueChange onChange value listener
 */
@Composable
fun HeroAmountTextField(
    modifier: Modifier = Modifier,
    supertitle: String = "",
    label: String = "",
    value: String,
    prefix: String = "",
    hintText: String = "",
    subtitle: String = "",
    localizedThousandsSeparator: String,
    localizedDecimalSeparator: String,
    isDecimal: Boolean = false,
    isReadOnly: Boolean = false,
    validator: (Double) -> QbdsFormFieldStates,
    onValueChange: (stringCurrency: String, trueValue: Double) -> Unit
) {
    // Supplies the max width that the font-shrink loop compares against.
    BoxWithConstraints(modifier) {
        //region ##### HeroFormField Style #####
        // Focus state of the field
        var isFocused by remember {
            mutableStateOf(false)
        }

        // Font size of the field's text style
        var labelStyleSize by remember {
            // Starts at the hero style's size. Only onTextLayout changes it, and only downward.
            mutableStateOf(HERO_FORM_FIELD_DEFAULT_STYLE.fontSize)
        }

        // Reset whenever the value changes
        var readyToDraw by remember(value) {
            // Keyed on value, so each new value is hidden again until onTextLayout confirms it
            // fits. labelStyleSize is not keyed and keeps any size already reduced.
            mutableStateOf(false)
        }
        //endregion ##### HeroFormField Style #####

        val maxWidthPx = with(LocalDensity.current) { this@BoxWithConstraints.maxWidth.toPx() }

        // Parses from digits alone. With isDecimal the last two digits are cents, e.g. "1234567"
        // -> 12345.67. Input with no digits gives 0.0.
        val formatToTrueValue: (String) -> Double = { stringCurrency ->
            stringCurrency.stripNonDigits().let { digitsOnly ->
                if (digitsOnly.isNotBlank()) {
                    digitsOnly.toDouble().run {
                        if (isDecimal) {
                            this / 100
                        } else {
                            this
                        }
                    }
                } else {
                    0.0
                }
            }
        }

        // Currency formatter for the displayed value
        val newCurrencyFormatter: VisualTransformation = if (isDecimal) {
            DecimalCommaTransformation(
                localizedDecimalSeparator = localizedDecimalSeparator,
                localizedThousandsSeparator = localizedThousandsSeparator
            )
        } else {
            NumberCommaTransformation(localizedThousandsSeparator)
        }

        // Measures what is actually shown, so the separators count toward the fit check. For
        // example, prefix "$" with value "1234567" and isDecimal gives "$12,345.67".
        val textWithPrefix = prefix + newCurrencyFormatter.filter(AnnotatedString(value)).text
        // Measure character spacing
        val calculateIntrinsics = @Composable {
            ParagraphIntrinsics(
                text = textWithPrefix,
                style = HERO_FORM_FIELD_DEFAULT_STYLE.copy(fontSize = labelStyleSize),
                density = LocalDensity.current,
                fontFamilyResolver = LocalFontFamilyResolver.current
            )
        }
        // Width in pixels of the prefix and formatted amount at the current font size.
        // onTextLayout compares it against maxWidthPx.
        val intrinsicsWidth = calculateIntrinsics().minIntrinsicWidth
        // Use density for dp to px conversion
        val heroSeparatorSize = with(LocalDensity.current) {
            // Matches the end padding that HeroCustomFormField gives the prefix Text, which it
            // only draws for a non-blank prefix.
            if (prefix.isNotBlank()) {
                HERO_SEPARATOR_CURRENCY_AMOUNT.toPx()
            } else {
                0f
            }
        }
        val textWidthPx = intrinsicsWidth + heroSeparatorSize
        // Follows labelStyleSize, and is passed on as prefixTextStyle, so the prefix shrinks along
        // with the amount.
        val style = HERO_FORM_FIELD_DEFAULT_STYLE.copy(fontSize = labelStyleSize).with(QbdsColor.textPrimary)

        BasicTextField(
            value = value.takeIf { it != "0" }?.stripNonDigits() ?: "",
            modifier = Modifier
                .testTag("baseFormField")
                .onFocusEvent {
                    isFocused = it.isFocused
                }
                .drawWithContent {
                    // Hides the text while the loop in onTextLayout is still shrinking it, so
                    // oversized intermediate frames are never shown.
                    if (readyToDraw) drawContent()
                },
            onValueChange = { onValueChange(it.stripNonDigits(), formatToTrueValue(it)) },
            textStyle = style,
            singleLine = true,
            visualTransformation = newCurrencyFormatter,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            readOnly = isReadOnly,
            // Shrinks the text until it fits the available width
            onTextLayout = {
                if (textWidthPx > maxWidthPx) {
                    // Each layout that still overflows shrinks the font by 10% and recomposes,
                    // which rebuilds textWidthPx at the new size. This repeats until the text
                    // fits, e.g. 40sp, then 36sp, then 32.4sp, and only then may the text draw.
                    labelStyleSize *= 0.9
                } else {
                    readyToDraw = true
                }
            },
            decorationBox = { formField ->
                HeroCustomFormField(
                    supertitle = supertitle,
                    label = label,
                    value = value.takeIf { it != "0" }?.stripNonDigits() ?: "",
                    hintText = hintText,
                    prefix = prefix,
                    prefixTextStyle = style,
                    subtitle = subtitle,
                    isFieldFocused = isFocused,
                    isReadOnly = isReadOnly,
                    statusState = validator(formatToTrueValue(value)),
                    formField = formField
                )
            }
        )

    }
}
/**
 * Base Logic for every QbdsFormField element
 * @param value String value to be shown [onValueChange] triggered
 * @param floatingLabel Label shown either in the center of the field or floating above it
 * @param hintText Hint or placeholder text wil show until user typed in text shown by default
 * @param prefix Text displayed before [value]
 * @param subtitle Text displayed under form field
 * @param suffix Text displayed after [value]
 * @param isFormFieldDisabled Disables the field
 * @param shouldShowDisabledUI Flag to display the field in a specific disabled UI
 * @param maxCharacterCount Max text allowed for [value], shown with a character counter
 * @param statusState The status of the field
 * @param keyboardType Keyboard type of element opened when field gets focus
 * @param visualTransformation Transformation function of [value] to display the data in the specific format
 * @param onSuffixClicked onClick() of what happens with [suffix] displayed on screen
 * @param onValueChange onChange value listener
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
    onValueChange: (value: String) -> Unit = {}
) {
    //region ##### Definite States #####
    var currentLabelPosition: LabelPositions by remember {
        // This is only the initial value. The branch that picks labelTextStyle reassigns the
        // position on every composition.
        mutableStateOf(if (value.isNotEmpty()) LabelPositions.FLOATED else LabelPositions.STATIONED)
    }

    var isFieldFocused by remember {
        mutableStateOf(false)
    }
    //endregion ##### Definite States #####

    //region ##### Label Animation #####

    val yOffsetFloatAnimation by animateDpAsState(
        targetValue = if (currentLabelPosition == LabelPositions.STATIONED && shouldShowDisabledUI.not())
            0.dp
        else
            -Y_FLOATING_LABEL_PADDING.dp,
        label = "yLabelOffset"
    )
    // When a prefix exists, the floated label moves left by 10dp so it starts over the prefix
    // instead of after it. The disabled UI keeps the label in its floated place even when the
    // field is empty.
    val xOffsetFloatAnimation by animateDpAsState(
        targetValue = if (currentLabelPosition == LabelPositions.STATIONED && shouldShowDisabledUI.not())
            0.dp
        else if (prefix.isNotEmpty()) -X_FLOATING_LABEL_PADDING.dp else 0.dp,
        label = "xLabelOffset"
    )

    // Order is (y, x). CustomFormField reads first as y and second as x.
    val floatingLabelAnimation = Pair(yOffsetFloatAnimation, xOffsetFloatAnimation)
    //endregion ##### Label Animation #####

    //region ##### FormField TextStyle #####
    // Style is reactive to the states
    val labelTextStyle = if (value.isNotBlank() || (isFieldFocused && hintText.isNotBlank())) {
        // Floats when there is text, or when the field is focused with a hint, so the hint can
        // take the label's stationed place.
        currentLabelPosition = LabelPositions.FLOATED
        QBDSBody04Demi.with(QbdsColor.textSecondary)
    } else {
        currentLabelPosition = LabelPositions.STATIONED
        QBDSBody02Demi.with(QbdsColor.textSecondary)
    }
    //endregion ##### FormField TextStyle #####

    BasicTextField(
        value = value,
        modifier = modifier
            .testTag("baseFormField")
            .fillMaxWidth()
            .onFocusEvent {
                // Focus drives the label float, the hint's visibility and the border color.
                isFieldFocused = it.isFocused
            },
        onValueChange = {
            onValueChange(it)
        },
        textStyle = QBDSBody02Demi.with(
            if (shouldShowDisabledUI) QbdsColor.inputPlaceHolder else QbdsColor.textPrimary
        ),
        enabled = isFormFieldDisabled.not(),
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        readOnly = false,
        visualTransformation = visualTransformation,
        decorationBox = { formField ->
            CustomFormField(
                value = value,
                floatingLabel = floatingLabel,
                hintText = hintText,
                prefix = prefix,
                subtitle = subtitle,
                suffix = suffix,
                isFormFieldDisabled = isFormFieldDisabled,
                shouldShowDisabledUI = shouldShowDisabledUI,
                maxCharacterCount = maxCharacterCount,
                statusState = statusState,
                isFieldFocused = isFieldFocused,
                offsetAnimation = floatingLabelAnimation,
                labelTextStyle = labelTextStyle,
                formField = formField,
                onInfoButtonClicked = { onSuffixClicked() }
            )
        }
    )
}

/**
 * Custom form field UI
 * @param value String value to be shown [onValueChange] triggered
 * @param floatingLabel Label shown either in the center of the field or floating above it
 * @param hintText Hint or placeholder text shown while the field is focused and empty
 * @param prefix Text displayed before [value]
 * @param subtitle Text displayed under form field
 * @param suffix Text displayed after [value]
 * @param isFormFieldDisabled Disables the click on [suffix]
 * @param shouldShowDisabledUI Flag to display the field in a specific disabled UI
 * @param maxCharacterCount Max text allowed for [value], shown with a character counter
 * @param statusState The status of the field
 * @param labelTextStyle Text style of the [floatingLabel]
 * @param formField actual compose BasicTextView for the view
 * @param onInfoButtonClicked onClick() of what happens with [suffix] displayed on screen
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
    onInfoButtonClicked: () -> Unit
) {
    // Reserves the 24dp the label rises when floated, so the floated label stays within the
    // field's own area.
    Column(modifier = Modifier.padding(top = if (floatingLabel.isNotBlank()) Y_FLOATING_LABEL_PADDING.dp else 0.dp)) {
        Row(modifier = Modifier.fillMaxWidth()) {
            if (prefix.isNotBlank()) {
                Text(
                    text = prefix,
                    modifier = Modifier.testTag("prefix"),
                    style = QBDSBody02Demi.with(
                        if (shouldShowDisabledUI) QbdsColor.inputPlaceHolder else QbdsColor.textPrimary
                    )
                )
            }
            // Label, input and hint are stacked in one Box so they share the same spot. Weight 10
            // against the suffix spacer's weight 1 splits the leftover width.
            Box(modifier = Modifier.weight(10f)) {
                Text(
                    text = floatingLabel,
                    modifier = Modifier
                        .offset(
                            x = offsetAnimation.second,
                            y = offsetAnimation.first
                        )
                        .animateContentSize()
                        .testTag("floatingLabel"),
                    style = labelTextStyle
                )

                formField()

                // Shown only while the field is focused and empty. Otherwise the stationed label
                // sits in that place.
                if (value.isBlank() && hintText.isNotBlank() && isFieldFocused) {
                    Text(
                        text = hintText,
                        modifier = Modifier.testTag("hintText"),
                        style = QBDSBody02Medium.with(QbdsColor.inputPlaceHolder)
                    )
                }
            }
            if (suffix.isNotBlank()) {
                Spacer(modifier = Modifier.weight(1f))
                // The suffix click is disabled along with the field.
                Text(
                    text = suffix,
                    modifier = Modifier
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = ripple(bounded = true),
                            enabled = isFormFieldDisabled.not(),
                            onClick = { onInfoButtonClicked() }
                        )
                        .testTag("suffix"),
                    style = QBDSBody03Regular.with(
                        if (shouldShowDisabledUI) QbdsColor.textSecondary else QbdsColor.textPrimary
                    )
                )
            }
        }
        Spacer(modifier = Modifier.size(4.dp))

        // The disabled UI swaps the solid, status-colored divider for a neutral dashed line.
        if (shouldShowDisabledUI) {
            DashedBarSeparator()
        } else {
            Divider(
                modifier = Modifier.testTag("solidSeparator"),
                color = getBorderColor(statusState,isFieldFocused).asColor(),
                thickness = dimensionResource(R.dimen.thinDividerHeight)
            )
        }

        Spacer(modifier = Modifier.size(4.dp))

        FormFieldHelperText(
            valueCount = value.length,
            subtitle = subtitle,
            maxCharacterCount = maxCharacterCount,
            statusState = statusState
        )
    }
}

/**
 * Custom hero form field UI
 * @param prefix Text displayed before [value]
 * @param supertitle Text value displayed above the label
 * @param label Label displayed above the field
 * @param value String value to be shown [onValueChange] triggered
 * @param subtitle Text displayed under form field
 */
@Composable
internal fun HeroCustomFormField(
    supertitle: String = "",
    label: String = "",
    value: String,
    hintText: String,
    prefix: String,
    prefixTextStyle: TextStyle,
    subtitle: String,
    isFieldFocused: Boolean,
    isReadOnly: Boolean = false,
    statusState: QbdsFormFieldStates,
    formField: @Composable () -> Unit
) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        if (supertitle.isNotBlank()) {
            Text(text = supertitle, style = QBDSBody03Medium.with(QbdsColor.textPrimary))
            if (label.isNotBlank()) {
                Spacer(modifier = Modifier.height(4.dp))
            }
        }

        if (label.isNotBlank()) {
            Text(text = label, style = QBDSBody01Demi.with(QbdsColor.textPrimary))
        }

        if (supertitle.isNotBlank() || label.isNotBlank()) {
            // The 14dp gap appears only when the supertitle or the label is shown.
            Spacer(modifier = Modifier.height(14.dp))
        }

        Row(horizontalArrangement = Arrangement.Center) {
            if (prefix.isNotBlank()) {
                Text(
                    text = prefix,
                    modifier = Modifier
                        .testTag("prefix")
                        .padding(end = HERO_SEPARATOR_CURRENCY_AMOUNT),
                    style = prefixTextStyle.with(QbdsColor.textPrimary)
                )
            }

            // The Box wraps the text's own width, so prefix and amount stay centered together in
            // the Row.
            Box(modifier = Modifier.requiredWidth(IntrinsicSize.Min), contentAlignment = Alignment.Center) {
                formField()
                // Unlike the base field, the hero hint shows whenever the value is blank, focused
                // or not. Focus only changes its color.
                if (value.isBlank() && hintText.isNotBlank()) {
                    Text(
                        text = hintText,
                        modifier = Modifier.testTag("hintText"),
                        style = HERO_FORM_FIELD_DEFAULT_STYLE.with(
                            if (isFieldFocused) QbdsColor.inputPlaceHolder else QbdsColor.textPrimary
                        )
                    )
                }
            }
        }

        Spacer(modifier = Modifier.height(4.dp))

        // Read-only keeps an empty spacer of the divider's height so the helper text does not
        // shift.
        if (isReadOnly) {
            Spacer(
                modifier = Modifier
                    .height(dimensionResource(R.dimen.thinDividerHeight))
                    .fillMaxWidth()
            )
        } else {
            Divider(
                modifier = Modifier.testTag("solidSeparator"),
                color = getBorderColor(statusState,isFieldFocused).asColor(),
                thickness = dimensionResource(R.dimen.thinDividerHeight)
            )
        }

        Spacer(modifier = Modifier.height(4.dp))

        // No counter here, so an error message or subtitle can still show.
        FormFieldHelperText(
            valueCount = value.length,
            subtitle = subtitle,
            maxCharacterCount = null,
            statusState = statusState
        )
    }
}

/**
 * UI Displays the helper text updated with focus field and entered character count
 * @param valueCount Length of entered characters
 * @param subtitle Text displayed under form field
 * @param maxCharacterCount Max text allowed for value
 * @param statusState The status of the field
 */
@Composable
private fun FormFieldHelperText(
    valueCount: Int,
    subtitle: String,
    maxCharacterCount: Int? = null,
    statusState: QbdsFormFieldStates
) {
    // A character counter replaces both the error message and the subtitle.
    maxCharacterCount?.let {
        Text(
            text = stringResource(
                R.string.formFieldCharacterCounterFormat,
                valueCount,
                maxCharacterCount
            ),
            modifier = Modifier.testTag("maxCharacterCountLabel"),
            style = QBDSBody03Medium.with(QbdsColor.textSecondary)
        )
    } ?: run {
        // The error row appears only for ERROR with a non-blank message.
        if (statusState is QbdsFormFieldStates.ERROR && statusState.message.isNullOrBlank().not()) {
            Row(
                modifier = Modifier.height(IntrinsicSize.Min),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    painter = painterResource(R.drawable.ca_badge_critical_20),
                    contentDescription = stringResource(R.string.ca_badge_critical_20),
                    modifier = Modifier
                        .testTag("errorIcon")
                        .height(17.dp),
                    tint = Color.Unspecified
                )
                Text(
                    text = statusState.message ?: "",
                    modifier = Modifier.testTag("errorMessage"), style = QBDSBody03Medium.with(statusState.color)
                )
            }
        }
    }

    subtitle.takeIf { it.isNotBlank() && maxCharacterCount == null }?.let {
        Spacer(modifier = Modifier.size(4.dp))
        Text(
            text = subtitle,
            modifier = Modifier.testTag("subtitle"), style = QBDSBody03Regular.with(QbdsColor.textSecondary)
        )
    }
}

/**
 * @param statusState The state determination of the field 1/3
 * @param isFocused Boolean to define if form field is in focus - Defines final color state 2/3
 * @return The color of the border based on the [statusState] 3/3
 */
private fun getBorderColor(
    statusState: QbdsFormFieldStates,
    isFocused: Boolean
) = if (isFocused && statusState !is QbdsFormFieldStates.ERROR) {
    // Focus without an error uses the SUCCESS color, and no focus without an error uses the IDLE
    // color. An ERROR keeps its own color whether focused or not.
    QbdsFormFieldStates.SUCCESS().color
} else {
    if (!isFocused && statusState !is QbdsFormFieldStates.ERROR) {
        QbdsFormFieldStates.IDLE().color
    } else {
        statusState.color
    }
}

/**
 * Dashed separator
 */
@Composable
private fun DashedBarSeparator() {
    // Draws 10px dashes with 10px gaps, starting at phase 0. The 4f stroke below is also in
    // pixels, not dp.
    val pathEffect = PathEffect.dashPathEffect(floatArrayOf(10F, 10F), 0F)
    val color = QbdsColor.dividerPrimary.asColor()

    Canvas(modifier = Modifier
        .testTag("dashedSeparator")
        .fillMaxWidth(), onDraw = {
        drawLine(
            color = color,
            start = Offset(x = 0f, y = 0f),
            end = Offset(x = this.size.width, y = 0f),
            pathEffect = pathEffect,
            strokeWidth = 4f
        )
    })
}

/**
 * Formats the digits into localized currency formatted string using separators
 * @param input Digits to be formatted
 * @param localizedThousandsSeparator Separator of the thousands value
 * @param localizedDecimalSeparator Separator of the decimal value
 * @return String
 */
@VisibleForTesting
internal fun formatToCurrencyForDisplay(
    input: String,
    localizedThousandsSeparator: String,
    localizedDecimalSeparator: String
): String {
    // Blank input is returned as is, so an empty field stays empty instead of showing a zero
    // amount.
    if (input.isBlank()) {
        return input
    }

    // One or two digits are padded out to cents, e.g. "5" -> "0.05" and "45" -> "0.45" with "." as
    // the decimal separator.
    return if (input.length == 1) {
        "0${localizedDecimalSeparator}0$input"
    } else if (input.length == 2) {
        "0$localizedDecimalSeparator$input"
    } else {
        val currencyStringUnFormatted = input.stripNonDigits()
        val cents = currencyStringUnFormatted.takeLast(2)
        // Groups from the right. "1234567" gives cents "67", and "12345" -> "54321" -> "543,21" ->
        // "12,345", so the result is "12,345.67". Three digits "123" give "1.23".
        val thousands = currencyStringUnFormatted.dropLast(2).reversed().chunked(3)
            .joinToString(separator = localizedThousandsSeparator).reversed()
        "$thousands$localizedDecimalSeparator$cents"
    }
}

/**
 * Formats the digits into localized currency formatted string using separators
 * @param input Digits to be formatted
 * @param localizedThousandsSeparator Separator of the thousands value
 * @return String
 */
@VisibleForTesting
internal fun formatToCurrencyForDisplay(
    input: String,
    localizedThousandsSeparator: String
): String {
    if (input.isBlank()) {
        return input
    }

    // Groups from the right, e.g. "1234567" -> "1,234,567". The input is used as is, without
    // stripping non-digits.
    return input.reversed().chunked(3)
        .joinToString(separator = localizedThousandsSeparator).reversed()
}

/**
 * Take in the cursor offset to return where the cursor should be placed on the value
 * @param offset Cursor offset in the original text
 * @param originalText Text before formatting
 * @return Int New cursor position
 */
@VisibleForTesting
internal fun calculateOffsetForDigitCurrency(
    offset: Int,
    originalText: String
): Int {
    // Maps a cursor in the raw digits to the formatted text. The added count matches the display
    // only when each separator is one character long.
    val digitCount = originalText.stripNonDigits().length
    val wholeCount = digitCount - 2
    return if (offset == 0) {
        0
    } else if (digitCount <= 2) {
        // With one or two digits the display is padded to four characters ("0.05", "0.45"), so
        // the cursor moves past the padding.
        offset + 4 - digitCount
    } else if (offset <= wholeCount) {
        // Adds the group separators before the cursor in the whole part, e.g. "1234567" at
        // offset 3 -> 3 + 1 = 4, after "12,3" in "12,345.67".
        offset + (wholeCount - 1) / 3 - (wholeCount - offset) / 3
    } else {
        // In the cents, adds every group separator plus the decimal separator. For example,
        // "1234567" at offset 7 -> 7 + 2 = 9, the end of "12,345.67".
        offset + (wholeCount - 1) / 3 + 1
    }
}

/**
 * Take in the cursor offset to return where the cursor should be placed on the value
 * @param offset Cursor offset in the original text
 * @param originalText Text before formatting
 * @return Int New cursor position
 */
@VisibleForTesting
internal fun calculateOffsetForWholeCurrency(
    offset: Int,
    originalText: String
): Int {
    return if (offset == 0) {
        0
    } else if (originalText.length <= 3) {
        // Up to three digits there is no separator, so the offset is unchanged.
        offset
    } else {
        // Adds one per separator before the cursor, grouping from the right, e.g. "1234567" at
        // offset 7 -> 7 + 2 = 9, the end of "1,234,567", and at offset 2 -> 2 + 1 = 3.
        offset + (originalText.length - 1) / 3 - (originalText.length - offset) / 3
    }
}
/**
 * Only grab digits from a string value
 */
@VisibleForTesting
internal fun String.stripNonDigits(): String {
    // isDigit also accepts non-ASCII decimal digits, not only 0-9. Input with no digits yields "".
    val sb = StringBuilder()
    for (i in indices) {
        if (get(i).isDigit()) {
            sb.append(get(i))
        }
    }
    return sb.toString()
}

//region Previews

@PreviewOptions.CombinedDisplayModesPreview
@Composable
private fun PreviewTextQbdsFormField() {
    TextQbdsFormField(
        value = "",
        label = "Required label",
        prefix = "$",
        hintText = "Enter an amount",
        subtitle = "Helper text",
        validator = { QbdsFormFieldStates.IDLE() },
        onValueChange = {})
}

/**
 * Covers an empty field, one with supertitle, label and hint, whole "£12,345", decimal
 * "$12,345.67" and decimal "$1.23".
 */
@PreviewOptions.CombinedDisplayModesPreview
@Composable
private fun PreviewHeroAmountTextFields() {
    Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
        HeroAmountTextField(
            value = "",
            prefix = "",
            localizedThousandsSeparator = ",",
            localizedDecimalSeparator = ".",
            validator = { QbdsFormFieldStates.IDLE() },
            onValueChange = { _, _ -> })
        HeroAmountTextField(
            supertitle = "supertitle", label = "Label", value = "", prefix = "¥", hintText = "0.00", localizedThousandsSeparator = ",",
            localizedDecimalSeparator = ".",
            validator = { QbdsFormFieldStates.IDLE() },
            onValueChange = { _, _ -> })
        HeroAmountTextField(
            value = "12345",
            prefix = "£",
            localizedThousandsSeparator = ",",
            localizedDecimalSeparator = ".",
            isDecimal = false,
            validator = { QbdsFormFieldStates.IDLE() },
            onValueChange = { _, _ -> })
        HeroAmountTextField(
            value = "1234567",
            prefix = "$",
            localizedThousandsSeparator = ",",
            localizedDecimalSeparator = ".",
            isDecimal = true,
            validator = { QbdsFormFieldStates.IDLE() },
            onValueChange = { _, _ -> })
        HeroAmountTextField(
            modifier = Modifier,
            value = "123",
            prefix = "$",
            subtitle = "",
            localizedThousandsSeparator = ",",
            localizedDecimalSeparator = ".",
            isDecimal = true,
            validator = { QbdsFormFieldStates.IDLE() },
            onValueChange = { _, _ -> })
    }
}
//endregion Previews
