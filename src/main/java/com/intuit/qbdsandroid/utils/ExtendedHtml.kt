package com.intuit.qbdsandroid.utils

import android.content.Context
import android.text.Html
import android.text.Spannable
import android.text.Spanned
import android.widget.TextView
import androidx.annotation.VisibleForTesting

internal const val EXTRA_EXTENDED_STRING_ANNOTATION_TAG = "EA"
internal const val EXTRA_BOLD_TAG = "eb"
internal const val EXTRA_COLOR_TAG = "color"
internal const val EXTRA_COLOR_ATTRIBUTE = "value"

/**
 * Sets text with support to limited extended Html tags.
 * Supported tags are `eb` to bold text and `color` to change text color from argument `value`.
 * The value in `color` should be the name of a color resource within your application, or a
 * valid "#ARGB", "#RRGGBB", "#AARRGGBB" color String.
 */
fun TextView.setExtendedHtmlText(htmlText: String?) {
  // null and "" both clear the text without parsing.
  if (htmlText.isNullOrEmpty()) {
    text = ""
  } else {
    text = htmlText.asSpanned(context)
  }
}

/**
 * Like [HtmlCompat.fromHtml],
 * but has custom tags for bold and inline span coloring.
 */
@VisibleForTesting
internal fun String.asSpanned(context: Context): Spanned {
  // The enclosing tag opens before any user tag and closes after all of them, so the wrapper is
  // active for the whole body.
  val htmlWithSpannableTags =
    Html.fromHtml(
      // the enclosing tag installs the CustomContentHandler for the whole text
      "<$EXTRA_EXTENDED_STRING_ANNOTATION_TAG>$this</$EXTRA_EXTENDED_STRING_ANNOTATION_TAG>",
      0b111111, // all FROM_HTML_* constants, check Html for this value changes
      null,
      ExtendedAnnotationHandler(context),
    )

  return htmlWithSpannableTags
}

/**
 * Returns the last [Spanned] instance of the type being searched
 */
internal fun <T> getLast(text: Spanned, kind: Class<T>): T? {
  // Searches the whole text, so a mark anywhere can be returned.
  val objs = text.getSpans(0, text.length, kind)

  return when {
    objs.isEmpty() -> null
    else -> objs[objs.size - 1]
  }
}

internal fun Spannable.setSpanFromMark(mark: Any, vararg spans: Any) {
  // The mark is always removed. The spans cover from the mark to the current end, so a mark at 5
  // in 12 chars gives 5 to 12.
  val where = getSpanStart(mark)
  removeSpan(mark)
  val len = length
  // A tag that enclosed no text adds no span.
  if (where != len) {
    spans.forEach { span ->
      setSpan(span, where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
  }
}
