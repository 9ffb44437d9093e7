/*
 * A text view that draws a rounded status label whose text, text colour, fill and border come from
 * one of seven badge types, with optional overrides for text, fill colour and border colour. At
 * construction, XML attributes are read first, then padding, text, typography and a fresh
 * background drawable are applied in that order. Later setter calls redo only the affected part:
 * the type setter rebuilds text, typography and background, while the colour setters edit the
 * current background in place. In the layout editor, theme lookups are skipped and fixed colours
 * are drawn instead.
 */
package com.intuit.uicomponents

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

class IDSTextStatusBadge : AppCompatTextView {

    /**
     * The XML integer for the type is used as an index into values(), so the attribute's values
     * must follow this order, from CUSTOM = 0 through DRAFT = 6.
     */
    enum class IDSTextStatusBadgeType { CUSTOM, INFO, SUCCESS, WARNING, CRITICAL, PENDING, DRAFT }

    /**
     * Zero, the default when the attribute is absent, gives a fully transparent stroke. The setter
     * only restrokes an existing background; the stroke is also reapplied whenever the background
     * is rebuilt.
     */
    var backgroundBorderColor = 0
        set(backgroundBorderColor) {
            field = backgroundBorderColor
            this.updateBackgroundBorderColor()
        }

    /**
     * Zero counts as unset, so the type's themed fill is used instead; a colour that is explicitly
     * fully transparent is therefore also replaced by the themed fill.
     */
    var messageTextBackgroundColor = 0
        set(messageTextBackgroundColor) {
            field = messageTextBackgroundColor
            this.updateMessageTextBackgroundColor()
        }

    // Assigned directly while reading XML attributes, so the badge is not redrawn before it is set up
    private var badgeType = IDSTextStatusBadgeType.CUSTOM

    /**
     * Setting the type rebuilds text, typography and background, but a non-empty messageText still
     * wins over the type's default label.
     */
    var textStatusBadgeType: IDSTextStatusBadgeType
        get() = badgeType
        set(textStatusBadgeType) {
            badgeType = textStatusBadgeType
            this.updateBadgeByType()
        }

    /**
     * Empty means the type's default string is shown; the setter updates the displayed text right
     * away.
     */
    var messageText = ""
        set(messageText) {
            field = messageText
            this.initMessageText()
        }


