/*
 * Inflates progress_button_layout into itself and caches child views through findViewById. The
 * attribute-aware init overload calls the plain one first, so tvCta exists before android:text and
 * android:textColor are applied to it. startLoadingProgress and endLoadingProgress swap the label
 * for a Lottie animation and back again.
 */
package com.intuit.qbdsandroid.uicomponents.layout

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.airbnb.lottie.LottieAnimationView
import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.utils.gone
import com.intuit.qbdsandroid.utils.visible

@Deprecated(message = "This component will be removed.")
class ProgressButton : ConstraintLayout {

    /**
     * Declared lateinit because each constructor assigns these fields through init rather than at
     * declaration.
     */
    private lateinit var tvCta: TextView
    private lateinit var loadingView: LottieAnimationView
    private lateinit var progressBtnLayout: ConstraintLayout

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs)
    }

    // Set ProgressButton xml layout view
    private fun init(context: Context) {
        val view = LayoutInflater.from(context).inflate(R.layout.progress_button_layout, this)
        tvCta = view.findViewById(R.id.tvCta)
        loadingView = view.findViewById(R.id.loadingView)
        progressBtnLayout = view.findViewById(R.id.progressBtnLayout)
    }

    // Set custom cta text value and color
    private fun init(context: Context, attrs: AttributeSet) {
        // Must run first, because the attribute reads below write into tvCta.
        init(context)
        val arr = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.ProgressButton,
            0, 0
        )
        val text = R.styleable.ProgressButton_android_text
        // The hasValue guard keeps the layout's own text when the attribute is absent.
        if (arr.hasValue(text)) {
            tvCta.text = arr.getString(R.styleable.ProgressButton_android_text)
        }
        if (arr.hasValue(R.styleable.ProgressButton_android_textColor)) {
            // getColorStateList can return null, and in that case the current color is kept.
            arr.getColorStateList(R.styleable.ProgressButton_android_textColor)?.let {
                tvCta.setTextColor(it)
            }
        }
        arr.recycle()
    }

    fun startLoadingProgress() {
        loadingView.visible()
        loadingView.playAnimation()
        // With the label GONE, the animation is the only content shown while loading.
        tvCta.visibility = View.GONE
    }

    fun endLoadingProgress() {
        // Cancelling before hiding stops the animation instead of leaving it running out of sight.
        loadingView.cancelAnimation()
        loadingView.gone()
        tvCta.visibility = View.VISIBLE
    }
}
