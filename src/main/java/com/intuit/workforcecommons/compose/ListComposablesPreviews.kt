package com.intuit.workforcecommons.compose

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.intuit.workforcecommons.R

@Preview
@Composable
fun GenericListItemPreview() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
    ) {

        GenericListItem(title = { HeadTitleList(highlightedText = "Morgan", bodyText = "Company") },
            subtitle = { Text("story", modifier = Modifier.padding(vertical = 4.dp)) })

        GenericListItem(title = { HeadTitleList(highlightedText = "clocked out", bodyText = ". Fantastic work, Sam Rivera!") },
            subtitle = { Text("3 hours and 59 minutes", modifier = Modifier.padding(vertical = 4.dp)) })

        GenericListItem(title = { Text("Technologies") }, rightItem = { CTA(Modifier, "Action") })

        GenericListDivider()

        GenericListItem(title = { Text("Project 1", color = Colors.AppBarPrimary) },
            subtitle = { Text("description goes here") })

        GenericListItem(
            title = { Text("Project 1", color = Colors.AppBarPrimary) },
            leftItem = { Icon(painter = painterResource(id = R.drawable.ic_launcher_foreground), "") }
        )

        GenericListItem(
            title = { Text("Title") },
            subtitle = { Text("subtitle") },
            leftItem = { Icon(painter = painterResource(id = R.drawable.ic_launcher_foreground), "") },
            rightItem = { CTA(Modifier, "CTA") }
        )

        GenericListItem(
            title = { Text("Title") },
            leftItem = { Icon(painter = painterResource(id = R.drawable.ic_launcher_foreground), "") },
            rightItem = { CTA(Modifier, "CTA") }
        )

        GenericListItem(title = { Text("John Doe") },
            subtitle = { Text("+15555550100") },
            leftItem = { Icon(painter = painterResource(id = R.drawable.ic_launcher_foreground), "") },
            rightItem = { CTA(Modifier, "Call") })
    }
}
