/*
 * Runs and draws an animated loading ring for a host View. Call init with the square canvas size
 * before any start method or draw, and call the colour and stroke setters before init, because
 * init builds the paints from them. The update listeners write shared fields such as dot offset,
 * arc sweep, canvas rotation, sweep start and stroke width, then ask the view to redraw; longDraw
 * and progressShortDraw only read that state. The long and short intros each chain their phases
 * through end listeners and then hand over to the infinite sweep or to setLoadingProgress. Once an
 * intro has finished, a progress of exactly 100 starts the ending chosen by endWith: a fill
 * circle, a checkmark, or a colour change.
 */
package com.intuit.uicomponents

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import com.intuit.uicomponents.interfaces.IDSCheckmarkInterface
import kotlin.math.roundToInt

/**
 * The view is used only to request redraws and to read its context for styled attributes.
 */
class LoadingGraphicAnimations(private val mView: View) {

    /**
     * Intro phase shown by the long draw. Dots covers the outward slide and the wait after it.
     * Quarters covers the four growing arcs. FullBackground draws the whole ring and is also the
     * state for the infinite sweep and for progress.
     */
    private enum class LongInitialAnimation {
        Dots,
        Quarters,
        FullBackground
    }

    /**
     * Selects what the draw methods render. Rings draws the arcs, RingFill draws only the growing
     * fill circle, and Checkmark draws the checkmark, over the fill circle when a fill is wanted.
     * Only the end animations leave Rings; non-animated progress returns to it.
     */
    private enum class DrawLayer {
        Rings,
        RingFill,
        Checkmark
    }

    companion object {
        const val START_DELAY_MILLIS = 100
        /**
         * Degrees the canvas turns over the whole long intro, which is two full turns.
         */
        private const val INITIAL_ROTATION_ANGLE = 720f
        /**
         * Degrees per cycle of the infinite rotation.
         */
        private const val FINAL_ROTATION_ANGLE = 360f
        /**
         * Largest sweep of the infinite arc. The start mover advances by this value minus the
         * sliver size, so the arc's far end holds still while it contracts.
         */
        private const val SWEEP_EXPAND_ANGLE_MAX = 324f
        private const val SWEEP_EXPAND_ANGLE_MIN = 36f

        /**
         * Maps a size linearly from minSize..maxSize onto minValue..maxValue and clamps outside
         * that range. With sizes 100..200 and values 10..20, an input of 150 gives 15, 80 gives 10
         * and 250 gives 20. Interpolation is reached only when minSize < actualSize <= maxSize.
         * Equal or inverted bounds therefore never divide by zero; they just pick one end.
         */
        fun scaledSize(actualSize: Float, minSize: Float, maxSize: Float, minValue: Float, maxValue: Float): Float {
            return if (actualSize <= minSize) minValue
            else if (actualSize > maxSize) maxValue
            else getOutputScaled(actualSize, minSize, maxSize, minValue, maxValue)
        }

        /**
         * Straight line through (minSize, minValue) and (maxSize, maxValue).
         */
        private fun getOutputScaled(actualSize: Float, minSize: Float, maxSize: Float, minValue: Float, maxValue: Float): Float {
            return minValue + (actualSize - minSize) / (maxSize - minSize) * (maxValue - minValue)
        }
    }

    // Drawing rectangle
    private var mDrawingRectF: RectF = RectF()
    /**
     * Rebuilt on every checkmark frame from the canvas size. The PathMeasure is recreated from it
     * each time.
     */
    private var mCheckmarkPath: Path = Path()
    /**
     * Reused output path. It is reset on each frame and then holds the visible leading part of the
     * checkmark.
     */
    private var mCheckmarkPartialPath: Path = Path()
    private var mCheckmarkPathMeasure: PathMeasure = PathMeasure()
    /**
     * Recreated by init. Its colour and stroke width are overwritten before each checkmark draw.
     */
    private var mCheckmarkPaint: Paint = Paint()

    /**
     * Setting the ending also sets two flags, which startEndAnimation and the checkmark draw read.
     * none clears both flags, checkmark sets only the checkmark flag, and filledCheckmark sets
     * both. Any other value leaves the flags as they were.
     */
    var endWith: IDSCheckmarkInterface.EndsWith = IDSCheckmarkInterface.EndsWith.none
        set(ends) {
            field = ends
            when (ends) {
                IDSCheckmarkInterface.EndsWith.none -> {
                    mEndWithCheckmark = false
                    mEndWithFill = false
                }
                IDSCheckmarkInterface.EndsWith.checkmark -> {
                    mEndWithCheckmark = true
                    mEndWithFill = false
                }
                IDSCheckmarkInterface.EndsWith.filledCheckmark -> {
                    mEndWithCheckmark = true
                    mEndWithFill = true
                }
                else -> {
                }
            }
        }

    private var mEndWithFill = false
    private var mEndWithCheckmark = false
    /**
     * Set by startInitialAnimations. When the partial fill ends, this decides between starting the
     * infinite sweep and handing over to progress.
     */
    private var mAutoContinueInfinite = false
    /**
     * Sweep of the background arc in degrees. It is 360 after init and is animated from 0 to 360
     * by the short intro.
     */
    private var mBackgroundSweep = 0f
    /**
     * Foreground arc sweep and start, in degrees from the rotated zero. They are written by the
     * partial fill, once-around and sweep animators, and by the progress setter.
     */
    private var mForegroundSweep = 0f
    private var mForegroundStart = 0f
    /**
     * Fraction from 0 to 1 of the checkmark path's length that is drawn.
     */
    private var mCheckmarkLength = 0f
    /**
     * Sweep of each quarter arc during the Quarters phase, from 2 to 90 degrees. At 90 the four
     * copies join into a full ring.
     */
    private var mArcSweep = 0f
    /**
     * Radius of each intro dot in pixels. It is animated from the large radius down to the minimum
     * radius.
     */
    private var mDotRadius = 0
    /**
     * Distance of each intro dot from the centre along the rotated x axis.
     */
    private var mXOffset = 0f
    /**
     * Rotation applied by the long draw. The infinite animator starts from its current value, so
     * the handover does not jump.
     */
    private var mCanvasRotation = 0f
    /**
     * Centre of the square canvas; init sets both coordinates to half the size.
     */
    private var mCenterX = 0
    private var mCenterY = 0
    /**
     * Last percentage given to setLoadingProgress. It is applied again when an intro finishes, so
     * progress received during the intro takes effect then.
     */
    var mProgress = 0
    private var drawinglayer = DrawLayer.Rings
    /**
     * False until an intro finishes or setLongProgress runs without animation. While it is false,
     * progress updates change neither the sweep nor the ending.
     */
    private var mInitialAnimationFinished = false
    private var mLongInitialAnimation = LongInitialAnimation.Dots

