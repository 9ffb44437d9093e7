/*
 * Two TextView helpers. One builds a SpannableStringBuilder from plain text, runs insertMentions
 * on it with the given or theme-default colors, and shows the result. The other shows a string, or
 * hides the view or its parent when the string is null or blank.
 */
package com.brivador.android.utils.extensions

import android.text.SpannableStringBuilder
import android.view.View
import android.widget.TextView
import com.brivador.android.hammerhead.R
import com.brivador.android.rtb.modules.mentions.Mention
import com.brivador.android.utils.helpers.UIHelper

fun TextView.setTextWithMentions(
    text: String,
    mentions: List<Mention>,
    mentionTextColor: Int = UIHelper.resolveColorFor(context, R.attr.mentionsTextColor),
    mentionHighlightColor: Int = UIHelper.resolveColorFor(context, R.attr.mentionsHighlightColor),
    inactiveTextColor: Int = UIHelper.resolveColorFor(context, R.attr.mentionsInactiveTextColor),
    inactiveHighlightColor: Int = UIHelper.resolveColorFor(context, R.attr.mentionsInactiveHighlightColor),
    altTextColor: Int = UIHelper.resolveColorFor(context, R.attr.mentionsAltTextColor),
    altHighlightColor: Int = UIHelper.resolveColorFor(context, R.attr.mentionsAltHighlightColor),
    mentionOnClick: ((Mention) -> Unit)? = null) {
    val mentionContentBuilder = SpannableStringBuilder(text)
    mentionContentBuilder.insertMentions(context, mentions, mentionTextColor, mentionHighlightColor, inactiveTextColor, inactiveHighlightColor, altTextColor, altHighlightColor, mentionOnClick)
    setText(mentionContentBuilder)
}

/**
 * When hideParent is true, only the parent's visibility changes and the TextView's own visibility
 * is left as it was. The parent is cast to View, so it must be one.
 */
fun TextView.setTextOrHide(text: String?, hideParent: Boolean = false) {
    if (hideParent) {
        // Hiding does not clear the text, so the text set earlier stays in the view.
        if (text.isNullOrBlank()) {
            (parent as View).visibility = View.GONE
        } else {
            this.text = text
            (parent as View).visibility = View.VISIBLE
        }
    } else {
        if (text.isNullOrBlank()) {
            this.visibility = View.GONE
        } else {
            this.text = text
            this.visibility = View.VISIBLE
        }
    }
}
