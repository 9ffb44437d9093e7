/*
 * Builds the Compose modal that asks the user to turn on location, in a required and an optional
 * variant. Both public entry points hand their callbacks to one private modal, which puts the
 * content inside AppTheme and a Scaffold. The content stacks a scrollable column of title, privacy
 * and update-instruction sections above a fixed button area. The two flags, isLocationOptional and
 * versionIsQOrGreater, are passed down unchanged and choose the string resources at each level; in
 * the instructions they also decide whether a third step appears. No state is kept apart from the
 * scroll position.
 */
package com.brivador.android.rtb.modules.location.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.intuit.qbdsandroid.compose.PrimaryButton
import com.intuit.qbdsandroid.compose.SecondaryButton
import com.intuit.workforcecommons.compose.AppCard
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.AppTheme
import com.intuit.workforcecommons.compose.AppTypography
import com.intuit.workforcecommons.compose.CardTypes
import com.intuit.workforcecommons.compose.GenericListItem
import com.intuit.workforcecommons.compose.ListItemIcon
import com.intuit.workforcecommons.compose.ListItemTitle
import com.intuit.workforcecommons.compose.PaddingOverride
import com.intuit.workforcecommons.compose.PreviewOptions
import com.intuit.workforcecommons.compose.color
import com.intuit.workforcecommons.compose.toBoldedAnnotatedString
import com.brivador.android.hammerhead.R

/**
 * Required variant: passing isLocationOptional false makes the secondary button the learn-more
 * action and keeps the version-dependent subtitle. The no-op defaults let the preview render
 * without callbacks.
 */
@PreviewOptions.WorkforcePreviews
@Composable
fun LocationRequiredPrivacyModal(
    onEnableLocationClicked: () -> Unit = {},
    onLearnMoreAboutLocationUseClicked: () -> Unit = {},
    versionIsQOrGreater: Boolean = false
) {
    // The arguments are positional and map to primary action, secondary action and version, in
    // that order, so reordering them would swap the buttons' behaviour.
    LocationPrivacyModal(
        onEnableLocationClicked,
        onLearnMoreAboutLocationUseClicked,
        versionIsQOrGreater,
        isLocationOptional = false
    )
}

/**
 * Optional variant: with isLocationOptional true, the secondary button becomes skip-and-clock-in,
 * and the instructions ask for access only while the app is in use.
 */
@PreviewOptions.WorkforcePreviews
@Composable
fun OptionalLocationPrivacyModal(
    onEnableLocationCLicked: () -> Unit = {},
    onSkipAndClockInClicked: () -> Unit = {},
    versionIsQOrGreater: Boolean = false
) {
    LocationPrivacyModal(
        onEnableLocationCLicked,
        onSkipAndClockInClicked,
        versionIsQOrGreater,
        isLocationOptional = true
    )
}

@Composable
private fun LocationPrivacyModal(
    onPrimaryButtonClicked: () -> Unit = {},
    onSecondaryButtonClicked: () -> Unit = {},
    versionIsQOrGreater: Boolean = false,
    isLocationOptional: Boolean = false
) {
    AppTheme {
        Scaffold {
            // The Scaffold's content padding is passed on as innerPadding, so the content column
            // is inset by whatever space the Scaffold reserves.
            LocationPrivacyModalContent(
                innerPadding = it,
                isLocationOptional = isLocationOptional,
                onPrimaryButtonClicked = onPrimaryButtonClicked,
                onSecondaryButtonClicked = onSecondaryButtonClicked,
                versionIsQOrGreater = versionIsQOrGreater
            )
        }
    }
}

/**
 * The title and subtitle both switch on isLocationOptional. In the optional case,
 * versionIsQOrGreater has no effect here.
 */
