/*
 * Builds an insight tile from an inflated binding: a hero image, a title, an action button whose
 * label holds the message, and a dismiss icon. Content comes either from XML attributes, read in
 * init only when attrs is present, or from the secondary constructors, which call the public
 * setters once the primary constructor has finished. Clicks on the tile or its action button go to
 * onInsightTileClicked, and the dismiss icon goes to onCancelButtonClicked. The listener is
 * nullable and attached later through setInsightTileListener, so clicks that arrive before then do
 * nothing.
 */
package com.intuit.qbdsandroid.uicomponents.layout

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.databinding.InsightTileFtuBinding

class InsightTileFtuLayout @JvmOverloads constructor(
    ctx: Context,
    val attrs: AttributeSet? = null,
    val defStyleAttr: Int = 0
) : ConstraintLayout(ctx, attrs, defStyleAttr) {

    /**
     * [InsightTileListener] view click callbacks
     */
    private var insightTileListener: InsightTileListener? = null

    /**
     * View binding
     */
    private val binding = InsightTileFtuBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Delegating with only a context leaves attrs null, so processAttributes is skipped and the
     * layout's inflated values stay until the setters below replace them.
     */
    constructor(
        context: Context,
        image: Drawable?,
        title: String,
        message: String
    ) : this(context) {
        // A null image leaves the inflated hero image in place.
        image?.let { setImage(it) }
        setTitle(title)
        setMessage(message)
    }

    constructor(
        context: Context,
        @DrawableRes image: Int,
        @StringRes title: Int,
        @StringRes message: Int
    ) : this(context) {
        // If the drawable cannot be resolved it is skipped, but getString throws for an unknown
        // string id.
        ContextCompat.getDrawable(context, image)?.let { setImage(it) }
        context.getString(title).let { setTitle(it) }
        context.getString(message).let { setMessage(it) }
    }

    /**
     * Property initializers and init blocks run in declaration order, so binding is already
     * inflated when this block uses it.
     */
    init {
        if (attrs != null) {
            processAttributes(attrs)
        }
        setUpListeners()
    }

    /**
     * sets Ui interactions views callbacks
     */
    private fun setUpListeners() {
        // The whole tile and its action button report the same callback.
        setOnClickListener { insightTileListener?.onInsightTileClicked() }
        binding.btnInsightTileAction.setOnClickListener { insightTileListener?.onInsightTileClicked() }

        binding.ivDismiss.setOnClickListener { insightTileListener?.onCancelButtonClicked() }
    }

    private fun processAttributes(attrs: AttributeSet) {
        val typedArray =
            context.theme.obtainStyledAttributes(attrs, R.styleable.InsightTileFtuLayout, 0, 0)

        // If the attribute is absent, getText returns null and the title shows no text.
        binding.tvInsightTileFtuTitle.text =
            typedArray.getText(R.styleable.InsightTileFtuLayout_insightTileFtuTitleText)
        binding.btnInsightTileAction.setText(typedArray.getText(R.styleable.InsightTileFtuLayout_insightTileCtaMessage))
        // Falls back to R.drawable.ca_illu_ftu_accounts when no icon attribute is given.
        binding.ivInsightTileFtuHero.setImageResource(
            typedArray.getResourceId(
                R.styleable.InsightTileFtuLayout_insightTileFtuIcon,
                R.drawable.ca_illu_ftu_accounts
            )
        )
        // Defaults to false, so the dismiss icon is hidden unless the attribute enables it.
        setDismissible(
            typedArray.getBoolean(
                R.styleable.InsightTileFtuLayout_insightTileIsDismissible,
                false
            )
        )
        // Runs after every read, because the typed array must not be used once it is recycled.
        typedArray.recycle()
    }

    /**
     * set image drawable
     */
    fun setImage(image: Drawable) {
        binding.ivInsightTileFtuHero.setImageDrawable(image)
    }

    /**
     * set FTU Title
     */
    fun setTitle(title: String) {
        binding.tvInsightTileFtuTitle.text = title
    }

    /**
     * set FTU message
     */
    fun setMessage(message: String) {
        // The message is the action button's label; there is no separate message text view.
        binding.btnInsightTileAction.text = message
    }

    /**
     * set FTU dismissible
     */
    fun setDismissible(dismissible: Boolean) {
        if (dismissible) {
            binding.ivDismiss.visibility = View.VISIBLE
        } else {
            // GONE also frees the icon's layout space, not just its visibility.
            binding.ivDismiss.visibility = View.GONE
        }
    }

    /**
     * CTA button ImgSrc
     */
    fun setCTAImageResId(imageResId: Int) {
        // Passing a null theme loads the drawable without theme attributes applied.
        binding.btnInsightTileAction.icon =
            ResourcesCompat.getDrawable(context.resources, imageResId, null)
    }

    /**
     * Replaces any earlier listener, so only one receives callbacks.
     */
    fun setInsightTileListener(insightTileListener: InsightTileListener) {
        this.insightTileListener = insightTileListener
    }

    /**
     * Insight Tile FTU View Interactions Listener
     */
    interface InsightTileListener {
        fun onInsightTileClicked()
        fun onCancelButtonClicked()
    }
}
