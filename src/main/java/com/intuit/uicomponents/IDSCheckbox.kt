/*
 * Builds a themed checkbox whose button tint, label colors, left spacing and ripple all come from
 * theme attributes resolved through IDSBaseDesignData and Utility. The init block runs every setup
 * step once at construction. The ripple reuses the checked button color. The disabled button and
 * label colors share one disabled-opacity attribute. In the layout editor all theme lookups are
 * skipped.
 */
package com.intuit.uicomponents

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.RippleDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatCheckBox

/**
 * The context is wrapped in a ContextThemeWrapper with the AppCompat checkbox style before it
 * reaches the superclass, so every lookup through context in this class resolves against that
 * wrapped theme.
 */
open class IDSCheckbox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.checkboxStyle
) : AppCompatCheckBox(
    ContextThemeWrapper(context, R.style.Widget_AppCompat_CompoundButton_CheckBox), attrs,
    defStyleAttr
) {
    // Initializing the states
    private val buttonColorState = arrayOf(
        intArrayOf(android.R.attr.state_checked, -android.R.attr.state_enabled),
        intArrayOf(-android.R.attr.state_checked, android.R.attr.state_enabled),
        intArrayOf(-android.R.attr.state_checked, -android.R.attr.state_enabled),
        intArrayOf() // default
    )

    // Initializing the states
    private val textColorState = arrayOf(
        intArrayOf(-android.R.attr.state_enabled),
        intArrayOf() // default
    )

    init {
        // In layout preview only a fixed 14dip text size is set.
        if (!isInEditMode) {
            initTypography()
            initPadding()
            setButtonTintList()
            setRippleEffect()
            // Refreshes drawable state so the new tint and text color lists apply to the current
            // checked and enabled state.
            drawableStateChanged()
        } else {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14F)
        }
    }

    private fun initTypography() {
        IDSBaseDesignData.setChoiceTextTypography(this)
        setTextColorStateList()
    }

    private fun setRippleEffect() {
        setBackgroundResourceBorderless()
        // The cast requires the theme's selectableItemBackgroundBorderless to resolve to a
        // RippleDrawable.
        val rippleDrawable = this.background as RippleDrawable
        rippleDrawable.setColor(ColorStateList.valueOf(getButtonCheckedColor()))
        this.background = rippleDrawable
    }

    private fun setBackgroundResourceBorderless() {
        val outValue = intArrayOf(R.attr.selectableItemBackgroundBorderless)
        val typedArray = context.obtainStyledAttributes(outValue)
        // An unresolved attribute yields resource id 0, and the typed array is recycled once read.
        this.setBackgroundResource(typedArray.getResourceId(0, 0))
        typedArray.recycle()
    }

    private fun initPadding() {
        // Only the left padding is replaced; the top, right and bottom padding keep their current
        // values.
        this.setPadding(
            getPaddingBetweenCheckboxAndText(),
            this.paddingTop,
            this.paddingRight,
            this.paddingBottom
        )
    }

    private fun getPaddingBetweenCheckboxAndText(): Int {
        val paddingBetweenCheckboxAndTextSpace =
            IDSBaseDesignData.getThemedDimension(context, R.attr.ids_choice_label_default_spacing)
        // A negative themed spacing is clamped, so -4 gives 0 while 8 is used as is.
        return if (paddingBetweenCheckboxAndTextSpace < 0) 0 else paddingBetweenCheckboxAndTextSpace
    }

    private fun getButtonGroupDisabledOpacityAttr(): Int {
        return R.attr.ids_choice_container_disabled_opacity
    }

    private fun setButtonTintList() {
        // The color order must match the rows of buttonColorState: checked-disabled,
        // unchecked-enabled, unchecked-disabled, then default, which is checked and enabled.
        this.buttonTintList = ColorStateList(
            buttonColorState, intArrayOf(
                getButtonCheckedDisabledColor(), getButtonUncheckedColor(),
                getButtonUncheckedDisabledColor(), getButtonCheckedColor()
            )
        )
    }

    private fun getButtonCheckedColor(): Int {
        return IDSBaseDesignData.getThemedColor(
            context,
            R.attr.ids_choice_checkbox_container_selected_background_color
        )
    }

    private fun getButtonCheckedDisabledColor(): Int {
        return Utility.getOpacityAppliedColor(
            context, getButtonGroupDisabledOpacityAttr(),
            R.attr.ids_choice_checkbox_container_selected_background_color
        )
    }

    private fun getButtonUncheckedColor(): Int {
        return IDSBaseDesignData.getThemedColor(
            context, R.attr.ids_choice_container_default_border_color
        )
    }

    private fun getButtonUncheckedDisabledColor(): Int {
        return Utility.getOpacityAppliedColor(
            context, getButtonGroupDisabledOpacityAttr(),
            R.attr.ids_choice_container_default_border_color
        )
    }

    private fun setTextColorStateList() {
        this.setTextColor(
            ColorStateList(
                textColorState, intArrayOf(getTextDisabledColor(), getTextEnabledColor())
            )
        )
    }

    private fun getTextDisabledColor(): Int {
        return Utility.getOpacityAppliedColor(
            context, R.attr.ids_choice_container_disabled_opacity,
            R.attr.ids_choice_label_default_color
        )
    }

    private fun getTextEnabledColor(): Int {
        return IDSBaseDesignData.getThemedColor(
            context, R.attr.ids_choice_label_default_color
        )
    }
}
