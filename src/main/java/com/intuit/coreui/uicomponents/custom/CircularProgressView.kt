/*
 * Draws a ring gauge: a full background oval in a solid color, with a progress arc on top painted
 * by a linear-gradient shader. Each public property setter calls invalidate. The setters that
 * affect the gradient also rebuild the shader from the size cached by onMeasure, which records
 * that size, rebuilds both paints and insets the drawing bounds. onDraw then paints the oval and
 * the arc. All properties survive configuration changes through SavedState, which writes and reads
 * them in one fixed order.
 */
package com.intuit.coreui.uicomponents.custom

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
import androidx.annotation.Dimension
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.intuit.coreui.R
import com.intuit.coreui.utils.CommonUIUtils
import com.intuit.coreui.utils.degreeToRadians

import kotlin.math.cos
import kotlin.math.sin

/***
 *
 *  This component aims to represent completeness monitoring as a ring gauge. The
 *  current implementation is only a full ring
 *
 *  A full ring shall look like this:
 *  +-------+-------+
 *  |       |       |
 *  |       |       |
 *  +       |       +
 *  |               |
 *  |               |
 *  +-------+-------+
 *
 */
class CircularProgressView : View {

    /**
     * Holds two color resources and a gradient angle in degrees. Every entry shown uses -45.
     */
    enum class GradientPreset(
        @ColorRes val colorStart: Int,
        @ColorRes val colorEnd: Int,
        val angle: Int
    ) {
        CELEBRATION(R.color.secondaryGreen, R.color.tertiaryTeal, -45),
        GUIDANCE(R.color.tertiaryTeal, R.color.tertiaryBlue, -45),
        ERROR(R.color.tertiaryOrange, R.color.quaternaryMagenta, -45),
        PAID(R.color.secondaryGreen, R.color.quaternaryGreen, -45),
        BUSINESS(R.color.tertiaryTeal, R.color.secondaryTeal, -45),
        PERSONAL(R.color.primaryGray, R.color.secondaryGray, -45)
    }

    companion object {
        private val DEFAULT_GRADIENT_PRESET: GradientPreset = GradientPreset.CELEBRATION
        @ColorRes
        private val DEFAULT_BACKGROUND_TRACK_COLOR: Int = R.color.backgroundSecondary

        /**
         * Given in dp and turned into pixels by dpToPx when the view is built, so the strokeWidth
         * property itself holds pixels.
         */
        private const val DEFAULT_STROKE_WIDTH_DP: Float = 8f
        private const val DEFAULT_MAX_PROGRESS: Int = 100

        /**
         * Canvas angles start at 3 o'clock and grow clockwise, so -90 starts the arc at 12
         * o'clock.
         */
        private const val DEFAULT_START_ANGLE: Int = -90
    }

    // region Fields

    var progress = 0
        set(value) {
            // The value is stored without clamping. onDraw turns it into a sweep of 360 * progress
            // / maxProgress degrees, so 25 of 100 gives 90 degrees.
            field = value
            invalidate()
        }

    var maxProgress = CircularProgressView.DEFAULT_MAX_PROGRESS
        set(value) {
            // A value of zero or less makes onDraw skip the progress arc and draw only the
            // background track.
            field = value
            invalidate()
        }

    var startAngle = CircularProgressView.DEFAULT_START_ANGLE
        set(value) {
            field = value
            invalidate()
        }

    var strokeWidth: Float = CommonUIUtils.dpToPx(context, CircularProgressView.DEFAULT_STROKE_WIDTH_DP)
        @Dimension
        set(@Dimension value) {
            // Both paints carry the width, and requestLayout is needed because circularBounds is
            // recomputed from the stroke width only in onMeasure.
            field = value
            trackPaint.strokeWidth = value
            backgroundTrackPaint.strokeWidth = value
            invalidate()
            requestLayout()
        }

