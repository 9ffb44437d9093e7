package com.intuit.qbdsandroid.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import android.text.Editable
import android.text.Html
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import androidx.core.content.res.ResourcesCompat
import com.intuit.qbdsandroid.R
import org.xml.sax.XMLReader

/**
 * Custom tag handler for [setExtendedHtmlText].
 */
// Tag attributes are read through the [CustomContentHandler] installed for the enclosing tag.
internal class ExtendedAnnotationHandler(val context: Context) : Html.TagHandler {
  // One entry per open color tag: whether its start tag added a color mark.
  private val colorMarks = mutableListOf<Boolean>()

  override fun handleTag(
    start: Boolean,
    tag: String,
    editable: Editable,
    xmlReader: XMLReader,
  ) {
    if (start) {
      when {
        // Html.TagHandler gets no attributes, so the reader's handler is wrapped to expose them to
        // later color tags.
        tag.equals(EXTRA_EXTENDED_STRING_ANNOTATION_TAG, ignoreCase = true) -> {
          // handler assignment start
          val contentHandler = xmlReader.getContentHandler()
          xmlReader.setContentHandler(CustomContentHandler(contentHandler))
        }

        tag.equals(EXTRA_BOLD_TAG, ignoreCase = true) -> {
          // remember the start position
          val start = editable.length
          // Zero-length mark at the current end. Only its start is read when the closing tag
          // arrives.
          editable.setSpan(ExtraBoldFont(R.font.avenir_next_bold_web), start, start, Spanned.SPAN_INCLUSIVE_EXCLUSIVE) // mark
        }
        tag.equals(EXTRA_COLOR_TAG, ignoreCase = true) -> {
          var marked = false
          // If the wrapper is not installed the cast fails, and the color tag is dropped.
          try {
            (xmlReader.getContentHandler() as CustomContentHandler).lastAttributes
              ?.getValue(EXTRA_COLOR_ATTRIBUTE)?.let { colorString ->
                // remember the start position
                val start = editable.length

                try {
                  // An invalid color sets no mark.
                  val color = colorFromTagAttribute(colorString)
                  editable.setSpan(ExtraColor(color), start, start, Spanned.SPAN_INCLUSIVE_EXCLUSIVE) // mark
                  marked = true
                } catch (_: IllegalArgumentException) {
                  // ignore invalid color
                }
              }
          } catch (_: ClassCastException) {
            // other handler assigned ignore this one
          }
          colorMarks.add(marked)
        }
      }
    } else {
      when {
        tag.equals(EXTRA_EXTENDED_STRING_ANNOTATION_TAG, ignoreCase = true) -> {
          // Restores the handler that was in place before the matching start tag.
          try {
            // handler assignment end
            xmlReader.setContentHandler((xmlReader.getContentHandler() as CustomContentHandler).wrappedContentHandler)
          } catch (_: ClassCastException) {
            // other handler assigned ignore this one
          }
        }

        tag.equals(EXTRA_BOLD_TAG, ignoreCase = true) -> {
          // get the mark
          getLast(editable, ExtraBoldFont::class.java)?.let { extraFont ->
            try {
              val typeFace = ResourcesCompat.getFont(context, extraFont.fontId)
              // A null font falls back to plain bold. A NotFoundException applies nothing and
              // leaves the mark in place.
              if (typeFace == null) {
                editable.setSpanFromMark(extraFont, StyleSpan(Typeface.BOLD)) // change the font
              } else {
                editable.setSpanFromMark(extraFont, CustomTypefaceSpan(typeFace)) // change the font
              }
            } catch (_: Resources.NotFoundException) {
              // font not found, ignore
            }
          }
        }

        tag.equals(EXTRA_COLOR_TAG, ignoreCase = true) && colorMarks.removeLastOrNull() != false -> {
          getLast(editable, ExtraColor::class.java)?.let { extraColor ->
            editable.setSpanFromMark(extraColor, ForegroundColorSpan(extraColor.color)) // change the color
          }
        }
      }
    }
  }

  /**
   * Converts the string passed on the tag value into an Integer Android may use to display the proper color.
   *
   * tag must be either:
   * - the name of a color resource within your application.
   * - a valid "#ARGB", "#RRGGBB", "#AARRGGBB" color String.
   * otherwise a [IllegalArgumentException] is thrown.
   */
  private fun colorFromTagAttribute(tag: String): Int {
    // Resource names are tried first, so "red" resolves to the app's color resource before
    // parseColor's named colors.
    val resId = context.resources.getIdentifier(
      tag,
      "color",
      context.packageName,
    )

    if (resId == Resources.ID_NULL) {
      // Strings that are neither resource names nor parseable colors throw
      // IllegalArgumentException here.
      return Color.parseColor(tag)
    }

    return ResourcesCompat.getColor(context.resources, resId, null)
  }
}
