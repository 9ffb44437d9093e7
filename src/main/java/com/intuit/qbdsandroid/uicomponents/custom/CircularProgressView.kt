/*
 * Draws a ring-shaped progress indicator: a full background circle with a gradient-coloured arc on
 * top whose sweep is the share of progress in maxProgress. Gradient colours and angle come from a
 * GradientPreset and can be overridden one by one from code, XML attributes or restored state.
 * Each gradient setter rebuilds the track paint's shader through updatePaintObjects using the size
 * cached in onMeasure, so nothing is built before the first measure. onMeasure also fixes the
 * drawing bounds that onDraw uses. All configurable fields are written to a parcel and read back
 * in the same order across state saves.
 */
package com.intuit.qbdsandroid.uicomponents.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.AbsSavedState
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.res.ResourcesCompat
import androidx.core.content.withStyledAttributes
import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.utils.CommonUIUtils
import com.intuit.qbdsandroid.utils.degreeToRadians
import kotlin.math.cos
import kotlin.math.sin

class CircularProgressView : View {
    /**
     * Pairs two colour resources with a gradient angle in degrees; every preset's angle expression
     * evaluates to -45, and only the colours differ.
     */
    enum class GradientPreset(
        @ColorRes val colorStart: Int,
        @ColorRes val colorEnd: Int,
        val angle: Int
    ) {
        CELEBRATION(
            colorStart = R.color.color_green_200,
            colorEnd = R.color.color_teal_300,
            45 + 270 - 360
        ),
        GUIDANCE(
            colorStart = R.color.color_teal_300,
            colorEnd = R.color.color_blue_300,
            45 + 270 - 360
        ),
        ERROR(
            colorStart = R.color.color_orange_300,
            colorEnd = R.color.color_pink_400,
            45 + 270 - 360
        ),
        PAID(
            colorStart = R.color.color_green_200,
            colorEnd = R.color.color_green_400,
            45 + 270 - 360
        ),
        BUSINESS(
            colorStart = R.color.color_teal_300,
            colorEnd = R.color.color_teal_200,
            45 + 270 - 360
        ),
        PERSONAL(
            colorStart = R.color.color_gray_100,
            colorEnd = R.color.color_gray_200,
            45 + 270 - 360
        );
    }

    companion object {
        /**
         * Starting position at the Top.
         */
        private const val DEFAULT_START_ANGLE = -90
        /**
         * Maximum value for the progress bar.
         */
        private const val DEFAULT_MAX_PROGRESS = 100

        /**
         * Width of the arc of the Circular Progress View.
         */
        private const val DEFAULT_STROKE_WIDTH_DP = 8f

        /**
         * Background track color
         */
        @ColorRes
        private val DEFAULT_BACKGROUND_TRACK_COLOR = R.color.color_data_neutral

        /**
         * Also serves as the starting gradient for the view, the initial value in SavedState and
         * the fallback when a parcel holds no preset name.
         */
        private val DEFAULT_GRADIENT_PRESET = GradientPreset.CELEBRATION
    }

    /**
     * Circular Progress View current progress value.
     */
    var progress = 0
        set(value) {
            // Progress only changes the sweep angle, not the bounds, so a redraw is enough and no
            // layout is requested.
            field = value
            invalidate()
        }

    private val trackPaint: Paint = Paint()

    private val backgroundTrackPaint: Paint = Paint()

    private val circularBounds: RectF = RectF()

    /**
     * Maximum possible value for the progress of the Circular Progress View.
     */
    var maxProgress = DEFAULT_MAX_PROGRESS
        set(value) {
            field = value
            invalidate()
        }
    /**
     * Degrees in Canvas arc convention, measured clockwise from the 3 o'clock position, so the
     * default -90 starts the arc at the top.
     */
    var startAngle = DEFAULT_START_ANGLE
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Width of the arc of the Circular Progress View.
     */
    var strokeWidth: Float = CommonUIUtils.dpToPx(context, DEFAULT_STROKE_WIDTH_DP)
        set(value) {
            field = value
            trackPaint.strokeWidth = field
            backgroundTrackPaint.strokeWidth = field
            invalidate()
            // The bounds inset depends on the stroke width and is only recomputed in onMeasure, so
            // a layout pass is needed as well as a redraw.
            requestLayout()
        }

    /**
     * Background track color
     */
    @ColorInt
    var backgroundTrackColor: Int =
        ResourcesCompat.getColor(resources, DEFAULT_BACKGROUND_TRACK_COLOR, context.theme)
        set(value) {
            field = value
            backgroundTrackPaint.color = field
            invalidate()
        }

    /**
     * Before the first measure objectWidth and objectHeight are 0, so the shader rebuild returns
     * early and the colour is picked up in onMeasure.
     */
    var gradientColorStart: Int =
        ResourcesCompat.getColor(resources, DEFAULT_GRADIENT_PRESET.colorStart, context.theme)
        set(value) {
            field = value
            updatePaintObjects(objectWidth, objectHeight)
            invalidate()
        }

