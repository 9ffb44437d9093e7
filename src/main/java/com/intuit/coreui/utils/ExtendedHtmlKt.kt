/*
 * Renders extended-HTML strings into spans. The text is wrapped in an EA element and passed to
 * Html.fromHtml with ExtendedAnnotationHandler. Two helpers find the newest marker span and turn
 * it into real styling spans over the text that follows it.
 */
package com.intuit.coreui.utils

import android.content.Context
import android.text.Html
import android.text.Spannable
import android.text.Spanned
import android.widget.TextView

private const val kExtraExtendedStringAnnotationTag = "EA"
private const val kExtraBoldTag = "eb"
private const val kExtraColorTag = "color"
private const val kExtraColorAttribute = "value"

fun TextView.setExtendedHtmlText(htmlText: String?) {
    // Null or empty input clears the text without parsing.
    if(htmlText == null || htmlText.isEmpty()) {
        setText("")
    } else {
        this.setText(htmlText.asSpanned(this.context))
    }
}

fun String.asSpanned(context: Context): Spanned {
    return Html.fromHtml("<$kExtraExtendedStringAnnotationTag>$this</$kExtraExtendedStringAnnotationTag>",
                                 Html.FROM_HTML_MODE_COMPACT, null, ExtendedAnnotationHandler(context))
}

//Grab the last instance of kind found in text
internal fun <T> getLast(text: Spanned, kind: Class<T>): T? {
    val objs = text.getSpans(0, text.length, kind)
    return if(objs.isEmpty())
    {
        null
    }
    else objs[objs.size - 1]
}

//Set spans on Spannable so that they consume the range where mark was previously placed
internal fun setSpanFromMark(text: Spannable, mark: Any, vararg spans:Any)
{
    val where = text.getSpanStart(mark)
    text.removeSpan(mark)
    val len = text.length
    // A mark at the end means no text was added since its start tag, so no span is set. A mark at
    // 5 in text of length 12 gives spans over 5..12.
    if (where != len) {
        for (sp in spans) {
            text.setSpan(sp, where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
