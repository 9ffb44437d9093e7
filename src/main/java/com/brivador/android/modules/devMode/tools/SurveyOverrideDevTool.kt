package com.brivador.android.modules.devMode.tools

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.intuit.workforcecommons.compose.FullWidthListItem
import com.brivador.android.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.devMode.DevTool
import com.brivador.android.rtb.components.composables.showBottomSheet

/**
 * Dev tool that opens a full-screen bottom sheet laying out survey override controls. It is
 * available only as a logged-in tool.
 */
class SurveyOverrideDevTool : DevTool {
    override var isToolForBoth: Boolean = false
    override var title: String = "Survey override"
    override var subtitle: String = "Modify the parameters for surveys"
    override var showArrow: Boolean = true
    override var isLoggedInTool = true
    override var dismissedWhenTapped = true
    override var showInList = true

    override fun onClick() {
        // The !! throws if BrivaDorMobile has no current activity, so this must only run while an
        // activity is shown. The sheet opens already expanded to full screen.
        BrivaDorMobile.getActivity()!!.showBottomSheet(
            isExpanded = true,
            isFullScreen = true
        ) {
            // Fills the sheet with the theme background colour so content is not drawn over
            // whatever lies beneath it.
            Surface(
                color = MaterialTheme.colorScheme.background
            ) {
                Column(verticalArrangement = Arrangement.Center) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(8.dp),
                        horizontalArrangement = Arrangement.Absolute.Left,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // A null contentDescription marks the icon as decorative, so screen
                        // readers skip it. Color.Unspecified draws the drawable in its own colours
                        // instead of tinting it.
                        Icon(
                            painter = painterResource(R.drawable.rds_icon_news_survey),
                            contentDescription = null,
                            tint = Color.Unspecified,
                            modifier = Modifier.padding(end = 16.dp)
                        )
                        Surface(
                            color = MaterialTheme.colorScheme.background
                        ) {
                            FullWidthListItem(
                                title = { Text("Survey") },
                                subtitle = { Text("No survey") },
                                modifier = Modifier.fillMaxWidth()
                            )
                            LazyRow(
                                contentPadding = PaddingValues(8.dp),
                            ) {
                                // One tonal button per label, scrolling sideways if the three do
                                // not fit the width. Each button shows its own label string.
                                items(listOf("Show survey", "Clear notification", "Copy payload")) {
                                    FilledTonalButton(
                                        modifier = Modifier.padding(8.dp),
                                        onClick = {}
                                    ) {
                                        Text(it)
                                    }
                                }

                            }

                            Spacer(modifier = Modifier.height(8.dp))

                            FullWidthListItem(
                                title = { Text("Custom payload") },
                                subtitle = { Text("Instruction or plain JSON payload") },
                                modifier = Modifier.fillMaxWidth()
                            )
                        }
                    }
                }
            }
        }
    }

}
