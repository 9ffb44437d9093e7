/*
 * A button-like layout that swaps its text label for a Lottie loading animation. Each constructor
 * inflates progress_button_layout into itself and looks up the child views. The constructors that
 * take attributes then apply android:text and android:textColor to the label. startLoadingProgress
 * and endLoadingProgress switch which of the label and the animation is visible, and start or
 * cancel the animation.
 */
package com.intuit.coreui.uicomponents.layout

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.airbnb.lottie.LottieAnimationView
import com.intuit.coreui.R
import com.intuit.coreui.utils.gone
import com.intuit.coreui.utils.visible

@Deprecated("Need to replace with IDSButton")
class ProgressButton : ConstraintLayout {

    /**
     * These fields are assigned by init(context) inside every constructor, so they are set before
     * any public method can run.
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

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    private fun init(context: Context) {
        // Inflating with a non-null root attaches to and returns this view, so the lookups in
        // apply search this layout.
        LayoutInflater.from(context).inflate(R.layout.progress_button_layout, this).apply {
            tvCta = findViewById(R.id.tvCta)
            loadingView = findViewById(R.id.loadingView)
            progressBtnLayout = findViewById(R.id.progressBtnLayout)
        }
    }

    private fun init(context: Context, attrs: AttributeSet) {
        init(context)
        val typedArray: TypedArray =
            context.theme.obtainStyledAttributes(attrs, R.styleable.ProgressButton, 0, 0)
        // The hasValue checks keep the inflated label's own text and color when an attribute is
        // absent.
        if (typedArray.hasValue(R.styleable.ProgressButton_android_text)) {
            tvCta.text =
                typedArray.getString(R.styleable.ProgressButton_android_text)
        }
        if (typedArray.hasValue(R.styleable.ProgressButton_android_textColor)) {
            typedArray.getColorStateList(R.styleable.ProgressButton_android_textColor)
                ?.let { color -> tvCta.setTextColor(color) }
        }
        typedArray.recycle()
    }

    fun startLoadingProgress() {
        loadingView.visible()
        loadingView.playAnimation()
        // GONE hides the label while the animation plays; endLoadingProgress shows it again.
        tvCta.visibility = GONE
    }

    fun endLoadingProgress() {
        loadingView.cancelAnimation()
        loadingView.gone()
        tvCta.visibility = VISIBLE
    }

}
