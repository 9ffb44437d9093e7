package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.tools.PreviewOptions

/**
 * This is a dimension resource id, not a size; it is resolved with dimensionResource during
 * composition.
 */
private val ROUNDED_CORNER_SHAPE = R.dimen.infoCardCornerRadius

/**
 * A base feed card that provides a static height and width
 *
 * @param modifier the modifier to be applied to the composable.
 * @param isClickable whether or not the card should provide click and ripple effects.
 * @param onCardAction the action to be performed when the card is clicked.
 * @param content the contents of the card being shown within.
 */
@Composable
private fun BaseFeedCard(
  modifier: Modifier = Modifier,
  isClickable: Boolean = true,
  onCardAction: (() -> Unit)?,
  content: @Composable () -> Unit,
) {
  // The card always requests 311 x 168 dp. The caller's modifier comes before the test tag and the
  // size in the chain.
  val mainCardModifier: Modifier = modifier.testTag("mainCard")
    .size(width = 311.dp, height = 168.dp)

  // The interaction source is remembered so press state and ripple survive recomposition instead
  // of being recreated on each pass.
  val interactionSource = remember { MutableInteractionSource() }
  val indication = ripple()
  val cardClickModifier: Modifier = mainCardModifier
    .clickable(
      interactionSource = interactionSource,
      indication = indication,
      enabled = isClickable
    ) {
      // A null onCardAction makes the click a no-op rather than disabling the clickable; only
      // isClickable controls whether clicks are taken.
      onCardAction?.invoke()
    }

  Card(
    modifier = cardClickModifier,
    shape = RoundedCornerShape(dimensionResource(ROUNDED_CORNER_SHAPE)),
    backgroundColor = QbdsColor.containerBackgroundPrimary.asColor(),
    border = BorderStroke(1.dp, QbdsColor.containerBorderTertiary.asColor()),
    elevation = dimensionResource(R.dimen.dashCardElevation),
  ) {
    content()
  }
}

/**
 * A feed card containing an icon, title, action menu button, body text, and action button.
 * The given parameters will affect how these items and the card will appear ot the user.
 *
 * @param modifier the modifier to apply to this layout.
 * @param alertType the [QbdsBadgeType] for the card which defines the alert color along the left edge.
 * @param title the title to be displayed within the card.
 * @param content the content to be displayed, limited to 75 characters.
 * @param icon the resource id of the left side icon.
 * @param iconContentDescription the string resource id of the content description of the icon for accessibility.
 * @param actionText the action text to display at the bottom of the card.
 * @param onMenuPressed the callback fired when the action menu icon is pressed.
 * @param onCardAction the click function to call when the card is pressed.
 */
