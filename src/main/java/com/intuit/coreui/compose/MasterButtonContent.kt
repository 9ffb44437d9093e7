/*
 * Returns a composable lambda for a button's content instead of composing directly. The lambda
 * captures the icon resource id, the text and the color. The row pads 16dp horizontally and 8dp
 * vertically and centers its children both ways.
 */
package com.intuit.coreui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

// Button content: an optional leading icon and the label, both drawn in the content color.
internal fun MasterButtonContent(icon: Int?, buttonText: String, buttonContentColor: Color): @Composable () -> Unit = {
    Row(
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null icon id drops both the icon and its spacer, so a text-only button has no leading
        // gap.
        if (icon != null) {
            // The icon is loaded with painterResource as a resource id. buttonText doubles as its
            // content description.
            Icon(
                painter = painterResource(id = icon),
                contentDescription = buttonText,
                tint = buttonContentColor,
            )
            // This 8dp gap exists only when an icon is drawn.
            Spacer(
                modifier = Modifier.width(8.dp),
            )
        }
        // The style comes from QBDSBody02Demi passed through with(buttonContentColor), the same
        // color argument used for the icon tint.
        Text(
            text = buttonText,
            style = QBDSBody02Demi.with(buttonContentColor),
        )
    }
}