    // Graphics Parameters
    private var mDotPaint: Paint = Paint()
    /**
     * init rebuilds every paint from the colours and strokes current at that moment. Setters
     * called after init only reach code that reads the fields directly.
     */
    private var mBackgroundRingPaint: Paint = Paint()
    private var mForegroundRingPaint: Paint = Paint()
    /**
     * Paint for the end fill circle. It is drawn as a stroke whose width the fill animator grows
     * until the ring closes into a disc.
     */
    private var mEndFillPaint: Paint = Paint()
    /**
     * Default colours, replaced through setColor, setSecondaryColor, setCheckmarkColor and
     * setRingBackgroundColor.
     */
    private var mPrimaryColor = -0xffff01
    private var mSecondaryColor = -0xffff01
    private var mCheckmarkColor = -0x1
    private var mRingBackgroundColor = -0x333334
    /**
     * Pixel bounds used with scaledSize according to canvas size. The dot size animator also uses
     * the dot radii directly.
     */
    private var mDotMinimumRadius = 10
    private var mDotLargeRadius = 10
    private var mRingMinimumStroke = 10
    private var mRingLargeStroke = 10
    /**
     * Phase durations in milliseconds. Each animator getter reads them when it builds a new
     * animator, so a change applies only to animators built afterwards.
     */
    private var mExpandDotsDuration = 500
    private var mExpandDotsDelayDuration = 500
    private var mConnectDuration = 10
    private var mPartialFillDuration = 10
    private var mRotateDuration = 10
    private var mRingColorTransitionDuration = 10
    private var mEndCircleRadiusDuration = 10
    private var mCheckmarkDuration = 10
    private var mExpandRingDuration = 10
    private var mOnceAroundDuration = 10
    private var mArcSweepDuration = 10
    /**
     * Canvas sizes between which scaledSize interpolates the stroke widths and dot radii.
     */
    private var mFieldMinimumSize = 10
    private var mFieldLargeSize = 10
    /**
     * Size in degrees of the short arc. It fills in, circles once in the short intro, and is the
     * smallest sweep of the infinite cycle. Its default is the minimum sweep constant.
     */
    private var mSliverDefaultSize = SWEEP_EXPAND_ANGLE_MIN

    // Animators
    private var mPartialFillAnimator: ValueAnimator = ValueAnimator()
    private var mDotDelayAnimator: ValueAnimator = ValueAnimator()
    private var mCheckmarkAnimator: ValueAnimator = ValueAnimator()
    private var mCheckmarkPathAnimator: ValueAnimator = ValueAnimator()
    private var mOnceAroundAnimator: ValueAnimator = ValueAnimator()
    private var mExpandRingAnimator: ValueAnimator = ValueAnimator()
    private var mCircleFillAnimator: ValueAnimator = ValueAnimator()
    private var mColorTransitionAnimator: ValueAnimator = ValueAnimator()
    private var mStrokeFillAnimator: ValueAnimator = ValueAnimator()
    private var mSweepStartAnimator: ValueAnimator = ValueAnimator()
    private var mSweepContractorAnimator: ValueAnimator = ValueAnimator()
    private var mSweepExpanderAnimator: ValueAnimator = ValueAnimator()
    private var mInfiniteRotationAnimator: ValueAnimator = ValueAnimator()
    private var mInitialRotationAnimator: ValueAnimator = ValueAnimator()
    /**
     * Refers to either the intro rotation or the infinite rotation, so startInfiniteAnimation can
     * cancel whichever one is running.
     */
    private var mRotationAnimator = ValueAnimator()
    private var mConnectorAnimator: ValueAnimator = ValueAnimator()
    private var mDotSizeAnimator: ValueAnimator = ValueAnimator()
    private var mExpandDotAnimator: ValueAnimator = ValueAnimator()
    private var mPreInfiniteAnimatorSet = AnimatorSet()
    private var mProgressCircularShortAnimatorSet = AnimatorSet()
    private var mExpandAnimationSet = AnimatorSet()
    /**
     * Set by startInitialAnimations and startInfiniteAnimation, and cleared only by
     * stopAnimations. It does not turn false when the animations end on their own.
     */
    var isAnimating = false
    /**
     * The getter reports the sweep in degrees, rounded, while the setter takes a percentage.
     */
    var foregroundSweep: Int
        get() = mForegroundSweep.roundToInt()
        set(sweep) {
            // Converts the percentage to degrees in integer arithmetic before the float
            // conversion. For example, 37 × 360 = 13320 and 13320 / 100 = 133, giving 133f. Writes
            // are ignored until an intro has finished, so progress cannot disturb the intro's own
            // sweep.
            if (mInitialAnimationFinished) mForegroundSweep = (sweep * 360 / 100).toFloat()
        }
    /**
     * Set only by init; nothing here clears it.
     */
    var isInitialized = false

    /**
     * Without animation, this skips straight past the intro: it marks the intro finished, shows
     * the full ring on the rings layer, then applies the progress, which at exactly 100 starts the
     * ending. With animation it only forwards the call, so during a running intro the value is
     * just stored.
     */
    fun setLongProgress(progress: Int, animate: Boolean) {
        if (!animate) {
            mInitialAnimationFinished = true
            mLongInitialAnimation = LongInitialAnimation.FullBackground
            drawinglayer = DrawLayer.Rings
        }
        setLoadingProgress(progress, animate)
    }

