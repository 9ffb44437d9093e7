/*
 * Renders a calculator-style numeric keypad in Compose and works out the running arithmetic result
 * for each key press. NumericKeypad lays out the keys in rows according to KeypadMode and colours
 * each key by isPrimary. It wraps each KeypadButton click so that handleKeyClick turns the current
 * KeypadState and the pressed key into the next state, which is passed to onButtonClick along with
 * the key. The keypad keeps no state of its own, so the caller must pass the returned state back
 * in as state. Operators take effect one press late: pressing an operator combines the pending
 * operator and the typed input into total, then clears input.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.LocalMinimumInteractiveComponentEnforcement
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.intuit.qbdsandroid.R
import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode

/**
 * handleKeyClick clamps decimalPlaces into this range, so 5 acts as 3 and -1 acts as 0.
 */
private const val KEYPAD_MAX_DECIMAL = 3
private const val KEYPAD_MIN_DECIMAL = 0

const val KEYPAD_TAG_ROW1 = "keypadRow1"
const val KEYPAD_TAG_ROW2 = "keypadRow2"
const val KEYPAD_TAG_ROW3 = "keypadRow3"
const val KEYPAD_TAG_ROW4 = "keypadRow4"

/**
 * NumericKeypad indexes this list by row position, so its order must match the rows top to bottom
 * and it must hold an entry for each of the four rows built there.
 */
val KEYPAD_ROW_TAGS = listOf(KEYPAD_TAG_ROW1, KEYPAD_TAG_ROW2, KEYPAD_TAG_ROW3, KEYPAD_TAG_ROW4)

@Composable
fun NumericKeypad(
    state: KeypadState,
    onButtonClick: (KeypadButtonType, KeypadState) -> Unit,
    modifier: Modifier = Modifier,
    mode: KeypadMode = KeypadMode.FourColumn,
    decimalPlaces: Int = 2,
    primaryContainerColor: Color = QbdsColor.containerBackgroundAccent.asColor(),
    primaryContentColor: Color = QbdsColor.textPrimary.asColor(),
    primaryBorderColor: Color = QbdsColor.containerBorderTertiary.asColor(),
    secondaryContainerColor: Color = QbdsColor.actionPassive.asColor(),
    secondaryContentColor: Color = QbdsColor.textPrimary.asColor(),
    secondaryBorderColor: Color = QbdsColor.containerBorderSecondary.asColor(),
    buttonSpacing: Dp = 4.dp
) {
    val isFourColumn = mode is KeypadMode.FourColumn

    // Each inner list is one row, left to right. Within a mode every row has the same number of
    // keys (four or three), and each key gets weight 1, so the columns line up.
    val keyPadStructureOperatorLeft = listOf(
        buildList {
            if (isFourColumn) add(KeypadButtonType.Operator.Divide)
            add(KeypadButtonType.Digit(1))
            add(KeypadButtonType.Digit(2))
            add(KeypadButtonType.Digit(3))
        },
        buildList {
            if (isFourColumn) add(KeypadButtonType.Operator.Multiply)
            add(KeypadButtonType.Digit(4))
            add(KeypadButtonType.Digit(5))
            add(KeypadButtonType.Digit(6))
        },
        buildList {
            if (isFourColumn) add(KeypadButtonType.Operator.Subtract)
            add(KeypadButtonType.Digit(7))
            add(KeypadButtonType.Digit(8))
            add(KeypadButtonType.Digit(9))
        },
        buildList {
            // ThreeColumn has no Dot key because handleKeyClick shifts digits in at a fixed
            // decimal scale instead, and Add is the only operator this layout shows.
            if (mode is KeypadMode.ThreeColumn) {
                add(KeypadButtonType.Delete)
                add(KeypadButtonType.Digit(0))
                add(KeypadButtonType.Operator.Add)
            } else { // FourColumn
                add(KeypadButtonType.Operator.Add)
                add(KeypadButtonType.Dot)
                add(KeypadButtonType.Digit(0))
                add(KeypadButtonType.Delete)
            }
        }
    )

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(buttonSpacing),
        horizontalAlignment = Alignment.Start
    ) {
        keyPadStructureOperatorLeft.forEachIndexed { rowIndex, row ->
            Row(
                modifier = Modifier
                    .testTag(KEYPAD_ROW_TAGS[rowIndex]),
                horizontalArrangement = Arrangement.spacedBy(buttonSpacing),
                verticalAlignment = Alignment.Top
            ) {
                row.forEach { keyType ->
                    val containerColor: Color
                    val contentColor: Color
                    val borderColor: Color
                    // isPrimary comes from KeypadButtonType and only chooses which of the two
                    // colour sets the key uses.
                    if (keyType.isPrimary) {
                        borderColor = primaryBorderColor
                        contentColor = primaryContentColor
                        containerColor = primaryContainerColor
                    } else {
                        containerColor = secondaryContainerColor
                        contentColor = secondaryContentColor
                        borderColor = secondaryBorderColor
                    }
                    // The next state is derived from the state captured in this composition, then
                    // handed back through onButtonClick for the caller to store and recompose
                    // with.
                    KeypadButton(
                        type = keyType,
                        onButtonClick = { key ->
                            val nextState = handleKeyClick(state, key, decimalPlaces, mode)
                            onButtonClick(key, nextState)
                        },
                        modifier = Modifier
                            .weight(1f)
                            .heightIn(min = 60.dp),
                        buttonContainerColor = containerColor,
                        buttonContentColor = contentColor,
                        buttonBorderColor = borderColor,
                    )
                }
            }
        }
    }
}

