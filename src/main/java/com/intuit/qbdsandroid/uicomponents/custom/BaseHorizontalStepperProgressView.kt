/*
 * Draws a horizontal row of step circles joined by track lines, marking each step as done (filled
 * with a check mark), current (trackColor ring and bold number) or pending (grey ring and number)
 * from steps, currentStep and completed. The public properties hold this data and the colors, and
 * their setters push colors and track width into shared Paint objects and call invalidate.
 * updatePaintObjects reapplies every paint at the start of each onMeasure. The measured height and
 * width then feed recalcStepper, which derives the circle size and gap that onDraw uses to
 * translate the canvas to each line and then each circle. SavedState carries the same properties
 * across instance-state saving and restores them through the setters.
 */
package com.intuit.qbdsandroid.uicomponents.custom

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
import androidx.core.graphics.withTranslation
import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.utils.CommonUIUtils

/**
 * This custom view is designed to display various steps in a progression from
 * i.e. step1 to ...step n. Various colors can be changed to make this work in
 * dark mode or light mode.
 *
 * Sample 1
 *       - currentStep = 1
 *       - steps = 5
 *       - completed = false
 *
 * Sample 2
 *       - currentStep = 3
 *       - steps = 5
 *       - completed = false
 *
 * Sample 3
 *       - currentStep = 5
 *       - steps = 5
 *       - completed = false
 *
 * Sample 4
 *       - currentStep = 3
 *       - steps = 3
 *       - completed = true
 *
 * Settings for displaying steps
 *
 * currentStep(default) - what step are we on default = 0
 * steps(default)       - how many steps are there  default = 3
 * completed(default)   - are they done.. all complete? default = false
 *
 * Settings listed here go from basic options to more complex styling options.
 *
 * Basic settings
 *
 * currentStep - this is the indicator of where are you on the progress scale.
 * steps - this represents the number of steps in the progression.
 * completed - this moves into a completed state if true.
 *
 * Optional basic setting parameters
 *
 * shouldShowNumberedSteps - draws the step number inside the circle if true.
 * shouldShowCurrentLine   - marks the progress on the line after the current step.
 * stepPaddingLeft         - space between the end of a line and the next step.
 * stepPaddingRight        - space between a step and the start of the following line.
 *
 * Optional advanced settings that could be helpful.
 *
 * trackStrokeWidth - stroke width of the track lines
 * backgroundTrackColor - color of the inactive track and the inactive step outlines.
 * trackColor - color of the active track, the current step and the check mark.
 * backgroundStepColor - this sets the fill color of the step circles.
 * textInactiveColor - this is the color of the number when its not active.
 *
 */
sealed class BaseHorizontalStepperProgressView : View {

    //region data params
    /**
     * Number of steps to show in the progress.
     */
    var steps: Int = DEFAULT_MAX_STEPS
        set(value) {
            // Values below 2 make onDraw show a single pending step numbered 1 and make
            // recalcStepper use a zero gap. invalidate only redraws, so the measured width, which
            // depends on steps, changes only on the next measure pass.
            field = value
            invalidate()
        }

    /**
     * Which step this progress indicator is on.
     */
    var currentStep: Int = 0
        set(value) {
            // Steps are numbered from 1. A value of 0 leaves every step pending, a value equal to
            // a step's number makes that step current, and any value above steps draws every step
            // as done.
            field = value
            invalidate()
        }

    /**
     * If true the view paints complete.
     */
    var completed: Boolean = false
        set(value) {
            // When true, onDraw draws every line and every step as done, whatever currentStep is.
            field = value
            invalidate()
        }

    /**
     * Stroke width of the track lines.
     */
    var trackStrokeWidth: Float = CommonUIUtils.dpToPx(context, DEFAULT_TRACK_WIDTH_DP).toFloat()
        set(value) {
            // Both track paints share this width; the circle rings keep their own fixed stroke.
            // Because the track paints use round caps, each line extends half this width past both
            // of its ends.
            field = value
            trackPaint.strokeWidth = value
            backgroundTrackPaint.strokeWidth = value
            invalidate()
        }