    var backgroundTrackColor: Int = ResourcesCompat.getColor(
        resources, CircularProgressView.DEFAULT_BACKGROUND_TRACK_COLOR, context.theme
    )
        @ColorInt
        set(@ColorInt value) {
            field = value
            // Only the paint color changes here; the background track has no shader to rebuild.
            backgroundTrackPaint.color = value
            invalidate()
        }

    var gradientColorStart: Int = ResourcesCompat.getColor(
        resources, CircularProgressView.DEFAULT_GRADIENT_PRESET.colorStart, context.theme
    )
        @ColorInt
        set(@ColorInt value) {
            field = value
            // The colors are baked into the LinearGradient, so the shader must be rebuilt. Before
            // the first measure, objectWidth is 0 and the rebuild is deferred to onMeasure.
            updatePaintObjects(objectWidth, objectHeight)
            invalidate()
        }

    var gradientColorEnd: Int = ResourcesCompat.getColor(
        resources, CircularProgressView.DEFAULT_GRADIENT_PRESET.colorEnd, context.theme
    )
        @ColorInt
        set(@ColorInt value) {
            field = value
            updatePaintObjects(objectWidth, objectHeight)
            invalidate()
        }

    var gradientAngle: Int = CircularProgressView.DEFAULT_GRADIENT_PRESET.angle
        set(value) {
            field = value
            updatePaintObjects(objectWidth, objectHeight)
            invalidate()
        }

    var gradientPreset: GradientPreset = CircularProgressView.DEFAULT_GRADIENT_PRESET
        set(value) {
            field = value
            // Assigning through the other setters rebuilds the shader once for each of the three
            // values.
            this.gradientColorStart = ContextCompat.getColor(this.context, value.colorStart)
            this.gradientColorEnd = ContextCompat.getColor(this.context, value.colorEnd)
            this.gradientAngle = value.angle
            invalidate()
        }

    private lateinit var trackPaint: Paint
    private lateinit var backgroundTrackPaint: Paint
    /**
     * Cached by onMeasure so that setters called outside layout can rebuild the shader at the
     * current size.
     */
    private var objectWidth = 0
    private var objectHeight = 0

    /**
     * Inset by half the stroke width so that the stroke, which is centered on the oval's outline,
     * stays inside the view.
     */
    private var circularBounds = RectF()

    // endregion

    private fun initialize(context: Context, attrs: AttributeSet? = null) {
        // Each attribute falls back to the current property value. The preset is applied before
        // the angle and the explicit colors, so those attributes override the preset's values.
        if (attrs != null) {
            val a = context.obtainStyledAttributes(
                attrs, R.styleable.CircularProgressView, 0, 0
            )

            progress = a.getInt(
                R.styleable.CircularProgressView_android_progress, this.progress
            )

            maxProgress = a.getInt(
                R.styleable.CircularProgressView_circularProgressViewMaxProgress,
                this.maxProgress
            )

            strokeWidth = a.getDimension(
                R.styleable.CircularProgressView_circularProgressViewStrokeWidth,
                this.strokeWidth
            )

            startAngle = a.getInt(
                R.styleable.CircularProgressView_circularProgressViewStartAngle,
                this.startAngle
            )

            gradientPreset = if (a.hasValue(R.styleable.CircularProgressView_circularProgressViewGradientColorPreset)) {
                // Values 0 to 4 map in order; any other integer, such as 5 or -1, selects
                // PERSONAL.
                when (a.getInt(R.styleable.CircularProgressView_circularProgressViewGradientColorPreset, 0)) {
                    0 -> GradientPreset.CELEBRATION
                    1 -> GradientPreset.GUIDANCE
                    2 -> GradientPreset.ERROR
                    3 -> GradientPreset.PAID
                    4 -> GradientPreset.BUSINESS
                    else -> GradientPreset.PERSONAL
                }
            } else {
                CircularProgressView.DEFAULT_GRADIENT_PRESET
            }

            gradientAngle = a.getInt(
                R.styleable.CircularProgressView_circularProgressViewGradientAngle,
                this.gradientAngle
            )

            // getColorStateList returns null when the attribute is absent, which keeps the current
            // color; otherwise its default color is used.
            gradientColorStart = a.getColorStateList(
                R.styleable.CircularProgressView_circularProgressViewGradientColorStart
            )?.defaultColor ?: this.gradientColorStart

            gradientColorEnd = a.getColorStateList(
                R.styleable.CircularProgressView_circularProgressViewGradientColorEnd
            )?.defaultColor ?: this.gradientColorEnd

            backgroundTrackColor = a.getColorStateList(
                R.styleable.CircularProgressView_circularProgressViewBackgroundTrackColor
            )?.defaultColor ?: this.backgroundTrackColor

            // Returns the TypedArray; it must come after all reads.
            a.recycle()
        }
    }

