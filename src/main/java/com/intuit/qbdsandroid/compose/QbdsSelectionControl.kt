package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

/**
 * WARNING level keeps existing callers compiling while pointing them to the supertitle overload.
 */
@Deprecated(
    message = "Use the QbdsSelectionControl with supertitle support instead",
    replaceWith = ReplaceWith("QbdsSelectionControl(modifier, imageConfig, title, subtitle, null, showDivider)"),
    level = DeprecationLevel.WARNING
)
@Composable
fun QbdsSelectionControl(
    modifier: Modifier = Modifier,
    imageConfig: SelectionControlsImageConfig,
    title: String,
    subtitle: String? = null,
    showDivider: Boolean = true,
) {
    // Naming supertitle is what picks the overload with supertitle support. Without it, this call
    // could resolve back to this deprecated function and recurse.
    QbdsSelectionControl(
        modifier, imageConfig, title, subtitle, supertitle = null, showDivider = showDivider
    )
}

/**
 * Represent a selection control with an image as its leading control.
 * @param modifier Modifier
 * @param imageConfig Image of the control and its optional click handler
 * @param title Control title
 * @param subtitle Optional control subtitle
 * @param supertitle Optional control supertitle
 * @param showDivider If a divider should show below this selection row
 */
@Composable
fun QbdsSelectionControl(
    modifier: Modifier = Modifier,
    imageConfig: SelectionControlsImageConfig,
    title: String,
    subtitle: String? = null,
    supertitle: String? = null,
    showDivider: Boolean = true,
) {
    // A null onClick from imageConfig becomes an empty lambda, because this call always needs a
    // non-null handler.
    QbdsSelectionControl(
        modifier = modifier,
        icon = {
            SelectionControlsImage(
                modifier = Modifier
                    .padding(start = 16.dp)
                    .align(Alignment.CenterVertically),
                title = title,
                imageUrl = imageConfig.imgUrl,
                contentDescription = imageConfig.imgContentDescription,
            )
        },
        title = title,
        subtitle = subtitle,
        supertitle = supertitle,
        showDivider = showDivider,
        onClick = imageConfig.onClick ?: {},
    )
}

/**
 * Represent a selection control with a checkbox; the whole row toggles the checkbox state.
 * @param modifier Modifier
 * @param checkboxConfig Checked state of the checkbox and its change handler
 * @param title Control title
 * @param subtitle Optional control subtitle
 * @param showDivider If a divider should show below this selection row
 */
@Composable
fun QbdsSelectionControl(
    modifier: Modifier = Modifier,
    checkboxConfig: SelectionControlsCheckboxConfig,
    title: String,
    subtitle: String? = null,
    showDivider: Boolean = true,
) {
    // The row's toggleable carries the click and the Checkbox role, so the row is announced as one
    // checkbox. The Checkbox below gets a null onCheckedChange, so it is drawn but takes no input.
    // Giving it a handler would add a second clickable and focus target inside the row.
    QbdsSelectionControl(
        modifier = modifier.toggleable(
            value = checkboxConfig.isChecked,
            role = Role.Checkbox,
            onValueChange = checkboxConfig.onCheckedChange,
        ),
        icon = {
            Checkbox(
                checked = checkboxConfig.isChecked,
                onCheckedChange = null,
                modifier = Modifier
                    .padding(start = 16.dp)
                    .align(Alignment.CenterVertically)
                    .testTag("selectionControlsCheckbox"),
                colors = CheckboxDefaults.colors(
                    uncheckedColor = QbdsColor.containerBorderPrimary.asColor(),
                    checkedColor = QbdsColor.uiPrimary.asColor(),
                ),
            )
        },
        title = title,
        subtitle = subtitle,
        showDivider = showDivider,
    )
}
