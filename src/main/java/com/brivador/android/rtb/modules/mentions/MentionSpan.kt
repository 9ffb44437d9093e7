/*
 * MentionSpan is a clickable span that draws its mention without an underline, in fixed text and
 * background colors. When tapped, it logs the alias and passes the Mention to an optional
 * callback.
 */
package com.brivador.android.rtb.modules.mentions

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.brivador.android.utils.TLog

class MentionSpan(var mention: Mention,
                  private val textColor: Int,
                  private val highlightColor: Int,
                  private var mentionOnClick: ((Mention) -> Unit)? = null) : ClickableSpan()
{
    override fun onClick(view: View) {
        // With no callback set, a tap does nothing and logs nothing.
        mentionOnClick?.let {
            TLog.info("Mention tapped ${mention.displayAlias}")
            it(mention)
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
        ds.color = textColor
        ds.bgColor = highlightColor
    }
}
