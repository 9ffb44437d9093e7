package com.intuit.coreui.utils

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
import com.intuit.coreui.R
import org.xml.sax.XMLReader

internal class ExtendedAnnotationHandler(val context: Context): Html.TagHandler {

    // One entry per open <color> tag: whether its start tag added a colour mark.
    private val colorMarks = mutableListOf<Boolean>()

    /**
     * The custom tags are <EA>, <eb> and <color value="...">. Start tags drop zero-width marks,
     * and end tags turn the latest mark into a span ending at the current text end.
     */
    override fun handleTag(start: Boolean, tag: String, editable: Editable, xmlReader: XMLReader) {
        if(start) {
            //Found an <EA> tag, start processing the rest of the document
            if (tag.equals("EA", true)) {
                // Applies only inside <EA>; asSpanned wraps the whole input in <EA>, so the
                // wrapper is in place before inner tags arrive.
                var parent = xmlReader?.contentHandler
                var customContentHandler = CustomContentHandler(parent!!)
                xmlReader?.contentHandler = customContentHandler
            }

            //Found an <eb> tag, write an appropriate marker into the editable
            if (tag.equals("eb", true)) {
                var markPosition = editable?.length!!
                editable.setSpan(ExtraBoldFont(R.font.avenir_next_bold_web), markPosition, markPosition, Spanned.SPAN_MARK_MARK)
            }

            //Found an <color> tag, write an appropriate marker into the editable
            if (tag.equals("color", true)) {
                var marked = false
                try {
                    // Without an enclosing <EA>, the cast fails and the color tag is ignored.
                    var customContentHandler = xmlReader?.contentHandler as CustomContentHandler
                    var colorValue = customContentHandler.lastAttributes?.getValue("value")
                    var markPosition = editable?.length!!

                    if(colorValue != null) {
                        // A malformed value throws IllegalArgumentException, caught below, and no
                        // colour mark is added.
                        var androidColor = colorFromTagAttribute(colorValue)
                        editable.setSpan(ExtraColor(androidColor), markPosition, markPosition, Spanned.SPAN_MARK_MARK)
                        marked = true
                    }
                } catch (classCastException: ClassCastException) {
                    //Do nothing; the content handler is not a CustomContentHandler
                } catch (illegalArgumentException: IllegalArgumentException) {
                    //Do nothing; color attribute malformed
                }
                colorMarks.add(marked)
            }
        } else {
            //Found an </EA> tag, stop the processing logic, restore the original content handler
            if(tag.equals("EA", true)) {
                try {
                    val customContentHandler = xmlReader?.contentHandler as CustomContentHandler
                    xmlReader?.contentHandler = customContentHandler.wrappedContentHandler
                } catch(exception: ClassCastException) {
                    //Do nothing
                }
            }

            //Found an </eb> tag, grab the last ExtraBold marker we can find, replace it with a bold span
            if(tag.equals("eb", true)) {
                getLast(editable!!, ExtraBoldFont::class.java)?.let { extraBold ->
                    try {
                        // A null font falls back to plain bold. A missing font resource leaves the
                        // text without a bold span.
                        var typeface = ResourcesCompat.getFont(context, extraBold.fontId)
                        if(typeface == null) {
                            setSpanFromMark(editable, extraBold, StyleSpan(Typeface.BOLD))
                        } else {
                            setSpanFromMark(editable, extraBold, CustomTypefaceSpan(typeface))
                        }
                    } catch(notFoundException: Resources.NotFoundException) {
                        //Do nothing
                    }
                }
            }

            //Found an </color> tag, grab the last ExtraColor marker, replace it with a foreground color span
            if(tag.equals("color", true) && colorMarks.removeLastOrNull() != false) {
                getLast(editable!!, ExtraColor::class.java)?.let { extraColor ->
                    setSpanFromMark(editable, extraColor, ForegroundColorSpan(extraColor.color))
                }
            }
        }
    }


    private fun colorFromTagAttribute(tag: String) : Int {
        // getIdentifier returns 0 when no color resource has this name; the value is then parsed
        // as a colour string such as "#ff0000".
        var id = context.resources.getIdentifier(tag, "color", context.packageName)
        return if (id == 0) {
            Color.parseColor(tag)
        } else {
            ResourcesCompat.getColor(context.resources, id, null)
        }
    }
}