    /**
     * Color of the inactive track and the inactive step outlines.
     */
    var backgroundTrackColor: Int =
        ResourcesCompat.getColor(resources, DEFAULT_TRACK_COLOR_BACKGROUND, context.theme)
        set(value) {
            // One color drives both the pending track and the pending ring outlines, here and in
            // updatePaintObjects, so the two always match.
            field = value
            backgroundTrackPaint.color = value
            inactiveStepPaint.color = value
            invalidate()
        }

    /**
     * Fill color of the step circles.
     */
    var backgroundStepColor: Int =
        ResourcesCompat.getColor(resources, DEFAULT_STEP_CIRCLE_COLOR_BACKGROUND, context.theme)
        set(value) {
            // Used as the fill under every circle, whether pending, current or done.
            field = value
            backgroundStepPaint.color = value
            invalidate()
        }

    /**
     * Color of the active track, the current step and the check mark.
     */
    var trackColor: Int =
        ResourcesCompat.getColor(resources, DEFAULT_TRACK_COLOR, context.theme)
        set(value) {
            // trackColor feeds the done track, the current ring, the current step's number and the
            // check mark tint.
            field = value
            trackPaint.color = value
            activeStepPaint.color = value
            activeTextNumberPaint.color = value
            // mutate() gives this drawable its own state, so the tint does not reach other
            // drawables loaded from the same resource. tintedCheckDrawable is also tinted when it
            // is declared, so completed steps show a check before trackColor has been set.
            tintedCheckDrawable = this.checkDrawable?.apply {
                mutate().setTintList(ColorStateList.valueOf(trackColor))
            }
            invalidate()
        }

    /**
     * Sets the text color when the step is incomplete.
     */
    var textInactiveColor: Int =
        ResourcesCompat.getColor(resources,
            DEFAULT_TEXT_INACTIVE_COLOR, context.theme
        )
        set(value) {
            // Only pending step numbers use this color; the current step's number uses trackColor.
            field = value
            inactiveTextNumberPaint.color = value
            invalidate()
        }

    //endregion

    open var shouldShowNumberedSteps: Boolean = true
        set(value) { field = value; invalidate() }

    /**
     * When false, the line after the current step is drawn only as the pending track, with no
     * trackColor segment.
     */
    internal open var shouldShowCurrentLine: Boolean = true
        set(value) { field = value; invalidate() }

    //region custom colors

    /**
     * Default value constants
     */
    companion object {
        private const val DEFAULT_MAX_STEPS = 3
        private const val DEFAULT_TRACK_WIDTH_DP = 8

        /**
         * Width given to each gap between circles when the width is measured rather than fixed;
         * see measureWidth.
         */
        private const val DEFAULT_LINE_SIZE_DP = 48
        /**
         * Ring stroke for pending and current circles; half of it insets each circle so the stroke
         * stays inside its square.
         */
        private const val DEFAULT_STEP_CIRCLE_STROKE_WIDTH_DP = 2

        /**
         * Added both above and below the tallest digit height to get the measured height.
         */
        private const val DEFAULT_VERTICAL_TEXT_PADDING_DP = 6

        // Points to overlap the line to the circle
        private const val LINE_OVERLAP = 0.0f

        // Draw debug lines to see the view bounds
        private const val DEBUG_SHOW_BOUNDS = false
        private const val DEBUG_ARROW_SPAN_X = 10f
        private const val DEBUG_ARROW_SPAN_Y = 5f

        /**
         * Color resource IDs, resolved against the view's theme when the color properties are
         * initialized.
         */
        private val DEFAULT_TRACK_COLOR_BACKGROUND: Int = R.color.color_divider_tertiary
        private val DEFAULT_TRACK_COLOR: Int = R.color.color_ui_primary
        private val DEFAULT_STEP_CIRCLE_COLOR_BACKGROUND: Int = R.color.color_container_background_primary
        private val DEFAULT_TEXT_INACTIVE_COLOR: Int = R.color.color_text_secondary
    }

