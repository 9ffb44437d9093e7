/*
 * A gradient-backed card with a title, a message and an optional dismiss icon; its type decides
 * which gradient it shows. XML attributes are applied in init only when attrs is non-null, and the
 * public setters change the same views later. Tapping the card calls onActionButtonClicked and
 * tapping the dismiss icon calls onCancelButtonClicked, both on one listener. Until
 * setInfoCardListener is called, clicks do nothing. A state-list animator gives the card its
 * pressed-state animation.
 */
package com.intuit.qbdsandroid.uicomponents

import android.animation.AnimatorInflater
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.utils.gone
import com.intuit.qbdsandroid.utils.visible

class InfoCardModule @JvmOverloads constructor(val ctx : Context,val attrs: AttributeSet? = null, val defStyleAttr: Int = 0):
        ConstraintLayout(ctx, attrs, defStyleAttr) {

    private var infoCardListener: InfoCardListener? = null
    private lateinit var tvCardTitle: TextView
    private lateinit var tvCardMessage: TextView
    private lateinit var cardImgDismiss: ImageView
    /**
     * Kept in step with the applied background by setInfoCardType.
     */
    private var infoCardType: InfoCardType? = null

    init {
        View.inflate(context, R.layout.info_card_layout, this)
        tvCardTitle = findViewById(R.id.tvCardTitle)
        tvCardMessage = findViewById(R.id.tvCardMessage)
        cardImgDismiss = findViewById(R.id.cardImgDismiss)

        // When the card is created in code without attrs, no type background is set, and the
        // title, message and dismiss icon keep their layout defaults.
        if(attrs != null) {
            val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.InfoCardModule, 0, 0)
            // The default is SINCE_LOGIN's ordinal, which is 0.
            val cardIndex = typedArray.getInteger(R.styleable.InfoCardModule_infoCardType, InfoCardType.SINCE_LOGIN.ordinal)

            // The literal numbers follow the enum's declaration order. Any other value, such as 5,
            // falls back to SINCE_LOGIN.
            infoCardType = when(cardIndex) {
                0 -> InfoCardType.SINCE_LOGIN
                1 -> InfoCardType.DONT_MISS
                2 -> InfoCardType.HEADS_UP
                else -> InfoCardType.SINCE_LOGIN
            }

            infoCardType?.let { setInfoCardType(it) }
            // getText returns null for a missing attribute, which clears the layout's text for the
            // title and, on the next line, the message.
            tvCardTitle.text = typedArray.getText(R.styleable.InfoCardModule_infoCardTitleText)
            tvCardMessage.text = typedArray.getText(R.styleable.InfoCardModule_infoCardMessageText)
            // If the attribute is absent, the default of false hides the dismiss icon.
            setDismissible(typedArray.getBoolean(R.styleable.InfoCardModule_infoCardIsDismissible, false))
            typedArray.recycle()
        }

        // The dismiss icon has its own click listener, so tapping it fires only the cancel
        // callback and not this one.
        setOnClickListener {
            infoCardListener?.onActionButtonClicked()
        }

        cardImgDismiss.setOnClickListener {
            infoCardListener?.onCancelButtonClicked()
        }

        stateListAnimator = AnimatorInflater.loadStateListAnimator(ctx, R.animator.scale_down_animation)
    }

    fun setTitleText(title: String) {
        tvCardTitle.text = title
    }

    fun setMessageText(message: String) {
        tvCardMessage.text = message
    }

    fun setDismissible(dismissible: Boolean) {
        if(dismissible) {
            cardImgDismiss.visible()
        } else {
            cardImgDismiss.gone()
        }
    }

    fun setInfoCardType(infoCardType: InfoCardType) {
        this.infoCardType = infoCardType
        // Each type maps to exactly one gradient drawable set as the card background.
        when(infoCardType) {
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

    /**
     * Replaces any listener set earlier.
     */
    fun setInfoCardListener(infoCardListener: InfoCardListener) {
        this.infoCardListener = infoCardListener
    }

    interface InfoCardListener {
        fun onActionButtonClicked()
        fun onCancelButtonClicked()
    }

    enum class InfoCardType {
        SINCE_LOGIN,
        DONT_MISS,
        HEADS_UP
    }

}
