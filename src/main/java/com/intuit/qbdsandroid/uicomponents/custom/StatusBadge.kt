package com.intuit.qbdsandroid.uicomponents.custom

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.intuit.qbdsandroid.R

/**
 * A status badge: upper-case title on a rounded background whose colour follows the badge type.
 */
class StatusBadge @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatTextView(context, attrs, defStyleAttr) {

    enum class StatusBadgeType(val colorRes: Int, val textColorRes: Int) {
        INFORMATION(R.color.color_ui_info, R.color.color_text_inverse),
        POSITIVE(R.color.color_ui_positive, R.color.color_text_inverse),
        ATTENTION(R.color.color_ui_attention, R.color.color_text_primary),
        NEGATIVE(R.color.color_ui_negative, R.color.color_text_inverse),
        NEUTRAL(R.color.color_ui_neutral, R.color.color_text_inverse),
        NEW(R.color.color_ui_new, R.color.color_text_inverse),
    }

    var statusBadgeType: StatusBadgeType = StatusBadgeType.NEUTRAL
        private set

    init {
        setStatusBadgeType(statusBadgeType)
    }

    fun setStatusBadgeTitle(title: String) {
        text = title.uppercase()
    }

    fun setStatusBadgeType(type: StatusBadgeType) {
        statusBadgeType = type
        background = GradientDrawable().apply {
            cornerRadius = resources.getDimension(R.dimen.statusBadgeCornerRadius)
            setColor(ContextCompat.getColor(context, type.colorRes))
        }
        setTextColor(ContextCompat.getColor(context, type.textColorRes))
    }
}
