package com.intuit.qbdsandroid.compose

import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.invisibleToUser
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.tools.PreviewOptions

/**
 * The QbdsSearchBar can display an input field and icons.
 *
 * A @Composable QbSearchBar displays an input field for people to enter a query.
 *
 * This component is fully QBDS compliant.
 *
 * Its UI is shaped as follows:
 * <ul>
 * <li>an icon displayed at the start of the input field</li>
 * <li>placeholder/hint in the input field</li>
 * <li>icons displayed at the end of the input field</li>
 * </ul>
 *
 * While focused this component expands to fit the screen.
 *
 * @param modifier Modifier object used to construct [Modifier] for this composable
 * @param query input search field value
 * @param textStyle input text style for search field, default is [QBDSBody02Regular][QBDSBody02Regular] with [textPrimary][QbdsColor.textPrimary]
 * @param hint the hint associates to the search field
 * @param onQueryChanged (String) -> Unit callback to handling change in query value
 * @param onClear () -> Unit callback to handling when user clicks clear icon if shown
 * @param onFocusChanged (Boolean) -> Unit callback to handling change in focus
 * @param trailingIconButton an Icon to be set at the end of the search bar. Displayed if `query` is blank
 * @param cursorColor color for the cursor in the input TextField. Utilizes [QbdsColor] enum class.
 * @param tint the content color in this component. Utilizes [QbdsColor] enum class
 * @param leadingIcon leading icon for the search bar
 * @param enableBackHandlingDispatcher activate the BackHandler for this composable. The current [OnBackPressedDispatcherOwner] will intercept the back button
 */