@Composable
fun QbdsFeedCard(
  modifier: Modifier = Modifier,
  title: String,
  content: AnnotatedString,
  icon: Int,
  iconContentDescription: Int,
  alertType: QbdsBadgeType? = null,
  actionText: String? = null,
  // adding a menu icon button at the top right of the card
  onMenuPressed: (() -> Unit)? = null,
  onCardAction: (() -> Unit)? = {}
) {
  // When actionText is given, the card surface is not clickable, so onCardAction fires only from
  // the action text below. Without action text, the whole card is the click target.
  BaseFeedCard(modifier = modifier, isClickable = actionText == null, onCardAction = onCardAction) {
    // The constraints scope gives minHeight, which sizes the left alert border to the card's
    // height.
    BoxWithConstraints {
      // If an alertType was passed in then we want to show a colored border
      alertType?.let { alert ->
        val borderColor = getBadgeFillColor(alert).first

        // display colored border on the left side of the card, based on alertType
        Box(
          modifier = Modifier
            .testTag("alertBorder")
            .height(this@BoxWithConstraints.minHeight)
            .width(8.dp)
            .background(colorResource(borderColor))
        )
      }

      // adding different paddings to text based on the alertType
      // if alertType is null then there is no colored border on the left side
      // use a smaller top padding when there is a menuIconButton at the top
      val leftPadding = alertType?.let { 24.dp } ?: 16.dp
      // A menu button adds its own height to the title row, so the column starts higher to keep
      // the row within the fixed card height.
      val topPadding = onMenuPressed?.let { 8.dp } ?: 16.dp

      // card content that is stacked in a vertical column
      // includes icon, title, content
      // optional action text and menuIconButton
      Column(
        modifier = Modifier
          .fillMaxSize()
          .padding(
            start = leftPadding,
            top = topPadding,
            end = 8.dp,
            bottom = 8.dp
          ),
        verticalArrangement = actionText?.let { Arrangement.SpaceBetween } ?: Arrangement.spacedBy(
          16.dp
        ),
        horizontalAlignment = Alignment.Start
      ) {
        // card title with left icon and optional action menu button
        Row(
          horizontalArrangement = Arrangement.spacedBy(8.dp),
          verticalAlignment = Alignment.CenterVertically
        ) {
          // if alertType is not null then we need to show the icon in the same color as the colored border
          // uses the default icon tint if alertType is null
          alertType?.let {
            // The same badge fill color resource used for the left border is used here, so the
            // icon and border always match for a given alertType.
            val borderColor = getBadgeFillColor(alertType).first
            Icon(
              painter = painterResource(id = icon),
              contentDescription = stringResource(id = iconContentDescription),
              modifier = Modifier.testTag(icon.toString()),
              tint = colorResource(borderColor)
            )
          } ?: run {
            // No tint is passed, so the icon falls back to Material's default content color.
            Icon(
              painter = painterResource(id = icon),
              contentDescription = stringResource(id = iconContentDescription),
              modifier = Modifier.testTag(icon.toString())
            )
          }
          Text(
            text = title,
            modifier = Modifier.testTag("titleText"),
            style = QBDSBody02Demi.with(QbdsColor.textPrimary)
          )
          // The weighted spacer takes all remaining row width and pushes the menu button to the
          // right edge; without it the button would sit right after the title.
          Spacer(modifier = Modifier.weight(1f))
          // if there is a menu then display a menu icon button at the top right of the card
          onMenuPressed?.let {
            // The caller's callback is passed straight through; the menu button is only shown when
            // onMenuPressed is non-null.
            IconButton(
              onClick = it,
              modifier = Modifier.testTag("menuIconButton")
            ) {
              Icon(
                Icons.Default.MoreVert,
                contentDescription = stringResource(id = R.string.card_ellipses_description)
              )
            }
          }
        }

        // limit the number of characters from the given content to 75 characters
        val maxCharacterLength = 75
        // subSequence keeps the span styles that fall inside the range, so bold or colored runs
        // survive the cut. minOf keeps the end within bounds for shorter content, and empty
        // content gives an empty range. For example, 98 characters become the first 75 and end at
        // "It might not be".
        val annotatedString: AnnotatedString = content.subSequence(
          TextRange(0, minOf(content.text.length, maxCharacterLength))
        )

        // display content text
        Text(
          text = annotatedString,
          modifier = Modifier
            .padding(end = 8.dp)
            .testTag("contentText"),
          style = QBDSBody02Medium.with(QbdsColor.textPrimary),
          maxLines = actionText?.let { 2 } ?: 3,
          overflow = TextOverflow.Ellipsis
        )

        // if there is an actionText then we want to display the text at the left and align it at the bottom of the card
        actionText?.let {
          // With action text present, the column uses SpaceBetween, so this text is pushed to the
          // bottom, and the content text is limited to 2 lines instead of 3.
          Text(
            text = actionText,
            modifier = Modifier
              .testTag("actionText")
              .align(Alignment.Start)
              .padding(top = 8.dp, end = 8.dp, bottom = 8.dp)
              .clickable { onCardAction?.invoke() },
            style = QBDSBody02Medium.with(QbdsColor.linkTextActive),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
          )
        }
      }
    }
  }
}

/**
 * A feed card containing an icon with a colored background, title, and subtitle.
 * The given parameters will affect how these items and the card will appear ot the user.
 *
 * @param modifier the modifier to apply to this layout.
 * @param icon the resource id of the icon in the card.
 * @param contentDescription the content description for the card containing the icon for accessibility.
 * @param title the title to be displayed within the card.
 * @param subtitle the subtitle to be displayed within the card.
 */
@Composable
fun QbdsFeedAlternateCard(
  modifier: Modifier = Modifier,
  icon: Int,
  contentDescription: Int,
  title: String,
  subtitle: String
) {
  // The alternate card is never clickable, so the empty action is never invoked.
  BaseFeedCard(modifier = modifier, isClickable = false, onCardAction = {}) {
    // card content that is stacked in a vertical column
    // includes icon and title message, secondary message
    Column(
      modifier = Modifier
        .padding(16.dp),
      verticalArrangement = Arrangement.Center,
      horizontalAlignment = Alignment.CenterHorizontally
    ) {
      // display a circled icon above the title and secondary message
      // background is tinted color called containerBackgroundInfo
      Box(
        modifier = Modifier
          .testTag("iconBackgroundTag")
          .size(40.dp)
          .clip(CircleShape)
          .background(QbdsColor.containerBackgroundInfo.asColor()),
        contentAlignment = Alignment.Center
      ) {
        Icon(
          modifier = Modifier.testTag(icon.toString()),
          painter = painterResource(id = icon),
          contentDescription = stringResource(id = contentDescription),
          tint = QbdsColor.uiInfo.asColor()
        )
      }

      // The two 8 dp spacers give equal gaps between the icon, title and subtitle, which are
      // centered as a group by the column.
      Spacer(modifier = Modifier.size(8.dp))

      Text(
        text = title,
        modifier = Modifier.testTag("titleText"),
        style = QBDSBody02Demi.with(QbdsColor.textPrimary)
      )

      Spacer(modifier = Modifier.size(8.dp))

      Text(
        text = subtitle,
        modifier = Modifier.testTag("subtitleText"),
        textAlign = TextAlign.Center,
        style = QBDSBody02Regular.with(QbdsColor.textPrimary)
      )
    }
  }
}

