/*
 * Shows a line of text with an optional leading icon by inflating a layout and driving its single
 * TextView through property setters. Each setter stores its value and pushes it to tvText or to
 * the icon, so the properties can be changed at any time after construction. init reads
 * android:text, android:textColor and android:src from XML and applies them through those same
 * setters, in an order that lets an XML text color also tint the icon.
 */
package com.intuit.coreui.uicomponents.layout

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.intuit.coreui.R

class IconTextView : ConstraintLayout {
    /**
     * Assigned in init; every property setter uses it, so no setter may run before init.
     */
    private lateinit var tvText: TextView

    /**
     * Sets the icon drawable
     * Icon tint is set to [textColorStateList]
     */
    var icon: Drawable? = null
        set(drawable) {
            field = drawable
            tvText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            // Setting an icon resets its tint to the current text color, which replaces the
            // uiPrimary default of iconColorStateList; to use a different tint, set
            // iconColorStateList after icon.
            iconColorStateList = textColorStateList
        }

    /**
     * Sets the text
     */
    var text: String = ""
        set(value) {
            field = value

            tvText.text = value
        }

    /**
     * Set the text color
     * Defaults to [ColorStateList.valueOf]  [R.color.textInverse]
     */
    var textColorStateList: ColorStateList =
            ColorStateList.valueOf(ResourcesCompat.getColor(resources, R.color.textInverse, null))
        set(value) {
            // Kotlin does not run this setter for the initial value, so tvText keeps its layout
            // color until a color is assigned.
            field = value
            tvText.setTextColor(value)
        }

    /**
     * Sets the icon tint
     * Defaults to [ColorStateList.valueOf]  [R.color.uiPrimary]
     */
    var iconColorStateList: ColorStateList =
            ColorStateList.valueOf(ResourcesCompat.getColor(resources, R.color.uiPrimary, null))
        set(value) {
            field = value
            // mutate keeps the tint from spreading to other drawables that share the same state;
            // nothing happens while icon is null.
            icon?.mutate()?.setTintList(field)
        }


    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    private fun init(context: Context, attr: AttributeSet? = null) {
        val v = inflate(context, R.layout.layout_flushed_drawable_textview, this)
        tvText = v.findViewById(R.id.tvText)
        attr?.let { attributeSet ->
            val typedArray = context.theme.obtainStyledAttributes(attributeSet, R.styleable.IconTextView, 0, 0)
            if (typedArray.hasValue(R.styleable.IconTextView_android_text)) {
                // This goes through the text property, so it also returns the XML value.
                text = typedArray.getString(R.styleable.IconTextView_android_text) ?: ""
            }
            // Kept so that the icon read below can reuse the XML text color.
            var customTextColor: ColorStateList? = null

            if (typedArray.hasValue(R.styleable.IconTextView_android_textColor)) {
                customTextColor = typedArray.getColorStateList(R.styleable.IconTextView_android_textColor)
                customTextColor?.let {
                    textColorStateList = it
                }
            }

            // Read after textColor because the icon setter copies the current text color into the
            // icon tint.
            if (typedArray.hasValue(R.styleable.IconTextView_android_src)) {
                icon = typedArray.getDrawable(R.styleable.IconTextView_android_src)
                customTextColor?.let {
                    // if color is specified in the xml color styling should be applied
                    iconColorStateList = it
                }
            }
            // Frees the TypedArray, so it has to come after every read above.
            typedArray.recycle()
        }
    }
}