@Composable
internal fun EnableLocationTitleSection(
    isLocationOptional: Boolean = false,
    versionIsQOrGreater: Boolean,
) {
    Column(modifier = Modifier
        .fillMaxWidth()
        .padding(16.dp)) {
        Text(
            text = stringResource(
                id = if (isLocationOptional) {
                    R.string.allow_optional_location_permission_modal_title
                } else {
                    R.string.allow_location_permission_modal_title
                }
            ),
            style = AppTypography.headline04Bold,
            textAlign = TextAlign.Start,
            modifier = Modifier.padding(bottom = 16.dp)
        )
        Text(
            text = if (isLocationOptional) {
                stringResource(id = R.string.allow_optional_location_permission_modal_subtitle)
            } else {
                // For required location, the subtitle is a format string whose argument is itself
                // a resolved string. With versionIsQOrGreater true it gets the
                // set-to-allow-all-the-time text; otherwise it gets the enabled text.
                stringResource(
                id = R.string.allow_location_permission_modal_subtitle,
                stringResource(
                    id = if (versionIsQOrGreater) {
                        R.string.allow_location_permission_modal_set_to_allow_all_the_time
                    } else {
                        R.string.allow_location_permission_modal_enabled
                    }
                ))
            },
            style = AppTypography.body02RegularWeb,
            textAlign = TextAlign.Start)
    }
}

/**
 * A fixed list of three check-marked items, each pairing a title string with a description string.
 * It takes no parameters, so it is the same in both variants.
 */
@Composable
internal fun PrivacySection() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 16.dp)
    ) {
        Text(
            text = stringResource(R.string.allow_location_permission_modal_privacy_title),
            style = AppTypography.body02Demi.copy(fontWeight = FontWeight.W600),
            modifier = Modifier.padding(start = 16.dp, bottom = 16.dp)
        )

        GenericListItem(
            leftItem = { GreenCheckMark() },
            title = {
                Column {
                    Text(text = stringResource(R.string.allow_location_permission_modal_item_1_title))
                    Text(text = stringResource(R.string.allow_location_permission_modal_item_1_description))
                }
            }
        )
        GenericListItem(
            leftItem = { GreenCheckMark() },
            title = {
                Column {
                    Text(text = stringResource(R.string.allow_location_permission_modal_item_2_title))
                    Text(text = stringResource(R.string.allow_location_permission_modal_item_2_description))
                }
            }
        )
        // The last item sets bottomPadding to 0 dp, so the column's 16 dp vertical padding is the
        // only space below the section.
        GenericListItem(
            leftItem = { GreenCheckMark() },
            title = {
                Column {
                    Text(text = stringResource(R.string.allow_location_permission_modal_item_3_title))
                    Text(text = stringResource(R.string.allow_location_permission_modal_item_3_description))
                }
            },
            bottomPadding = 0.dp
        )
    }
}

/**
 * The preview defaults versionIsQOrGreater to true, so the preview shows all three steps.
 */
@PreviewOptions.WorkforcePreviews
@Composable
internal fun UpdateInstructionsSection(
    isLocationOptional: Boolean = false,
    versionIsQOrGreater: Boolean = true,
) {
    Column(modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 32.dp)) {
        Text(text = stringResource(R.string.how_to_update),
            style = AppTypography.body02Demi.copy(fontWeight = FontWeight.W600),
            modifier = Modifier.padding(bottom = 16.dp))
        // The horizontal card padding is overridden to 0 dp, leaving the list items' own padding
        // to set the inset.
        AppCard(
            paddingOverride = PaddingOverride(
                start = 0.dp,
                end = 0.dp,
                top = 4.dp,
                bottom = 4.dp
            ),
            cardType = CardTypes.FLAT_DEFAULT
        ) {
            GenericListItem(leftItem = { Step1Box() },
                            title = {
                                UpdateInstructionsItem1(versionIsQOrGreater = versionIsQOrGreater)
                            })
            GenericListItem(leftItem = { Step2Box() },
                            title = {
                                UpdateInstructionsItem2(
                                    isLocationOptional = isLocationOptional,
                                    versionIsQOrGreater = versionIsQOrGreater)
                            })
            // The third step only applies from Android Q on
            if (versionIsQOrGreater) {
                GenericListItem(
                    leftItem = { Step3Box() },
                    title = { UpdateInstructionsItem3() })
            }
        }
    }
}

/**
 * The caller's modifier comes first in the chain, followed by full width and the read-only
 * background. Both button labels arrive already resolved, so this composable does no string
 * lookup.
 */
@Composable
internal fun ButtonSection(
    modifier: Modifier,
    primaryButtonAction: () -> Unit = {},
    primaryButtonText: String,
    secondaryButtonAction: () -> Unit = {},
    secondaryButtonText: String
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(color = color(AppColors.inputBackgroundReadOnly))
    ) {
        PrimaryButton(
            text = primaryButtonText,
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 10.dp),
            onClick = primaryButtonAction
        )
        SecondaryButton(
            secondaryButtonText,
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, end = 16.dp, bottom = 7.dp),
            onClick = secondaryButtonAction
        )
    }
}