// region Previews
@PreviewOptions.CombinedThemeOrientationFontPreview
@Composable
private fun PlainCardPreviewWithMenuCallback() {
  val content =
    QbdsAnnotatedString.Builder(QBDSBody03Regular).apply {
      // The content totals 98 characters, so the preview shows truncation at 75; the bold span
      // covers characters 45 to 58 and stays inside the kept range.
      append("Just some content on the card to fill up the ")
      appendBold("75 char limit")
      append(". It might not be full so here some more")
    }

  // This preview has a menu callback but no action text, so the top padding is 8 dp and the whole
  // card is clickable.
  QbdsFeedCard(
    title = "Some sample title",
    content = content.toAnnotatedString(),
    icon = R.drawable.ca_ic_idea_24,
    iconContentDescription = R.string.switchToggleInfoIconContentDescription,
    actionText = null,
    alertType = null,
    onMenuPressed = {}
  )
}

@Preview
@Composable
private fun PlainCardPreviewWithActionText() {
  val content =
    QbdsAnnotatedString.Builder(QBDSBody03Regular).apply {
      append("Just some content on the card to fill up the ")
      appendBold("75 char limit")
      append(". It might not be full so here some more")
    }

  // Here both the action text and the menu are set, so the card surface is not clickable and the
  // content shows at most 2 lines.
  QbdsFeedCard(
    title = "Some sample title",
    content = content.toAnnotatedString(),
    icon = R.drawable.ca_ic_idea_24,
    iconContentDescription = R.string.switchToggleInfoIconContentDescription,
    actionText = "Press here to do something",
    alertType = null,
    onMenuPressed = {}
  )
}

@Preview(
  showBackground = true,
  backgroundColor = 0xFFFFFFFF
)
@Composable
private fun CriticalCardPreview() {
  // Plain AnnotatedString content carries no spans; the 75-character cut still applies.
  QbdsFeedCard(
    title = "Some sample title",
    content = AnnotatedString("Just some content on the card to fill up the 75 char limit. It might not be full so here some more"),
    icon = R.drawable.ca_ic_idea_24,
    iconContentDescription = R.string.switchToggleInfoIconContentDescription,
    actionText = null,
    alertType = QbdsBadgeType.Negative
  )
}

@Preview(
  showBackground = true,
  backgroundColor = 0xFFFFFFFF
)
@Composable
private fun UrgentCardPreview() {
  QbdsFeedCard(
    title = "Some sample title",
    content = AnnotatedString("Just some content on the card to fill up the 75 char limit. It might not be full so here some more"),
    icon = R.drawable.ca_ic_idea_24,
    iconContentDescription = R.string.switchToggleInfoIconContentDescription,
    actionText = null,
    alertType = QbdsBadgeType.Attention
  )
}

@Preview(
  showBackground = true,
  backgroundColor = 0xFFFFFFFF
)
@Composable
private fun SuccessCardPreview() {
  QbdsFeedCard(
    title = "Some sample title",
    content = AnnotatedString("Just some content on the card to fill up the 75 char limit. It might not be full so here some more"),
    icon = R.drawable.ca_ic_idea_24,
    iconContentDescription = R.string.switchToggleInfoIconContentDescription,
    actionText = null,
    alertType = QbdsBadgeType.Positive
  )
}

@Preview(
  showBackground = true,
  backgroundColor = 0xFFFFFFFF
)
@Composable
private fun InfoCardPreview() {
  QbdsFeedCard(
    title = "Some sample title",
    content = AnnotatedString("Just some content on the card to fill up the 75 char limit. It might not be full so here some more"),
    icon = R.drawable.ca_ic_idea_24,
    iconContentDescription = R.string.switchToggleInfoIconContentDescription,
    actionText = null,
    alertType = QbdsBadgeType.Information
  )
}

@Preview(
  showBackground = true,
  backgroundColor = 0xFFFFFFFF
)
@Composable
private fun AllCaughtUpCardPreview() {
  // This preview shows the alternate layout with a centered icon, title and subtitle and no click
  // handling.
  QbdsFeedAlternateCard(
    icon = R.drawable.ca_ic_checkmark_24,
    contentDescription = R.string.switchToggleInfoIconContentDescription,
    title = "All caught up!",
    subtitle = "You're on top of it."
  )
}
// endregion
