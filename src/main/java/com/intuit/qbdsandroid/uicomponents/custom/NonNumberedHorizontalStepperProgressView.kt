/*
 * Sets up a horizontal stepper progress view variant on top of the base view's own setup. It first
 * lets the base initialize, then optionally reads one XML boolean for numbered steps, and finally
 * applies fixed dp sizes, colors and padding and turns the current-step line off.
 */
package com.intuit.qbdsandroid.uicomponents.custom

import android.content.Context
import android.util.AttributeSet
import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.utils.CommonUIUtils

/**
 * Horizontal stepper progress view drawn with thin track lines, padded steps and no current-step line.
 * Numbered steps can be toggled through the shouldShowNumberedSteps attribute.
 */
class NonNumberedHorizontalStepperProgressView : BaseHorizontalStepperProgressView {

    /**
     * Sizes in dp, converted to pixels for the current screen density when applied in initialize.
     */
    companion object {
        private const val DEFAULT_STEP_PADDING_DP = 4f
        private const val DEFAULT_TRACK_STROKE_WIDTH_DP = 2f
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun initialize(context: Context, attrs: AttributeSet?) {
        // The base setup runs first, so every value assigned below replaces whatever the base
        // chose for the same property.
        super.initialize(context, attrs)

        attrs?.let { nonNullAttrs ->
            val typedArray = context.obtainStyledAttributes(
                nonNullAttrs,
                com.intuit.qbdsandroid.R.styleable.NonNumberedHorizontalStepperProgressView,
                0,
                0
            )
            typedArray.apply {
                // The fallback is the value the base left in place, so an XML layout without the
                // attribute keeps the base default.
                shouldShowNumberedSteps =
                    typedArray.getBoolean(
                        com.intuit.qbdsandroid.R.styleable.NonNumberedHorizontalStepperProgressView_shouldShowNumberedSteps,
                        shouldShowNumberedSteps
                    )
                recycle()
            }
        }

        // These assignments always run, even when attrs is null, so XML cannot change track width,
        // colors or padding for this variant.
        trackStrokeWidth = CommonUIUtils.dpToPx(context, DEFAULT_TRACK_STROKE_WIDTH_DP)
        backgroundStepColor = context.getColor(R.color.color_container_background_primary)
        backgroundTrackColor = context.getColor(R.color.color_divider_secondary)
        textInactiveColor = context.getColor(R.color.color_input_border_readonly)
        stepPaddingLeft = CommonUIUtils.dpToPx(context, DEFAULT_STEP_PADDING_DP)
        stepPaddingRight = CommonUIUtils.dpToPx(context, DEFAULT_STEP_PADDING_DP)
        shouldShowCurrentLine = false
    }
}
