/*
 * Draws a horizontal row of step circles joined by lines to show progress through a numbered
 * sequence. Steps before currentStep appear as tinted check marks, the current one as a circle
 * with its number in the track color, and later ones in the inactive colors; completed turns every
 * step into a check mark. Public properties push their values into a set of Paint objects and
 * invalidate. onMeasure refreshes all paints, sizes the view from the digit height, then derives
 * the circle size and gap length that onDraw uses. Position, count, completion, stroke width and
 * colors survive recreation through a Parcelable saved state.
 */
package com.intuit.coreui.uicomponents.custom

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import android.text.TextPaint
import android.util.AttributeSet
import android.view.AbsSavedState
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.intuit.coreui.R
import com.intuit.coreui.utils.CommonUIUtils

/**
 * Extends View directly and paints everything itself; the three constructors match the standard
 * View constructors so the view can be inflated from XML with or without a default style
 * attribute.
 */
class HorizontalStepperProgressView : View {

    companion object {
        private const val DEBUG_SHOW_BOUNDS = false
        private const val DEBUG_ARROW_SPAN_X = 10f
        private const val DEBUG_ARROW_SPAN_Y = 5f

        /**
         * Subtracted from each line's start x in onDraw; at 0 a line starts exactly at the right
         * edge of the preceding circle's square.
         */
        private const val LINE_OVERLAP = 0f

        /**
         * Added once above and once below the tallest digit when the height is not fixed by the
         * parent.
         */
        private const val DEFAULT_VERTICAL_TEXT_PADDING_DP = 6
        private const val DEFAULT_STEP_CIRCLE_STROKE_WIDTH_DP = 2

        private const val DEFAULT_MAX_STEPS = 3
        /**
         * Only used by measureWidth when the width is not exact; the drawn gap always comes from
         * recalcStepper.
         */
        private const val DEFAULT_LINE_SIZE_DP = 48
        private const val DEFAULT_TRACK_WIDTH_DP = 8

        /**
         * Color resource ids, resolved against the current theme by the property initializers
         * below.
         */
        private val DEFAULT_TRACK_COLOR_BACKGROUND = R.color.borderDivider
        private val DEFAULT_TRACK_COLOR = R.color.uiPrimary

        private val DEFAULT_STEP_CIRCLE_COLOR_BACKGROUND = R.color.backgroundPrimary

        private val DEFAULT_TEXT_INACTIVE_COLOR = R.color.textSecondary
    }

    /**
     * The paints are created lazily and fully configured in updatePaintObjects; property setters
     * also write into them so a change shows before the next measure pass.
     */
    private val trackPaint by lazy { Paint() }

    private val backgroundTrackPaint by lazy { Paint() }

    private val backgroundStepPaint by lazy { Paint() }

    private val inactiveStepPaint by lazy { Paint() }

    private val activeStepPaint by lazy { Paint() }

    private val activeTextNumberPaint by lazy { TextPaint() }

    private val inactiveTextNumberPaint by lazy { TextPaint() }

    private val debugPaint by lazy { Paint() }

    /**
     * In the layout editor isInEditMode is true, and the system bold and default typefaces are
     * used instead of loading the font resources.
     */
    private val avenirBoldTypeface: Typeface? =
            if (!isInEditMode) ResourcesCompat.getFont(context, R.font.avenir_next_bold_web) else Typeface.DEFAULT_BOLD

    private val avenirMediumTypeface: Typeface? =
            if (!isInEditMode) ResourcesCompat.getFont(context, R.font.avenir_next_mediu_web) else Typeface.DEFAULT

