package com.brivador.android.rtb.modules.help

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.intuit.workforcecommons.capabilities.CapabilityHelpViewData
import com.intuit.workforcecommons.compose.AppTypography

/**
 * A help card's body: the capability's title, then one link row per help article.
 */
@Composable
fun HelpCardContent(data: CapabilityHelpViewData, helpList: HelpList) {
    Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp)) {
        Text(text = data.title, style = AppTypography.headline02Demi)
        data.articles.forEach { article ->
            helpList.WebLinkListItem(article.displayString) {
                helpList.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(article.url)))
            }
        }
    }
}
