/*
 * Shows an info card whose background gradient depends on its InfoCardType, with a title, a
 * message and an optional dismiss icon. The init block inflates the layout and looks up the child
 * views. If attributes are given, it maps the integer type to the enum and applies the type, texts
 * and dismissibility. It then sends taps on the card to onActionButtonClicked and taps on the icon
 * to onCancelButtonClicked. The listener is null until setInfoCardListener is called, so earlier
 * taps do nothing.
 */
package com.intuit.coreui.uicomponents

import android.animation.AnimatorInflater
import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.intuit.coreui.R
import com.intuit.coreui.utils.gone
import com.intuit.coreui.utils.visible

/**
 * Custom view class for the info cards
 */
class InfoCardModule @JvmOverloads constructor(
    val ctx: Context,
    val attrs: AttributeSet? = null,
    val defStyleAttr: Int = 0
) : ConstraintLayout(ctx, attrs, defStyleAttr) {
    private var tvCardTitle: TextView
    private var tvCardMessage: TextView
    private var cardImgDismiss: ImageView
    private var infoCardListener: InfoCardListener? = null
    private var infoCardType: InfoCardType? = null

    init {
        // The layout must be inflated before the findViewById calls below, or those lookups would
        // find nothing.
        View.inflate(context, R.layout.info_card_layout, this)
        tvCardTitle = findViewById(R.id.tvCardTitle)
        tvCardMessage = findViewById(R.id.tvCardMessage)
        cardImgDismiss = findViewById(R.id.cardImgDismiss)
        // When the card is built in code without attributes, no type is applied, so infoCardType
        // stays null and no gradient background is set.
        attrs?.let {
            val typedArray: TypedArray =
                context.theme.obtainStyledAttributes(it, R.styleable.InfoCardModule, 0, 0)
            // A missing attribute falls back to SINCE_LOGIN.ordinal, which is 0.
            val type: Int = typedArray.getInteger(
                R.styleable.InfoCardModule_infoCardType,
                InfoCardType.SINCE_LOGIN.ordinal
            )
            // The literals 0, 1 and 2 follow the enum's declaration order. Any other value, for
            // example 5, falls back to SINCE_LOGIN.
            infoCardType = when (type) {
                0 -> {
                    InfoCardType.SINCE_LOGIN
                }
                1 -> {
                    InfoCardType.DONT_MISS
                }
                2 -> {
                    InfoCardType.HEADS_UP
                }
                else -> {
                    InfoCardType.SINCE_LOGIN
                }
            }
            infoCardType?.let { value ->
                setInfoCardType(value)
            }
            // getText returns null when the attribute is missing, which leaves the title empty.
            // The message below behaves the same way.
            val title: CharSequence? = typedArray.getText(R.styleable.InfoCardModule_infoCardTitleText)
            tvCardTitle.text = title
            val message: CharSequence? = typedArray.getText(R.styleable.InfoCardModule_infoCardMessageText)
            tvCardMessage.text = message

            // Dismissibility defaults to false, so the dismiss icon is gone unless the XML asks
            // for it.
            val isDismissible: Boolean = typedArray.getBoolean(R.styleable.InfoCardModule_infoCardIsDismissible, false)
            setDismissible(isDismissible)
            typedArray.recycle()
        }
        this.setOnClickListener { infoCardListener?.onActionButtonClicked() }
        // The icon has its own click listener, so a tap on it reports a cancel rather than a card
        // action.
        cardImgDismiss.setOnClickListener { infoCardListener?.onCancelButtonClicked() }
        stateListAnimator = AnimatorInflater.loadStateListAnimator(ctx, R.animator.scale_down_animation)
    }

    fun setTitleText(title: String) {
        tvCardTitle.text = title
    }

    fun setMessageText(message: String) {
        tvCardMessage.text = message
    }

    fun setDismissible(dismissible: Boolean) {
        // gone, not invisible, so a hidden icon takes up no layout space.
        if (dismissible) cardImgDismiss.visible() else cardImgDismiss.gone()
    }

    /**
     * Stores the type and sets a different gradient drawable for each of the three values.
     */
    fun setInfoCardType(infoCardType: InfoCardType) {
        this.infoCardType = infoCardType
        when (infoCardType) {
            InfoCardType.SINCE_LOGIN -> {
                setBackgroundResource(R.drawable.card_gradient_teal_purple)
            }
            InfoCardType.DONT_MISS -> {
                setBackgroundResource(R.drawable.card_gradient_blue_teal)
            }
            InfoCardType.HEADS_UP -> {
                setBackgroundResource(R.drawable.card_gradient_pink_orange_vertical)
            }
        }
    }

    fun setInfoCardListener(infoCardListener: InfoCardListener) {
        this.infoCardListener = infoCardListener
    }

    public enum class InfoCardType {
        SINCE_LOGIN, DONT_MISS, HEADS_UP
    }

    public interface InfoCardListener {
        fun onActionButtonClicked()
        fun onCancelButtonClicked()
    }
}