    /**
     * Each read builds a new 0..100 animator that has no update listener. It only waits for the
     * delay duration, and its end listener then moves the intro from Dots to Quarters.
     */
    val dotDelayAnimator: ValueAnimator
        get() {
            mDotDelayAnimator = ValueAnimator.ofInt(0, 100)
            mDotDelayAnimator.duration = mExpandDotsDelayDuration.toLong()
            addDotDelayAnimatorEndAnimationListener()
            return mDotDelayAnimator
        }

    /**
     * Each read builds a new animator that grows the background arc from 0 to 360 degrees,
     * linearly and once.
     */
    private val expandRingAnimator: ValueAnimator
        get() {
            mExpandRingAnimator = ValueAnimator.ofFloat(0f, 360f)
            mExpandRingAnimator.duration = mExpandRingDuration.toLong()
            mExpandRingAnimator.repeatCount = 0
            mExpandRingAnimator.interpolator = LinearInterpolator()
            addExpandRingAnimatorUpdateListener()
            return mExpandRingAnimator
        }

    /**
     * Each read builds a new animator that carries the sliver once around the ring. At its end it
     * marks the short intro finished and applies the stored progress.
     */
    val onceAroundAnimator: ValueAnimator
        get() {
            mOnceAroundAnimator = ValueAnimator.ofFloat(0f, 360f)
            mOnceAroundAnimator.duration = mOnceAroundDuration.toLong()
            mOnceAroundAnimator.repeatCount = 0
            mOnceAroundAnimator.interpolator = LinearInterpolator()
            addOnceAroundAnimationUpdateListener()
            addOnceAroundAnimationEndAnimationListener()
            return mOnceAroundAnimator
        }
    private val expandDotAnimator: ValueAnimator
        get() {
            mExpandDotAnimator = ValueAnimator.ofInt(0, (mCenterX - Utility.getPixelsFromDP(2f)).toFloat().roundToInt())
            // The dot travels from the centre to centerX minus a radius scaled by the canvas
            // diameter. With centerX 50 and a scaled radius of 8, the offset goes from 0 to 42
            // pixels.
            val animationSize = scaledSize(
                    (mCenterX * 2).toFloat(),
                    mFieldMinimumSize.toFloat(),
                    mFieldLargeSize.toFloat(),
                    mDotMinimumRadius.toFloat(),
                    mDotLargeRadius.toFloat())
            mExpandDotAnimator = ValueAnimator.ofInt(0, (mCenterX - animationSize).roundToInt())
            mExpandDotAnimator.duration = mExpandDotsDuration.toLong()
            mExpandDotAnimator.interpolator = DecelerateInterpolator()
            addExpandDotAnimatorUpdateListener()
            return mExpandDotAnimator
        }
    private val dotSizeAnimator: ValueAnimator
        get() {
            mDotSizeAnimator = ValueAnimator.ofInt(
                    Utility.getPixelsFromDP(9f), Utility.getPixelsFromDP(6f))
            // The dot shrinks from the large radius to the minimum radius over the same time as
            // its outward move. Its listener does not redraw, so it relies on the expand-dot
            // listener that plays alongside it.
            mDotSizeAnimator = ValueAnimator.ofInt(mDotLargeRadius, mDotMinimumRadius)
            mDotSizeAnimator.duration = mExpandDotsDuration.toLong()
            addDotSizeAnimatorUpdateListener()
            return mDotSizeAnimator
        }
    private val connectorAnimator: ValueAnimator
        get() {
            // Grows each quarter arc from 2 to 90 degrees. The four copies drawn 90 degrees apart
            // meet when it ends, closing the ring.
            mConnectorAnimator = ValueAnimator.ofFloat(2f, 90f)
            mConnectorAnimator.duration = mConnectDuration.toLong()
            mConnectorAnimator.repeatCount = 0
            mConnectorAnimator.interpolator = LinearInterpolator()
            addConnectorAnimatorUpdateListener()
            return mConnectorAnimator
        }
    private val initialRotationAnimator: ValueAnimator
        get() {
            mInitialRotationAnimator = ValueAnimator.ofFloat(0f, INITIAL_ROTATION_ANGLE)
            // The intro spin covers every chained phase. Its duration is the sum of the expansion,
            // delay, connect and partial fill durations, so the defaults give 500 + 500 + 10 + 10
            // = 1020 ms.
            mInitialRotationAnimator.duration = (mExpandDotsDuration
                    + mExpandDotsDelayDuration
                    + mConnectDuration
                    + mPartialFillDuration).toLong()
            mInitialRotationAnimator.repeatCount = 0
            mInitialRotationAnimator.interpolator = AccelerateInterpolator()
            addInitialRotationAnimatorUpdateListener()
            return mInitialRotationAnimator
        }
    private val infiniteRotationAnimator: ValueAnimator
        get() {
            // Starts at the current canvas rotation, so the spin continues without a jump. Each
            // repeat restarts from that same angle, which a full turn later looks identical.
            mInfiniteRotationAnimator = ValueAnimator.ofFloat(
                    mCanvasRotation + 0,
                    mCanvasRotation + FINAL_ROTATION_ANGLE)
            mInfiniteRotationAnimator.duration = mRotateDuration.toLong()
            mInfiniteRotationAnimator.repeatCount = ValueAnimator.INFINITE
            mInfiniteRotationAnimator.repeatMode = ValueAnimator.RESTART
            mInfiniteRotationAnimator.interpolator = LinearInterpolator()
            addInfiniteRotationAnimatorUpdateListener()
            return mInfiniteRotationAnimator
        }

    val sweepExpanderAnimator: ValueAnimator
        get() {
            // Grows the foreground arc from the sliver to 324 degrees with a fixed start. When it
            // ends, its listener starts the contractor and the start mover together. The
            // contractor's end builds a new expander, so the cycle repeats until stopAnimations
            // removes the listeners.
            mSweepExpanderAnimator = ValueAnimator.ofFloat(mSliverDefaultSize, SWEEP_EXPAND_ANGLE_MAX)
            mSweepExpanderAnimator.duration = mArcSweepDuration.toLong()
            mSweepExpanderAnimator.interpolator = AccelerateDecelerateInterpolator()
            addSweepExpanderUpdateListener()
            addSweepExpanderEndAnimationListener()
            return mSweepExpanderAnimator
        }

