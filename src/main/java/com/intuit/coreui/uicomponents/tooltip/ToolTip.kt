/*
 * Shows a popup tooltip above or below an anchor view, with an arrow pointing at the anchor's
 * centre. The constructor wraps the caller's content in a bordered container and stacks it in a
 * FrameLayout with a PopupTailView arrow, which becomes the PopupWindow content. show() registers
 * locationLayoutListener and posts the popup at the root view's width and height. Once the content
 * has a height, that listener moves the window next to the anchor and hands over to
 * arrowLayoutListener, which aligns the arrow and stacks arrow and container vertically. hide()
 * allows a later show(), while dismiss() is permanent and makes show() throw.
 */
package com.intuit.coreui.uicomponents.tooltip

import android.content.Context
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import com.intuit.coreui.R
import com.intuit.coreui.utils.visible

class ToolTip {

    private val anchorView: View
    private val gravity: Int
    /**
     * Set only by dismiss(); hide(), show() and both layout listeners check it.
     */
    private var dismissed = false
    private var popupWindow: PopupWindow
    private var rootView: View
    private var context: Context
    private var arrowView: PopupTailView
    private var tooltipContainer: View
    private val popupContainer: LinearLayout
    /**
     * Makes the height expansion in locationLayoutListener happen once per instance, not on every
     * show().
     */
    private var isFirstTimeShown: Boolean
    /**
     * A value of -1 means default colours; after construction it holds the resolved background
     * colour.
     */
    var color: Int
    private var onDismissToolTip: (() -> Unit)? = null

    /**
     * Only Gravity.TOP and Gravity.BOTTOM are accepted; any other gravity throws
     * UnsupportedOperationException partway through construction.
     */
    constructor(contentView: View, anchorView: View, gravity: Int, color: Int) {
        this.anchorView = anchorView
        this.gravity = gravity
        this.color = color
        this.context = contentView.context
        this.popupWindow = PopupWindow(this.context, null, android.R.attr.popupWindowStyle)
        this.rootView = anchorView.rootView
        this.popupContainer =
            LayoutInflater.from(this.context).inflate(R.layout.tooltip_container, null, false) as LinearLayout
        this.isFirstTimeShown = true
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        this.popupWindow.width = -1
        this.popupWindow.height = -2
        this.popupWindow.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        this.popupWindow.isOutsideTouchable = true
        this.popupWindow.isTouchable = true
        // With clipping off, the first showAtLocation at the root's width and height is not pulled
        // back onto the screen; locationLayoutListener turns clipping on when it moves the popup.
        this.popupWindow.isClippingEnabled = false
        // Every event the popup receives is consumed by returning true, so the content gets no
        // touches; only a touch inside ivCancel dismisses, and ivCancel is looked up on each
        // event.
        this.popupWindow.setTouchInterceptor { _, event ->
            val ivCancel = this@ToolTip.popupContainer.findViewById<View>(R.id.ivCancel)
            if (isWithinBounds(ivCancel, event)) {
                this@ToolTip.dismiss()
            }
            return@setTouchInterceptor true
        }
        var arrowColor = this.color
        // -1 selects the default background and border colors
        if (this.color == -1) {
            this.color = ContextCompat.getColor(contentView.context, R.color.backgroundPrimary)
            arrowColor = ContextCompat.getColor(contentView.context, R.color.senaryGray)
        }
        this.popupContainer.background = ContextCompat.getDrawable(this.context, R.drawable.tooltip_border)
        (this.popupContainer.background.mutate() as GradientDrawable).setColor(this.color)
        this.arrowView = PopupTailView(this.context)
        this.arrowView.setBackgroundAndBorderForView(this.color, arrowColor, true)
        // The rotation given to the tail depends on the gravity; rotation is set before gravity is
        // validated.
        if (gravity == Gravity.TOP) {
            this.arrowView.setRotation(2)
        } else {
            if (gravity != Gravity.BOTTOM) {
                throw UnsupportedOperationException("Gravity not supported")
            }

            this.arrowView.setRotation(0)
        }

        (this.popupContainer.findViewById<View>(R.id.contentContainer) as FrameLayout).addView(contentView)
        // The container and arrow overlap in this frame at first; arrowLayoutListener later sets
        // their x and y.
        val tempView = FrameLayout(this.context)
        tempView.layoutParams = ViewGroup.LayoutParams(-2, -1)
        val arrowViewParams = FrameLayout.LayoutParams(
            this.context.resources.getDimension(R.dimen.tooltip_arrow_width).toInt(),
            this.context.resources.getDimension(R.dimen.tooltip_arrow_height).toInt()
        )

        arrowViewParams.gravity = Gravity.CENTER
        this.arrowView.layoutParams = arrowViewParams
        this.arrowView.elevation = this.context.resources.getDimension(R.dimen.tooltip_elevation)
        val contentViewParams = FrameLayout.LayoutParams(-1, -2)
        // Horizontal margins inset the bordered container from the full-width popup edges.
        contentViewParams.setMargins(
            this.context.resources.getDimension(R.dimen.tooltip_horizontal_margins).toInt(), 0, this.context.resources.getDimension(
                R.dimen.tooltip_horizontal_margins).toInt(), 0
        )

        tempView.addView(popupContainer, contentViewParams)
        tempView.addView(this.arrowView)

        this.tooltipContainer = tempView
        this.popupWindow.contentView = this.tooltipContainer
        this.popupWindow.getContentView().visible()
    }

