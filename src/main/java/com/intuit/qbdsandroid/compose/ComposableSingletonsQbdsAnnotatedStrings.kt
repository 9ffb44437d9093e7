/*
 * Holds seven composable lambdas that render sample styled text. Six of them build a
 * QbdsAnnotatedString step by step: create a Builder with a base QBDS text style in textPrimary,
 * append plain runs, push a bold or color style, append, then pop. The finished builder becomes a
 * Compose AnnotatedString through toAnnotatedString before it reaches Text or ClickableText. Each
 * lambda creates its own builder on every composition and shares no state with the others.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp

object `ComposableSingletons$QbdsAnnotatedStringsKt` {
  /**
   * The builder is seeded with QBDSBody03Regular, while the Text call also passes
   * QBDSBody01Regular as its style.
   */
  internal val lambda_1: @Composable () -> Unit = {
    Text(
      text = QbdsAnnotatedString.Builder(
        QBDSBody03Regular.with(QbdsColor.textPrimary)
      ).let {
        it.append("Regular text, ")
        // The returned index is kept so that the later pop(boldStyleIndex) can refer to this push;
        // the color pushes in between are not indexed.
        val boldStyleIndex = it.pushBoldStyle()
        it.append("this text is now bold, ")
        it.pushColorStyle(QbdsColor.uiPrimary)
        it.append("and it now bold AND green.")
        // This single plain pop follows the green color push, and the bold push is still open when
        // the next append runs.
        it.pop()
        it.append(" The text is now bold again")
        it.pushColorStyle(QbdsColor.uiNegative)
        it.append(" The text is now bold and red. ")
        // No plain pop follows the red color push, so this indexed pop is the only one before the
        // last append.
        it.pop(boldStyleIndex)
        it.append("Text is now using the original style.")
        it
      }.toAnnotatedString(),
      style = QBDSBody01Regular.with(QbdsColor.textPrimary),
    )
  }
  internal val lambda_2: @Composable () -> Unit = {
    Text(
      text = QbdsAnnotatedString.Builder(
        QBDSBody01Regular.with(QbdsColor.textPrimary)
      ).let {
        it.append("normal text ")
        // appendBold and appendColored style a single run in one call, and no push or pop follows
        // them.
        it.appendBold("bold text")
        it.append(" normal text again ")
        it.appendColored("colored text", QbdsColor.uiNegative)
        it.append(" normal text again ")
        val boldStyleIndex = it.pushBoldStyle()
        it.pushColorStyle(QbdsColor.uiPrimary)
        it.append("colored and bolded text")
        it.pop()
        // lambda_4 ends this same sequence with two plain pops instead of the saved index.
        it.pop(boldStyleIndex)
        it.append(" normal text again.")
        it
      }.toAnnotatedString(),
      modifier = Modifier.fillMaxWidth(),
    )
  }
  /**
   * Uses the same builder calls as lambda_1 inside a Box with 16 dp padding; with
   * propagateMinConstraints set to false, the Box's minimum size is not forced onto the Text.
   */
  internal val lambda_3: @Composable () -> Unit = {
    Box(
      modifier = Modifier.padding(all = 16.dp),
      propagateMinConstraints = false,
    ) {
      Text(
        text = QbdsAnnotatedString.Builder(
          QBDSBody03Regular.with(QbdsColor.textPrimary)
        ).let {
          it.append("Regular text, ")
          val boldStyleIndex = it.pushBoldStyle()
          it.append("this text is now bold, ")
          it.pushColorStyle(QbdsColor.uiPrimary)
          it.append("and it now bold AND green.")
          it.pop()
          it.append(" The text is now bold again")
          it.pushColorStyle(QbdsColor.uiNegative)
          it.append(" The text is now bold and red. ")
          it.pop(boldStyleIndex)
          it.append("Text is now using the original style.")
          it
        }.toAnnotatedString(),
        style = QBDSBody01Regular.with(QbdsColor.textPrimary),
      )
    }
  }
  internal val lambda_4: @Composable () -> Unit = {
    Text(
      text = QbdsAnnotatedString.Builder(
        QBDSBody01Regular.with(QbdsColor.textPrimary)
      ).let {
        it.append("normal text ")
        it.appendBold("bold text")
        it.append(" normal text again ")
        it.appendColored("colored text", QbdsColor.uiNegative)
        it.append(" normal text again ")
        // The index returned here is discarded, because both pushes below are closed by plain
        // pops.
        it.pushBoldStyle()
        it.pushColorStyle(QbdsColor.uiPrimary)
        it.append("colored and bolded text")
        it.pop()
        it.pop()
        it.append(" normal text again.")
        it
      }.toAnnotatedString(),
      modifier = Modifier.fillMaxWidth(),
    )
  }
  /**
   * Repeats lambda_4 with QBDSHeadline01Medium as the base style.
   */
  internal val lambda_5: @Composable () -> Unit = {
    Text(
      text = QbdsAnnotatedString.Builder(
        QBDSHeadline01Medium.with(QbdsColor.textPrimary)
      ).let {
        it.append("normal text ")
        it.appendBold("bold text")
        it.append(" normal text again ")
        it.appendColored("colored text", QbdsColor.uiNegative)
        it.append(" normal text again ")
        it.pushBoldStyle()
        it.pushColorStyle(QbdsColor.uiPrimary)
        it.append("colored and bolded text")
        it.pop()
        it.pop()
        it.append(" normal text again.")
        it
      }.toAnnotatedString(),
      modifier = Modifier.fillMaxWidth(),
    )
  }
  internal val lambda_6: @Composable () -> Unit = {
    val string: AnnotatedString = QbdsAnnotatedString.Builder(
      QBDSBody04Regular.with(QbdsColor.textPrimary)
    ).also {
      it.append("Learn more about ")
      // The link is attached to the visible text; the click handler below passes the tapped offset
      // to urlClickListenerForOffset on the built string.
      it.appendUrl(
        link = "www.sample-tax.example",
        text = "categorizing transactions"
      )
      it.append(".")
    }.toAnnotatedString()
    ClickableText(
      text = string,
      style = QBDSBody03Regular.with(QbdsColor.uiNegative),
      onClick = remember(string) {
        { offset: Int ->
          // The matched URL range is ignored here.
          string.urlClickListenerForOffset(offset) { _ -> }
        }
      },
    )
  }
  /**
   * The styling comes from tag markup inside a raw string, converted by toQbdsAnnotatedString
   * instead of builder calls.
   */
  internal val lambda_7: @Composable () -> Unit = {
    Text(
      text = "hello <eb>bold</eb> and <color value='color_ui_negative'>colored</color> text.".toQbdsAnnotatedString(),
      style = QBDSBody03Regular.with(QbdsColor.textPrimary),
    )
  }
}
