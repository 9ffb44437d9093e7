/*
 * Shows a timesheet row for notes and a full-screen editor that slides in over the screen to
 * change them. NotesTimesheetItem shows the current notes, or an add prompt when they are blank.
 * When the row is editable, a tap sets a local flag that composes NotesScreen, which wraps the
 * stateless NotesScreenContent in a popup with a slide animation. The draft text lives in saveable
 * state seeded from the row's notes, and the editor changes only that draft; saving runs
 * SaveNotesAction off the main thread. A notes-required failure in the view model state adds an
 * inline error below the row.
 */
package com.intuit.time.ui.notes

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.selection.LocalTextSelectionColors
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.ripple
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.intuit.qbdsandroid.compose.QbdsColor
import com.intuit.qbdsandroid.compose.with
import com.intuit.time.R
import com.intuit.time.ui.common.composables.InlineError
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.color
import com.intuit.workforcecommons.compose.AppTypography
import com.intuit.workforcecommons.compose.PrimaryProgressButton
import com.intuit.workforcecommons.compose.GenericListItem
import com.intuit.workforcecommons.compose.PreviewOptions
import com.intuit.workforcecommons.compose.TopToolbar
import com.intuit.workforcekmm.time.timeTracking.data.TimeActionResult
import com.intuit.workforcekmm.time.timeTracking.data.repository.errors.TimeTrackingError
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.NotesPermissionStatus
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetState
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetViewModel
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetViewModelMode

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun NotesTimesheetItem(
    viewModel: TimesheetViewModel,
    isEditable: Boolean = true,
    notes: String = "",
    notesPermissionStatus: NotesPermissionStatus = NotesPermissionStatus.REQUIRED
) {
    val showNotesScreen = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    // Collected state recomposes this item on each emission; the error check below and the
    // editor's saving indicator both read it.
    val state = viewModel.state.collectAsState()

    GenericListItem(
        modifier = Modifier.clickable(
            indication = ripple(bounded = true),
            interactionSource = remember { MutableInteractionSource() },
            onClick = { if (isEditable) showNotesScreen.value = true },
        ),
        leftItem = { },
        title = {
            Text(
                text = notes.ifBlank { stringResource(R.string.add) },
                modifier = Modifier.padding(top = 6.dp),
                style = AppTypography.body03Regular
                    .with(color = color(AppColors.textPrimary))
            )
        },
        rightItem = {
            if (isEditable) {
                // Any status other than OPTIONAL, including the default REQUIRED, gets the
                // required label.
                val notesText = if (notesPermissionStatus == NotesPermissionStatus.OPTIONAL)
                    R.string.notes_optional else R.string.notes_required
                Row(
                    modifier = Modifier,
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    Text(
                        text = stringResource(notesText),
                        style = AppTypography.body03Regular
                            .with(color = color(AppColors.textPrimary))
                    )
                    Icon(
                        painter = painterResource(com.intuit.workforcecommons.R.drawable.ic_chevron_right),
                        contentDescription = stringResource(com.intuit.workforcecommons.R.string.close),
                        tint = AppColors.textPrimary.asColor()
                    )
                }
            }
        },
        topPadding = 16.dp,
        bottomPadding = 16.dp,
    )

    // Blank notes alone never show this error; it appears only while the view model state holds a
    // failure of that type.
    if (state.value.error.isNotesRequiredError()) {
        NotesRequiredInlineError()
    }

    if (showNotesScreen.value) {
        // This state belongs to the branch: when the flag turns false the branch leaves
        // composition and the draft is dropped, so the next open starts again from the current
        // notes.
        val notesState = rememberSaveable { mutableStateOf(notes) }
        NotesScreen(
            viewModel = viewModel,
            notesState = notesState,
            onSave = {
                scope.launch(Dispatchers.IO) {
                    // Builds the action and invokes it at once; it receives the draft holder
                    // itself, not a copy of its text.
                    SaveNotesAction(viewModel, notesState)()
                }.invokeOnCompletion {
                    // The completion handler runs after success, failure or cancellation and may
                    // run on a background thread, so the flag is set through the composition's
                    // scope; this removes the editor directly rather than through
                    // NotesScreenDismiss.
                    scope.launch { showNotesScreen.value = false }
                }
            },
            onDismiss = { showNotesScreen.value = false },
            state = state.value,
            scope = scope
        )
    }
}

/**
 * Tracking and dismissal are launched in the caller's scope, so they outlive this composable
 * leaving composition.
 */
@Composable
fun NotesScreen(
    viewModel: TimesheetViewModel,
    notesState: MutableState<String>,
    onSave: () -> Unit,
    onDismiss: () -> Unit,
    state: TimesheetState,
    scope: CoroutineScope,
    saveButtonText: String = stringResource(R.string.add)
) {
    // Starting hidden gives AnimatedVisibility a false-to-true change, which is what makes it play
    // the enter slide; starting visible would show the content without it.
    val visible = remember { mutableStateOf(false) }
    // Read on every recomposition and handed to both the dismiss and the field-viewed helpers.
    val timesheetCreationTypeMap = viewModel.getTimesheetCreationType()

    // Hides the screen with its exit animation before notifying the caller
    val dismissNotesScreen = {
        scope.launch {
            NotesScreenDismiss(visible, onDismiss, viewModel, timesheetCreationTypeMap)
        }
    }

    // Keyed on Unit, so it runs once each time the editor enters composition, not on
    // recomposition.
    LaunchedEffect(Unit) {
        visible.value = true
        scope.launch {
            NotesScreenTrackFieldViewed(viewModel, timesheetCreationTypeMap)
        }
    }

    // System back while the editor is composed goes through the same dismiss path as the close
    // button and the popup's own dismiss request.
    BackHandler {
        dismissNotesScreen()
    }

    // A focusable popup takes key input, which the text field inside needs for the soft keyboard.
    Popup(
        onDismissRequest = { dismissNotesScreen() },
        properties = PopupProperties(focusable = true)
    ) {
        // The offset lambda returns the full width, so the content enters from one width off the
        // right edge over 300 ms and leaves the same way over 200 ms.
        AnimatedVisibility(
            visible = visible.value,
            enter = slideInHorizontally(tween(300)) { fullWidth -> fullWidth },
            exit = slideOutHorizontally(tween(200)) { fullWidth -> fullWidth }
        ) {
            // Save is passed through untouched, while close is routed through the dismiss that
            // uses the visibility flag.
            NotesScreenContent(
                notesState = notesState,
                onSave = onSave,
                onDismiss = { dismissNotesScreen() },
                state = state,
                saveButtonText = saveButtonText
            )
        }
    }
}

