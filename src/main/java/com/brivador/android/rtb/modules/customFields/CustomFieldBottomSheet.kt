/*
 * Shows a bottom sheet for editing one custom field's value as free text, a whole number or a
 * decimal. Every edit goes through the text field's filter into a remembered TextFieldValue. The
 * Save button and the keyboard's Done action pass the text to closeBottomSheet, which records a
 * save event, hands the text to newValue, clears focus and hides the sheet. The close icon also
 * goes through closeBottomSheet, with null, and first asks the user to confirm discarding when the
 * text differs from currentValue. A preview renders the sheet already expanded with a blank
 * Fragment and a no-op callback.
 */
package com.brivador.android.rtb.modules.customFields

import android.text.TextUtils
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.IconButton
import androidx.compose.material.Icon
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment

import com.intuit.qbdsandroid.compose.PrimaryButton
import com.intuit.workforcecommons.analytics.AnalyticsTracker
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.AppTypography
import com.intuit.workforcecommons.compose.LocalFragmentComposition
import com.intuit.workforcecommons.compose.color
import com.intuit.workforcecommons.extensions.conditional
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.utils.throttle
import com.brivador.android.utils.resourceString
import com.brivador.android.utils.helpers.AlertDialogHelperKotlin

import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.seconds

/**
 * The fragment serves as the context source for dialogs, the throttle owner and the
 * LocalFragmentComposition value. currentValue seeds the field and is the baseline for detecting
 * edits. newValue is called only on a save, never when the sheet is dismissed.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun FreeFormBottomSheet(
    fragment: Fragment,
    bottomSheetState: ModalBottomSheetState,
    customField: BrivaDorCustomField,
    currentValue: String = "",
    newValue: (String) -> Unit
) {
    val scope = rememberCoroutineScope()
    val focusManager = LocalFocusManager.current
    // The log line and the view event sit in the function body, so they run each time this body
    // recomposes, not only when the sheet first appears.
    WLog.debug("Displaying custom field bottom sheet")
    AnalyticsTracker.trackEvent(
        scopeArea = "time_tracking",
        screen = "freeform_bottom_sheet",
        objectName = "widget",
        objectDetail = "freeform_bottom_sheet",
        action = "viewed",
        properties = mapOf(
            "fieldType" to customField.customFieldInputType
        )
    )
    // A null argument means dismiss without saving: no save event is sent and newValue is not
    // called. Focus is cleared before hiding so the keyboard goes away along with the sheet.
    fun closeBottomSheet(newText: String?) {
        if (newText != null) {
            AnalyticsTracker.trackEvent(
                scopeArea = "time_tracking",
                screen = "freeform_bottom_sheet",
                objectName = "workflow",
                objectDetail = "freeform_custom_field_bottom_sheet_save",
                action = "completed",
                uiObject = "button",
                uiObjectDetail = "save_button",
                properties = mapOf(
                    "fieldType" to customField.customFieldInputType
                )
            )
            newValue.invoke(newText)
        }
        focusManager.clearFocus()
        // hide() is a suspend call that runs the collapse animation, so it needs a coroutine from
        // this composition-bound scope.
        scope.launch {
            bottomSheetState.hide()
        }
    }

    // The selection is collapsed at the end of the text, so the cursor starts after the last
    // character; for "abc" it is TextRange(3). Because remember has no key, a later change to
    // currentValue does not reset the field.
    var textFieldState = remember {
        mutableStateOf(TextFieldValue(currentValue, TextRange(currentValue.length)))
    }
    // This flag survives recomposition and ensures focus is requested only once.
    var textFieldLoaded = remember { mutableStateOf(false) }
    val focusRequester = remember { FocusRequester() }
    val characterMaxLength: Int = BrivaDorCustomFieldItem.getMaxCustomFieldItemLength();

    // Descendants that read LocalFragmentComposition receive this fragment.
    CompositionLocalProvider(LocalFragmentComposition provides fragment) {
        // imePadding lifts the fixed 250dp column above the soft keyboard. SpaceBetween pins the
        // header to the top and the button to the bottom.
        Column(
            modifier = Modifier
                .height(250.dp)
                .imePadding(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.SpaceBetween
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // If the fragment has no context, for example when it is detached, tapping close
                // does nothing at all.
                IconButton(
                    onClick = {
                        fragment.context?.let { context ->
                            WLog.debug("Closing custom field bottom sheet")
                            // Unsaved edits ask for confirmation before the sheet closes
                            if (textFieldState.value.text != currentValue) {
                                // The sheet closes only after the user confirms the discard, and
                                // it closes with null, so the edit is dropped.
                                AlertDialogHelperKotlin.showDiscardChangesAlert(context) { scope.launch { closeBottomSheet(null) } }
                            } else {
                                scope.launch { closeBottomSheet(null) }
                            }
                        }
                    },
                    content = {
                        Icon(
                            imageVector = Icons.Default.Close,
                            contentDescription = null
                        )
                    }
                )
                // weight(1f) makes the title fill the space between the two icons, so it stays
                // centered.
                Text(
                    text = customField.name,
                    modifier = Modifier.weight(1f),
                    style = AppTypography.body02Demi.copy(textAlign = TextAlign.Center)
                )
                // Clearing writes the state directly and bypasses the text field's filter. The new
                // value has its cursor at 0. If currentValue was not empty, the Save button then
                // appears.
                IconButton(
                    onClick = {
                        WLog.debug("Cleared custom field value")
                        textFieldState.value = TextFieldValue("")
                    },
                    content = {
                        Icon(
                            imageVector = Icons.Default.Delete,
                            contentDescription = BrivaDorMobile.getContext().getString(
                                R.string.clear_item,
                                customField.name
                            )
                        )
                    }
                )
            }
            TextField(
                value = textFieldState.value,
                onValueChange = { newText: TextFieldValue ->
                    if (newText.text.length <= characterMaxLength) {
                        // A rejected edit leaves the state untouched, so the keystroke or paste is
                        // dropped whole rather than trimmed. With whole_number, typing "." after
                        // "12" gives "12.", which is not digits-only, so the text stays "12".
                        // Empty text counts as digits-only, so deleting everything is allowed.
                        // Decimal fields are limited only by length.
                        if (customField.customFieldInputType != "whole_number" || TextUtils.isDigitsOnly(newText.text)) {
                            textFieldState.value = newText
                        }
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp)
                    .conditional(customField.customFieldInputType == "text") { weight(1f) }
                    .focusRequester(focusRequester)
                    .onGloballyPositioned {
                        // Request focus only the first time the field is laid out
                        if (!textFieldLoaded.value) {
                            // onGloballyPositioned fires on every layout pass, and focus can only
                            // be requested after the field is attached. The flag limits the
                            // request to the first pass.
                            focusRequester.requestFocus()
                            textFieldLoaded.value = true
                        }
                    },
                textStyle = if (customField.customFieldInputType == "text") {
                    // Text fields use body text and take the spare height through weight. The
                    // numeric types show a single large centered line instead.
                    AppTypography.body02Medium
                } else {
                    AppTypography.headline01Medium.copy(textAlign = TextAlign.Center)
                },
                colors = TextFieldDefaults.textFieldColors(
                    backgroundColor = color(AppColors.backgroundPrimary),
                    focusedIndicatorColor = Color.Transparent,
                    unfocusedIndicatorColor = Color.Transparent,
                    disabledIndicatorColor = Color.Transparent
                ),
                keyboardOptions = KeyboardOptions.Default.copy(
                    capitalization = KeyboardCapitalization.Sentences,
                    keyboardType = when (customField.customFieldInputType) {
                        "whole_number" -> KeyboardType.Number
                        "decimal" -> KeyboardType.Decimal
                        else -> KeyboardType.Text
                    },
                    imeAction = ImeAction.Done
                ),
                keyboardActions = KeyboardActions(
                    onDone = { closeBottomSheet(textFieldState.value.text) }
                )
            )
            // When nothing has changed, the button is disabled, has empty text and is fully
            // transparent. It still keeps its space in the column, so the layout does not jump
            // when it appears.
            PrimaryButton(
                text = if (textFieldState.value.text != currentValue) R.string.save.resourceString() else "",
                modifier = Modifier
                    .fillMaxWidth()
                    .alpha(if (textFieldState.value.text != currentValue) 1f else 0f),
                enabled = textFieldState.value.text != currentValue,
                onClick = {
                    throttle(fragment, 1.seconds) {
                        // Only this path is wrapped in throttle. The keyboard's Done action calls
                        // closeBottomSheet directly and does not check for changes, so Done saves
                        // even unchanged text.
                        closeBottomSheet(textFieldState.value.text)
                    }
                }
            )
        }
    }
}

@ExperimentalMaterialApi
@Preview
@Composable
fun FreeFormBottomSheetPreview() {
    // skipHalfExpanded leaves the sheet only fully open or hidden.
    val bottomSheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Expanded,
        skipHalfExpanded = true
    )
    // The bare Fragment() here is not attached, so its context is null and the close icon does
    // nothing in the preview.
    FreeFormBottomSheet(
        fragment = Fragment(),
        bottomSheetState = bottomSheetState,
        customField = BrivaDorCustomField(BrivaDorMobile.getContext()),
        newValue = { _ -> }
    )
}
