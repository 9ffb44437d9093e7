/*
 * Builds a list row on top of ConstraintLayout: it inflates the list_item layout into itself,
 * binds the child views to lateinit fields and then styles the three text lines via QBTDesignData.
 * Each public property writes straight into its child view, and most of them also show or hide
 * that view depending on the value. set(data) is a batch version that applies only the non-null
 * fields of a QBTListItemData, so anything left null keeps what the row already showed. All of
 * this relies on init having bound the views first.
 */
package com.brivador.android.rtb.components

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.brivador.android.hammerhead.R
import com.brivador.android.utils.QBTDesignData

open class QBTListItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(
    context, attrs, defStyleAttr
) {

    private lateinit var mTextView: AppCompatTextView
    private lateinit var mSecondaryTextView: AppCompatTextView
    private lateinit var mTertiaryTextView: AppCompatTextView
    private lateinit var mBeforeIconView: AppCompatImageView
    private lateinit var mBeforeAvatarView: AppCompatImageView
    private lateinit var mAfterIconView: AppCompatImageView
    private lateinit var mAfterTextView: AppCompatTextView
    /**
     * This is public, unlike the other views, so callers can reach the switch directly.
     */
    lateinit var mSwitch: SwitchCompat

    var text: String
        get() = mTextView.text.toString()
        set(text) {
            mTextView.text = text
        }

    /**
     * The getter reads back from the TextView, so after setting null it returns an empty string,
     * not null.
     */
    var secondary: String?
        get() = mSecondaryTextView.text.toString()
        set(secondary) {
            mSecondaryTextView.text = secondary
            // Blank text such as "  " is still written to the view, but the line is hidden.
            mSecondaryTextView.visibility = if (!secondary.isNullOrBlank()) View.VISIBLE else View.GONE
        }

    var tertiary: String?
        get() = mTertiaryTextView.text.toString()
        set(tertiary) {
            mTertiaryTextView.text = tertiary
            mTertiaryTextView.visibility = if (!tertiary.isNullOrBlank()) View.VISIBLE else View.GONE
        }

    // The icon and switch setters only update the views; the stored values are not kept.
    var beforeIcon: Drawable? = null
        set(icon) {
            setLeftIcon(icon)
        }

    var afterIcon: Drawable? = null
        set(icon) {
            setRightIcon(icon)
        }

    var avatarIcon: Drawable? = null
        set(avatar) {
            setAvatar(avatar)
        }

    /**
     * Unlike the other text setters, this one shows the view for any value, including null. It
     * also stores the value, so the getter returns the last value assigned.
     */
    var afterText: String? = null
        set(afterText) {
            mAfterTextView.text = afterText
            mAfterTextView.visibility = View.VISIBLE
            field = afterText
        }

    var switchIsChecked: Boolean? = null
        set(isChecked) {
            setSwitch(isChecked)
        }

    var switchOnChange: ((Boolean) -> Unit)? = null
        set(onChange) {
            setSwitchOnChangeAction(onChange)
        }

    /**
     * The drawable becomes the view's background rather than its image content, which differs from
     * setAvatar below.
     */
    private fun setLeftIcon(icon: Drawable?) {
        if (icon != null) {
            mBeforeIconView.background = icon
            mBeforeIconView.visibility = View.VISIBLE
        } else {
            mBeforeIconView.visibility = View.GONE
        }
    }

    private fun setRightIcon(icon: Drawable?) {
        if (icon != null) {
            mAfterIconView.background = icon
            mAfterIconView.visibility = View.VISIBLE
        } else {
            mAfterIconView.visibility = View.GONE
        }
    }

    private fun setAvatar(avatar: Drawable?) {
        if (avatar != null) {
            mBeforeAvatarView.setImageDrawable(avatar)
            mBeforeAvatarView.visibility = View.VISIBLE
        } else {
            mBeforeAvatarView.visibility = View.GONE
        }
    }

    /**
     * Null hides the switch and leaves its checked state unchanged. If a switchOnChange listener
     * is already attached, changing the state here triggers it.
     */
    private fun setSwitch(isChecked: Boolean?) {
        if (isChecked != null) {
            mSwitch.visibility = View.VISIBLE
            mSwitch.isChecked = isChecked
        } else {
            mSwitch.visibility = View.GONE
        }
    }

    /**
     * A null action leaves any earlier listener in place. A non-null action replaces it, since the
     * switch holds only one listener.
     */
    private fun setSwitchOnChangeAction(onChange: ((Boolean) -> Unit)?) {
        if (onChange != null) {
            mSwitch.setOnCheckedChangeListener { _, isChecked ->
                onChange(isChecked)
            }
        }
    }

    /**
     * For example, data with only primaryText = "Wi-Fi" and switchIsChecked = true sets the title
     * and shows a checked switch, and every other view stays as it was. The checked state is
     * applied before the new switchOnChange, so this call does not fire the new callback.
     */
    fun set(data: QBTListItemData) {
        data.primaryText?.let { this.text = it }
        data.secondaryText?.let { this.secondary = it }
        data.tertiaryText?.let { this.tertiary = it }
        data.beforeIcon?.let { this.beforeIcon = it }
        data.afterIcon?.let { this.afterIcon = it }
        data.avatarIcon?.let { this.avatarIcon = it }
        data.afterText?.let { this.afterText = it }
        data.switchIsChecked?.let { this.switchIsChecked = it }
        data.switchOnChange?.let { this.switchOnChange = it }
    }

    /**
     * This runs after the property initializers. Those write null into backing fields without
     * calling the setters, so the unbound lateinit views are not touched before this point.
     */
    init {
        // Binding must come first, because styling reads the lateinit views and would throw if
        // they were unbound.
        bindViews()
        redrawComponent()
    }

    private fun bindViews() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // With attachToRoot set to true, the layout's children are added to this row, so the
        // findViewById calls below search inside it.
        inflater.inflate(R.layout.list_item, this, true)
        mTextView = findViewById(R.id.list_item_textview)
        mSecondaryTextView = findViewById(R.id.list_item_secondary_textview)
        mTertiaryTextView = findViewById(R.id.list_item_tertiary_textview)
        mBeforeIconView = findViewById(R.id.list_item_before_icon)
        mBeforeAvatarView = findViewById(R.id.list_item_before_avatar)
        mAfterIconView = findViewById(R.id.list_item_after_icon)
        mAfterTextView = findViewById(R.id.list_item_after_textview)
        mSwitch = findViewById(R.id.list_item_after_switch)
    }

    private fun redrawComponent() {
        initTextStyles()
    }

    /**
     * Only the three text lines get theme typography here; the after-text view keeps its layout
     * styling.
     */
    private fun initTextStyles() {
        initTextViewTextStyle()
        initSecondaryTextViewTextStyle()
        initTertiaryTextViewTextStyle()
    }

    /**
     * Each text line passes its own set of six attribute ids (font, color, style, weight, height,
     * kern), all from the same default/secondary/tertiary family.
     */
    private fun initTextViewTextStyle() {
        QBTDesignData.setTypography(
            mTextView,
            R.attr.qbt_listItemDefaultFont,
            R.attr.qbt_listItemDefaultFontColor,
            R.attr.qbt_listItemDefaultFontStyle,
            R.attr.qbt_listItemDefaultFontWeight,
            R.attr.qbt_listItemDefaultFontHeight,
            R.attr.qbt_listItemDefaultFontKern
        )
    }

    private fun initSecondaryTextViewTextStyle() {
        QBTDesignData.setTypography(
            mSecondaryTextView,
            R.attr.qbt_listItemSecondaryFont,
            R.attr.qbt_listItemSecondaryFontColor,
            R.attr.qbt_listItemSecondaryFontStyle,
            R.attr.qbt_listItemSecondaryFontWeight,
            R.attr.qbt_listItemSecondaryFontHeight,
            R.attr.qbt_listItemSecondaryFontKern
        )
    }

    private fun initTertiaryTextViewTextStyle() {
        QBTDesignData.setTypography(
            mTertiaryTextView,
            R.attr.qbt_listItemTertiaryFont,
            R.attr.qbt_listItemTertiaryFontColor,
            R.attr.qbt_listItemTertiaryFontStyle,
            R.attr.qbt_listItemTertiaryFontWeight,
            R.attr.qbt_listItemTertiaryFontHeight,
            R.attr.qbt_listItemTertiaryFontKern
        )
    }
}