@Composable
private fun KeypadButton(
    type: KeypadButtonType,
    onButtonClick: (KeypadButtonType) -> Unit,
    modifier: Modifier = Modifier,
    buttonContainerColor: Color,
    buttonContentColor: Color,
    buttonBorderColor: Color
) {
    // Turning off minimum interactive size enforcement stops Material from padding each button out
    // to its minimum touch target, so the size comes only from the weight and the 60dp minimum
    // height.
    CompositionLocalProvider(LocalMinimumInteractiveComponentEnforcement provides false) {
        val border = BorderStroke(
            width = 1.dp,
            color = buttonBorderColor
        )
        val colors: ButtonColors = ButtonDefaults.outlinedButtonColors(
            backgroundColor = buttonContainerColor,
            contentColor = buttonContentColor
        )
        // Use stable onClick
        val stableOnClick = remember(onButtonClick, type) { { onButtonClick(type) } }
        OutlinedButton(
            onClick = stableOnClick,
            modifier = modifier,
            shape = RoundedCornerShape(dimensionResource(R.dimen.pillButtonRadius)),
            border = border,
            colors = colors,
        ) {
            KeySymbol(type)
        }
    }
}

@Composable
internal fun KeySymbol(type: KeypadButtonType) {
    // Digits and Dot are drawn as text and the other keys as icons with a localized content
    // description; any type not matched here draws nothing.
    when (type) {
        is KeypadButtonType.Digit -> ButtonText(type.digit.toString())
        is KeypadButtonType.Operator -> when (type) {
            KeypadButtonType.Operator.Add ->
                Icon(
                    painter = painterResource(R.drawable.ca_ic_plus_24),
                    contentDescription = stringResource(R.string.ca_ic_add_24)
                )

            KeypadButtonType.Operator.Subtract ->
                Icon(
                    painter = painterResource(R.drawable.ca_ic_dash_24),
                    contentDescription = stringResource(R.string.ca_ic_subtract_24_action)
                )

            // Multiply is shown with the close icon glyph.
            KeypadButtonType.Operator.Multiply ->
                Icon(
                    painter = painterResource(R.drawable.ca_ic_close_24),
                    contentDescription = stringResource(R.string.ca_ic_multiply_24_action)
                )

            KeypadButtonType.Operator.Divide ->
                Icon(
                    painter = painterResource(R.drawable.ca_ic_divide_24),
                    contentDescription = stringResource(R.string.ca_ic_divide_24)
                )

            else -> {}
        }

        KeypadButtonType.Dot -> ButtonText(".")

        KeypadButtonType.Delete ->
            Icon(
                painter = painterResource(R.drawable.ca_ic_delete_alt_24),
                contentDescription = stringResource(R.string.ca_ic_delete_24_action)
            )

        else -> {}
    }
}

