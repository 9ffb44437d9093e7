/*
 * A tile with a hero image, title, call-to-action button and dismiss icon, all inflated through a
 * view binding into this layout. Content comes either from XML attributes read in init or from the
 * secondary constructors. Those constructors run init first and then overwrite fields through the
 * public setters. Taps on the tile body and on the button both reach onInsightTileClicked, and the
 * dismiss icon reaches onCancelButtonClicked. Each tap goes to whichever listener is set at that
 * moment.
 */
package com.intuit.coreui.uicomponents.layout

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.intuit.coreui.R
import com.intuit.coreui.databinding.InsightTileFtuBinding

class InsightTileFtuLayout @JvmOverloads constructor(
    ctx: Context,
    val attrs: AttributeSet? = null,
    val defStyleAttr: Int = 0,
) : ConstraintLayout(ctx, attrs, defStyleAttr) {

    private var insightTileListener: InsightTileListener? = null
    private var binding: InsightTileFtuBinding

    init {
        // Passing attachToRoot true adds the inflated views as children of this layout. The
        // binding must exist before any setter runs.
        binding = InsightTileFtuBinding.inflate(LayoutInflater.from(context), this, true)
        attrs?.let {
            // Attributes are read only when attrs is non-null. Tiles built in code keep the
            // inflated layout's defaults.
            val typedArray: TypedArray =
                context.theme.obtainStyledAttributes(it, R.styleable.InsightTileFtuLayout, 0, 0)
            with(binding) {
                tvInsightTileFtuTitle.text = typedArray.getText(R.styleable.InsightTileFtuLayout_insightTileFtuTitleText)
                // A missing CTA text becomes an empty string rather than null.
                btnInsightTileAction.text = typedArray.getText(R.styleable.InsightTileFtuLayout_insightTileCtaMessage)?.toString().orEmpty()
                // Without the icon attribute, the built-in drawable is used.
                ivInsightTileFtuHero.setImageResource(typedArray.getResourceId(R.styleable.InsightTileFtuLayout_insightTileFtuIcon, R.drawable.ca_illu_ftu_accounts))
                setDismissible(typedArray.getBoolean(R.styleable.InsightTileFtuLayout_insightTileIsDismissible, false))
            }
            // The typed array is recycled only after its last read.
            typedArray.recycle()
        }
        setUpListeners()
    }

    constructor(context: Context, image: Drawable?, title: String, message: String) : this(context) {
        image?.let { setImage(image) }
        setTitle(title)
        setMessage(message)
    }

    /**
     * All three arguments are resource ids. A missing drawable is skipped, but getString throws
     * for a missing string id.
     */
    constructor(context: Context, image: Int, title: Int, message: Int) : this(context) {
        ContextCompat.getDrawable(context,image)?.let {
            setImage(it)
        }

        context.getString(title).let {
            setTitle(it)
        }
        context.getString(message).let {
            setMessage(it)
        }
    }

    private fun setUpListeners(){
        setOnClickListener {
            // With no listener set, the clicks do nothing.
            insightTileListener?.onInsightTileClicked()
        }

        binding.btnInsightTileAction.setOnClickListener {
            insightTileListener?.onInsightTileClicked()
        }

        binding.ivDismiss.setOnClickListener {
            insightTileListener?.onCancelButtonClicked()
        }
    }

    fun setImage(image: Drawable) {
        binding.ivInsightTileFtuHero.setImageDrawable(image)
    }

    fun setTitle(title: String) {
        binding.tvInsightTileFtuTitle.text = title
    }

    fun setMessage(message : String){
        binding.btnInsightTileAction.text = message
    }

    /**
     * GONE rather than INVISIBLE, so a hidden icon takes no space.
     */
    fun setDismissible(dismissible : Boolean){
        if (dismissible)
            binding.ivDismiss.visibility = VISIBLE
        else
            binding.ivDismiss.visibility = GONE
    }
    fun setCTAImageResId(@DrawableRes imageResId: Int){
        binding.btnInsightTileAction.icon =
            ResourcesCompat.getDrawable(context.resources, imageResId, null)
    }

    /**
     * This replaces any earlier listener, so only one receives events.
     */
    fun setInsightTileListener(insightTileListener: InsightTileListener) {
        this.insightTileListener = insightTileListener
    }

    interface InsightTileListener {
        fun onInsightTileClicked()

        fun onCancelButtonClicked()
    }

}