    private fun updatePaintObjects(width: Int, height: Int) {
        // Returns early until the view has a measured size, so the first real paint setup happens
        // in onMeasure.
        if (width == 0 || height == 0) return

        trackPaint.apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = this@CircularProgressView.strokeWidth
            strokeCap = Paint.Cap.ROUND

            val colorStart = this@CircularProgressView.gradientColorStart
            val colorEnd = this@CircularProgressView.gradientColorEnd

            // the gradient line is laid out around half the width and half the height
            val offset = width / 2
            val offsetY = height / 2

            // The two endpoints mirror each other through the center. With a 200x200 view and an
            // angle of -45, offset is 100, cos is 0.707 and sin is -0.707. The start is then
            // (170.7, 29.3) and the end is (29.3, 170.7), so the start color sits at the top
            // right. The halves use integer division, so a width of 201 gives 100.
            val startXAxis =
                offset + offset * cos(this@CircularProgressView.gradientAngle.toDouble().degreeToRadians())
            val startYAxis =
                offsetY + offsetY * sin(this@CircularProgressView.gradientAngle.toDouble().degreeToRadians())
            val endXAxis =
                offset - offset * cos(this@CircularProgressView.gradientAngle.toDouble().degreeToRadians())
            val endYAxis =
                offsetY - offsetY * sin(this@CircularProgressView.gradientAngle.toDouble().degreeToRadians())

            // The argb call takes the color int apart into alpha, red, green and blue bytes and
            // puts it back together unchanged. CLAMP extends each end color past the ends of the
            // line.
            shader = LinearGradient(
                startXAxis.toFloat(),
                startYAxis.toFloat(),
                endXAxis.toFloat(),
                endYAxis.toFloat(),
                Color.argb(
                    (colorStart shr 24) and 255,
                    (colorStart shr 16) and 255,
                    (colorStart shr 8) and 255,
                    colorStart and 255
                ),
                Color.argb(
                    (colorEnd shr 24) and 255,
                    (colorEnd shr 16) and 255,
                    (colorEnd shr 8) and 255,
                    colorEnd and 255
                ),
                Shader.TileMode.CLAMP
            )
        }
        // Unlike the track paint, this paint has no shader and no round cap.
        backgroundTrackPaint.apply {
            color = this@CircularProgressView.backgroundTrackColor
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = this@CircularProgressView.strokeWidth
        }
    }

    /**
     * Passing no attributes leaves every property at its default.
     */
    constructor(context: Context) : super(context) {
        initialize(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initialize(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initialize(context, attrs)
    }

    /**
     * Init blocks run before the secondary constructor bodies, so both paints exist before
     * initialize calls setters that touch them.
     */
    init {
        trackPaint = Paint()
        backgroundTrackPaint = Paint()
    }

    /**
     * The size comes from the default View measurement. A 200x200 view with an 8px stroke gets
     * bounds of (4, 4, 196, 196); a non-square view draws an ellipse.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        objectWidth = measuredWidth
        objectHeight = measuredHeight

        updatePaintObjects(objectWidth, objectHeight)

        this.circularBounds.set(
            strokeWidth / 2f,
            strokeWidth / 2f,
            objectWidth - strokeWidth / 2f,
            objectHeight - strokeWidth / 2f
        )

    }

    /**
     * The full background oval is drawn first so the progress arc covers it. The maxProgress check
     * avoids dividing by zero.
     */
    override fun onDraw(canvas: Canvas) {
        canvas.drawOval(this.circularBounds, this.backgroundTrackPaint)

        if (this.maxProgress > 0) {
            canvas.drawArc(
                this.circularBounds,
                this.startAngle.toFloat(),
                360 * this.progress.toFloat() / this.maxProgress,
                false,
                this.trackPaint
            )
        }
    }

    /**
     * SavedState needs a non-null parent state, so a null result from super is replaced by
     * EMPTY_STATE.
     */
    override fun onSaveInstanceState(): Parcelable {

        val superState = super.onSaveInstanceState()

        return SavedState(superState ?: AbsSavedState.EMPTY_STATE).also {
            it.progress = progress
            it.maxProgress = maxProgress
            it.strokeWidth = strokeWidth
            it.startAngle = startAngle
            it.backgroundTrackColor = backgroundTrackColor
            it.gradientPreset = gradientPreset
            it.gradientAngle = gradientAngle
            it.gradientColorStart = gradientColorStart
            it.gradientColorEnd = gradientColorEnd
        }
    }

    /**
     * A state that this view did not produce is passed to super unchanged. The preset is restored
     * before the angle and colors, so custom saved values overwrite the preset's values.
     */
    override fun onRestoreInstanceState(state: Parcelable) {
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }
        super.onRestoreInstanceState(state.superState)
        this.progress = state.progress
        this.maxProgress = state.maxProgress
        this.strokeWidth = state.strokeWidth
        this.startAngle = state.startAngle
        this.backgroundTrackColor = state.backgroundTrackColor
        this.gradientPreset = state.gradientPreset
        this.gradientAngle = state.gradientAngle
        this.gradientColorStart = state.gradientColorStart
        this.gradientColorEnd = state.gradientColorEnd
    }

    /**
     * The field order in writeToParcel must match the read order in the parcel constructor
     * exactly; changing one requires changing the other.
     */
    private class SavedState : BaseSavedState {
        var progress = 0
        var maxProgress = 0
        var strokeWidth = 0f
        var startAngle = 0

        @ColorInt
        var backgroundTrackColor = 0
        var gradientPreset: GradientPreset = CircularProgressView.DEFAULT_GRADIENT_PRESET
        var gradientAngle = 0

        @ColorInt
        var gradientColorStart = 0

        @ColorInt
        var gradientColorEnd = 0

        constructor(superState: Parcelable) : super(superState)
        private constructor(parcelIn: Parcel) : super(parcelIn) {
            progress = parcelIn.readInt()
            maxProgress = parcelIn.readInt()
            strokeWidth = parcelIn.readFloat()
            startAngle = parcelIn.readInt()
            backgroundTrackColor = parcelIn.readInt()
            // The preset travels by its enum name; a null string falls back to the default
            // preset's name.
            gradientPreset = GradientPreset.valueOf(
                parcelIn.readString() ?: CircularProgressView.DEFAULT_GRADIENT_PRESET.name
            )
            gradientAngle = parcelIn.readInt()
            gradientColorStart = parcelIn.readInt()
            gradientColorEnd = parcelIn.readInt()
        }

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
            @Suppress("unused")
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> =
                object : Parcelable.Creator<SavedState> {
                    override fun createFromParcel(parcelIn: Parcel): SavedState {
                        return SavedState(parcelIn)
                    }

                    override fun newArray(size: Int): Array<SavedState?> {
                        return arrayOfNulls(size)
                    }
                }
        }
    }
}