    constructor(contentView: View, anchorView: View, gravity: Int) : this(
        contentView, anchorView, gravity, -1
    )

    fun show() {
        // Throws IllegalArgumentException if dismiss() was called earlier.
        verifyDismissed();
        // Registered before the popup is shown, so the first layout pass triggers positioning.
        tooltipContainer.viewTreeObserver.addOnGlobalLayoutListener(this.locationLayoutListener);
        rootView.post {
            // If the root is not shown, nothing is displayed, but the listener stays registered.
            if (rootView.isShown) {
                popupWindow.showAtLocation(
                    rootView,
                    Gravity.NO_GRAVITY,
                    rootView.width,
                    rootView.height
                );
            }
        }
    }

    private fun verifyDismissed() {
        if (dismissed) {
            throw IllegalArgumentException("Tooltip has been dismissed.")
        }
    }

    /**
     * Returns the window position that centres the content horizontally on the anchor. For
     * example, anchor x 100 to 300 (centre 200) and content width 400 give x = 0. For TOP, y is
     * the anchor top minus popupWindow.height minus the vertical offset. For BOTTOM, y is the
     * anchor bottom plus the offset.
     */
    private fun calculatePopupLocation(): PointF {
        val point = PointF()
        val mAnchorRect = calculateRectInWindow(anchorView)

        val anchorViewCenter = PointF(
            mAnchorRect.centerX(), mAnchorRect.centerY()
        );

        when (gravity) {
            Gravity.TOP -> {
                point.x = anchorViewCenter.x - popupWindow.contentView
                    .width / 2f;
                point.y = mAnchorRect.top - popupWindow.height -
                    context.resources.getDimension(R.dimen.tooltip_vertical_offset);
            }
            Gravity.BOTTOM -> {
                point.x = anchorViewCenter.x - popupWindow.contentView
                    .width / 2f;
                point.y = mAnchorRect.bottom +
                    context.resources.getDimension(R.dimen.tooltip_vertical_offset);
            }
            else -> {
                throw UnsupportedOperationException("Gravity not supported");
            }
        }

        return point
    }

    /***
     * Permanently dismisses the tooltip.
     */
    fun dismiss() {
        // hide() must run before the flag is set, because hide() returns early once dismissed is
        // true.
        hide()
        dismissed = true;
        onDismissToolTip?.invoke()
    }

    /**
     * Hides the tooltip (Can be shown again)
     */
    fun hide() {
        // After dismissal the window is already closed, so repeat calls do nothing.
        if (dismissed) {
            return
        }
        popupWindow.dismiss()
        // Both listeners are removed, so a later show() starts again from locationLayoutListener.
        popupWindow.contentView.viewTreeObserver.removeOnGlobalLayoutListener(locationLayoutListener)
        popupWindow.contentView.viewTreeObserver.removeOnGlobalLayoutListener(arrowLayoutListener)
    }

    /**
     * Uses screen coordinates and measured size; arrowLayoutListener compares the anchor and popup
     * in the same space.
     */
    private fun calculateRectOnScreen(view: View): RectF {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        return RectF(
            location[0].toFloat(), location[1].toFloat(), (location[0] +
                view.getMeasuredWidth()).toFloat(), (location[1] +
                view.getMeasuredHeight()).toFloat()
        )
    }