/**
 * The tint replaces the drawable's own colour with uiPrimary. The 24 dp default matches the
 * StepBox circles.
 */
@Composable
internal fun GreenCheckMark(
    iconSize: Dp = 24.dp
) {
    ListItemIcon(
        modifier = Modifier.size(iconSize),
        icon = R.drawable.ic_check_lightgrey,
        tint = color(AppColors.uiPrimary)
    )
}

@Composable
private fun LocationPrivacyModalContent(
    innerPadding: PaddingValues,
    isLocationOptional: Boolean,
    onPrimaryButtonClicked: () -> Unit,
    onSecondaryButtonClicked: () -> Unit,
    versionIsQOrGreater: Boolean
) {
    // The sections scroll above the buttons, which stay at the bottom of the modal.
    Column(modifier = Modifier
        .fillMaxSize()
        .padding(innerPadding)) {
        // weight(1f) gives this column only the height left after ButtonSection is measured.
        // Without it, long content could push the buttons out of view instead of scrolling.
        Column(modifier = Modifier
            .weight(1f)
            .verticalScroll(rememberScrollState())) {
            EnableLocationTitleSection(isLocationOptional, versionIsQOrGreater)
            PrivacySection()
            UpdateInstructionsSection(isLocationOptional, versionIsQOrGreater)
        }
        // The primary label is the same enable-location text in both variants. Only the secondary
        // label depends on isLocationOptional.
        ButtonSection(
            modifier = Modifier,
            primaryButtonAction = onPrimaryButtonClicked,
            primaryButtonText = stringResource(R.string.allow_location_permission_modal_enable_location),
            secondaryButtonAction = onSecondaryButtonClicked,
            secondaryButtonText = stringResource(
                if (isLocationOptional) {
                    R.string.allow_optional_location_permission_modal_skip_and_clock_in
                } else {
                    R.string.enable_location_fragment_learn_more_about_location_use
                }
            )
        )
    }
}

/**
 * These are thin wrappers, so each instruction row can pass a no-argument leftItem lambda.
 */
@Composable
internal fun Step1Box() = StepBox(1)

@Composable
internal fun Step2Box() = StepBox(2)

@Composable
internal fun Step3Box() = StepBox(3)

/**
 * Draws a 24 dp filled circle with the step number centred in inverse text colour; for example,
 * StepBox(2) shows "2".
 */
@Composable
private fun StepBox(step: Int) {
    Box(
        modifier = Modifier
            .size(24.dp)
            .background(color = color(AppColors.uiPrimary), shape = CircleShape),
        contentAlignment = Alignment.Center
    ) {
        Text(text = step.toString(), style = AppTypography.body03Demi, color = color(AppColors.textInverse))
    }
}

/**
 * From Q on the location permission sits under the app's permissions; before Q under its location
 * setting.
 */
@Composable
internal fun UpdateInstructionsItem1(versionIsQOrGreater: Boolean) {
    // The step-open template resource is passed to toBoldedAnnotatedString together with the
    // chosen setting resource.
    ListItemTitle(
        title = R.string.allow_location_permission_step_open.toBoldedAnnotatedString(
            if (versionIsQOrGreater) {
                R.string.allow_location_permission_setting_permissions
            } else {
                R.string.allow_location_permission_setting_location
            }
        ),
        titleStyle = AppTypography.body02RegularWeb
    )
}

/**
 * Optional location asks only for access while the app is in use; required location from Q on
 * asks for access all the time.
 */
@Composable
internal fun UpdateInstructionsItem2(isLocationOptional: Boolean, versionIsQOrGreater: Boolean) {
    ListItemTitle(
        title = R.string.allow_location_permission_step_select.toBoldedAnnotatedString(
            when {
                isLocationOptional -> R.string.allow_location_permission_setting_allow_only_while_using_the_app
                versionIsQOrGreater -> R.string.allow_location_permission_setting_allow_all_the_time
                else -> R.string.allow_location_permission_setting_allow
            }
        ),
        titleStyle = AppTypography.body02RegularWeb
    )
}

/**
 * This step is shown only from UpdateInstructionsSection when versionIsQOrGreater is true. Its
 * title comes entirely from turnOnPreciseLocationTitle.
 */
@Composable
internal fun UpdateInstructionsItem3() = turnOnPreciseLocationTitle()