    val sweepContractorAnimator: ValueAnimator
        get() {
            // Shrinks the arc back to the sliver. It runs linearly and over the same duration as
            // the start mover, which keeps the arc's far end still.
            mSweepContractorAnimator = ValueAnimator.ofFloat(SWEEP_EXPAND_ANGLE_MAX, mSliverDefaultSize)
            mSweepContractorAnimator.duration = mArcSweepDuration.toLong()
            mSweepContractorAnimator.interpolator = LinearInterpolator()
            setupSweepContractorListeners()
            return mSweepContractorAnimator
        }
    private val sweepStartAnimator: ValueAnimator
        get() {
            // Moves the start forward by exactly what the contractor removes, so start plus sweep
            // stays constant. With a 36-degree sliver and a start of 0, the start goes from 0 to
            // 288 while the sweep goes from 324 to 36, and the far end stays at 324. Each cycle
            // reads the current start, so the arc creeps round.
            mSweepStartAnimator = ValueAnimator.ofFloat(
                    mForegroundStart,
                    mForegroundStart + SWEEP_EXPAND_ANGLE_MAX - mSliverDefaultSize)
            setupSweepAnimator()
            return mSweepStartAnimator
        }
    private val strokeFillAnimator: ValueAnimator
        get() {
            // Widens the end fill stroke from its current width to half of the rect width plus
            // that width, which closes the stroked circle into a disc. This is the same instance
            // stored in mCircleFillAnimator.
            mStrokeFillAnimator = getCircleFillAnimator(
                    mEndFillPaint.strokeWidth,
                    (mDrawingRectF.width() + mEndFillPaint.strokeWidth) / 2)
            mStrokeFillAnimator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // When the ending also has a checkmark, the checkmark starts only after the
                    // fill has finished.
                    if (mEndWithCheckmark) startCheckmarkAnimation()
                }
            })
            return mStrokeFillAnimator
        }
    private val checkmarkAnimator: ValueAnimator
        get() {
            // Reuses the instance built by checkmarkPathAnimator, so both fields refer to one
            // animator. Its animated fraction sets how much of the checkmark is drawn.
            mCheckmarkAnimator = checkmarkPathAnimator
            mCheckmarkAnimator.addUpdateListener {
                mCheckmarkLength = it.animatedFraction
                doInvalidate()
            }
            return mCheckmarkAnimator
        }

    private val checkmarkPathAnimator: ValueAnimator
        get() {
            mCheckmarkPathAnimator = ValueAnimator.ofFloat(0f, 1f)
            mCheckmarkPathAnimator.duration = mCheckmarkDuration.toLong()
            mCheckmarkPathAnimator.repeatCount = 0
            mCheckmarkPathAnimator.interpolator = LinearInterpolator()
            return mCheckmarkPathAnimator
        }

    /**
     * Creates fresh paints from the current colours. The ring widths set here are overwritten by
     * setAllStrokeWidths, which also gives the fill and checkmark paints their width, so this must
     * be followed by that call.
     */
    private fun initPaintsForMinimum() {
        mDotPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mDotPaint.style = Paint.Style.FILL
        mDotPaint.color = mPrimaryColor

        mForegroundRingPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mForegroundRingPaint.style = Paint.Style.STROKE
        mForegroundRingPaint.strokeWidth = mRingMinimumStroke.toFloat()
        mForegroundRingPaint.strokeCap = Paint.Cap.ROUND
        mForegroundRingPaint.color = mPrimaryColor

        mBackgroundRingPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mBackgroundRingPaint.style = Paint.Style.STROKE
        mBackgroundRingPaint.strokeWidth = mRingMinimumStroke.toFloat()
        mBackgroundRingPaint.strokeCap = Paint.Cap.ROUND
        mBackgroundRingPaint.color = mRingBackgroundColor

        mEndFillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mEndFillPaint.style = Paint.Style.STROKE
        mEndFillPaint.strokeCap = Paint.Cap.ROUND
        mEndFillPaint.color = mSecondaryColor

        mCheckmarkPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mCheckmarkPaint.style = Paint.Style.STROKE
        mCheckmarkPaint.strokeCap = Paint.Cap.ROUND
        // createCheckmarkPath replaces this colour with the checkmark colour before every
        // checkmark draw.
        mCheckmarkPaint.color = -0x1
    }

    /**
     * Must run before any start method or draw, because the animators and draws read the rect,
     * centre and paints it sets.
     */
    fun init(canvasSize: Int) {
        initializeDrawingParameters(canvasSize)
        initializeSweepStarts()
        isInitialized = true
    }

    private fun initializeDrawingParameters(canvasSize: Int) {
        // The stroke width scales with canvas size. The rect is inset by half the stroke so the
        // stroke, which is centred on the arc, stays inside the canvas. A canvas of 110 with a
        // stroke of 10 gives a rect from 5 to 105.
        val strokeWidthSize =
            scaledSize(
                canvasSize.toFloat(),
                mFieldMinimumSize.toFloat(),
                mFieldLargeSize.toFloat(),
                mRingMinimumStroke.toFloat(),
                mRingLargeStroke.toFloat()
            )
        val margin = strokeWidthSize / 2
        mDrawingRectF = RectF(
            margin,
            margin,
            canvasSize - margin,
            canvasSize - margin
        )
        initPaintsForMinimum()
        setAllStrokeWidths(strokeWidthSize)
        setCenterXAndY(canvasSize)
    }

    private fun setAllStrokeWidths(strokeWidth: Float) {
        mEndFillPaint.strokeWidth = strokeWidth
        mCheckmarkPaint.strokeWidth = strokeWidth
        mForegroundRingPaint.strokeWidth = strokeWidth
        mBackgroundRingPaint.strokeWidth = strokeWidth
    }

    private fun setCenterXAndY(canvasSize: Int) {
        mCenterX = canvasSize / 2
        // Y is copied from X, so the canvas is treated as square.
        mCenterY = mCenterX
    }

    /**
     * Stops the animator instances currently held in the fields and the three sets, then clears
     * isAnimating. A later start method builds new instances.
     */
    fun stopAnimations() {
        stopAnimatorSet(mExpandAnimationSet)
        stopAnimator(mPartialFillAnimator)
        stopAnimator(mDotDelayAnimator)
        stopAnimator(mCheckmarkAnimator)
        stopAnimator(mCheckmarkAnimator)
        stopAnimator(mOnceAroundAnimator)
        stopAnimator(mExpandDotAnimator)
        stopAnimator(mCircleFillAnimator)
        stopAnimator(mColorTransitionAnimator)
        stopAnimator(mStrokeFillAnimator)
        stopAnimator(mSweepStartAnimator)
        stopAnimator(mSweepContractorAnimator)
        stopAnimator(mSweepExpanderAnimator)
        stopAnimator(mInfiniteRotationAnimator)
        stopAnimator(mInitialRotationAnimator)
        stopAnimator(mConnectorAnimator)
        stopAnimator(mDotSizeAnimator)
        stopAnimator(mExpandDotAnimator)
        stopAnimatorSet(mPreInfiniteAnimatorSet)
        stopAnimatorSet(mProgressCircularShortAnimatorSet)
        isAnimating = false
    }

    /**
     * Listeners are removed before cancel, which reports an end. An end listener that ran at that
     * point would start the next chained phase.
     */
    private fun stopAnimator(anyAnimator: ValueAnimator) {
        anyAnimator.pause()
        anyAnimator.removeAllListeners()
        anyAnimator.removeAllUpdateListeners()
        anyAnimator.cancel()
    }

    /**
     * Listeners are removed first so that neither cancel nor end continues the chain.
     */
    private fun stopAnimatorSet(anyAnimatorSet: AnimatorSet) {
        anyAnimatorSet.pause()
        anyAnimatorSet.removeAllListeners()
        anyAnimatorSet.cancel()
        anyAnimatorSet.end()
    }

    private fun createCheckmarkPath(canvas: Canvas, circleWidth: Float, strokeWidth: Float, color: Int) {
        setupCheckmarkPath(canvas, circleWidth)
        mCheckmarkPathMeasure = PathMeasure(mCheckmarkPath, false)
        mCheckmarkPaint.strokeWidth = strokeWidth
        mCheckmarkPaint.color = color
    }

    private fun setupCheckmarkPath(canvas: Canvas, circleWidth: Float) {
        mCheckmarkPath = Path()
        // The checkmark is anchored on the canvas centre and scaled by the rect width w. It starts
        // 0.2w left of centre, goes down-right by (0.15w, 0.16w), then up-right by (0.3w, -0.35w).
        // For a canvas of 110 and w = 100, the points are (35,55), (50,71) and (80,36).
        mCheckmarkPath.moveTo(canvas.width / 2 - circleWidth * .2f, (canvas.height / 2).toFloat())
        mCheckmarkPath.rLineTo(circleWidth * .15f, circleWidth * .16f)
        mCheckmarkPath.rLineTo(circleWidth * .3f, -circleWidth * .35f)
        mCheckmarkPath.fillType = Path.FillType.WINDING
    }

    private fun indicatorLongDraw(canvas: Canvas) {
        // Subtracting 90 moves the zero angle to the top when the rotation is 0. Before
        // FullBackground, four dot or quarter copies replace the ring.
        canvas.rotate(mCanvasRotation - 90, mCenterX.toFloat(), mCenterY.toFloat())
        if (mLongInitialAnimation != LongInitialAnimation.FullBackground) {
            drawInitialDotsAndQuarters(canvas)
        } else {
            ringDrawLong(canvas)
        }
    }

    private fun drawInitialDotsAndQuarters(canvas: Canvas) {
        // Rotates before each draw, so the copies sit at 90, 180, 270 and 360 degrees from the
        // base rotation. The rotations accumulate on the canvas and are not restored here.
        for (i in 0..3) {
            canvas.rotate(90f, mCenterX.toFloat(), mCenterY.toFloat())
            drawLongInitialAnimation(canvas)
        }
    }

    private fun drawLongInitialAnimation(canvas: Canvas) {
        when (mLongInitialAnimation) {
            LongInitialAnimation.Dots -> drawDot(canvas)
            else -> drawArcSweep(canvas)
        }
    }

    /**
     * Draw entry for the long style. The end layers are drawn without the spin rotation.
     */
    fun longDraw(canvas: Canvas) {
        if (drawinglayer == DrawLayer.Rings) indicatorLongDraw(canvas)
        else drawEndAnimation(canvas)
    }

    /**
     * Draw entry for the short style. The end layers are shared with the long style.
     */
    fun progressShortDraw(canvas: Canvas) {
        if (drawinglayer == DrawLayer.Rings) ringDrawShort(canvas)
        else drawEndAnimation(canvas)
    }

    private fun drawEndAnimation(canvas: Canvas) {
        when (drawinglayer) {
            DrawLayer.Checkmark -> drawCheckmarkPath(canvas)
            else -> drawEndWithFillCircle(canvas, mDrawingRectF)
        }
    }

    private fun ringDrawShort(canvas: Canvas) {
        // Rotates only by -90 about the canvas centre, with no spin, so arcs begin at the top.
        canvas.rotate((-90).toFloat(), (canvas.width / 2).toFloat(), (canvas.height / 2).toFloat())
        ringDrawLong(canvas)
    }

    private fun ringDrawLong(canvas: Canvas) {
        drawBackground(canvas)
        drawForeground(canvas)
    }

    /**
     * Starts the long intro. The rotation covers the whole intro while the dot set begins the
     * chain of expand, delay, connect and partial fill.
     */
    fun startInitialAnimations(continueInfinite: Boolean) {
        initializeAnimationParameters(continueInfinite)
        startExpandAnimationSet()
        isAnimating = true
    }

    private fun initializeAnimationParameters(continueInfinite: Boolean) {
        mAutoContinueInfinite = continueInfinite
        mLongInitialAnimation = LongInitialAnimation.Dots
        // During the intro the dots use the ring background colour.
        mDotPaint.setColor(mRingBackgroundColor)
        mRotationAnimator = initialRotationAnimator
        mRotationAnimator.start()
    }

    private fun startExpandAnimationSet() {
        val expandAnimationSet = AnimatorSet()
        // Kept in a field so stopAnimations can stop it. Its end listener continues with
        // connectAnimation.
        mExpandAnimationSet = expandAnimationSet
        expandAnimationSet.playTogether(expandDotAnimator, dotSizeAnimator)
        addExpandAnimationSetEndAnimationListener(expandAnimationSet)
        expandAnimationSet.start()
    }

    private fun addExpandAnimationSetEndAnimationListener(expandAnimationSet: AnimatorSet) {
        expandAnimationSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                connectAnimation()
            }
        })
    }

    /**
     * Switches the long draw to the full ring, where the background is already at 360 from init,
     * and fills the sliver in the primary colour.
     */
    private fun partialFillAnimation() {
        mLongInitialAnimation = LongInitialAnimation.FullBackground
        mForegroundRingPaint.color = mPrimaryColor
        partialFillAnimator()?.start()
    }

    /**
     * Cancels whichever rotation is running and starts the repeating rotation from its current
     * angle together with the expand and contract cycle. It can run directly or at the end of the
     * partial fill.
     */
    fun startInfiniteAnimation() {
        mLongInitialAnimation = LongInitialAnimation.FullBackground
        mRotationAnimator.cancel()
        mRotationAnimator = infiniteRotationAnimator
        mRotationAnimator.start()
        sweepExpanderAnimator.start()
        isAnimating = true
    }

    private fun addDotDelayAnimatorEndAnimationListener() {
        mDotDelayAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // Quarter drawing begins as the connector, next in the sequential set, starts
                // growing the arcs.
                mLongInitialAnimation = LongInitialAnimation.Quarters
            }
        })
    }

    /**
     * Builds a new animator from 0 to the sliver size. Its end listener marks the intro finished,
     * then starts the infinite sweep or applies the stored progress. The short intro strips that
     * end listener because its once-around step does the handover.
     */
    fun partialFillAnimator(): ValueAnimator? {
        mPartialFillAnimator = ValueAnimator.ofFloat(0f, mSliverDefaultSize)
        mPartialFillAnimator.duration = mPartialFillDuration.toLong()
        mPartialFillAnimator.repeatCount = 0
        mPartialFillAnimator.interpolator = LinearInterpolator()
        addPartialFillAnimatorUpdateListener()
        addPartialFillAnimatorEndAnimationListener()
        return mPartialFillAnimator
    }

    private fun addPartialFillAnimatorUpdateListener() {
        mPartialFillAnimator.addUpdateListener {
            // The start is pinned at 0 so the sliver grows from the ring's zero angle.
            mForegroundStart = 0f
            mForegroundSweep = it.animatedValue as Float
            doInvalidate()
        }
    }

    private fun addPartialFillAnimatorEndAnimationListener() {
        mPartialFillAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                mInitialAnimationFinished = true
                if (mAutoContinueInfinite) startInfiniteAnimation()
                else setLoadingProgress(mProgress, true)
            }
        })
    }

    /**
     * Interpolates ARGB values from the primary to the secondary colour and writes them into the
     * given paint. With a null paint the animator still runs but changes nothing.
     */
    private fun getColorTransitionAnimator(paint: Paint?): ValueAnimator? {
        with(ValueAnimator()) {
            mColorTransitionAnimator = this
            setIntValues(mPrimaryColor, mSecondaryColor)
            setEvaluator(ArgbEvaluator())
            duration = mRingColorTransitionDuration.toLong()
            addColorTransistionAnimatorUpdateListener(paint)
            return mColorTransitionAnimator
        }
    }

    private fun addColorTransistionAnimatorUpdateListener(paint: Paint?) {
        mColorTransitionAnimator.addUpdateListener {
            if (paint != null) {
                paint.color = it.animatedValue as Int
                doInvalidate()
            }
        }
    }

    /**
     * Animates the end fill paint's stroke width between the two values and redraws on each step.
     */
    private fun getCircleFillAnimator(startWidth: Float, endWidth: Float): ValueAnimator {
        mCircleFillAnimator = ValueAnimator()
        mCircleFillAnimator.setFloatValues(startWidth, endWidth)
        mCircleFillAnimator.duration = mEndCircleRadiusDuration.toLong()
        addCircleFillAnimatorUpdateListener()
        return mCircleFillAnimator
    }

    private fun addCircleFillAnimatorUpdateListener() {
        mCircleFillAnimator.addUpdateListener {
            with(mEndFillPaint) { strokeWidth = it.animatedValue as Float }
            doInvalidate()
        }
    }

    private fun addExpandRingAnimatorUpdateListener() {
        mExpandRingAnimator.addUpdateListener {
            mBackgroundSweep = it.animatedValue as Float
            doInvalidate()
        }
    }

    private fun addOnceAroundAnimationUpdateListener() {
        mOnceAroundAnimator.addUpdateListener {
            mForegroundStart = it.animatedValue as Float
            // The sweep stays at the sliver while the start goes from 0 to 360, so a short fixed
            // arc circles once.
            mForegroundSweep = mSliverDefaultSize
            doInvalidate()
        }
    }

    private fun addOnceAroundAnimationEndAnimationListener() {
        mOnceAroundAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                mInitialAnimationFinished = true
                setLoadingProgress(mProgress, true)
            }
        })
    }

    fun startProgressCircularShortAnimations() {
        mProgressCircularShortAnimatorSet = AnimatorSet()
        mProgressCircularShortAnimatorSet.playSequentially(
            expandRingAnimator, partialFillAnimator()?.apply { removeAllListeners() }, onceAroundAnimator)
        mProgressCircularShortAnimatorSet.start()
    }

    private fun connectAnimation() {
        mPreInfiniteAnimatorSet = AnimatorSet()
        val animators = arrayOf(
                dotDelayAnimator,
                connectorAnimator)
        // Delay first, then connector. The set's end listener starts the partial fill.
        mPreInfiniteAnimatorSet.playSequentially(*animators)
        addPreInfiniteAnimatorEndAnimationListener()
        mPreInfiniteAnimatorSet.start()
    }

    private fun addPreInfiniteAnimatorEndAnimationListener() {
        mPreInfiniteAnimatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                partialFillAnimation()
            }
        })
    }

    private fun drawDot(canvas: Canvas) {
        // Drawn at the centre, shifted along x by the offset. The canvas rotation places each copy
        // in its quarter.
        canvas.drawCircle(
                mCenterX + mXOffset,
                mCenterY.toFloat(),
                mDotRadius.toFloat(),
                mDotPaint)
    }

    private fun drawArcSweep(canvas: Canvas) {
        // Quarter arcs use the background paint and start at the rotated zero.
        canvas.drawArc(
                mDrawingRectF,
                0f,
                mArcSweep,
                false,
                mBackgroundRingPaint)
    }

    private fun drawBackground(canvas: Canvas) {
        canvas.drawArc(
                mDrawingRectF,
                0f,
                mBackgroundSweep,
                false,
                mBackgroundRingPaint)
    }

    private fun drawForeground(canvas: Canvas) {
        canvas.drawArc(
                mDrawingRectF,
                mForegroundStart,
                mForegroundSweep,
                false,
                mForegroundRingPaint)
    }

    private fun drawEndWithFillCircle(canvas: Canvas, canvasRectF: RectF) {
        val strokeWidth = mEndFillPaint.strokeWidth
        // The stroke spans the radius plus or minus half its width, so the outer edge stays at
        // (rect width + minimum stroke) / 2. For a rect width of 100 with stroke and minimum
        // stroke both 10, the radius is 50 and the ring covers 45..55. When the fill animator
        // reaches a stroke of 55, the radius is 27.5 and the ring covers 0..55, a solid disc.
        canvas.drawCircle(
                canvasRectF.centerX(),
                canvasRectF.centerY(),
                (canvasRectF.width() + mRingMinimumStroke) / 2 - strokeWidth / 2,
                mEndFillPaint)
    }

    private fun drawCheckmark(canvas: Canvas, drawingRectF: RectF, strokeWidth: Float, color: Int, fill: Float) {
        createCheckmarkPath(
                canvas,
                drawingRectF.width(),
                strokeWidth,
                color)
        // getSegment fills the reset partial path, starting with a move, with the first fill
        // fraction of the length. For the points above, the two strokes measure about 21.9 and
        // 46.1, so a fill of 0.5 draws the first stroke and about 12.1 of the second.
        mCheckmarkPartialPath.reset()
        mCheckmarkPathMeasure.getSegment(
                0f,
                mCheckmarkPathMeasure.length * fill,
                mCheckmarkPartialPath,
                true)
        canvas.drawPath(mCheckmarkPartialPath, mCheckmarkPaint)
    }

    private fun addExpandDotAnimatorUpdateListener() {
        mExpandDotAnimator.addUpdateListener {
            mXOffset = (it.animatedValue as Int).toFloat()
            doInvalidate()
        }
    }

    private fun doInvalidate() {
        // Only requests a redraw. The draw pass later reads whatever state is current.
        mView.invalidate()
    }

    private fun addDotSizeAnimatorUpdateListener() {
        // Sets the radius without redrawing; the expand-dot listener triggers the frame.
        mDotSizeAnimator.addUpdateListener { mDotRadius = it.animatedValue as Int }
    }

    private fun addConnectorAnimatorUpdateListener() {
        mConnectorAnimator.addUpdateListener {
            mArcSweep = it.animatedValue as Float
            doInvalidate()
        }
    }

    private fun addInitialRotationAnimatorUpdateListener() {
        mInitialRotationAnimator.addUpdateListener {
            mCanvasRotation = it.animatedValue as Float
            doInvalidate()
        }
    }

    private fun addInfiniteRotationAnimatorUpdateListener() {
        mInfiniteRotationAnimator.addUpdateListener {
            mCanvasRotation = it.animatedValue as Float
            doInvalidate()
        }
    }

    private fun addSweepExpanderUpdateListener() {
        mSweepExpanderAnimator.addUpdateListener {
            mForegroundSweep = it.animatedValue as Float
            doInvalidate()
        }
    }

    private fun addSweepExpanderEndAnimationListener() {
        mSweepExpanderAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                sweepContractorAnimator.start()
                sweepStartAnimator.start()
            }
        })
    }

    private fun setupSweepContractorListeners() {
        addSweepContractorUpdateListener()
        addSweepContractorEndAnimationListener()
    }

    private fun addSweepContractorEndAnimationListener() {
        mSweepContractorAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                sweepExpanderAnimator.start()
            }
        })
    }

    private fun addSweepContractorUpdateListener() {
        mSweepContractorAnimator.addUpdateListener {
            mForegroundSweep = it.animatedValue as Float
            doInvalidate()
        }
    }

    private fun setupSweepAnimator() {
        mSweepStartAnimator.duration = mArcSweepDuration.toLong()
        mSweepStartAnimator.repeatCount = 0
        mSweepStartAnimator.interpolator = LinearInterpolator()
        mSweepStartAnimator.addUpdateListener {
            mForegroundStart = it.animatedValue as Float
            doInvalidate()
        }
    }

    fun setEndingAttributes(attrs: AttributeSet?) {
        val ctx = mView.context
        // The endWith attribute is read as an ordinal index into EndsWith and defaults to 0, so it
        // must lie within the enum's range. The styled attributes are recycled after reading.
        val attributes = ctx.theme.obtainStyledAttributes(attrs, R.styleable.IDSLoadingGraphics, 0, 0)
        val endsInt = attributes.getInt(R.styleable.IDSLoadingGraphics_endWith, 0)
        endWith = IDSCheckmarkInterface.EndsWith.values()[endsInt]
        attributes.recycle()
    }

    private fun startCircleFillAnimation() {
        // The fill layer hides the rings while the stroke grows.
        drawinglayer = DrawLayer.RingFill
        this.strokeFillAnimator.start()
    }

    private fun startCheckmarkAnimation() {
        drawinglayer = DrawLayer.Checkmark
        checkmarkAnimator.start()
    }

    /**
     * Priority order: a fill, which may chain to the checkmark; then a checkmark alone; then a
     * colour change of the foreground ring.
     */
    private fun startEndAnimation() {
        if (mEndWithFill) startCircleFillAnimation()
        else if (mEndWithCheckmark) startCheckmarkAnimation()
        else startFinalColorTransition()
    }

    private fun startFinalColorTransition() {
        getColorTransitionAnimator(mForegroundRingPaint)?.start()
        // Stays on the rings layer, so later progress calls still reach updateSweep.
        drawinglayer = DrawLayer.Rings
    }

    private fun drawCheckmarkPath(canvas: Canvas) {
        val color = mCheckmarkColor
        // With a fill ending, the fill circle stays under the checkmark while it is drawn.
        if (mEndWithFill) drawEndWithFillCircle(canvas, mDrawingRectF)
        drawCheckmark(
                canvas,
                mDrawingRectF,
                getStrokePixels(mDrawingRectF.width()),
                color,
                mCheckmarkLength)
    }

    /**
     * The checkmark stroke scales with the rect width between the dot radius bounds, not the ring
     * stroke bounds.
     */
    private fun getStrokePixels(canvasSize: Float): Float {
        val minSize = mFieldMinimumSize.toFloat()
        val maxSize = mFieldLargeSize.toFloat()
        val minValue = mDotMinimumRadius.toFloat()
        val maxValue = mDotLargeRadius.toFloat()
        return scaledSize(canvasSize, minSize, maxSize, minValue, maxValue)
    }

    /**
     * Always stores the progress. Animated calls update the sweep only while the rings layer
     * shows, so after a fill or checkmark ending has started they only store the value.
     * Non-animated calls first switch back to the rings layer.
     */
    fun setLoadingProgress(progress: Int, animate: Boolean) {
        mProgress = progress
        if (animate) {
            if (drawinglayer == DrawLayer.Rings) updateSweep(progress)
        } else {
            drawinglayer = DrawLayer.Rings
            updateSweep(progress)
        }
    }

    private fun updateSweep(progress: Int) {
        // Has no effect on the sweep until an intro has finished; see the foregroundSweep setter.
        foregroundSweep = progress
        // Only exactly 100 starts the end animation, and only once the intro has finished; a 100
        // received during the intro is only stored, like its sweep. Fill and checkmark endings
        // leave the rings layer, so later animated calls cannot start them again. The colour-only
        // ending stays on rings, so each further 100 reruns the transition.
        if (progress == 100 && mInitialAnimationFinished) startEndAnimation()
        doInvalidate()
    }

    private fun initializeSweepStarts() {
        // After init, a full background ring sits behind an empty foreground.
        mBackgroundSweep = 360f
        mForegroundSweep = 0f
    }

    /**
     * Returns the last stored percentage, even when the sweep ignored it.
     */
    fun getLoadingProgress() = mProgress
    fun setArcSweepDuration(duration: Int) {
        mArcSweepDuration = duration
    }

    fun setCheckmarkColor(colorInt: Int) {
        mCheckmarkColor = colorInt
    }

    fun setCheckmarkDuration(duration: Int) {
        mCheckmarkDuration = duration
    }

    fun setCircleFillDefaultSize(size: Int) {
        // Converts a percentage to degrees, so 10 gives 36. It affects animators built afterwards.
        mSliverDefaultSize = (size * 360.0 / 100.0).toFloat()
    }

    fun setColor(colorInt: Int) {
        // The partial fill and the colour transition read this value directly, but the dot and
        // ring paints take it only at the next init.
        mPrimaryColor = colorInt
    }

    fun setConnectDuration(duration: Int) {
        mConnectDuration = duration
    }

    fun setDotLargeRadius(radius: Int) {
        // Also read directly by the dot size animator as its starting radius.
        mDotLargeRadius = radius
    }

    fun setDotMinimumRadius(radius: Int) {
        mDotMinimumRadius = radius
    }

    fun setEndCircleRadiusDuration(duration: Int) {
        mEndCircleRadiusDuration = duration
    }

    fun setExpandDotsDelayDuration(duration: Int) {
        mExpandDotsDelayDuration = duration
    }

    fun setExpandDotsDuration(duration: Int) {
        mExpandDotsDuration = duration
    }

    fun setExpandRingDuration(duration: Int) {
        mExpandRingDuration = duration
    }

    fun setFieldLargeSize(size: Int) {
        // Sets the canvas size at which scaledSize reaches its large values.
        mFieldLargeSize = size
    }

    fun setFieldMinimumSize(size: Int) {
        mFieldMinimumSize = size
    }

    fun setOnceAroundDuration(duration: Int) {
        mOnceAroundDuration = duration
    }

    fun setPartialFillDuration(duration: Int) {
        mPartialFillDuration = duration
    }

    fun setRingBackgroundColor(colorInt: Int) {
        // The intro reads this directly to colour the dots; the ring paint takes it at init.
        mRingBackgroundColor = colorInt
    }

    fun setRingColorTransitionDuration(duration: Int) {
        mRingColorTransitionDuration = duration
    }

    fun setRingLargeStroke(stroke: Int) {
        mRingLargeStroke = stroke
    }

    fun setRingMinimumStroke(stroke: Int) {
        // Also sets the outer edge of the end fill circle.
        mRingMinimumStroke = stroke
    }

    fun setRotateDuration(duration: Int) {
        mRotateDuration = duration
    }

    fun setSecondaryColor(colorInt: Int) {
        // Used as the end fill colour at init and as the target of the final colour transition.
        mSecondaryColor = colorInt
    }
}
