/*
 * Builds the content for a link-style button without composing anything itself. It returns a
 * composable RowScope lambda that captures withGlyph and buttonText, so the branch is fixed when
 * the lambda is created. The caller passes that lambda on as a button's content.
 */
package com.intuit.coreui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.LocalContentColor
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Button content: the label text, followed by a chevron when a glyph is requested.
internal fun LinkButtonLabel(withGlyph: Boolean, buttonText: String): @Composable RowScope.() -> Unit = {
    if (withGlyph) {
        // A nested Row packs the text and chevron to the start and centers them vertically against
        // each other, whatever arrangement the outer scope uses.
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = buttonText,
                style = QBDSBody02Demi,
            )
            // A fixed 4dp gap separates the label from the chevron.
            Spacer(
                modifier = Modifier.width(4.dp),
            )
            // The chevron is decorative, so it has no content description. Its tint reads
            // LocalContentColor at composition time, so it matches the color the enclosing button
            // supplies.
            Icon(
                imageVector = Icons.Filled.ChevronRight,
                contentDescription = null,
                tint = LocalContentColor.current,
            )
        }
    } else {
        // Without a glyph, the Text goes straight into the caller's RowScope, with the same style
        // as the glyph branch.
        Text(
            text = buttonText,
            style = QBDSBody02Demi,
        )
    }
}
