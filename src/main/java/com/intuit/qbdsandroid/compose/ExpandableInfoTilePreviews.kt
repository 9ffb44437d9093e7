package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.tools.PreviewOptions

@PreviewOptions.CombinedThemeOrientationFontPreview
@Composable
private fun PreviewExpandableInfoTile() = MaterialTheme {
    previewContent1()
}

@PreviewOptions.CombinedThemeOrientationFontPreview
@Composable
private fun PreviewExpandableInfoTileOverflowTitle() = MaterialTheme {
    previewContent2()
}

@PreviewOptions.CombinedThemeOrientationFontPreview
@Composable
private fun PreviewExpandableInfoTileWithSectionTitles() = MaterialTheme {
    previewContent3()
}