    var gradientColorEnd: Int =
        ResourcesCompat.getColor(resources, DEFAULT_GRADIENT_PRESET.colorEnd, context.theme)
        set(value) {
            field = value
            updatePaintObjects(objectWidth, objectHeight)
            invalidate()
        }

    var gradientAngle: Int = DEFAULT_GRADIENT_PRESET.angle
        set(value) {
            field = value
            updatePaintObjects(objectWidth, objectHeight)
            invalidate()
        }

    var gradientPreset: GradientPreset = DEFAULT_GRADIENT_PRESET
        set(value) {
            field = value
            // Assigns through the property setters, so each of these three assignments rebuilds
            // the shader on its own.
            gradientColorStart =
                ResourcesCompat.getColor(resources, value.colorStart, context.theme)
            gradientColorEnd = ResourcesCompat.getColor(resources, value.colorEnd, context.theme)
            gradientAngle = value.angle
            invalidate()
        }

    /**
     * Size cached from the last onMeasure; it lets gradient setters rebuild the shader outside of
     * measurement and stays 0 until then.
     */
    private var objectWidth: Int = 0
    private var objectHeight: Int = 0

    /**
     * Without attributes, only the property defaults apply.
     */
    constructor(context: Context) : super(context) {
        initialize(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initialize(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initialize(context, attrs)
    }

    /**
     * Reads the styled attributes, falling back to each property's current value, and assigns
     * through the setters so paints and the shader stay in sync.
     */
    private fun initialize(context: Context, attrs: AttributeSet? = null) {
        attrs?.let {
            context.withStyledAttributes(it, R.styleable.CircularProgressView) {
                progress = getInt(R.styleable.CircularProgressView_android_progress, progress)
                maxProgress = getInt(
                    R.styleable.CircularProgressView_circularProgressViewMaxProgress,
                    maxProgress
                )
                strokeWidth = getDimension(
                    R.styleable.CircularProgressView_circularProgressViewStrokeWidth,
                    strokeWidth
                )
                startAngle = getInt(
                    R.styleable.CircularProgressView_circularProgressViewStartAngle,
                    startAngle
                )

                // The preset is applied before the explicit angle and colour attributes, so any of
                // those given in XML override the preset's values.
                gradientPreset =
                    if (hasValue(R.styleable.CircularProgressView_circularProgressViewGradientColorPreset)) {
                        when (getInt(
                            R.styleable.CircularProgressView_circularProgressViewGradientColorPreset,
                            0
                        )) {
                            // Any integer other than 0 to 4 falls through to PERSONAL.
                            0 -> GradientPreset.CELEBRATION
                            1 -> GradientPreset.GUIDANCE
                            2 -> GradientPreset.ERROR
                            3 -> GradientPreset.PAID
                            4 -> GradientPreset.BUSINESS
                            else -> {
                                GradientPreset.PERSONAL
                            }
                        }
                    } else {
                        DEFAULT_GRADIENT_PRESET
                    }

                gradientAngle = getInt(
                    R.styleable.CircularProgressView_circularProgressViewGradientAngle,
                    gradientAngle
                )

                // getColorStateList returns null when the attribute is absent, which keeps the
                // current colour; otherwise the list's default colour is used.
                gradientColorStart = getColorStateList(
                    R.styleable.CircularProgressView_circularProgressViewGradientColorStart,
                )?.defaultColor ?: gradientColorStart

                gradientColorEnd = getColorStateList(
                    R.styleable.CircularProgressView_circularProgressViewGradientColorEnd,
                )?.defaultColor ?: gradientColorEnd

                backgroundTrackColor = getColorStateList(
                    R.styleable.CircularProgressView_circularProgressViewBackgroundTrackColor,
                )?.defaultColor ?: backgroundTrackColor
            }
        }
    }

    /**
     * Builds both paints for the given size, and the gradient runs across that full size rather
     * than only the ring bounds.
     */
    private fun updatePaintObjects(width: Int, height: Int) {
        // A zero size would put both gradient endpoints on the same point, so the rebuild is
        // skipped until a real size is known.
        if (width == 0 || height == 0) return

        with(trackPaint) {
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = this@CircularProgressView.strokeWidth
            strokeCap = Paint.Cap.ROUND

            val startColor = gradientColorStart
            val endColor = gradientColorEnd

            // Calculate the start and end points of the linear gradient based on the angle
            val x1 = width / 2 + width / 2 * cos(gradientAngle.toDouble().degreeToRadians())
            val y1 = height / 2 + height / 2 * sin(gradientAngle.toDouble().degreeToRadians())
            val x2 = width / 2 - width / 2 * cos(gradientAngle.toDouble().degreeToRadians())
            val y2 = height / 2 - height / 2 * sin(gradientAngle.toDouble().degreeToRadians())

            shader = LinearGradient(
                x1.toFloat(), y1.toFloat(), x2.toFloat(), y2.toFloat(),
                Color.argb(
                    Color.alpha(startColor),
                    Color.red(startColor),
                    Color.green(startColor),
                    Color.blue(startColor)
                ),
                Color.argb(
                    Color.alpha(
                        endColor
                    ),
                    Color.red(endColor),
                    Color.green(endColor),
                    Color.blue(endColor)
                ),
                Shader.TileMode.CLAMP
            )
        }
        // The background ring uses a solid colour with no shader and a flat cap, unlike the
        // round-capped gradient track.
        with(backgroundTrackPaint) {
            color = backgroundTrackColor
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = this@CircularProgressView.strokeWidth
        }
    }

    /**
     * Caches the measured size, rebuilds the paints for it, then sets the oval the rings are drawn
     * in.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        objectWidth = measuredWidth
        objectHeight = measuredHeight
        updatePaintObjects(objectWidth, objectHeight)
        // Insets by half the stroke so the stroke stays inside the view: a 100px view with an 8px
        // stroke gets bounds from 4 to 96.
        circularBounds.set(
            strokeWidth / 2f,
            strokeWidth / 2f,
            objectWidth - strokeWidth / 2f,
            objectHeight - strokeWidth / 2f
        )
    }

    override fun onDraw(canvas: Canvas) {
        // The full background circle is drawn first so the progress arc paints over it.
        canvas.drawOval(circularBounds, backgroundTrackPaint)
        // Skips the arc when maxProgress is zero or less, which also avoids dividing by zero.
        if (maxProgress > 0) {
            // Sweep is the progress share of 360 degrees: progress 25 of 100 gives 90 degrees
            // clockwise from startAngle.
            canvas.drawArc(
                circularBounds,
                startAngle.toFloat(),
                360f * progress / maxProgress,
                false,
                trackPaint
            )
        }
    }

    override fun onSaveInstanceState(): Parcelable {
        val superState: Parcelable? = super.onSaveInstanceState()
        // Falls back to EMPTY_STATE because the BaseSavedState constructor rejects a null super
        // state.
        return SavedState(superState ?: AbsSavedState.EMPTY_STATE).apply {
            progress = this@CircularProgressView.progress
            maxProgress = this@CircularProgressView.maxProgress
            strokeWidth = this@CircularProgressView.strokeWidth
            startAngle = this@CircularProgressView.startAngle
            backgroundTrackColor = this@CircularProgressView.backgroundTrackColor
            gradientPreset = this@CircularProgressView.gradientPreset
            gradientAngle = this@CircularProgressView.gradientAngle
            gradientColorStart = this@CircularProgressView.gradientColorStart
            gradientColorEnd = this@CircularProgressView.gradientColorEnd
        }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // State not written by this view goes straight to the parent class and leaves every
        // property unchanged.
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }
        super.onRestoreInstanceState(state.superState)
        progress = state.progress
        maxProgress = state.maxProgress
        strokeWidth = state.strokeWidth
        startAngle = state.startAngle
        backgroundTrackColor = state.backgroundTrackColor
        // The preset is restored before the saved angle and colours, so customised values saved
        // after it replace the preset's defaults.
        gradientPreset = state.gradientPreset
        gradientAngle = state.gradientAngle
        gradientColorStart = state.gradientColorStart
        gradientColorEnd = state.gradientColorEnd
    }

    /**
     * Parcelable holder for every configurable field; the constructor and writeToParcel must read
     * and write in the same order.
     */
    private class SavedState : BaseSavedState {

        var gradientPreset: GradientPreset = DEFAULT_GRADIENT_PRESET

        var progress = 0

        var maxProgress = 0

        var strokeWidth: Float = 0f

        var startAngle: Int = 0

        @ColorInt
        var backgroundTrackColor: Int = 0

        var gradientAngle: Int = 0

        var gradientColorStart: Int = 0

        var gradientColorEnd: Int = 0

        /**
         * Reads fields in exactly the order writeToParcel writes them, after the parent state.
         */
        private constructor(parcelIn: Parcel) : super(parcelIn) {
            progress = parcelIn.readInt()
            maxProgress = parcelIn.readInt()
            strokeWidth = parcelIn.readFloat()
            startAngle = parcelIn.readInt()
            backgroundTrackColor = parcelIn.readInt()
            // The preset is stored by enum name; a missing string falls back to the default, while
            // a name not in the enum makes valueOf throw.
            gradientPreset = GradientPreset.valueOf(
                parcelIn.readString() ?: DEFAULT_GRADIENT_PRESET.name
            )
            gradientAngle = parcelIn.readInt()
            gradientColorStart = parcelIn.readInt()
            gradientColorEnd = parcelIn.readInt()
        }

        constructor(superState: Parcelable) : super(superState)

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeInt(progress)
            out.writeInt(maxProgress)
            out.writeFloat(strokeWidth)
            out.writeInt(startAngle)
            out.writeInt(backgroundTrackColor)
            out.writeString(gradientPreset.name)
            out.writeInt(gradientAngle)
            out.writeInt(gradientColorStart)
            out.writeInt(gradientColorEnd)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(parcelIn: Parcel) = SavedState(parcelIn)
                override fun newArray(size: Int) = arrayOfNulls<SavedState>(size)
            }
        }
    }
}
