/*
 * Shows an empty-state panel made of an image, a description, a header and a call-to-action
 * button, and fills it from XML attributes when it is built. The init block inflates the binding
 * into this view, applies the drawable, description, header and button text from the attributes,
 * and then recycles them. Later setters change the same bound views. The header and button setters
 * also make their views visible, and no method here hides them again.
 */
package com.intuit.coreui.uicomponents

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.intuit.coreui.R
import com.intuit.coreui.databinding.LayoutListEmptyStateCtaBinding

@SuppressLint("CustomViewStyleable")
class EmptyStateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):
    ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Assigned once in init, before any setter runs, so every setter can rely on it being set.
     */
    private var binding: LayoutListEmptyStateCtaBinding

    init {
        val styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.EmptyStateView, 0, 0)
        binding = LayoutListEmptyStateCtaBinding.inflate(LayoutInflater.from(context), this, true)

        // Checking hasValue first means the fallback of -1 is never passed to setDrawable, so the
        // layout's own image stays when the attribute is missing.
        if (styledAttributes.hasValue(R.styleable.EmptyStateView_emptyStateViewDrawable)) {
            setDrawable(styledAttributes.getResourceId(R.styleable.EmptyStateView_emptyStateViewDrawable, -1))
        }
        // This runs even when the attribute is absent, in which case getString returns null and
        // the layout's description text is cleared.
        setDescriptionText(styledAttributes.getString(R.styleable.EmptyStateView_emptyStateViewDescText))
        // Header and CTA setters always make their views visible, so they are called only when
        // the attribute gives a text.
        styledAttributes.getString(R.styleable.EmptyStateView_emptyStateViewHeaderText)?.let { setHeaderText(it) }
        styledAttributes.getString(R.styleable.EmptyStateView_emptyStateViewCtaText)?.let { setCtaText(it) }
        // Recycling must come after the last read, because the typed array cannot be used once it
        // has been recycled.
        styledAttributes.recycle()
    }

    fun setDrawable(@DrawableRes drawableRes: Int) {
        binding.txnImgEmptyView.setImageResource(drawableRes)
    }

    fun setDescriptionText(@StringRes descriptionRes: Int) {
        binding.emptyTextViewMessage.setText(descriptionRes)
    }

    fun setDescriptionText(description: String?) {
        binding.emptyTextViewMessage.text = description
    }

    fun setHeaderText(@StringRes headerStringRes: Int) {
        binding.emptyTextHeaderMessage.apply { setText(headerStringRes); visibility = View.VISIBLE }
    }

    fun setHeaderText(headerString: String?) {
        binding.emptyTextHeaderMessage.apply { text = headerString; visibility = View.VISIBLE }
    }

    fun setCtaText(@StringRes ctaStringRes: Int) {
        binding.ctaBtn.apply { setText(ctaStringRes); visibility = View.VISIBLE }
    }

    fun setCtaText(ctaString: String?) {
        binding.ctaBtn.apply { text = ctaString; visibility = View.VISIBLE }
    }

    fun setCtaClickListener(listener: OnClickListener?) {
        binding.ctaBtn.setOnClickListener(listener)
    }
}
