/*
 * Shows a full-screen end page for self setup as one Compose column. From top to bottom it holds a
 * theme-dependent illustration, a greeting title, a message, a tappable link and a bottom button.
 * The screen keeps no state of its own: each composition reads the theme check and string
 * resources again, and taps go back to the caller through the feedback and next lambdas. The
 * previews render it with and without a first name, each in light and dark mode.
 */
package com.intuit.payroll.ui.views.composables.selfSetup

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.intuit.qbdsandroid.compose.PrimaryButton
import com.intuit.workforcecommons.Utils
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.AppTypography
import com.intuit.workforcecommons.compose.color
import com.intuit.workforcecommons.compose.style
import com.intuit.payroll.R

/**
 * Caller supplies navigation: feedback runs when the link text is tapped, next when the bottom
 * button is pressed; firstName may be omitted or null, which selects the nameless title.
 */
@Composable
internal fun SelfSetupCompletionScreen(firstName: String? = null, feedback: () -> Unit, next: () -> Unit) {
    val context = LocalContext.current
    Column(
            modifier = Modifier
                    .fillMaxSize()
                    .background(
                            color = AppColors.backgroundPrimary.color()
                    )
    ) {
        // Uses the dark-mode drawable when Utils.isDarkThemeOn reports true for the current
        // context, otherwise the light drawable; both get the same padding and centering.
        val image = if (Utils.isDarkThemeOn(context = context)) {
            painterResource(id = R.drawable.ic_self_setup_completion_dark_mode_image)
        } else {
            painterResource(id = R.drawable.ic_self_setup_completion_image)
        }

        // A null contentDescription marks the illustration as decorative, so accessibility
        // services skip it.
        Image(painter = image, contentDescription = null,
                modifier = Modifier
                        .padding(top = 84.dp)
                        .fillMaxWidth()
                        .align(Alignment.CenterHorizontally)
        )

        // The name counts only if it has a non-whitespace character: "Brandon" is formatted into
        // the title, while null, "" or "   " fall to the nameless title. The !! below cannot
        // throw, because null already goes to the else branch.
        val title = if (firstName.isNullOrBlank().not()) {
            stringResource(id = R.string.emp_self_setup_completion_title, firstName!!)
        } else {
            stringResource(id = R.string.emp_self_setup_completion_no_name_title)
        }
        Text(
                text = title,
                modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            start = 16.dp,
                            top = 40.dp,
                            end = 16.dp
                        ),
                textAlign = TextAlign.Center,
                style = AppTypography.headline02Bold.style(AppColors.textPrimary)
        )
        Text(
                text = stringResource(id = R.string.emp_self_setup_completion_message),
                modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            start = 16.dp,
                            top = 8.dp,
                            end = 16.dp
                        ),
                textAlign = TextAlign.Center,
                style = AppTypography.body01Medium.style(AppColors.textPrimary)
        )
        // The link is a plain AnnotatedString with no annotations, so a tap anywhere on it calls
        // feedback and the offset is ignored. The style merges centered alignment with the link
        // typography and color; on a conflict, the right-hand style's set values win.
        ClickableText(
                text = AnnotatedString(stringResource(id = R.string.emp_self_setup_completion_link)),
                modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            start = 16.dp,
                            top = 20.dp,
                            end = 16.dp
                        ),
                style = TextStyle(
                        textAlign = TextAlign.Center
                ) + AppTypography.body02Demi.style(AppColors.uiActionLink),
                onClick = { feedback() }
        )

        // Weight 1f takes all leftover height in the column, which pushes the button to the bottom
        // edge.
        Spacer(modifier = Modifier.weight(1f))
        PrimaryButton(
                text = stringResource(id = R.string.next),
                modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            start = 16.dp,
                            end = 16.dp,
                            bottom = 20.dp
                        ),
                onClick = { next() }
        )
    }
}

/**
 * Two stacked previews render the named variant with night mode off and on, so both drawables can
 * be checked.
 */
@Preview(
        name = "Light",
        group = "Self Setup Completion",
        uiMode = Configuration.UI_MODE_NIGHT_NO,
        device = Devices.PIXEL_4_XL,
        showBackground = false
)
@Preview(
        name = "Dark",
        group = "Self Setup Completion",
        uiMode = Configuration.UI_MODE_NIGHT_YES,
        device = Devices.PIXEL_4_XL,
        showBackground = false
)
@Composable
private fun SelfSetUpCompletionPreview() {
    // A non-blank name drives the title branch that formats the name into the string.
    SelfSetupCompletionScreen(firstName = "Brandon", {}) {}
}

@Preview(
        name = "No Name Light",
        group = "Self Setup Completion",
        uiMode = Configuration.UI_MODE_NIGHT_NO,
        device = Devices.PIXEL_4_XL,
        showBackground = false,
)
@Preview(
        name = "No Name Dark",
        group = "Self Setup Completion",
        uiMode = Configuration.UI_MODE_NIGHT_YES,
        device = Devices.PIXEL_4_XL,
        showBackground = false,
)
@Composable
private fun SelfSetUpCompletionNullFirstNamePreview() {
    // Null firstName drives the nameless title branch.
    SelfSetupCompletionScreen(firstName = null, {}) {}
}