/**
 * Holds no state of its own: the text lives in the caller's holder and saving progress comes from
 * the passed state, which also lets the preview render it alone.
 */
@Composable
@OptIn(ExperimentalMaterial3Api::class)
fun NotesScreenContent(
    notesState: MutableState<String>,
    onSave: () -> Unit,
    onDismiss: () -> Unit,
    state: TimesheetState,
    saveButtonText: String
) {
    // Keyboard controller may be null, so each call on it is null-safe.
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    Scaffold(
        // Tapping outside the text field hides the keyboard and clears focus
        modifier = Modifier
            .fillMaxSize()
            .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {
                keyboardController?.hide()
                focusManager.clearFocus()
            },
        topBar = {
            TopToolbar(
                title = stringResource(R.string.notes),
                navigationIcon = {
                    IconButton(onClick = {
                        keyboardController?.hide()
                        onDismiss()
                    }) {
                        Icon(
                            imageVector = Icons.Filled.Close,
                            contentDescription = stringResource(com.intuit.workforcecommons.R.string.close)
                        )
                    }
                }
            )
        },
        content = { padding ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(color(AppColors.backgroundPrimary))
                    .padding(padding)
                    .imePadding()
                    .navigationBarsPadding()
            ) {
                HorizontalDivider(
                    modifier = Modifier.fillMaxWidth(),
                    thickness = 1.dp,
                    color = QbdsColor.dividerTertiary.asColor()
                )
                // Transparent handles and highlight hide the selection visuals inside the field;
                // they are provided around the field, which reads them where it is composed.
                val selectionColors = TextSelectionColors(
                    handleColor = Color.Transparent,
                    backgroundColor = Color.Transparent
                )
                // Each edit writes straight into the shared holder, so the caller's save action
                // sees the latest text without any other hand-off.
                CompositionLocalProvider(LocalTextSelectionColors provides selectionColors) { BasicTextField(
                    value = notesState.value,
                    onValueChange = { notesState.value = it },
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(16.dp),
                    textStyle = AppTypography.body02Regular
                        .with(color = color(AppColors.textPrimary))
                        .copy(
                            lineHeight = 24.sp,
                            platformStyle = PlatformTextStyle(includeFontPadding = false)
                        ),
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Text,
                        imeAction = ImeAction.Done
                    ),
                    keyboardActions = KeyboardActions(
                        onDone = { focusManager.clearFocus() }
                    ),
                    cursorBrush = SolidColor(color(QbdsColor.uiSecondaryHover)),
                    decorationBox = { innerTextField ->
                        CompositionLocalProvider(LocalTextSelectionColors provides selectionColors) {
                            innerTextField()
                        }
                    }
                ) }

                // Aligned to the bottom of the box, whose IME and navigation-bar padding keep the
                // button above the keyboard and the system bar.
                Column(
                    modifier = Modifier.align(Alignment.BottomCenter),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    GenericListItem(
                        leftItem = { },
                        title = { }
                    )
                    // Any non-null isSaving value turns on the loading state, whatever that value
                    // holds.
                    PrimaryProgressButton(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp, vertical = 12.dp),
                        buttonText = saveButtonText,
                        isLoading = state.viewState.isSaving != null,
                        clickHandler = { onSave() }
                    )
                }
            }
        }
    )
}

@Composable
fun NotesRequiredInlineError() {
    // The same resource is passed for both arguments.
    InlineError(
        stringResource(R.string.required_notes_error_desc),
        stringResource(R.string.required_notes_error_desc)
    )
}

/**
 * The safe calls plus == true turn a null failure or null error list into false; a failure whose
 * errors are [NotesRequired, another error] gives true, and one without NotesRequired gives false.
 */
fun TimeActionResult.Failure<TimeTrackingError>?.isNotesRequiredError(): Boolean =
    this?.errors?.any { it is TimeTrackingError.NotesRequired } == true

@PreviewOptions.WorkforcePreviews
@Composable
fun NotesComposablePreview() {
    // No-op callbacks and a fresh active-timesheet state let the content render without a view
    // model.
    NotesScreenContent(
        remember { mutableStateOf("This is a note") },
        {},
        {},
        state = TimesheetState(TimesheetViewModelMode.ActiveTimesheet),
        saveButtonText = "Add"
    )
}

@PreviewOptions.WorkforcePreviews
@Composable
fun NotesRequiredInlineErrorPreview() {
    // Renders the inline error alone, without the row above it.
    NotesRequiredInlineError()
}
