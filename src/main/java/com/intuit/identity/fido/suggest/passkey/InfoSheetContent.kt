/*
 * Draws the body of the info bottom sheet: a centered headline and a centered body text. Both are
 * read from string resource ids held in shared Compose state. The click actions write those ids
 * before they show the sheet. Because this code reads that state, the sheet recomposes whenever
 * the ids change.
 */
package com.intuit.identity.fido.suggest.passkey

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

internal class InfoSheetContent(
    private val infoTitle: MutableState<Int>,
    private val infoBody: MutableState<Int>,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) {
        // The two padding calls stack, which gives 40 dp on each side and 20 dp at the top and
        // bottom. navigationBarsPadding then keeps the content above the system navigation bar.
        Column(
            modifier = Modifier
                .defaultMinSize(minHeight = 300.dp)
                .padding(20.dp)
                .padding(vertical = 0.dp, horizontal = 20.dp)
                .navigationBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The id must name a real string resource, or stringResource throws.
            Text(
                text = stringResource(infoTitle.value),
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.headlineMedium
            )
            Spacer(modifier = Modifier.size(20.dp))
            Text(
                text = stringResource(infoBody.value),
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}
