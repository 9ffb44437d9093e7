/*
 * A composable lambda that lays out every button style in a column that scrolls vertically, so the
 * styles can be compared side by side. Primary, secondary, tertiary, destructive and special-use
 * buttons each get four rows: enabled, disabled, with an icon, and thin with an icon. A divider
 * separates each group. Link buttons and the bottom footer buttons follow. Beyond the scroll
 * position from rememberScrollState, no state is kept, and no button here reacts to a click.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.intuit.qbdsandroid.R

/**
 * The lambda is stored as a property of composable function type that takes no parameters, so a
 * caller passes it around as content rather than calling a named composable.
 */
internal val qbdsButtonShowcase: @Composable () -> Unit = {

    Column(
        modifier = Modifier
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        // Each group puts the enabled row directly above the disabled one, so the disabled styling
        // can be read against the normal look of the same style.
        PrimaryButton(text = "PrimaryButton", enabled = true)
        PrimaryButton(text = "PrimaryButton + disabled", enabled = false)
        // The two icon rows differ only in thin, so the regular and thin heights can be compared
        // with the same icon.
        PrimaryButton(text = "PrimaryButton + icon", thin = false, icon = R.drawable.ca_ic_alert_24)
        PrimaryButton(text = "PrimaryButton thin + icon", thin = true, icon = R.drawable.ca_ic_alert_24)
        // The divider closes the four-row primary group; each later style group ends the same way.
        QbdsDivider()

        SecondaryButton(text = "SecondaryButton", enabled = true)
        SecondaryButton(text = "SecondaryButton + disabled", enabled = false)
        SecondaryButton(text = "SecondaryButton + icon", thin = false, icon = R.drawable.ca_ic_alert_24)
        SecondaryButton(text = "SecondaryButton thin + icon", thin = true, icon = R.drawable.ca_ic_alert_24)
        QbdsDivider()


        TertiaryButton(text = "TertiaryButton", enabled = true)
        TertiaryButton(text = "TertiaryButton + disabled", enabled = false)
        TertiaryButton(text = "TertiaryButton + icon", thin = false, icon = R.drawable.ca_ic_alert_24)
        TertiaryButton(text = "TertiaryButton thin + icon", thin = true, icon = R.drawable.ca_ic_alert_24)
        QbdsDivider()

        DestructiveButton(text = "DesctructiveButton", enabled = true)
        DestructiveButton(text = "DesctructiveButton + disabled", enabled = false)
        DestructiveButton(text = "DesctructiveButton + icon", thin = false, icon = R.drawable.ca_ic_alert_24)
        DestructiveButton(text = "DesctructiveButton thin + icon", thin = true, icon = R.drawable.ca_ic_alert_24)
        QbdsDivider()

        SpecialUseButton(text = "SpecialUseButton", enabled = true)
        SpecialUseButton(text = "SpecialUseButton + disabled", enabled = false)
        SpecialUseButton(text = "SpecialUseButton + icon", thin = false, icon = R.drawable.ca_ic_alert_24)
        SpecialUseButton(text = "SpecialUseButton thin + icon", thin = true, icon = R.drawable.ca_ic_alert_24)
        QbdsDivider()

        // Link buttons take a withGlyph flag instead of an icon resource, and the second call
        // leaves the flag unset.
        LinkButton(text = "LinkButton + glyph", withGlyph = true)
        LinkButton(text = "LinkButton")
        QbdsDivider()

        // The empty trailing lambda goes in as the last argument, so this sample does nothing when
        // used.
        SingleBottomFooterButton(text = "Save", enabled = true, icon = R.drawable.ca_ic_save_24) {}
        // Only the left side gets an icon, so the pair shows one button with an icon and one
        // without, and both click handlers are empty.
        DoubleBottomFooterButton(
            buttonTextLeft = "More",
            buttonTextRight = "Email",
            enabledLeft = true,
            enabledRight = true,
            iconLeft = R.drawable.ca_ic_email_24,
            onClickButtonLeft = {},
            onClickButtonRight = {}
        )
    }
}