    /**
     * Passes the offsets unchanged to Utility.getBoundedDrawableFromView with this view.
     */
    fun getDrawable(offsetX: Int = 0, offsetY: Int = 0) = Utility.getBoundedDrawableFromView(this, offsetX, offsetY)

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        // The normal path needs theme attributes; XML must be read first because the later steps
        // depend on the badge type and the overrides.
        if (!this.isInEditMode) {
            this.initXmlAttributes(attrs)
            this.initMessageTextView()
            this.initMessageText()
            this.initMessageTextTypography()
            this.initBackgroundDrawable()
        } else {
            // Edit-mode preview: reads only the type attribute and draws a GradientDrawable with
            // fixed colours instead of the themed resource drawable.
            val a = context.theme.obtainStyledAttributes(
                attrs, R.styleable.IDSTextStatusBadge, 0, 0
            )

            this.badgeType = IDSTextStatusBadgeType.values()[a.getInt(R.styleable.IDSTextStatusBadge_textStatusBadgeType, 0)]
            a.recycle()

            val messageTextId = this.getMessageTextIdByType()
            // Starts with the INFO colour, so CUSTOM and INFO both preview with this fill.
            var backgroundColor = "#0077C5" // Information - default
            when (this.textStatusBadgeType) {
                IDSTextStatusBadgeType.SUCCESS -> backgroundColor = "#108000" // GREEN
                IDSTextStatusBadgeType.WARNING -> backgroundColor = "#F95700" // ORANGE
                IDSTextStatusBadgeType.CRITICAL -> backgroundColor = "#D52B1E" // RED
                IDSTextStatusBadgeType.PENDING -> backgroundColor = "#8D9096" // GRAY
                IDSTextStatusBadgeType.DRAFT -> backgroundColor = "#D4D7DC" // GRAY_LIGHT
                else -> {}
            } //INFO is already the default

            setText(messageTextId)
            // DRAFT has a light fill, so it gets dark text; every other type previews with white
            // text.
            if (textStatusBadgeType === IDSTextStatusBadgeType.DRAFT) {
                setTextColor(Color.parseColor("#6B6C72"))
            } else {
                setTextColor(Color.WHITE)
            }
            // These are raw pixel values, not scaled by density.
            setPadding(10, 0, 10, 0)
            minWidth = 100

            val gd = GradientDrawable()
            gd.setColor(
                ColorStateList.valueOf(
                    Color.parseColor(
                        backgroundColor
                    )
                )
            )
            gd.cornerRadius = 50f //To increase/decrease the rounded corners
            ViewCompat.setBackground(this, gd)
        }
    }


    /**
     * Changes only the stroke of the current background; when no background is set yet, as during
     * XML reading, nothing happens.
     */
    private fun updateBackgroundBorderColor() {
        val borderDrawable: GradientDrawable?
        if (background != null) {
            borderDrawable = background as GradientDrawable
            this.setBackgroundBorderStroke(borderDrawable)
        }
    }

    /**
     * Runs the same three steps as construction, minus padding and XML, so a type change keeps the
     * existing padding.
     */
    private fun updateBadgeByType() {
        this.initMessageText()
        this.initMessageTextTypography()
        this.initBackgroundDrawable()
    }

    /**
     * Changes only the fill of the current background; a later type change keeps this colour
     * because getBackgroundColorPerType reads the same field.
     */
    private fun updateMessageTextBackgroundColor() {
        val borderDrawable: GradientDrawable?
        if (background != null) {
            borderDrawable = background as GradientDrawable
            borderDrawable.setColor(messageTextBackgroundColor)
        }
    }

    private fun initMessageTextView() {
        this.initPadding()
    }

    /**
     * Theme padding strings are normalised from "dip" to "dp" and joined in left, top, right,
     * bottom order. For example, "8dip" and "2dip" become "8dp 2dp 8dp 2dp", which
     * getThemedIntegerArray parses.
     */
    private fun initPadding() {
        var paddingHorizontal =
            IDSBaseDesignData.getThemedResourceString(this.context, R.attr.ids_badge_container_default_padding_horizontal).toString()
        paddingHorizontal = paddingHorizontal.replace("dip", "dp")
        var paddingVertical =
            IDSBaseDesignData.getThemedResourceString(this.context, R.attr.ids_badge_container_default_padding_vertical).toString()
        paddingVertical = paddingVertical.replace("dip", "dp")
        val paddings = "$paddingHorizontal $paddingVertical $paddingHorizontal $paddingVertical"

        val paddingValues: ArrayList<Int> = IDSBaseDesignData.getThemedIntegerArray(paddings)
        // With fewer than four parsed values, neither padding nor includeFontPadding is changed.
        if (paddingValues.size >= 4) {
            val left = paddingValues[0]
            val top = paddingValues[1]
            val right = paddingValues[2]
            val bottom = paddingValues[3]
            this.setPadding(left, top, right, bottom)
            this.includeFontPadding = IDSBaseDesignData.getThemedBoolean(this.context, R.attr.ids_includeFontPadding)
        }
    }

    /**
     * Called from the messageText setter while XML is read and again in init. The type is read
     * before the text, so the default label already matches the type.
     */
    private fun initMessageText() {

        if (this.messageText.isNotEmpty()) {
            this.text = this.messageText
        } else {
            val messageTextId = this.getMessageTextIdByType()
            this.setText(messageTextId)
        }
    }


    /**
     * CUSTOM falls to the else branch and gets its own default string.
     */
    @StringRes
    private fun getMessageTextIdByType(): Int {
        val textResId: Int
        when (this.textStatusBadgeType) {
            IDSTextStatusBadgeType.INFO -> textResId = R.string.ids_text_status_badge_info_text
            IDSTextStatusBadgeType.SUCCESS -> textResId = R.string.ids_text_status_badge_success_text
            IDSTextStatusBadgeType.WARNING -> textResId = R.string.ids_text_status_badge_warning_text
            IDSTextStatusBadgeType.CRITICAL -> textResId = R.string.ids_text_status_badge_critical_text
            IDSTextStatusBadgeType.PENDING -> textResId = R.string.ids_text_status_badge_pending_text
            IDSTextStatusBadgeType.DRAFT -> textResId = R.string.ids_text_status_badge_draft_text
            else -> textResId = R.string.ids_text_status_badge_custom_text
        }

        return textResId
    }


    private fun initMessageTextTypography() {
        // The font colour attribute depends on the type; family, style, size, weight and line
        // height use the same attributes for all types.
        IDSBaseDesignData.setTypography(
            this, this.getMessageTextFontColorAttr(),
            R.attr.ids_badge_label_default_font_family, R.attr.ids_textStatusBadge_messageTextNormalFontStyle,
            R.attr.ids_badge_label_default_font_size, R.attr.ids_badge_label_default_font_weight, R.attr.ids_badge_label_default_line_height
        )
    }

    /**
     * CUSTOM uses the default label colour rather than any status colour.
     */
    private fun getMessageTextFontColorAttr(): Int {
        val fontColorAttrRes: Int = when (this.textStatusBadgeType) {
            IDSTextStatusBadgeType.INFO -> R.attr.ids_badge_label_info_color
            IDSTextStatusBadgeType.SUCCESS -> R.attr.ids_badge_label_positive_color
            IDSTextStatusBadgeType.WARNING -> R.attr.ids_badge_label_attention_color
            IDSTextStatusBadgeType.CRITICAL -> R.attr.ids_badge_label_negative_color
            IDSTextStatusBadgeType.PENDING -> R.attr.ids_badge_label_neutral_color
            IDSTextStatusBadgeType.DRAFT -> R.attr.ids_badge_label_draft_color
            else -> R.attr.ids_badge_label_default_color
        }
        return fontColorAttrRes
    }


    /**
     * A new drawable is built on every call, so colour, radius and stroke are all reapplied from
     * the current fields.
     */
    private fun initBackgroundDrawable() {
        var drawable = ContextCompat.getDrawable(this.context, R.drawable.ids_text_status_badge_border)
        // mutate() gives this view its own drawable state, so changing the colour or stroke does
        // not alter other badges that load the same resource.
        drawable = drawable?.mutate() as GradientDrawable
        this.setBackgroundColor(drawable)
        this.setBackgroundRadius(drawable)
        this.setBackgroundBorderStroke(drawable)
        ViewCompat.setBackground(this, drawable)
    }

    private fun setBackgroundColor(borderDrawable: GradientDrawable) {
        borderDrawable.setColor(this.getBackgroundColorPerType())
    }

    @ColorInt
    private fun getBackgroundColorPerType(): Int {
        // An explicit fill colour overrides the type. Only the value 0 falls through to the themed
        // colour.
        var backgroundColor = this.messageTextBackgroundColor
        if (backgroundColor == 0) {
            backgroundColor = when (this.textStatusBadgeType) {
                IDSTextStatusBadgeType.INFO -> IDSBaseDesignData.getThemedColor(this.context, R.attr.ids_badge_container_info_background_color)
                IDSTextStatusBadgeType.SUCCESS -> IDSBaseDesignData.getThemedColor(this.context, R.attr.ids_badge_container_positive_background_color)
                IDSTextStatusBadgeType.WARNING -> IDSBaseDesignData.getThemedColor(this.context, R.attr.ids_badge_container_attention_background_color)
                IDSTextStatusBadgeType.CRITICAL -> IDSBaseDesignData.getThemedColor(this.context, R.attr.ids_badge_container_negative_background_color)
                IDSTextStatusBadgeType.PENDING -> IDSBaseDesignData.getThemedColor(this.context, R.attr.ids_badge_container_neutral_background_color)
                IDSTextStatusBadgeType.DRAFT -> IDSBaseDesignData.getThemedColor(this.context, R.attr.ids_badge_container_draft_background_color)
                else -> IDSBaseDesignData.getThemedColor(this.context, R.attr.ids_badge_container_info_background_color)
            }
        }
        return backgroundColor
    }

    private fun setBackgroundRadius(borderDrawable: GradientDrawable) {
        val backgroundRadius = IDSBaseDesignData.getThemedDimension(this.context, R.attr.ids_badge_container_default_border_radius)
        borderDrawable.cornerRadius = backgroundRadius.toFloat()
    }

    private fun setBackgroundBorderStroke(borderDrawable: GradientDrawable) {
        // The width comes from the theme, while the colour is whatever backgroundBorderColor holds
        // at the time of the call.
        val strokeWidth = IDSBaseDesignData.getThemedDimension(this.context, R.attr.ids_textStatusBadge_borderStrokeWidth)
        borderDrawable.setStroke(strokeWidth, this.backgroundBorderColor)
    }

    /**
     * This runs before any background exists, so the colour setters here only store values;
     * initBackgroundDrawable later applies them.
     */
    private fun initXmlAttributes(attrs: AttributeSet?) {
        val a = context.theme.obtainStyledAttributes(
            attrs, R.styleable.IDSTextStatusBadge, 0, 0
        )

        this.initBackgroundBorderColorXmlAttribute(a)
        // Type is read before message text so that the messageText setter, which may fall back to
        // the type's default label, sees the right type.
        this.initTextStatusBadgeTypeXmlAttribute(a)
        this.initMessageTextXmlAttribute(a)
        this.initMessageTextBackgroundColorXmlAttribute(a)

        a.recycle()
    }

    private fun initBackgroundBorderColorXmlAttribute(a: TypedArray) {
        this.backgroundBorderColor = a.getColor(R.styleable.IDSTextStatusBadge_backgroundBorderColor, 0)
    }

    private fun initMessageTextXmlAttribute(a: TypedArray) {
        // A missing attribute gives null; it is stored as an empty string so the type's default
        // label is shown.
        var messageText = a.getString(R.styleable.IDSTextStatusBadge_messageText)
        if (messageText == null) {
            messageText = ""
        }
        this.messageText = messageText
    }

    private fun initMessageTextBackgroundColorXmlAttribute(a: TypedArray) {
        this.messageTextBackgroundColor = a.getColor(R.styleable.IDSTextStatusBadge_messageTextBackgroundColor, 0)
    }


    private fun initTextStatusBadgeTypeXmlAttribute(a: TypedArray) {
        // Writes the backing field rather than textStatusBadgeType, so no rebuild runs before
        // padding and background are set up.
        this.badgeType = IDSTextStatusBadgeType.values()[a.getInt(R.styleable.IDSTextStatusBadge_textStatusBadgeType, 0)]
    }


    /**
     * Resolves the resource and goes through the messageText setter, so the displayed text updates
     * immediately.
     */
    fun setMessageText(resStringId: Int) {
        this.messageText = resources.getString(resStringId)
    }


}