    /**
     * Its bounds are set in recalcStepper to the circle square, so it always fills exactly one
     * step slot.
     */
    private var checkDrawable: Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_check_filled_24_no_padding)

    /**
     * Once the trackColor setter runs this holds the same object as checkDrawable, because apply
     * returns its receiver; while it is null drawCompletedStep paints only the background circle.
     */
    private var tintedCheckDrawable: Drawable? = null

    /**
     * One-based: step n is current when currentStep equals n, so 0 or less shows every step as
     * pending and a value above steps shows every step as done.
     */
    var currentStep: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    /**
     * When true, onDraw draws every line and every step as done, whatever currentStep holds.
     */
    var completed: Boolean = false
        set(value) {
            field = value
            invalidate()
        }

    /**
     * A value of 1 or less makes onDraw draw a single pending step numbered 1 and makes
     * measureWidth ask for a width equal to the height.
     */
    var steps: Int = DEFAULT_MAX_STEPS
        set(value) {
            field = value
            invalidate()
        }

    /**
     * One color serves both the background track and the outline of pending circles.
     */
    var backgroundTrackColor: Int = ResourcesCompat.getColor(resources, DEFAULT_TRACK_COLOR_BACKGROUND, context.theme)
        set(value) {
            field = value
            backgroundTrackPaint.color = backgroundTrackColor
            inactiveStepPaint.color = backgroundTrackColor
            invalidate()
        }

    var backgroundStepColor: Int = ResourcesCompat.getColor(resources, DEFAULT_STEP_CIRCLE_COLOR_BACKGROUND, context.theme)
        set(value) {
            field = value
            backgroundStepPaint.color = backgroundStepColor
            invalidate()
        }

    /**
     * Drives the progress line, the current circle's outline and number, and the tint of the check
     * mark.
     */
    var trackColor: Int = ResourcesCompat.getColor(resources, DEFAULT_TRACK_COLOR, context.theme)
        set(value) {
            field = value

            trackPaint.color = trackColor
            activeStepPaint.color = trackColor
            activeTextNumberPaint.color = trackColor

            // mutate() keeps the tint from spreading to other drawables loaded from the same
            // resource, which otherwise share their constant state.
            tintedCheckDrawable = checkDrawable?.apply {
                mutate().setTintList(ColorStateList.valueOf(trackColor))
            }

            invalidate()
        }

    var textInactiveColor: Int = ResourcesCompat.getColor(resources, DEFAULT_TEXT_INACTIVE_COLOR, context.theme)
        set(value) {
            field = value
            inactiveTextNumberPaint.color = textInactiveColor
            invalidate()
        }

    /**
     * Applied to both track paints only; circle outlines keep their own fixed 2dp stroke.
     */
    var trackStrokeWidth: Float = CommonUIUtils.dpToPx(context, DEFAULT_TRACK_WIDTH_DP).toFloat()
        set(value) {
            field = value
            trackPaint.strokeWidth = trackStrokeWidth
            backgroundTrackPaint.strokeWidth = trackStrokeWidth
            invalidate()
        }

    /**
     * Measured size captured in onMeasure and read by recalcStepper.
     */
    private var objectWidth: Int = 0
    private var objectHeight: Int = 0

    /**
     * Side of the square each circle and check mark occupies; it always equals the view height.
     */
    private var checkMarkSizePx: Int = 0

    /**
     * Pixel length of each connecting line between two circles.
     */
    private var lineSizeBetweenMarksPx: Int = 0

    constructor(context: Context) : super(context) {
        initialize(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initialize(context, attrs)
    }

    /**
     * defStyleAttr is stored before initialize so obtainStyledAttributes can resolve the default
     * style; the field's own initializer runs before this body, so the assignment is not
     * overwritten.
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.defStyleAttr = defStyleAttr
        initialize(context, attrs)
    }

    private var defStyleAttr: Int = 0

    /**
     * Each attribute falls back to the property's current value, and every assignment goes through
     * its setter so paints and the check tint follow. Colors are read as ColorStateList and only
     * defaultColor is kept, so a plain color or a selector both work.
     */
    private fun initialize(context: Context, attrs: AttributeSet? = null) {
        setWillNotDraw(false)

        // Runs the setter once so the check drawable is tinted even when no attributes are given.
        trackColor = trackColor

        attrs?.let {
            val typedArray = context.obtainStyledAttributes(
                    attrs,
                    R.styleable.HorizontalStepperProgressView,
                    defStyleAttr,
                    0
            )

            currentStep = typedArray.getInt(R.styleable.HorizontalStepperProgressView_horizontalStepperProgressViewCurrentStep, currentStep)
            steps = typedArray.getInt(R.styleable.HorizontalStepperProgressView_horizontalStepperProgressViewSteps, steps)
            completed = typedArray.getBoolean(R.styleable.HorizontalStepperProgressView_horizontalStepperProgressViewCompleted, completed)
            trackStrokeWidth = typedArray.getDimension(R.styleable.HorizontalStepperProgressView_horizontalStepperProgressViewTrackStrokeWidth, trackStrokeWidth)
            backgroundTrackColor = typedArray.getColorStateList(R.styleable.HorizontalStepperProgressView_horizontalStepperProgressViewBackgroundTrackColor)?.defaultColor ?: backgroundTrackColor
            trackColor = typedArray.getColorStateList(R.styleable.HorizontalStepperProgressView_horizontalStepperProgressViewTrackColor)?.defaultColor ?: trackColor
            backgroundStepColor = typedArray.getColorStateList(R.styleable.HorizontalStepperProgressView_horizontalStepperProgressViewBackgroundStepColor)?.defaultColor ?: backgroundStepColor
            textInactiveColor = typedArray.getColorStateList(R.styleable.HorizontalStepperProgressView_horizontalStepperProgressViewTextInactiveColor)?.defaultColor ?: textInactiveColor

            // The TypedArray goes back to the framework's pool here and must not be touched
            // afterwards.
            typedArray.recycle()
        }
    }

    /**
     * Re-applies every paint setting from the current property values; it must run before
     * measureHeight, which reads text bounds from the number paints.
     */
    private fun updatePaintObjects() {
        debugPaint.apply {
            color = ContextCompat.getColor(context, R.color.primaryRed)
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = 1f
        }

        trackPaint.apply {
            color = trackColor
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = trackStrokeWidth
            strokeCap = Paint.Cap.ROUND
        }

        backgroundTrackPaint.apply {
            color = backgroundTrackColor
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = trackStrokeWidth
            strokeCap = Paint.Cap.ROUND
        }

        backgroundStepPaint.apply {
            color = backgroundStepColor
            isAntiAlias = true
            style = Paint.Style.FILL
        }

        inactiveStepPaint.apply {
            color = backgroundTrackColor
            isAntiAlias = true
            style = Paint.Style.STROKE
            // The circle outline width; drawStepWithNumber and drawCompletedStep inset their ovals
            // by half of this same 2dp value.
            strokeWidth = CommonUIUtils.dpToPx(context, DEFAULT_STEP_CIRCLE_STROKE_WIDTH_DP.toFloat())
        }

        activeStepPaint.apply {
            color = trackColor
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = CommonUIUtils.dpToPx(context, DEFAULT_STEP_CIRCLE_STROKE_WIDTH_DP.toFloat())
        }

        activeTextNumberPaint.apply {
            color = trackColor
            textSize = context.resources.getDimension(R.dimen.fontSizeBody04)
            typeface = avenirBoldTypeface
            textAlign = Paint.Align.LEFT
            isAntiAlias = true
        }

        inactiveTextNumberPaint.apply {
            color = textInactiveColor
            textSize = context.resources.getDimension(R.dimen.fontSizeBody04)
            typeface = avenirMediumTypeface
            textAlign = Paint.Align.LEFT
            isAntiAlias = true
        }
    }

    /**
     * Circles take the full height and the leftover width is shared equally between the steps - 1
     * gaps. Example: width 440, height 50, 3 steps gives (440 - 150) / 2 = 145 px per line;
     * integer division drops any remainder.
     */
    private fun recalcStepper() {
        checkMarkSizePx = objectHeight
        lineSizeBetweenMarksPx = if (steps > 1) {
            val widthPerMarks = checkMarkSizePx * steps
            (objectWidth - widthPerMarks) / (steps - 1)
        } else {
            0
        }
        // This also sizes tintedCheckDrawable, since both names refer to one object.
        checkDrawable?.setBounds(0, 0, checkMarkSizePx, checkMarkSizePx)
    }

    /**
     * Paints are set first because height comes from text bounds, and height is measured before
     * width because the width estimate uses it.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        updatePaintObjects()

        val desiredHeight = measureHeight(heightMeasureSpec)
        val desiredWidth = measureWidth(widthMeasureSpec, desiredHeight)

        setMeasuredDimension(desiredWidth, desiredHeight)

        objectWidth = desiredWidth
        objectHeight = desiredHeight

        recalcStepper()
    }

    /**
     * When the width is not exact it is estimated as one height-sized circle per step plus 48dp
     * per gap. Example: height 50, 3 steps, 48dp = 144 px gives 50 * 3 + 144 * 2 = 438 px.
     */
    private fun measureWidth(measureSpec: Int, measuredHeight: Int): Int {
        val specMode = MeasureSpec.getMode(measureSpec)
        val specSize = MeasureSpec.getSize(measureSpec)

        when (specMode) {
            MeasureSpec.EXACTLY -> {
                return specSize
            }

            else -> {
                var desiredWidth = measuredHeight

                if (steps > 1) {
                    val lineWidth = CommonUIUtils.dpToPx(context, DEFAULT_LINE_SIZE_DP)
                    desiredWidth = desiredWidth * steps + lineWidth * (steps - 1)
                }

                return when (specMode) {
                    // Under AT_MOST the estimate is clamped to the space offered; recalcStepper
                    // then shortens the lines, never the circles.
                    MeasureSpec.AT_MOST -> specSize.coerceAtMost(desiredWidth)
                    else -> desiredWidth
                }
            }
        }
    }

    /**
     * When not exact, the height is the taller of the two number paints' digit bounds plus the
     * vertical padding twice. Example: 14 px digits and 6dp = 18 px give 14 + 36 = 50 px.
     */
    private fun measureHeight(measureSpec: Int): Int {
        val mode = MeasureSpec.getMode(measureSpec)
        val specSize: Int = MeasureSpec.getSize(measureSpec)

        when (mode) {
            MeasureSpec.EXACTLY -> {
                return specSize
            }

            else -> {
                // All ten digits are measured so the height fits the tallest digit, whatever step
                // number is shown.
                val calculatedText = "0123456789"

                var desiredHeight: Int

                // Calculate height based on the active text size
                val activeTextRect = Rect()
                activeTextNumberPaint.getTextBounds(calculatedText, 0, calculatedText.length, activeTextRect)
                desiredHeight = activeTextRect.height()

                // Calculate height based on the inactive text size
                val inactiveTextRect = Rect()
                inactiveTextNumberPaint.getTextBounds(calculatedText, 0, calculatedText.length, inactiveTextRect)
                desiredHeight = desiredHeight.coerceAtLeast(inactiveTextRect.height())

                desiredHeight += CommonUIUtils.dpToPx(context, DEFAULT_VERTICAL_TEXT_PADDING_DP) * 2

                return when (mode) {
                    MeasureSpec.AT_MOST -> specSize.coerceAtMost(desiredHeight)
                    else -> desiredHeight
                }
            }
        }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun drawArrow(canvas: Canvas, startX: Float, startY: Float, stopX: Float, stopY: Float) {
    }

    /**
     * Draws at the canvas origin, relying on onDraw's translation for position. The fill comes
     * first so the outline stroke lands on top of it.
     */
    private fun drawStepWithNumber(
            canvas: Canvas,
            stepStrokePaint: Paint,
            paint: Paint,
            textPaint: Paint,
            stepValue: Int
    ) {
        // Half the stroke width, so a stroke centred on the oval's edge stays inside the
        // checkMarkSizePx square.
        val strokeOffset = CommonUIUtils.dpToPx(context, DEFAULT_STEP_CIRCLE_STROKE_WIDTH_DP.toFloat()) / 2

        // Background for number
        canvas.drawOval(
                strokeOffset,
                strokeOffset,
                checkMarkSizePx - strokeOffset,
                checkMarkSizePx - strokeOffset,
                paint
        )

        // Circle stroke
        canvas.drawOval(
                strokeOffset,
                strokeOffset,
                checkMarkSizePx - strokeOffset,
                checkMarkSizePx - strokeOffset,
                stepStrokePaint
        )

        // Number
        val text = stepValue.toString()
        val textRect = Rect()
        textPaint.getTextBounds(text, 0, text.length, textRect)
        // Centres the text on the circle: checkMarkSizePx / 2 is integer division, then the text's
        // exact centre is subtracted. Example: size 50 and bounds top -14, bottom 0 give
        // exactCenterY -7, so the baseline lands at 25 + 7 = 32.
        canvas.drawText(
                text,
                checkMarkSizePx / 2 - textRect.exactCenterX(),
                checkMarkSizePx / 2 - textRect.exactCenterY(),
                textPaint
        )
    }

    /**
     * Pending and current steps share the background fill and differ only in outline and number
     * paints.
     */
    private fun drawEmptyStep(canvas: Canvas, stepValue: Int) {
        drawStepWithNumber(
                canvas,
                inactiveStepPaint,
                backgroundStepPaint,
                inactiveTextNumberPaint,
                stepValue
        )
    }

    private fun drawCurrentStep(canvas: Canvas, stepValue: Int) {
        drawStepWithNumber(
                canvas,
                activeStepPaint,
                backgroundStepPaint,
                activeTextNumberPaint,
                stepValue
        )
    }

    /**
     * Without a step number, only the fill and the check drawable are painted; the fill hides the
     * round ends of adjoining lines behind the check.
     */
    private fun drawCompletedStep(canvas: Canvas) {
        val strokeOffset = CommonUIUtils.dpToPx(context, DEFAULT_STEP_CIRCLE_STROKE_WIDTH_DP.toFloat()) / 2

        // Background for check (clear out the line behind the check mark)
        canvas.drawOval(
                strokeOffset,
                strokeOffset,
                checkMarkSizePx - strokeOffset,
                checkMarkSizePx - strokeOffset,
                backgroundStepPaint
        )

        // Filled check mark
        tintedCheckDrawable?.draw(canvas)
    }

    /**
     * Coordinates are relative to the translation set in onDraw; the round caps reach half a track
     * width past each end, under neighbouring circles that are drawn later.
     */
    private fun drawEmptyLine(canvas: Canvas) {
        canvas.drawLine(
                0f,
                checkMarkSizePx / 2f,
                0f + lineSizeBetweenMarksPx,
                checkMarkSizePx / 2f,
                backgroundTrackPaint
        )
    }

    /**
     * Paints the full background line, then overdraws its first quarter in the track color.
     * Example: a 145 px gap gives stopX 36, because lineSizeBetweenMarksPx / 4 is integer
     * division.
     */
    private fun drawCurrentLine(canvas: Canvas) {
        drawEmptyLine(canvas)

        val startX = 0f
        val startY = checkMarkSizePx / 2f
        val stopX = 0f + (lineSizeBetweenMarksPx / 4)
        val stopY = checkMarkSizePx / 2f

        canvas.drawLine(
                startX,
                startY,
                stopX,
                stopY,
                trackPaint
        )

        drawArrow(
                canvas,
                startX,
                startY,
                stopX,
                stopY
        )
    }

    /**
     * Fills the whole gap in the track color.
     */
    private fun drawCompletedLine(canvas: Canvas) {
        val startX = 0f
        val startY = checkMarkSizePx / 2f
        val stopX = 0f + lineSizeBetweenMarksPx
        val stopY = checkMarkSizePx / 2f

        canvas.drawLine(
                startX,
                startY,
                stopX,
                stopY,
                trackPaint
        )

        drawArrow(
                canvas,
                startX,
                startY,
                stopX,
                stopY
        )
    }

    override fun onDraw(canvas: Canvas) {
        if (steps > 1) {
            // Draw all the lines first
            for (i in 0..(steps - 2)) {
                val save = canvas.save()
                // Moves to the right edge of circle i. Example: i = 1, gap 145, size 50 gives 1 *
                // 195 + 50 = 245.
                canvas.translate(i * (lineSizeBetweenMarksPx + checkMarkSizePx).toFloat() + checkMarkSizePx - LINE_OVERLAP, 0f)
                try {
                    // completed is tested first, so it overrides currentStep; the three
                    // comparisons cover every remaining value.
                    when {
                        completed -> drawCompletedLine(canvas)
                        currentStep == i + 1 -> drawCurrentLine(canvas)
                        currentStep > i + 1 -> drawCompletedLine(canvas)
                        currentStep < i + 1 -> drawEmptyLine(canvas)
                    }
                } finally {
                    // Restoring in finally undoes the translation even if a draw call throws,
                    // keeping later iterations at the right offset.
                    canvas.restoreToCount(save)
                }
            }

            // Draw all the circles next so that they sit over the lines
            for (i in 0 until steps) {
                val save = canvas.save()
                // Circle i starts at i times one gap plus one circle, so circles are drawn over
                // the line ends placed by the first loop.
                canvas.translate(i * (lineSizeBetweenMarksPx + checkMarkSizePx).toFloat(), 0f)
                try {
                    when {
                        completed -> drawCompletedStep(canvas)
                        currentStep == i + 1 -> drawCurrentStep(canvas, i + 1)
                        currentStep > i + 1 -> drawCompletedStep(canvas)
                        currentStep < i + 1 -> drawEmptyStep(canvas, i + 1)
                    }
                } finally {
                    canvas.restoreToCount(save)
                }
            }
        } else {
            // With a single step or fewer, one pending step numbered 1 is drawn at the origin;
            // currentStep and completed are ignored.
            drawEmptyStep(canvas, 1)
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        val superState = super.onSaveInstanceState()

        // SavedState's constructor needs a non-null Parcelable, so a null parent state is replaced
        // by EMPTY_STATE.
        val savedState = SavedState(superState ?: AbsSavedState.EMPTY_STATE)
        savedState.currentStep = currentStep
        savedState.steps = steps
        savedState.completed = completed
        savedState.trackStrokeWidth = trackStrokeWidth
        savedState.backgroundTrackColor = backgroundTrackColor
        savedState.trackColor = trackColor
        savedState.backgroundStepColor = backgroundStepColor
        savedState.textInactiveColor = textInactiveColor

        return savedState
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // State from any other source is passed to View unchanged.
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }

        super.onRestoreInstanceState(state.superState)

        // Each assignment goes through its setter, so paints, the check tint and a redraw all
        // follow the restored values.
        currentStep = state.currentStep
        steps = state.steps
        completed = state.completed
        trackStrokeWidth = state.trackStrokeWidth
        backgroundTrackColor = state.backgroundTrackColor
        trackColor = state.trackColor
        backgroundStepColor = state.backgroundStepColor
        textInactiveColor = state.textInactiveColor
    }

    /**
     * Carries the view's properties alongside View's own state; the field order in writeToParcel
     * and the Parcel constructor must stay identical.
     */
    private class SavedState : BaseSavedState {

        var currentStep: Int = 0
        var steps: Int = 0
        var completed: Boolean = false

        var trackStrokeWidth: Float = 0f

        var backgroundTrackColor: Int = 0
        var trackColor: Int = 0
        var backgroundStepColor: Int = 0
        var textInactiveColor: Int = 0

        constructor(superState: Parcelable) : super(superState)

        /**
         * Reads values in exactly the order and types writeToParcel writes them; any mismatch
         * shifts every later field.
         */
        private constructor(parcelIn: Parcel) : super(parcelIn) {
            currentStep = parcelIn.readInt()
            steps = parcelIn.readInt()
            // The Boolean travels as an int, 1 for true and 0 for false.
            completed = parcelIn.readInt() == 1
            trackStrokeWidth = parcelIn.readFloat()
            backgroundTrackColor = parcelIn.readInt()
            trackColor = parcelIn.readInt()
            backgroundStepColor = parcelIn.readInt()
            textInactiveColor = parcelIn.readInt()
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)

            out.writeInt(currentStep)
            out.writeInt(steps)
            out.writeInt(if (completed) 1 else 0)
            out.writeFloat(trackStrokeWidth)
            out.writeInt(backgroundTrackColor)
            out.writeInt(trackColor)
            out.writeInt(backgroundStepColor)
            out.writeInt(textInactiveColor)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.Creator<SavedState> {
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