    //endregion

    constructor(context: Context) : super(context) {
        // No attributes are read here, so every property keeps its initializer value.
        initialize(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initialize(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        // obtainStyledAttributes in initialize reads defStyleAttr, so it is set first. Its own
        // initializer to 0 does not undo this: Kotlin runs all property initializers before a
        // secondary constructor's body.
        defStyleAttr = defStyle
        initialize(context, attrs)
    }

    /**
     * Stays 0 for the one- and two-argument constructors, so no default style attribute is
     * consulted for them.
     */
    private var defStyleAttr: Int = 0

    /**
     * Runs from each constructor after all property initializers, so the paints and default colors
     * already exist. Each attribute falls back to the property's current value when it is absent.
     */
    internal open fun initialize(context: Context, attrs: AttributeSet? = null) {
        // Clears the will-not-draw flag so the framework calls onDraw for this view.
        setWillNotDraw(false)

        attrs?.let {
            val attributes = context.obtainStyledAttributes(
                attrs,
                R.styleable.HorizontalStepperProgressView, //this set custom attributes
                defStyleAttr,
                0
            )

            // Every assignment goes through its setter, so colors reach the paints and setting
            // trackColor re-tints the check mark.
            currentStep = attributes.getInt(
                R.styleable.HorizontalStepperProgressView_horizontalStepperProgressViewCurrentStep,
                currentStep
            )
            steps = attributes.getInt(
                R.styleable.HorizontalStepperProgressView_horizontalStepperProgressViewSteps, steps
            )
            completed = attributes.getBoolean(
                R.styleable.HorizontalStepperProgressView_horizontalStepperProgressViewCompleted,
                completed
            )
            trackStrokeWidth = attributes.getDimension(
                R.styleable.HorizontalStepperProgressView_horizontalStepperProgressViewTrackStrokeWidth,
                trackStrokeWidth
            )
            // Color attributes are read as a ColorStateList and reduced to its default color, so a
            // selector contributes only its default state. A missing attribute yields null and
            // keeps the current color.
            backgroundTrackColor =
                attributes
                    .getColorStateList(R.styleable.HorizontalStepperProgressView_horizontalStepperProgressViewBackgroundTrackColor)
                    ?.defaultColor
                    ?: backgroundTrackColor
            trackColor =
                attributes
                    .getColorStateList(R.styleable.HorizontalStepperProgressView_horizontalStepperProgressViewTrackColor)
                    ?.defaultColor
                    ?: trackColor
            backgroundStepColor =
                attributes
                    .getColorStateList(R.styleable.HorizontalStepperProgressView_horizontalStepperProgressViewBackgroundStepColor)
                    ?.defaultColor
                    ?: backgroundStepColor
            textInactiveColor =
                attributes
                    .getColorStateList(R.styleable.HorizontalStepperProgressView_horizontalStepperProgressViewTextInactiveColor)
                    ?.defaultColor
                    ?: textInactiveColor

            // The TypedArray must be recycled once read. This runs only when attrs is non-null.
            attributes.recycle()
        }
    }

    //region View painter setup
    private val debugPaint: Paint by lazy { Paint() }

    /**
     * Draws the done track and the trackColor segment of the current line.
     */
    private val trackPaint: Paint by lazy { Paint() }

    /**
     * Draws the pending track, including the full-length background under the current line.
     */
    private val backgroundTrackPaint: Paint by lazy { Paint() }

    /**
     * Fill drawn first under every circle, before its ring or check mark.
     */
    private val backgroundStepPaint: Paint by lazy { Paint() }
    /**
     * Ring for pending steps, in backgroundTrackColor.
     */
    private val inactiveStepPaint: Paint by lazy { Paint() }
    /**
     * Ring for the current step, in trackColor.
     */
    private val activeStepPaint: Paint by lazy { Paint() }
    /**
     * Besides drawing the numbers, both text paints size the view in measureHeight, so their size
     * and typeface must be set before measuring.
     */
    private val activeTextNumberPaint: TextPaint by lazy { TextPaint() }
    private val inactiveTextNumberPaint: TextPaint by lazy { TextPaint() }

    /**
     * In the layout editor preview, the system bold and default faces are used instead of loading
     * the font resources.
     */
    private val avenirBoldTypeface: Typeface? =
        if(!isInEditMode) {
            ResourcesCompat.getFont(context, R.font.avenir_next_bold_web)
        } else {
            Typeface.DEFAULT_BOLD
        }

    private val avenirMediumTypeface: Typeface? =
        if(!isInEditMode) {
            ResourcesCompat.getFont(context, R.font.avenir_next_mediu_web)
        } else {
            Typeface.DEFAULT
        }

    private val checkDrawable: Drawable? =
        ContextCompat.getDrawable(context,
            R.drawable.ic_check_filled_24_no_padding)

    /**
     * Called on every onMeasure and the only place that sets text size, typeface, alignment, caps,
     * paint styles and ring stroke. Between measures, the setters change only colors and track
     * width.
     */
    private fun updatePaintObjects() {
        // ONLY FOR DEBUGGING VIEW BOUNDS
        debugPaint.apply {
            color = ContextCompat.getColor(context, R.color.color_ui_negative)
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
            // Both number paints get the same size, so current and pending numbers line up. LEFT
            // alignment lets drawStepWithNumber center each number by its measured bounds.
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
    //endregion

    //region Size Of Objects
    private var objectWidth: Int = 0
    /**
     * objectWidth and objectHeight copy the last measured size, which recalcStepper and the
     * whole-view debug outline in onDraw read.
     */
    private var objectHeight: Int = 0
    /**
     * Side of the square each circle occupies; recalcStepper sets it to the measured height.
     */
    private var checkMarkSizePx: Int = 0
    /**
     * Horizontal gap between adjacent circles, derived in recalcStepper.
     */
    private var lineSizeBetweenMarksPx: Int = 0
    /**
     * apply returns its receiver, so this holds the same object as checkDrawable. The bounds
     * recalcStepper sets on checkDrawable are therefore the ones drawCompletedStep draws with.
     */
    private var tintedCheckDrawable: Drawable? = checkDrawable?.apply {
        mutate().setTintList(ColorStateList.valueOf(trackColor))
    }
    /**
     * Inset of a line's end from the next circle. It shortens the pending and done lines but not
     * the current line's trackColor segment.
     */
    internal open var stepPaddingLeft: Float = 0.toFloat()
    /**
     * Inset of every line's start from the previous circle; the current line's trackColor segment
     * is shifted right by it as well.
     */
    internal open var stepPaddingRight: Float = 0.toFloat()

    /**
     * Fits the circles and gaps exactly into the measured width.
     */
    private fun recalcStepper() {
        checkMarkSizePx = objectHeight

        // For width 456, height 56 and 3 steps the gap is (456 - 168) / 2 = 144. Integer division
        // drops any remainder, and a width below steps × height gives a negative gap.
        lineSizeBetweenMarksPx = if (steps > 1) {
            (objectWidth - (steps * objectHeight)) / (steps - 1)
        } else {
            0
        }

        // The bounds cover the whole square, not the half-stroke inset used for rings, so the
        // check mark spans the full circle size.
        this.checkDrawable?.let { drawable ->
            val right = objectHeight
            val bottom = objectHeight

            drawable.setBounds(0, 0, right, bottom)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // This must run before measureHeight, which reads the text paints' size and typeface.
        updatePaintObjects()

        // Height is measured first because the width and the circle size are built from it.
        val h = measureHeight(heightMeasureSpec)
        val w = measureWidth(widthMeasureSpec, h)

        setMeasuredDimension(w, h)
        // Stored before recalcStepper, which reads both.
        this.objectWidth = w
        this.objectHeight = h

        recalcStepper()
    }

    /**
     * With EXACTLY, the given size is used as is. Otherwise the width is steps squares of
     * measuredHeight plus 48 dp per gap: for height 56, 3 steps and 48 dp converting to 144 px,
     * that gives 56 × 3 + 144 × 2 = 456, which AT_MOST then caps. With steps of 1 or less and no
     * exact size, the result is a single square of the height.
     */
    private fun measureWidth(measureSpec: Int, measuredHeight: Int): Int {
        val specMode = MeasureSpec.getMode(measureSpec)
        val specSize = MeasureSpec.getSize(measureSpec)
        var result = measuredHeight

        if (specMode != MeasureSpec.EXACTLY) {
            if (steps > 1) {
                result = measuredHeight * steps + CommonUIUtils.dpToPx(context, DEFAULT_LINE_SIZE_DP) * (steps - 1)
            }

            if (specMode == MeasureSpec.AT_MOST) {
                result = specSize.coerceAtMost(result)
            }
        } else {
            result = specSize
        }

        return result
    }

    /**
     * Height is the taller of the two number paints' bounds over all ten digits, plus 6 dp above
     * and below, so either typeface fits. For a 20 px digit height and 6 dp as 18 px, that is 20 +
     * 36 = 56. EXACTLY returns the spec size, and AT_MOST caps the result.
     */
    private fun measureHeight(measureSpec: Int): Int {
        val specMode = MeasureSpec.getMode(measureSpec)
        val specSize = MeasureSpec.getSize(measureSpec)
        var result = specSize

        if (specMode != MeasureSpec.EXACTLY) {
            //set result to the bare minimum required
            val measureString = "0123456789"
            val bound = Rect()
            activeTextNumberPaint.getTextBounds(measureString, 0, measureString.length, bound)
            val min: Int = bound.height()
            inactiveTextNumberPaint.getTextBounds(measureString, 0, measureString.length, bound)
            val allStringMin: Int = min.coerceAtLeast(bound.height())
            result =
                (allStringMin
                        + CommonUIUtils.dpToPx(context, DEFAULT_VERTICAL_TEXT_PADDING_DP) * 2)

            if (specMode == MeasureSpec.AT_MOST) {
                result = specSize.coerceAtMost(result)
            }
        }
        return result
    }
    //endregion

    //region Draw Helper Methods

    private fun drawStepWithNumber(
        canvas: Canvas,
        stepStrokePaint: Paint,
        stepFillPaint: Paint,
        textPaint: Paint,
        stepValue: Int
    ) {
        // Draw background
        val strokeHalfWidth: Float = CommonUIUtils.dpToPx(context, DEFAULT_STEP_CIRCLE_STROKE_WIDTH_DP.toFloat())/2f
        // A stroke is centered on its path, so the oval is inset by half the ring stroke on each
        // side to keep the ring inside the checkMarkSizePx square.
        val pLeft = strokeHalfWidth
        val pTop = strokeHalfWidth
        val pRight = checkMarkSizePx - strokeHalfWidth
        val pBottom = checkMarkSizePx - strokeHalfWidth

        // Fill first and ring second, so the fill does not cover the inner half of the ring.
        canvas.drawOval(
            pLeft, pTop, pRight, pBottom, stepFillPaint)
        if (DEBUG_SHOW_BOUNDS) canvas.drawRect(pLeft, pTop, pRight, pBottom, debugPaint)
        canvas.drawOval(
            pLeft, pTop, pRight, pBottom, stepStrokePaint)
        if (DEBUG_SHOW_BOUNDS) canvas.drawRect(pLeft, pTop, pRight, pBottom, debugPaint)


        val text = "$stepValue"

        // Find the bounds of the text for clean centering
        val bound = Rect()
        // Bounds are taken for the actual number, so numbers of two or more digits center as well.
        // They are measured even when numbers are hidden.
        textPaint.getTextBounds(text, 0, text.length, bound)

        if(shouldShowNumberedSteps) {
            // Text bounds are relative to the baseline origin, so subtracting their center from
            // the circle's center places the glyphs' visual center there. checkMarkSizePx / 2 uses
            // integer division, so an odd size shifts the text by half a pixel.
            canvas.drawText(text,
                ((checkMarkSizePx/ 2).toFloat()) - bound.exactCenterX(),
                ((checkMarkSizePx/ 2).toFloat()) - bound.exactCenterY(),
                textPaint
            )
        }
    }

    /**
     * Pending look: grey ring and medium-weight number in textInactiveColor.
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

    /**
     * Current look: ring and bold number, both in trackColor.
     */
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
     * Done steps share the common fill but get no ring; the check drawable is drawn on top
     * instead.
     */
    private fun drawCompletedStep(canvas: Canvas) {
        // Draw background
        val strokeHalfWidth: Float = CommonUIUtils.dpToPx(context, DEFAULT_STEP_CIRCLE_STROKE_WIDTH_DP.toFloat())/2f
        val pLeft = strokeHalfWidth
        val pTop = strokeHalfWidth
        val pRight = checkMarkSizePx - strokeHalfWidth
        val pBottom = checkMarkSizePx - strokeHalfWidth

        canvas.drawOval(
            pLeft, pTop, pRight, pBottom, backgroundStepPaint)
        if (DEBUG_SHOW_BOUNDS) canvas.drawRect(pLeft, pTop, pRight, pBottom, debugPaint)

        // This is null only when the check drawable could not be loaded, and then only the fill is
        // drawn.
        tintedCheckDrawable?.draw(canvas)
    }

    /**
     * Coordinates are local to the translation applied in onDraw, where x = 0 is the right edge of
     * the previous circle and lineSizeBetweenMarksPx reaches the next circle. 2.toFloat() binds
     * before the division, so the y value is the circle's vertical center computed as a float.
     */
    private fun drawEmptyLine(canvas: Canvas) {
        canvas.drawLine(
            LINE_OVERLAP + stepPaddingRight,
            checkMarkSizePx / 2.toFloat(),
            (LINE_OVERLAP + lineSizeBetweenMarksPx - stepPaddingLeft),
            checkMarkSizePx / 2.toFloat(),
            backgroundTrackPaint
        )
    }

    /**
     * Marks the line just after the current step. The full pending track is drawn, then, if
     * enabled, a trackColor segment over the first quarter of the gap; with a 144 px gap, the
     * segment runs from stepPaddingRight to stepPaddingRight + 36.
     */
    private fun drawCurrentLine(canvas: Canvas) {
        // Draw the empty line first, then the partial track and the arrow
        drawEmptyLine(canvas)

        if(shouldShowCurrentLine) {
            // Integer division of the gap, so remainders below 4 px are dropped.
            val offsetX = (lineSizeBetweenMarksPx / 4)

            canvas.drawLine(
                LINE_OVERLAP + stepPaddingRight,
                checkMarkSizePx / 2.toFloat(),
                LINE_OVERLAP + offsetX + stepPaddingRight,
                checkMarkSizePx / 2.toFloat(),
                trackPaint
            )

            drawArrow(
                canvas, LINE_OVERLAP + stepPaddingRight,
                checkMarkSizePx / 2.toFloat(),
                LINE_OVERLAP + offsetX + stepPaddingRight,
                checkMarkSizePx / 2.toFloat()
            )
        }
    }

    /**
     * Covers the same span as drawEmptyLine, but in trackColor and without a pending track beneath
     * it.
     */
    private fun drawCompletedLine(canvas: Canvas) {
        canvas.drawLine(
            LINE_OVERLAP + stepPaddingRight,
            checkMarkSizePx / 2.toFloat(),
            LINE_OVERLAP + lineSizeBetweenMarksPx - stepPaddingLeft,
            checkMarkSizePx / 2.toFloat(),
            trackPaint
        )

        drawArrow(
            canvas, LINE_OVERLAP + stepPaddingRight,
            checkMarkSizePx / 2.toFloat(),
            LINE_OVERLAP + lineSizeBetweenMarksPx - stepPaddingLeft,
            checkMarkSizePx / 2.toFloat()
        )
    }

    private fun drawArrow(canvas: Canvas, startX: Float, startY: Float, stopX: Float, stopY: Float) {

        if (DEBUG_SHOW_BOUNDS) {
            canvas.drawRect(
                stopX - DEBUG_ARROW_SPAN_X,
                stopY - DEBUG_ARROW_SPAN_Y,
                stopX + DEBUG_ARROW_SPAN_X,
                stopY + DEBUG_ARROW_SPAN_Y,
                debugPaint
            )
        }
    }

    //endregion

    override fun onDraw(canvas: Canvas) {
        // Lines are drawn before circles, so each circle's fill and ring are painted over any part
        // of a line, such as a round cap, that reaches into its square.
        if (steps > 1) {
            for (line in 0..steps - 2) {
                val xOffset =
                    line.toFloat() * (lineSizeBetweenMarksPx + checkMarkSizePx) + checkMarkSizePx - LINE_OVERLAP

                canvas.withTranslation(xOffset, 0f) {
                    // completed is tested first, so it overrides currentStep. The three
                    // comparisons cover every Int, so exactly one branch runs.
                    when {
                        completed -> drawCompletedLine(this)
                        currentStep == line + 1 -> drawCurrentLine(this)
                        currentStep > line + 1 -> drawCompletedLine(this)
                        currentStep < line + 1 -> drawEmptyLine(this)
                    }
                }
            }

            // With steps 5 and currentStep 3, steps 1 and 2 get check marks, step 3 the current
            // ring and steps 4 and 5 pending rings. Step n starts at (n - 1) × (size + gap).
            for (step in 0..steps - 1) {
                val xOffset =
                    (checkMarkSizePx + lineSizeBetweenMarksPx) * step.toFloat()

                canvas.withTranslation(xOffset, 0f) {
                    when {
                        completed -> drawCompletedStep(this)
                        currentStep == step + 1 -> drawCurrentStep(this, step + 1)
                        currentStep > step + 1 -> drawCompletedStep(this)
                        currentStep < step + 1 -> drawEmptyStep(this, step + 1)
                    }
                }
            }
        } else {
            // Any steps value of 1 or less, including 0 or a negative value, draws one pending
            // step numbered 1 at the origin and ignores currentStep and completed.
            drawEmptyStep(canvas, 1)
        }

        if(DEBUG_SHOW_BOUNDS) {
            canvas.drawRect(0f, 0f, objectWidth.toFloat(), objectHeight.toFloat(), debugPaint)
        }
    }

    //region State Saving
    private class SavedState : BaseSavedState {
        /**
         * These defaults are overwritten in onSaveInstanceState before the state is written.
         */
        var shouldShowNumberedSteps: Boolean = true
        var shouldShowCurrentLine: Boolean = true
        var currentStep: Int = 0
        var steps: Int = 0
        var isCompleted: Boolean = false
        var trackStrokeWidth: Float = 0.toFloat()
        var backgroundTrackColor: Int = 0
        var trackColor: Int = 0
        var backgroundStepColor: Int = 0
        var textInactiveColor: Int = 0
        var stepPaddingLeft: Float = 0.toFloat()
        var stepPaddingRight: Float = 0.toFloat()

        constructor(superState: Parcelable) : super(superState)

        /**
         * A Parcel has no field names, so reads must follow exactly the order writeToParcel
         * writes. Booleans travel as ints, with 1 meaning true.
         */
        private constructor(parcel: Parcel) : super(parcel) {
            currentStep = parcel.readInt()
            steps = parcel.readInt()
            isCompleted = parcel.readInt() == 1
            trackStrokeWidth = parcel.readFloat()
            backgroundTrackColor = parcel.readInt()
            trackColor = parcel.readInt()
            backgroundStepColor = parcel.readInt()
            textInactiveColor = parcel.readInt()
            shouldShowNumberedSteps = parcel.readInt() == 1
            stepPaddingLeft = parcel.readFloat()
            stepPaddingRight = parcel.readFloat()
            shouldShowCurrentLine = parcel.readInt() == 1
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            // The superclass part is written first, matching the parcel constructor, where
            // super(parcel) consumes it before these fields are read.
            super.writeToParcel(out, flags)
            out.writeInt(currentStep)
            out.writeInt(steps)
            out.writeInt((if (isCompleted) 1 else 0))
            out.writeFloat(trackStrokeWidth)
            out.writeInt(backgroundTrackColor)
            out.writeInt(trackColor)
            out.writeInt(backgroundStepColor)
            out.writeInt(textInactiveColor)
            out.writeInt((if (shouldShowNumberedSteps) 1 else 0))
            out.writeFloat(stepPaddingLeft)
            out.writeFloat(stepPaddingRight)
            out.writeInt((if (shouldShowCurrentLine) 1 else 0))
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> =
                object : Parcelable.Creator<SavedState> {
                    override fun createFromParcel(input: Parcel): SavedState {
                        return SavedState(input)
                    }

                    override fun newArray(size: Int): Array<SavedState?> {
                        return arrayOfNulls(size)
                    }
                }
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        val superState = super.onSaveInstanceState()
        // The SavedState constructor takes a non-null Parcelable, so a null superclass state is
        // replaced with AbsSavedState.EMPTY_STATE.
        val ss = SavedState(superState ?: AbsSavedState.EMPTY_STATE)

        // Set the save state from the values set
        ss.currentStep = this.currentStep
        ss.steps = this.steps
        ss.isCompleted = this.completed
        ss.trackStrokeWidth = this.trackStrokeWidth
        ss.backgroundTrackColor = this.backgroundTrackColor
        ss.trackColor = this.trackColor
        ss.backgroundStepColor = this.backgroundStepColor
        ss.textInactiveColor = this.textInactiveColor
        ss.shouldShowNumberedSteps = this.shouldShowNumberedSteps
        ss.stepPaddingLeft = this.stepPaddingLeft
        ss.stepPaddingRight= this.stepPaddingRight
        ss.shouldShowCurrentLine= this.shouldShowCurrentLine

        return ss
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // State of any other type is handed to View unchanged.
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }

        // View restores its own part from the wrapped superState.
        super.onRestoreInstanceState(state.superState)

        // Values go through the setters, so the paints, the check mark tint and the redraw all
        // follow. The padding properties declared here have no setter of their own; the other
        // setters' invalidate covers them.
        this.currentStep = state.currentStep
        this.steps = state.steps
        this.completed = state.isCompleted
        this.trackStrokeWidth = state.trackStrokeWidth
        this.backgroundTrackColor = state.backgroundTrackColor
        this.trackColor = state.trackColor
        this.backgroundStepColor = state.backgroundStepColor
        this.textInactiveColor = state.textInactiveColor
        this.shouldShowNumberedSteps = state.shouldShowNumberedSteps
        this.stepPaddingLeft = state.stepPaddingLeft
        this.stepPaddingRight = state.stepPaddingRight
        this.shouldShowCurrentLine = state.shouldShowCurrentLine
    }
    //endregion
}
