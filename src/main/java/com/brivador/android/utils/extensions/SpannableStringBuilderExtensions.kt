/*
 * Rewrites each mention token in the builder into its display alias and attaches a MentionSpan
 * carrying the colors and optional click callback. Colors default to theme attributes. A mention
 * of the logged-in user gets the alt pair, an active mention gets the normal pair, and any other
 * mention gets the inactive pair. The builder is changed in place and the same instance is
 * returned, so calls can be chained.
 */
package com.brivador.android.utils.extensions

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import com.brivador.android.hammerhead.R
import com.brivador.android.rtb.modules.mentions.Mention
import com.brivador.android.rtb.modules.mentions.MentionSpan
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.helpers.UIHelper

fun SpannableStringBuilder.insertMentions(
    context: Context,
    mentions: List<Mention>,
    mentionTextColor: Int = UIHelper.resolveColorFor(context, R.attr.mentionsTextColor),
    mentionHighlightColor: Int = UIHelper.resolveColorFor(context, R.attr.mentionsHighlightColor),
    inactiveTextColor: Int = UIHelper.resolveColorFor(context, R.attr.mentionsInactiveTextColor),
    inactiveHighlightColor: Int = UIHelper.resolveColorFor(context, R.attr.mentionsInactiveHighlightColor),
    altTextColor: Int = UIHelper.resolveColorFor(context, R.attr.mentionsAltTextColor),
    altHighlightColor: Int = UIHelper.resolveColorFor(context, R.attr.mentionsAltHighlightColor),
    mentionOnClick: ((Mention) -> Unit)? = null
): SpannableStringBuilder {
    // With no mentions or only whitespace text, there is nothing to replace, so the builder comes
    // back untouched.
    if (mentions.isNullOrEmpty() || this.isBlank()) {
        return this
    }
    
    // The user is looked up once per call rather than per mention. With no logged-in user,
    // currentUserId stays null, so no mention can take the alt colors.
    val currentUser = UserService.getLoggedInUser()
    val currentUserId = currentUser?.apiId

    for (mention in mentions) {
        // Mentions of the logged-in user get the alternate colors
        val visible =
            if (currentUserId != null && mention.typeId == currentUserId)
                altHighlightColor
            else if (mention.active)
                mentionHighlightColor
            else
                inactiveHighlightColor
        val font = when {
            currentUserId != null && mention.typeId == currentUserId -> altTextColor
            mention.active -> mentionTextColor
            else -> inactiveTextColor
        }
        val span = MentionSpan(mention, font, visible, mentionOnClick)
        // indexOf finds only the first occurrence, so each mention replaces one token. A token
        // that appears twice needs two mentions. Searching again on each pass picks up positions
        // already shifted by earlier replacements.
        val start = this.indexOf(mention.token)
        val end = (start + mention.token.length)

        // A token that is not found gives -1, and that mention is skipped without a span.
        if (start != -1 && end <= this.length) {
            this.replace(start, end, mention.displayAlias)
            // The span covers the alias, not the old token. For example, a 10-character token at
            // index 4 replaced by the 4-character alias "@Ann" gets a span from 4 to 8.
            this.setSpan(span, start, (start + mention.displayAlias.length), SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    return this
}