@Composable
fun QbdsSearchBar(
    modifier: Modifier = Modifier,
    query: String,
    textStyle: TextStyle = QBDSBody02Regular.with(QbdsColor.textPrimary),
    hint: String = stringResource(id = R.string.cdSearch),
    onQueryChanged: (String) -> Unit = {},
    onClear: () -> Unit = {},
    onFocusChanged: (Boolean) -> Unit = {},
    trailingIconButton: @Composable (() -> Unit)? = null,
    cursorColor: QbdsColor = QbdsColor.textPrimary,
    tint: QbdsColor = QbdsColor.iconPrimary,
    leadingIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.ca_ic_search_24),
            contentDescription = stringResource(id = R.string.ca_ic_search_24),
            modifier = Modifier.semantics { invisibleToUser() },
            tint = tint.asColor()
        )
    },
    enableBackHandlingDispatcher: Boolean = true
) {
    // Saved across configuration changes. This flag drives the margins, shape, background, leading
    // icon and divider below.
    val isFocused = rememberSaveable { mutableStateOf(false) }

    val focusManager = LocalFocusManager.current

    if (enableBackHandlingDispatcher) {
        val dispatcher = LocalOnBackPressedDispatcherOwner.current
        if (dispatcher != null) {
            // Keyed on the dispatcher owner, so the callback is re-registered if the owner
            // changes. onDispose removes it, so it never outlives this composable.
            DisposableEffect(dispatcher) {
                // Created enabled, so it takes every back press from the moment it is added.
                val callback = object : OnBackPressedCallback(true) {
                    override fun handleOnBackPressed() {
                        // While focused, a back press only clears focus and leaves the screen in
                        // place. When not focused, the callback disables itself while
                        // re-dispatching, so that onBackPressed skips it and reaches the next
                        // handler instead of calling this one again. It is enabled again after,
                        // since that handler may keep the screen, e.g. by moving the task back.
                        if (isFocused.value) {
                            isFocused.value = false
                            focusManager.clearFocus()
                        } else {
                            isEnabled = false
                            dispatcher.onBackPressedDispatcher.onBackPressed()
                            isEnabled = true
                        }
                        // Both branches leave isFocused false, so this always reports false.
                        onFocusChanged(isFocused.value)
                    }
                }
                dispatcher.onBackPressedDispatcher.addCallback(callback)
                onDispose {
                    callback.remove()
                }
            }
        }
    }

    // Animates from 16dp to 0dp on focus, so the field grows to the full width.
    val marginHorizontal by animateDpAsState(
        targetValue = if (isFocused.value) 0.dp else 16.dp,
        label = "marginHorizontalAnimation"
    )
    val marginVertical by animateDpAsState(
        targetValue = if (isFocused.value) 0.dp else 8.dp,
        label = "marginVerticalAnimation"
    )

    // The 500ms size animation smooths the height change when the divider below appears or goes
    // away.
    Box(
        modifier = modifier
            .background(Color.Transparent)
            .fillMaxWidth()
            .animateContentSize(animationSpec = tween(durationMillis = 500))
            .testTag("searchBarTestTag"),
        contentAlignment = Alignment.Center
    ) {
        Column {
            // Keyed on the caller's callback, so a new onFocusChanged lambda replaces the
            // remembered one.
            val onChangedFocus = remember(isFocused, onFocusChanged) {
                { focusState: FocusState ->
                    isFocused.value = focusState.isFocused
                    onFocusChanged(focusState.isFocused)
                }
            }
            // The 72dp height includes the padding. Unfocused, 8dp top and bottom leaves 56dp for
            // the field. Focused, the field gets the full 72dp.
            val modifierChanged = Modifier
                .fillMaxWidth()
                .height(72.dp)
                .padding(horizontal = marginHorizontal, vertical = marginVertical)
                .onFocusChanged(onChangedFocus)
                .testTag("searchInputField")

            // A 100dp radius is more than half the height, so the unfocused field has fully round
            // ends. The focused field is square so it can sit edge to edge.
            val shape = if (isFocused.value) {
                RectangleShape
            } else {
                RoundedCornerShape(100.dp)
            }
            val keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search)

            // The Search key only clears focus. The query has already reached the caller through
            // onQueryChanged.
            val keyboardActions = KeyboardActions(
                onSearch = {
                    focusManager.clearFocus()
                }
            )
            val color = if (isFocused.value) {
                QbdsColor.inputBackgroundPrimary.asColor()
            } else {
                QbdsColor.inputBackgroundTertiary.asColor()
            }

            val colors = TextFieldDefaults.textFieldColors(
                backgroundColor = color,
                cursorColor = cursorColor.asColor(),
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent
            )

            OutlinedTextField(
                value = query,
                onValueChange = onQueryChanged,
                modifier = modifierChanged,
                textStyle = textStyle,
                placeholder = {
                    Text(
                        text = hint,
                        modifier = Modifier.testTag("hintTestTag"),
                        style = textStyle.with(QbdsColor.inputPlaceHolder),
                        overflow = TextOverflow.Ellipsis
                    )
                },
                leadingIcon = {
                    if (isFocused.value) {
                        // Clearing focus fires the onFocusChanged modifier, which resets isFocused
                        // and restores the unfocused look.
                        IconButton(onClick = {
                            focusManager.clearFocus()
                        }) {
                            Icon(
                                painter = painterResource(id = R.drawable.ca_ic_arrow_back_24),
                                contentDescription = stringResource(id = R.string.ca_ic_arrow_back_24),
                                modifier = Modifier.testTag("arrowBackTestTag"),
                                tint = tint.asColor()
                            )
                        }
                    } else {
                        leadingIcon()
                    }
                },
                trailingIcon = {
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // A whitespace-only query counts as blank, so it shows trailingIconButton,
                        // not the clear icon.
                        if (query.isBlank()) {
                            trailingIconButton?.invoke()
                        } else {
                            AnimatedVisibility(
                                visible = query.isNotBlank(),
                                enter = fadeIn(),
                                exit = fadeOut()
                            ) {
                                // onClear does not empty the field itself. The caller must pass an
                                // empty query back.
                                IconButton(onClick = { onClear() }) {
                                    Icon(
                                        painter = painterResource(id = R.drawable.ca_ic_close_24),
                                        contentDescription = stringResource(id = R.string.ca_ic_close_24),
                                        tint = tint.asColor()
                                    )
                                }
                            }
                        }
                    }
                },
                keyboardOptions = keyboardOptions,
                keyboardActions = keyboardActions,
                singleLine = true,
                maxLines = 1,
                colors = colors,
                shape = shape
            )
            // Shown only while focused, to separate the edge-to-edge field from the content
            // beneath.
            if (isFocused.value) {
                Divider(
                    modifier = Modifier.height(1.dp),
                    color = QbdsColor.dividerSecondary.asColor()
                )
            }
        }
    }
}

@PreviewOptions.CombinedThemeOrientationFontPreview
@Composable
private fun PreviewQbSearchBar() {
    // A non-blank query, so this preview shows the clear icon.
    QbdsSearchBar(
        query = "Starbucks",
        hint = "Search"
    )
}

@PreviewOptions.CombinedThemeOrientationFontPreview
@Composable
private fun PreviewQbSearchBar_With_Custom_trailing() {
    // An empty query, so this preview shows the custom trailing button in place of the clear icon.
    QbdsSearchBar(
        query = "",
        hint = "Search",
        trailingIconButton = {
            QbdsIconButton(
                icon = R.drawable.ca_ic_invoice_24,
                iconContentDescription = R.string.ca_ic_invoice_24,
                iconColor = QbdsColor.iconPrimary,
                contentClickDescription = "Invoice Button",
                onClick = { }
            )
        }
    )
}
