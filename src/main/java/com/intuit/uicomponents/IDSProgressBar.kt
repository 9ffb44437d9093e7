/*
 * A horizontal progress bar that first grows outward from a chosen origin, then clips its fill
 * layer to the current percent, and fades the fill to a completion color when progress reaches
 * exactly 100. After the view is attached, a posted call chooses the animated path or the instant
 * path. The expand ValueAnimator resizes the whole layered progress drawable each frame, and its
 * end listener sets startAnimationEnded so that later setProgress calls redraw the fill. The flags
 * startAnimationEnded and endAnimationStarted order the phases. The first lets fill updates
 * through, and the second stops them after completion and makes the next loadingProgress call
 * replay the expand.
 */
package com.intuit.uicomponents

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.intuit.uicomponents.interfaces.IDSProgressInterface

import kotlin.math.roundToInt

/**
 * Progress bars display the progress of an operation or task and improve the user experience by
 * providing feedback on a long running operation.
 *
 * Attributes:
 *   - ***origin***: determined if the animation should start in the center, left or right of the
 *   progress bar. The default is center origin.
 *
 */
class IDSProgressBar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        var defStyleAttr: Int = android.R.attr.progressBarStyleHorizontal
) : ProgressBar(context, attrs, android.R.attr.progressBarStyleHorizontal), IDSProgressInterface {
    /**
     * Read by Setup only when an expand animator is built, so a change affects the next expansion.
     * Set from the origin XML attribute in initOriginAttribute.
     */
    var origin = Origin.center
    /**
     * Changed only together with the durations, so false always pairs with zero durations.
     */
    private var animate = true
    /**
     * The three colors are resolved once from the theme in init and reused by every tint and color
     * animation.
     */
    private val trackDefaultColor: Int
    private val fillDefaultColor: Int
    private val fillCompleteColor: Int

    /**
     * Kept in seconds and multiplied by 1000 at each use. setDurationsZero sets all three to 0.
     */
    private var startDelayDurationSecs = 0.1f
    private var expandDurationSecs = 1f
    private var endDurationSecs = 1f

    /**
     * Set by the expand end listener or the no-animation path. While false, setProgress only
     * stores the value and the fill is not redrawn.
     */
    var startAnimationEnded = false
    /**
     * Set when progress hits 100. It blocks fill redraws until startWithAnimations clears it.
     */
    var endAnimationStarted = false

    /**
     * The getter reads the ProgressBar progress. The setter always goes through loadingProgress
     * with animation on.
     */
    override var loadingProgress: Int
        get() = progress
        set(value) {
            loadingProgress(value, true)
        }

    /**
     * The colors are resolved before commonInit because updateProgressColors tints with them. In
     * edit mode only the preview drawable is set and no attributes are read.
     */
    init {
        trackDefaultColor = IDSBaseDesignData.getThemedColor(context, R.attr.ids_progress_bar_track_default_background_color)
        fillDefaultColor = IDSBaseDesignData.getThemedColor(context, R.attr.ids_progress_bar_fill_default_background_color)
        fillCompleteColor = IDSBaseDesignData.getThemedColor(context, R.attr.ids_progress_bar_fill_complete_background_color)
        if (this.isInEditMode) {
            val drawable = ContextCompat.getDrawable(context, R.drawable.ids_progressbar_preview)
            progressDrawable = drawable
        } else {
            commonInit()
            initOriginAttribute(attrs)
        }
    }

    override fun loadingProgress(progress: Int, animate: Boolean) {
        if (this.animate != animate) {
            // changing the boolean value to indicate to IDSProgressBar if the animation should be executed or not
            setDurations(animate)
            this.animate = animate
        }
        // Only a bar that has completed replays its expand animation, for a new run. Other updates
        // only move the fill, which setProgress applies once the first expand has ended.
        val completed = endAnimationStarted
        // completed is read before this assignment because setProgress can set endAnimationStarted
        // when the value is 100. Reading it afterwards would replay the expand on the very update
        // that completes the bar.
        this.progress = progress
        if (completed) startWithAnimations()
    }

    override fun setProgress(progress: Int) {
        // Before the expand ends, the value is only stored; the expand end listener applies it
        // later.
        super.setProgress(progress)
        if (startAnimationEnded) {
            this.updateProgress(progress)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Runs on every attach, so a re-attached bar plays its start sequence again.
        startAfterViewAppears()
    }

    private fun getFixedHeight(): Int {
        // This theme dimension is the measured height, the bottom edge of every bounds rect and
        // twice each corner radius.
        return IDSBaseDesignData.getThemedDimension(context, R.attr.ids_progress_bar_track_default_height)
    }
    // region | LIFE-CYCLE

    private fun startAfterViewAppears() {
        // Handler() binds to the current thread's looper, so the start runs in a later message,
        // after onAttachedToWindow returns.
        Handler().post {
            startBasedOnAnimation()
        }
    }

    private fun startBasedOnAnimation() {
        if (animate) {
            startWithAnimations()
        } else {
            startWithNoAnimations()
        }
    }

    // region | ANIMATION - Default

    private fun startWithAnimations() {
        // Clearing both flags stops fill redraws until the new expand ends and lets a later 100
        // start the color transition again.
        startAnimationEnded = false
        endAnimationStarted = false
        // postDelayed takes whole milliseconds, so the seconds value is converted first; 0.1 becomes
        // a 100 ms delay.
        Handler(Looper.getMainLooper()).postDelayed({
            // The animator is built only when the delay fires, so it uses the measuredWidth and
            // origin of that moment.
            expandHorizontalViewAnimation().start()
        }, (1000 * startDelayDurationSecs).toLong())
    }

    /**
     * Below 100 the fill is drawn at once. At 100 the bar jumps to the completion color with a
     * zero-length animator and sets endAnimationStarted without drawing the fill bounds.
     */
    private fun startWithNoAnimations() {
        if (progress < 100) {
            startWithoutInitialAnimations()
        } else {
            alpha = 1f
            endColorTransitionAnimator(0).start()
            endAnimationStarted = true
        }
    }

    private fun startWithoutInitialAnimations() {
        alpha = 1f
        startAnimationEnded = true
        // Drawn now and again in the next message, which uses whatever progress holds by then.
        updateProgress(progress)
        Handler().post {
            updateProgress(progress)
        }
    }

    private fun setDurations(toAnimate: Boolean) {
        if (toAnimate) {
            setDurationsNormal()
        } else {
            setDurationsZero()
        }
    }

    /**
     * The start delay is fixed at 0.1 s, and the other two durations come from theme floats.
     */
    private fun setDurationsNormal() {
        startDelayDurationSecs = 0.1f
        expandDurationSecs = IDSBaseDesignData.getThemedFloat(context, R.attr.ids_progress_bar_track_default_expand_duration)
        endDurationSecs = IDSBaseDesignData.getThemedFloat(context, R.attr.ids_progress_bar_fill_complete_transition_duration)
    }

    // endregion

    fun commonInit() {
        setDurationsNormal()
        // The bar stays hidden until the expand's onAnimationStart or the no-animation path sets
        // alpha to 1.
        alpha = 0f
        val drawable = ContextCompat.getDrawable(context, R.drawable.ids_progressbar_horizontal)!!
        progressDrawable = drawable
        // startAnimationEnded is still false here, so the fill layer is tinted with the track
        // color.
        updateProgressColors()
    }

    // region | ANIMATION

    fun expandHorizontalViewAnimation(): ValueAnimator {
        // Rounds the track layer with a radius of half the fixed height before the expansion
        // starts.
        setLeftAndRightRadii()
        return getExpandAnimatorForWidth(this.measuredWidth)
    }

    private fun getExpandAnimatorForWidth(width: Int): ValueAnimator {
        val setup = Setup(width).invoke()
        return getExpandAnimatorForWidth(width, setup)
    }

    private fun getExpandAnimatorForWidth(width: Int, setup: Setup): ValueAnimator {
        // The animated value is the current bar width. For example, expandDurationSecs 1 gives
        // 1000 ms.
        val animator = ValueAnimator.ofInt(0, width)
        animator.duration = (1000 * expandDurationSecs).toLong()
        animator.addUpdateListener(expandUpdateListener(setup))
        animator.addListener(expandListener)
        return animator
    }

    /**
     * Turns the origin into a start x and two scale factors, with left = start + leftScale * w and
     * right = start + rightScale * w. For center with width 300 and padding 10 on each side, start
     * is 150, so at w 200 the rect spans 50 to 250.
     */
    private inner class Setup(private val parentWidth: Int) {
        var start = 0
            private set
        var leftScale = 0f
            private set
        var rightScale = 0f
            private set

        operator fun invoke(): Setup {
            // Indexing values() by a constant's ordinal yields that same constant, so this
            // compares with Origin.left.
            if (origin == Origin.values()[Origin.left.ordinal]) {
                setupLeft()
            } else if (origin == Origin.values()[Origin.right.ordinal]) {
                setupRight()
            } else {
                setupCenter()
            }
            return this
        }

        private fun setupLeft() {
            start = paddingLeft
            leftScale = 0f
            rightScale = 1f
        }

        private fun setupRight() {
            // Starts at the inner right edge. A leftScale of -1 makes the bar grow leftward only.
            start = parentWidth - paddingRight
            leftScale = -1f
            rightScale = 0f
        }

        private fun setupCenter() {
            start = (parentWidth + paddingLeft - paddingRight) / 2
            leftScale = -.5f
            rightScale = .5f
        }
    }

    private fun expandUpdateListener(setup: Setup): ValueAnimator.AnimatorUpdateListener {
        return ValueAnimator.AnimatorUpdateListener { animation -> updateAnimation(animation, setup) }
    }

    private val expandListener: AnimatorListenerAdapter
        get() = object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animator: Animator) {
                super.onAnimationStart(animator)
                alpha = 1f
            }

            override fun onAnimationEnd(animator: Animator) {
                super.onAnimationEnd(animator)
                // The fill is first drawn here, with the stored progress. If that progress is 100,
                // the color transition also starts.
                startAnimationEnded = true
                updateProgress(progress)
            }
        }

    /**
     * The parameter is the animation length in milliseconds, passed on as endDelayMillis.
     */
    fun endColorTransitionAnimator(duration: Int): ValueAnimator {
        return endColorAnimator(duration, fillDefaultColor, fillCompleteColor)
    }

    private fun endColorAnimator(endDelayMillis: Int, fillColor: Int, endColor: Int): ValueAnimator {
        val colorAnimation = ValueAnimator()
        colorAnimation.setIntValues(fillColor, endColor)
        // ArgbEvaluator blends each color channel between the default fill color and the complete
        // color, and each frame re-tints the bar.
        colorAnimation.setEvaluator(ArgbEvaluator())
        colorAnimation.duration = endDelayMillis.toLong()
        colorAnimation.addUpdateListener { animator ->
            val color = animator.animatedValue as Int
            setProgressDrawable(color)
        }
        return colorAnimation
    }

    // endregion

    // region | ATTRIBUTES

    private fun initOriginAttribute(attrs: AttributeSet?) {
        val styledAttributes = context.theme.obtainStyledAttributes(attrs, R.styleable.IDSLoadingGraphics, 0, 0)
        val origin = styledAttributes.getInt(R.styleable.IDSLoadingGraphics_origin, 0)
        // The default 0 selects center. A stored value outside 0 to 2 throws
        // ArrayIndexOutOfBoundsException.
        this.origin = Origin.values()[origin]
        // TypedArray must be recycled after reading.
        styledAttributes.recycle()
    }

    enum class Origin {
        center, left, right
    }

    // endregion

    private fun setLeftAndRightRadii() {
        val layerDrawable = progressDrawable as LayerDrawable
        // Layer 0 is the track. The cast throws if the drawable has a different structure.
        val progress = layerDrawable.getDrawable(0) as GradientDrawable
        progress.cornerRadius = (getFixedHeight() / 2).toFloat()
    }

    // region | PROGRESS

    private fun updateProgressColors() {
        setProgressDrawable(if (startAnimationEnded) {
            fillDefaultColor
        } else {
            trackDefaultColor
        })
        setTrackColor()
    }

    /**
     * This private overload takes a color Int, unlike ProgressBar's setProgressDrawable(Drawable).
     */
    private fun setProgressDrawable(color: Int) {
        val layerDrawable = progressDrawable as LayerDrawable
        val progress = layerDrawable.getDrawable(1) as GradientDrawable
        progress.cornerRadius = (getFixedHeight() / 2).toFloat()
        setProgressDrawableColor(color, progress)
    }

    private fun setTrackColor() {
        val layer = progressDrawable as LayerDrawable
        val drawable = layer.getDrawable(0)
        // The track layer gets its own tint through DrawableCompat, separate from the view's
        // progressTintList.
        val wrappedDrawable = DrawableCompat.wrap(drawable)
        DrawableCompat.setTintList(wrappedDrawable, ColorStateList.valueOf(trackDefaultColor))
    }

    private fun setProgressDrawableColor(color: Int, progress: GradientDrawable) {
        // The color is applied through the view's progressTintList, not to the GradientDrawable
        // directly.
        progressTintList = ColorStateList.valueOf(color)
    }

    private fun updateProgress(progress: Int) {
        if (!endAnimationStarted) {
            if (startAnimationEnded) {
                updateProgressColors()
                updateDrawables(progress)
            }
        }
        // The completion check runs even when the fill was not redrawn.
        startEndAnimationIf100Percent(progress)
    }

    private fun updateDrawables(progress: Int) {
        val layerDrawable = progressDrawable as LayerDrawable
        val drawableTo = layerDrawable.getDrawable(1) as GradientDrawable
        drawableTo.cornerRadius = (getFixedHeight() / 2).toFloat()
        setDrawableBounds(progress, drawableTo)
    }

    private fun setDrawableBounds(progress: Int, drawableTo: GradientDrawable) {
        val start = paddingLeft
        val currentClip = Rect()
        val total = measuredWidth
        val to = total * progress / 100
        // Integer division happens before the float conversion. With paddingLeft 10, width 300 and
        // progress 50, to is 150 and the right edge is 160.
        val value = (start + to).toFloat()
        // The Rect set operator takes left, top, right, bottom, so the fill is clipped to its left
        // padding and the fixed height.
        currentClip[start.toFloat().roundToInt(), 0, value.roundToInt()] = getFixedHeight()
        drawableTo.bounds = currentClip
    }

    private fun startEndAnimationIf100Percent(progress: Int) {
        // Only exactly 100 counts. With endDurationSecs 1, the transition lasts 1000 ms.
        if (progress == 100) {
            endColorTransitionAnimator((1000 * endDurationSecs).roundToInt()).start()
            endAnimationStarted = true
        }
    }

    // endregion

    // region | UPDATE ANIMATION

    private fun updateAnimation(animation: ValueAnimator, setup: Setup) {
        val boundingRect = getBoundingRect(animation, setup)
        // Each frame resizes the whole layered drawable, track included, and requests a new
        // layout.
        progressDrawable.bounds = boundingRect
        requestLayout()
    }

    private fun getBoundingRect(animation: ValueAnimator, setup: Setup): Rect {
        val currentClip = Rect()
        val currentWidth = animation.animatedValue as Int
        // With origin left, paddingLeft 10 and a current width of 120, left is 10 and right is
        // 130.
        val left = setup.start + setup.leftScale * currentWidth
        val right = setup.start + setup.rightScale * currentWidth
        currentClip[left.roundToInt(), 0, right.roundToInt()] = getFixedHeight()
        return currentClip
    }

    // endregion

    // region | IMPLEMENTATIONS

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (isInEditMode) {
            return
        }
        // A desired width of 0 means the bar only gets a width from an exact spec; AT_MOST and
        // UNSPECIFIED both resolve to 0. The height uses the fixed height unless the spec is exact
        // or caps it lower.
        val width = View.resolveSize(0, widthMeasureSpec)
        val height = View.resolveSize(getFixedHeight(), heightMeasureSpec)
        setMeasuredDimension(width, height)
    }

    private fun setDurationsZero() {
        // Zero durations make the delay, the expand and the color transition all take 0 ms.
        startDelayDurationSecs = 0f
        expandDurationSecs = startDelayDurationSecs
        endDurationSecs = startDelayDurationSecs
    }
}
