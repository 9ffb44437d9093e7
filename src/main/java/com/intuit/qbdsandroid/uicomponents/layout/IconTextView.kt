/*
 * Shows one text label with an icon drawn at its start, both carried by a single inflated
 * TextView. Text, text colour and icon can come from XML attributes or the setters, and the
 * getters return the values last stored in the fields rather than reading the TextView back.
 * Setting an icon tints it with the current text colours, so the icon follows the text colour
 * unless setIconColorStateList is called afterwards.
 */
package com.intuit.qbdsandroid.uicomponents.layout

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.intuit.qbdsandroid.R

class IconTextView : ConstraintLayout {

    private var iconDrawable: Drawable? = null
    private var textValue: String = ""

    /**
     * Defaults kept until XML or a setter replaces them; textColors is also the tint applied to
     * each newly set icon.
     */
    private var textColors: ColorStateList = ColorStateList.valueOf(ResourcesCompat.getColor(resources, com.intuit.qbdsandroid.R.color.color_text_inverse, null))
    private var iconColors: ColorStateList = ColorStateList.valueOf(ResourcesCompat.getColor(resources, com.intuit.qbdsandroid.R.color.color_ui_primary, null))

    /**
     * Assigned in init right after inflation; every setter relies on it.
     */
    private lateinit var tvText: TextView

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        View.inflate(context, R.layout.layout_flushed_drawable_textview, this)
        tvText = findViewById(R.id.tvText)
        attrs?.let {
            val attrValues = context.theme.obtainStyledAttributes(attrs, R.styleable.IconTextView, 0, 0)
            // This goes through setText so that getText() also returns the XML value.
            if (attrValues.hasValue(R.styleable.IconTextView_android_text)) {
                setText(attrValues.getString(R.styleable.IconTextView_android_text) ?: "")
            }
            // Kept so the XML text colour can be reused as the icon tint below; stays null when no
            // textColor is given.
            var tempColorList: ColorStateList? = null
            if (attrValues.hasValue(R.styleable.IconTextView_android_textColor)) {
                tempColorList = attrValues.getColorStateList(R.styleable.IconTextView_android_textColor)
                tempColorList?.let {
                    setTextColorStateList(it)
                }
            }
            // With no XML textColor the icon keeps the default text-colour tint that setIcon
            // applies.
            if (attrValues.hasValue(R.styleable.IconTextView_android_src)) {
                setIcon(attrValues.getDrawable(R.styleable.IconTextView_android_src))
                tempColorList?.let {
                    setIconColorStateList(it)
                }
            }

            attrValues.recycle()
        }
    }

    fun setText(value: String) {
        textValue = value
        tvText.text = value
    }

    fun setIcon(value: Drawable?) {
        iconDrawable = value
        // Places the drawable on the left side at its own intrinsic size.
        tvText.setCompoundDrawablesWithIntrinsicBounds(value, null, null, null)
        setIconColorStateList(textColors)
    }

    fun setTextColorStateList(value: ColorStateList) {
        textColors = value
        tvText.setTextColor(value)
    }

    fun setIconColorStateList(value: ColorStateList) {
        iconColors = value
        // mutate() keeps the tint from reaching other drawables that share the same state; with no
        // icon only the stored colours change, and a later setIcon tints from textColors instead.
        iconDrawable?.mutate()?.setTintList(value)
    }

    fun getText(): String {
        return textValue
    }

    fun getIcon(): Drawable? {
        return iconDrawable
    }

    fun getTextColorStateList(): ColorStateList {
        return textColors
    }

    fun getIconColorStateList(): ColorStateList {
        return iconColors
    }
}