    /**
     * Uses window coordinates, matching the offsets passed to PopupWindow.update.
     */
    private fun calculateRectInWindow(view: View): RectF {
        val location = IntArray(2);
        view.getLocationInWindow(location);
        return RectF(
            location[0].toFloat(), location[1].toFloat(), (location[0] +
                view.getMeasuredWidth()).toFloat(), (location[1] +
                view.getMeasuredHeight()).toFloat()
        )
    }

    private val locationLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Waits until the content has been laid out with a non-zero height; earlier passes are
            // ignored.
            if (!dismissed && popupWindow.getContentView().getHeight() > 0) {
                popupWindow.contentView.viewTreeObserver.removeOnGlobalLayoutListener(this);
                popupWindow.contentView.viewTreeObserver.addOnGlobalLayoutListener(arrowLayoutListener);

                if (isFirstTimeShown) {
                    // Adds the arrow height to the content height once, so there is room for the
                    // arrow when it is moved outside the container.
                    popupWindow.update(
                        popupWindow.width,
                        popupWindow.contentView.height + arrowView.height
                    );
                    isFirstTimeShown = false;
                }
                val point = calculatePopupLocation();
                // Passing true forces the update to apply the new position and size.
                popupWindow.isClippingEnabled = true;
                popupWindow.update(
                    point.x.toInt(), point.y.toInt(), popupWindow.width,
                    popupWindow.height, true
                );
                popupWindow.contentView.requestLayout();
            }
        }
    };

    companion object {
        /**
         * Number of pixels by which the arrow and the container overlap, so their borders meet.
         */
        const val SPACE_DELTA = 3
    }

    /**
     * Runs once after each positioning pass and removes itself before doing any work.
     */
    private val arrowLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            if (dismissed) {
                return;
            }

            popupWindow.contentView.viewTreeObserver.removeOnGlobalLayoutListener(this);

            val anchorRect = calculateRectOnScreen(anchorView);
            val popupRect = calculateRectOnScreen(popupWindow.contentView);

            val padding = tooltipContainer.paddingLeft.toFloat()
            // Arrow x inside the popup, so its centre lines up with the anchor centre. For
            // example, popup width 400, arrow 20, popup centreX 200 and anchor centreX 150 give
            // 200 - 10 - 50 = 140.
            var arrowCenter = (popupRect.width() / 2f) - arrowView.width / 2f - (popupRect.centerX() - anchorRect.centerX())

            // Clamps the arrow between padding and popup width minus arrow width minus padding.
            // For example, with padding 0, 390 becomes 380.
            if (arrowCenter > padding) {
                arrowCenter = if (arrowCenter + arrowView.width + padding > popupRect.width()) {
                    popupRect.width() - arrowView.width - padding
                } else {
                    arrowCenter
                }

            } else {
                arrowCenter = padding
            }

            arrowView.x = arrowCenter

            if (gravity == Gravity.TOP) {
                // For TOP, the arrow sits at the container's bottom, raised by SPACE_DELTA.
                arrowView.y = (
                    popupContainer.bottom - SPACE_DELTA
                ).toFloat()
            } else {
                arrowView.y = popupWindow.contentView.top.toFloat()
                // For BOTTOM, the arrow is at the top and the container is pushed down by the
                // arrow height minus SPACE_DELTA.
                popupContainer.y = (
                    popupWindow.contentView.top + arrowView.height - SPACE_DELTA
                ).toFloat()
                popupContainer.invalidate()
            }

            arrowView.elevation = context.resources.getDimension(R.dimen.tooltip_elevation);
            arrowView.invalidate()
            popupWindow.contentView.requestLayout()
            tooltipContainer.visibility = View.VISIBLE
        }
    }

    private fun isWithinBounds(view: View, ev: MotionEvent): Boolean {
        // Raw coordinates are screen-relative, matching getLocationOnScreen; the edges count as
        // inside.
        val xPosition = Math.round(ev.rawX)
        val yPosition = Math.round(ev.rawY)

        val bound = IntArray(2)
        view.getLocationOnScreen(bound)
        val viewX = bound[0]
        val viewY = bound[1]
        val viewWidth = view.width
        val viewHeight = view.height

        return xPosition >= viewX && xPosition <= viewX + viewWidth &&
            yPosition >= viewY && yPosition <= viewY + viewHeight
    }

    fun doOnDismissToolTip(onDismiss: () -> Unit) {
        // Keeps a single callback; a later call replaces the earlier one.
        onDismissToolTip = onDismiss
    }

    /**
     * Stays true after hide(); it becomes false only after dismiss().
     */
    fun isShown() = !dismissed
}
