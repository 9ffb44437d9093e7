// Stand-in for the IDS component library: an inline error or warning message, an icon before a text.
package com.intuit.uicomponents

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView

class IDSInlineValidationMessage @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    enum class InlineValidationType { error, warning }

    var type: InlineValidationType = InlineValidationType.error

    val iconImageView = ImageView(context)
    val iconSpacingRight = View(context)
    val inlineMessageTextView = AppCompatTextView(context)

    init {
        orientation = HORIZONTAL
        addView(iconImageView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(iconSpacingRight, LayoutParams(0, 0))
        addView(inlineMessageTextView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }
}
