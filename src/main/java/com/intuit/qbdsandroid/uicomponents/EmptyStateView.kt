/*
 * Builds an empty-state panel from an inflated binding that holds an image, a description, a
 * header and a call-to-action button. The XML attributes are read once in init and passed through
 * the same public setters that callers use later. The header and CTA setters only ever make their
 * views VISIBLE. Text can be set either from a string resource or from a plain string.
 */
package com.intuit.qbdsandroid.uicomponents

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.databinding.LayoutListEmptyStateCtaBinding

class EmptyStateView@JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with the root attached, so the layout's views become children of this
     * ConstraintLayout. It is declared above init, so the binding already exists when init calls
     * the setters.
     */
    private val binding: LayoutListEmptyStateCtaBinding = LayoutListEmptyStateCtaBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.EmptyStateView, 0, 0)

        // The drawable is only set when the attribute is present, so otherwise the image keeps
        // whatever the layout defines.
        if (typedArray.hasValue(R.styleable.EmptyStateView_emptyStateViewDrawable)) {
            setDrawable(
                typedArray.getResourceId(
                    R.styleable.EmptyStateView_emptyStateViewDrawable,
                    -1
                )
            )
        }
        // This runs even when the attribute is missing: getString then returns null, and the
        // String? overload clears any description text the layout had.
        setDescriptionText(typedArray.getString(R.styleable.EmptyStateView_emptyStateViewDescText))
        // The header and CTA are only touched when their attribute is present, so otherwise they
        // keep the layout's text and visibility.
        typedArray.getString(R.styleable.EmptyStateView_emptyStateViewHeaderText)?.let { setHeaderText(it) }
        typedArray.getString(R.styleable.EmptyStateView_emptyStateViewCtaText)?.let { setCtaText(it) }
        // Recycled after the last read; the TypedArray must not be used past this point.
        typedArray.recycle()
    }

    fun setDrawable(@DrawableRes drawableRes: Int) {
        binding.txnImgEmptyView.setImageResource(drawableRes)
    }

    fun setDescriptionText(@StringRes descriptionRes: Int) {
        binding.emptyTextViewMessage.setText(descriptionRes)
    }

    fun setDescriptionText(description: String?) {
        binding.emptyTextViewMessage.setText(description)
    }

    fun setHeaderText(@StringRes headerStringRes: Int) {
        binding.emptyTextHeaderMessage.let {
            it.setText(headerStringRes)
            it.visibility = VISIBLE
        }
    }

    fun setHeaderText(headerString: String?) {
        binding.emptyTextHeaderMessage.let {
            it.setText(headerString)
            it.visibility = VISIBLE
        }

    }

    fun setCtaText(@StringRes ctaStringRes: Int) {
        binding.ctaBtn.let {
            it.setText(ctaStringRes)
            it.visibility = VISIBLE
        }
    }

    fun setCtaText(ctaString: String?) {
        binding.ctaBtn.let {
            it.setText(ctaString)
            it.visibility = VISIBLE
        }
    }

    /**
     * Passing null removes the click handler from the CTA button.
     */
    fun setCtaClickListener(listener: View.OnClickListener?) {
        binding.ctaBtn.setOnClickListener(listener)
    }
}