@Composable
private fun ButtonText(text: String) {
    Text(text = text, style = QBDSBody01Medium)
}

// State management and input logic
fun handleKeyClick(
    state: KeypadState,
    key: KeypadButtonType,
    decimals: Int,
    mode: KeypadMode
): KeypadState {
    // The function is pure: it never mutates state and returns either state itself or a copy of
    // it. newState starts as state, so a branch that ignores the key returns it unchanged.
    var newState = state
    val safeDecimals = decimals.coerceAtLeast(KEYPAD_MIN_DECIMAL).coerceAtMost(KEYPAD_MAX_DECIMAL)
    when (key) {
        is KeypadButtonType.Digit -> {
            val newInput = when (mode) {
                is KeypadMode.ThreeColumn -> { // Shift-in
                    // Shift-in example with 2 decimals: input 0.12 and key 3 give 1.20 plus 0.03,
                    // which is 1.23, so the fixed number of decimals fills from the right.
                    val digit = BigDecimal(key.digit).movePointLeft(safeDecimals)
                    state.input.multiply(BigDecimal.TEN).add(digit)
                }
                is KeypadMode.FourColumn -> { // Append-in
                    // Append-in after Dot: with input 12 and 2 decimals, key 5 gives 12.5 and then
                    // key 7 gives 12.57. Scale counts the decimals typed, so a third decimal digit
                    // is ignored, and a typed 0 still raises the scale (12 becomes 12.0).
                    if (state.shouldInsertDecimal) {
                        if (state.input.scale() < safeDecimals) {
                            val newScale = (state.input.scale() + 1).coerceAtMost(safeDecimals)
                            val digit = BigDecimal(key.digit).movePointLeft(newScale)
                            state.input.add(digit)
                        } else {
                            state.input
                        }
                    } else {
                        // Without a pending Dot the digit is appended to the integer part, so 12
                        // becomes 125.
                        state.input.multiply(BigDecimal.TEN).add(BigDecimal(key.digit))
                    }
                }
            }
            // Clearing awaitingInput lets the next operator fold this input into total instead of
            // only replacing the pending operator.
            newState = state.copy(input = newInput, awaitingInput = false)
        }

        is KeypadButtonType.Operator -> {
            // Dot was pressed but no decimal digit has been typed yet, so the operator is ignored
            // until a digit completes the number or Delete removes the dot.
            if (state.shouldInsertDecimal && state.input.scale() == 0) {
                return state
            }
            // Straight after another operator, with no digit typed since, the key only replaces
            // the pending one, so the reset zero input is not applied to the total.
            if (state.awaitingInput) {
                return state.copy(currentOperator = key)
            }
            // Applies the operator pending from the previous press, not the one just pressed.
            // Example with 2 decimals: total 10, pending Divide and input 3 give 3.33.
            val newTotal = when (newState.currentOperator) {
                KeypadButtonType.Operator.Add -> state.total.add(state.input)
                KeypadButtonType.Operator.Subtract -> state.total.subtract(state.input)
                KeypadButtonType.Operator.Multiply -> state.total.multiply(state.input)
                KeypadButtonType.Operator.Divide -> when {
                    // A zero divisor sets total to 0 instead of throwing ArithmeticException.
                    state.input.signum() == 0 -> BigDecimal.ZERO// To avoid divide by zero
                    // With 0 decimals the quotient is truncated to an integer, so 7 divided by 2
                    // gives 3.
                    safeDecimals == 0 -> state.total.divideToIntegralValue(state.input)
                    else -> state.total.divide(state.input, safeDecimals, RoundingMode.HALF_UP)
                }

                // No operator is pending yet, so the typed input simply becomes the total.
                null -> newState.input
            }
            // Rounds to the allowed decimals and then drops trailing zeros: 2.50 becomes 2.5, and
            // 100 is held as 1E+2, so the scale of total can be negative.
            val roundedTotal = newTotal.setScale(safeDecimals, RoundingMode.HALF_UP).stripTrailingZeros()
            // Input resets to 0 and awaitingInput is set, so an operator pressed straight after
            // this one takes the replace branch above. The key just pressed becomes the operator
            // applied at the next fold.
            newState = state.copy(
                total = roundedTotal,
                input = BigDecimal.ZERO,
                currentOperator = key,
                shouldInsertDecimal = false,
                awaitingInput = true
            )
        }
        KeypadButtonType.Dot -> {
            // Only set shouldInsertDecimal if decimalPlaces > 0
            newState = if (safeDecimals > KEYPAD_MIN_DECIMAL) {
                // Pressing Dot again changes nothing, because the flag is already true.
                state.copy(shouldInsertDecimal = true)
            } else {
                state
            }
        }

        KeypadButtonType.Delete -> {
            newState = when (mode) {
                is KeypadMode.ThreeColumn -> { // Shift-out
                    // Shift-out example with 2 decimals: 1.23 divided by 10 is 0.123, which is
                    // truncated back to 0.12. Dividing by ten always gives an exact result, so
                    // divide needs no rounding mode here.
                    val newInput = state.input.divide(BigDecimal.TEN).setScale(safeDecimals, RoundingMode.DOWN)
                    state.copy(input = newInput)
                }
                is KeypadMode.FourColumn -> {
                    // Removes the most recently typed character, treating the scale as the count
                    // of decimals typed so far.
                    state.input.scale().let {
                        if (it > KEYPAD_MIN_DECIMAL) {
                            val newScale = it - 1
                            // Deleting the only decimal digit also removes the dot: 12.5 becomes
                            // 12 with shouldInsertDecimal cleared, while 12.57 becomes 12.5 with
                            // the flag kept.
                            val isDecimalToBeCompleted = newScale == 0
                            val newInput = state.input.setScale(newScale, RoundingMode.DOWN)
                            state.copy(
                                input = newInput,
                                shouldInsertDecimal = !isDecimalToBeCompleted
                            )
                        } else if (state.shouldInsertDecimal) {
                            // The dot was pressed but no decimal digit has been typed, so Delete
                            // only removes the dot.
                            state.copy(shouldInsertDecimal = false)
                        } else {
                            // Drops the last integer digit by truncating: 125 divided by 10 is
                            // 12.5, which becomes 12.
                            val deletedInput = state.input.divide(BigDecimal.TEN)
                            val newInput = deletedInput.setScale(KEYPAD_MIN_DECIMAL, RoundingMode.DOWN)
                            state.copy(input = newInput)
                        }
                    }
                }
            }
        }
    }
    return newState
}

/**
 * The preview callbacks throw away the next state, so the keypad shown never changes its state.
 */
@Preview(showBackground = true)
@Composable
fun NumericKeypadPreview() {
    NumericKeypad(
        state = KeypadState(),
        onButtonClick = { _, _ -> }
    )
}

/**
 * Shows the three-column layout, where the bottom row is Delete, 0 and Add.
 */
@Preview(showBackground = true)
@Composable
fun KeypadButtonPreviewSimple() {
    NumericKeypad(
        state = KeypadState(),
        onButtonClick = { _, _ -> },
        mode = KeypadMode.ThreeColumn
    )
}
