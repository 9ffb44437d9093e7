/*
 * Holds eight composable lambdas, each built once when this object initializes and then reused
 * wherever it is referenced. Four draw icons tinted with AppColors.textPrimary and labelled with
 * string resources. The other four supply the titles and icons for list items. Each lambda is cast
 * to a function of a Composer and an Int so it can be passed where composable content is expected.
 */
package com.intuit.workforcecommons.webview

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.intuit.workforcecommons.R
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.ListItemIcon
import com.intuit.workforcecommons.compose.ListItemTitle

@Suppress("ktlint:standard:property-naming")
internal object ComposableSingletonsEnhancedWebViewFragmentKt {
    /**
     * The close string becomes the icon's accessibility label, and the tint follows the primary
     * text colour.
     */
    internal val lambda_1 = composableLambdaInstance(-1508387156, false, @Composable {
        Icon(
            painter = painterResource(R.drawable.ca_ic_close_24),
            contentDescription = stringResource(R.string.close),
            tint = AppColors.textPrimary.asColor(),
        )
    }) as Function2<Composer, Int, Unit>

    /**
     * Positional arguments map to painter and then contentDescription, matching the named form in
     * lambda_1.
     */
    internal val lambda_2 = composableLambdaInstance(423836593, false, @Composable {
        Icon(
            painterResource(R.drawable.ca_ic_arrow_back_24),
            stringResource(R.string.wv_dev_tool_back),
            tint = AppColors.textPrimary.asColor(),
        )
    }) as Function2<Composer, Int, Unit>

    internal val lambda_3 = composableLambdaInstance(860255834, false, @Composable {
        Icon(
            painterResource(R.drawable.ca_ic_checklist_24),
            stringResource(R.string.wv_dev_tool_desc),
            tint = AppColors.textPrimary.asColor(),
        )
    }) as Function2<Composer, Int, Unit>

    internal val lambda_4 = composableLambdaInstance(-1377838484, false, @Composable {
        Icon(
            painterResource(R.drawable.ca_ic_help_24),
            stringResource(R.string.help),
            tint = AppColors.textPrimary.asColor(),
        )
    }) as Function2<Composer, Int, Unit>

    /**
     * lambda_5 and lambda_6 pair a take-photo title with a camera icon.
     */
    internal val lambda_5 = composableLambdaInstance(883086162, false, @Composable {
        ListItemTitle(
            title = stringResource(R.string.take_photo),
        )
    }) as Function2<Composer, Int, Unit>

    internal val lambda_6 = composableLambdaInstance(-960549548, false, @Composable {
        // ListItemIcon takes a drawable resource id directly, whereas Icon above takes a painter.
        ListItemIcon(icon = R.drawable.ca_ic_camera_24)
    }) as Function2<Composer, Int, Unit>

    /**
     * lambda_7 and lambda_8 pair a gallery title with an image icon.
     */
    internal val lambda_7 = composableLambdaInstance(566225787, false, @Composable {
        ListItemTitle(
            title = stringResource(R.string.gallery),
        )
    }) as Function2<Composer, Int, Unit>

    internal val lambda_8 = composableLambdaInstance(-1641165571, false, @Composable {
        ListItemIcon(icon = R.drawable.ca_ic_image_24)
    }) as Function2<Composer, Int, Unit>
}
