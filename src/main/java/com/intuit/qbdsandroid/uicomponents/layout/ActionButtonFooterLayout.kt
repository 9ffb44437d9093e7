/*
 * Shows a footer with up to two action buttons and reports clicks as request codes to a registered
 * listener. init inflates the layout, reads the optional XML attributes into a ButtonItem list and
 * assigns buttonItems, whose setter calls initView to decide which buttons are shown. With two
 * items, actionBtn1 is hidden and actionBtn1Alt shows the first item beside actionBtn2. The
 * setters and the click listener find views by each item's index in buttonItems, so index 0 always
 * drives actionBtn1 and actionBtn1Alt, and index 1 drives actionBtn2.
 */
package com.intuit.qbdsandroid.uicomponents.layout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.utils.gone
import com.intuit.qbdsandroid.utils.visible

/**
 * A simple layout helps the implementation of the action button footer component.
 */
class ActionButtonFooterLayout : ConstraintLayout {

  private lateinit var actionBtn1: Button
  private lateinit var actionBtn1Alt: Button
  private lateinit var actionBtn2: Button

  private var actionButtonItemClickListener: ActionButtonItemClickListener? = null

  /**
   * Every assignment redraws the buttons through initView. The getter returns a new ArrayList, so
   * changing that list does not change the footer, but its ButtonItem objects are shared and can
   * still be changed in place.
   */
  var buttonItems: List<ButtonItem> = emptyList()
    set(value) {
      field = value
      initView()
    }
    get() = ArrayList(field)

  /**
   * Read only from the actionBtn2StyleSecondary attribute, and used by setActionBtn1AltStyle
   * whenever the first item is drawn or enabled.
   */
  private var isActionBtn2StyleSecondary: Boolean = false

  constructor(context: Context) : super(context) {
    init(context, null)
  }

  constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    init(context, attrs)
  }

  constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
      context, attrs, defStyleAttr) {
    init(context, attrs)
  }

  private fun init(context: Context, attrs: AttributeSet?) {
    // The layout must be inflated before the findViewById calls below, because the lateinit
    // buttons are assigned from it.
    View.inflate(context, R.layout.layout_action_button_footer, this)

    actionBtn1 = findViewById(R.id.actionBtn1)
    actionBtn2 = findViewById(R.id.actionBtn2)
    actionBtn1Alt = findViewById(R.id.actionBtn1Alt)

    val styledAttributes = context.theme.obtainStyledAttributes(
        attrs,
        R.styleable.ActionButtonFooterLayout,
        0,
        0
    )

    try {
      val buttonItems = ArrayList<ButtonItem>()
      // The second button's attributes are checked only when the first request code is present, so
      // a second button declared on its own is ignored. The request code is read with
      // getResourceId and falls back to -1.
      if (styledAttributes.hasValue(R.styleable.ActionButtonFooterLayout_actionBtn1RequestCode)) {
        buttonItems.add(
            ButtonItem(
                styledAttributes.getString(R.styleable.ActionButtonFooterLayout_actionBtn1Text)
                    ?: "",
                styledAttributes.getResourceId(
                    R.styleable.ActionButtonFooterLayout_actionBtn1RequestCode,
                    -1
                ),
                styledAttributes.getBoolean(
                    R.styleable.ActionButtonFooterLayout_actionBtn1Enabled,
                    true
                )
            )
        )

        if (styledAttributes.hasValue(R.styleable.ActionButtonFooterLayout_actionBtn2RequestCode)) {
          buttonItems.add(
              ButtonItem(
                  styledAttributes.getString(R.styleable.ActionButtonFooterLayout_actionBtn2Text)
                      ?: "",
                  styledAttributes.getResourceId(
                      R.styleable.ActionButtonFooterLayout_actionBtn2RequestCode,
                      -1
                  ),
                  styledAttributes.getBoolean(
                      R.styleable.ActionButtonFooterLayout_actionBtn2Enabled,
                      true
                  )
              )
          )
        }
      }

      if (styledAttributes.hasValue(R.styleable.ActionButtonFooterLayout_actionBtn2StyleSecondary)) {
        isActionBtn2StyleSecondary =
            styledAttributes.getBoolean(R.styleable.ActionButtonFooterLayout_actionBtn2StyleSecondary, false)
      }

      // This runs after the style flag above is read, so this first initView uses that style.
      this.buttonItems = buttonItems
    } finally {
      // Recycling in finally returns the TypedArray even if reading an attribute throws.
      styledAttributes.recycle()
    }

    actionBtn1.setOnClickListener(clickListener)
    actionBtn2.setOnClickListener(clickListener)
    actionBtn1Alt.setOnClickListener(clickListener)
  }

  /**
   * Examples: an empty list hides all three buttons. One item shows actionBtn1 and hides
   * actionBtn1Alt and actionBtn2. Two items hide actionBtn1 and show actionBtn1Alt and actionBtn2.
   * Items after the second are never drawn.
   */
  private fun initView() {
    if (buttonItems.isNotEmpty()) {
      actionBtn1.text = buttonItems[0].text
      actionBtn1.isEnabled = buttonItems[0].enabled
      actionBtn1.visible()

      actionBtn1Alt.text = buttonItems[0].text
      actionBtn1Alt.isEnabled = buttonItems[0].enabled
      actionBtn1Alt.visible()

      setActionBtn1AltStyle(isActionBtn2StyleSecondary)
    } else {
      actionBtn1.gone()
    }

    if (buttonItems.size >= 2) {
      actionBtn2.text = buttonItems[1].text
      actionBtn2.isEnabled = buttonItems[1].enabled
      actionBtn2.visible()

      actionBtn1.gone()
      actionBtn1Alt.visible()
    } else {
      actionBtn2.gone()
      actionBtn1Alt.gone()
    }
  }

  fun setButtonItemEnabled(buttonItem: ButtonItem, enabled: Boolean) {
    // The item is changed before the search, so if it is the same object that is in the list, it
    // still equals itself under data-class equality.
    buttonItem.enabled = enabled

    // Matching uses data-class equals on text, requestCode and enabled, so an equal copy also
    // matches, and equal items at both indices are all updated.
    buttonItems.forEachIndexed { index, item ->
      if (item == buttonItem) {
        when (index) {
          0 -> {
            actionBtn1.isEnabled = buttonItem.enabled
            actionBtn1Alt.isEnabled = buttonItem.enabled
            setActionBtn1AltStyle(isActionBtn2StyleSecondary)
          }
          1 -> actionBtn2.isEnabled = buttonItem.enabled
        }
      }
    }
  }

  fun setButtonItemText(buttonItem: ButtonItem, text: String) {
    buttonItem.text = text

    buttonItems.forEachIndexed { index, item ->
      if (item == buttonItem) {
        when (index) {
          0 -> {
            actionBtn1.text = buttonItem.text
            actionBtn1Alt.text = buttonItem.text
          }
          1 -> actionBtn2.text = buttonItem.text
        }
      }
    }
  }

  /**
   * Throws IndexOutOfBoundsException when buttonItems is empty.
   */
  fun setFirstButtonItemEnabled(enabled: Boolean) {
    setButtonItemEnabled(buttonItems[0], enabled)
  }

  fun setActionBtn1AltStyle(isSecondary: Boolean) {
    if (isSecondary) {
      actionBtn1Alt.setBackgroundResource(R.drawable.btn_pill_secondary_dark)
      actionBtn1Alt.setTextColor(
          ContextCompat.getColor(context, R.color.btn_pill_secondary_dark_text_color)
      )
    } else {
      actionBtn1Alt.setBackgroundResource(R.drawable.btn_pill_primary)
      actionBtn1Alt.setTextColor(
          ContextCompat.getColor(context, R.color.color_text_inverse)
      )
    }
  }

  fun getActionButtonItemClickListener(): ActionButtonItemClickListener? {
    return actionButtonItemClickListener
  }

  fun setActionButtonItemClickListener(actionButtonItemClickListener: ActionButtonItemClickListener?) {
    this.actionButtonItemClickListener = actionButtonItemClickListener
  }

  /**
   * The view id picks the item index. Buttons for missing items are hidden by initView, so in
   * normal use the index is present.
   */
  private val clickListener = View.OnClickListener { view ->
    actionButtonItemClickListener?.let {
      when (view.id) {
        R.id.actionBtn1 -> it.onClickActionButtonItem(buttonItems[0].requestCode)
        R.id.actionBtn1Alt ->it.onClickActionButtonItem(buttonItems[0].requestCode)
        R.id.actionBtn2 -> it.onClickActionButtonItem(buttonItems[1].requestCode)
      }
    }
  }

  interface ActionButtonItemClickListener {
    fun onClickActionButtonItem(buttonItemRequestCode: Int);
  }

  data class ButtonItem @JvmOverloads constructor(
      var text: String,
      var requestCode: Int,
      var enabled: Boolean = true
  )
}
