/*
 * A checkable card that shows a text and an icon. Tapping its touch area flips the checked state,
 * and its drawable state gains state_checked while checked. The text, icon and checked flag can
 * come from XML attributes read in init, and the property setters keep the bound views updated.
 * setChecked is the single place that changes the flag, refreshes drawables and notifies the
 * listener. toggle, the click handler and state restore all go through it. Saved state holds only
 * the text and the flag, and child views' own state is left out.
 */
package com.intuit.coreui.uicomponents.custom

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.util.SparseArray
import android.view.AbsSavedState
import android.view.LayoutInflater
import android.view.View
import android.widget.Checkable
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.getDrawableOrThrow
import androidx.core.content.res.getStringOrThrow
import com.intuit.coreui.R
import com.intuit.coreui.databinding.LayoutSelectableIconCardBinding

class SelectableIconCard : ConstraintLayout, Checkable {
    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        init(context, attrs)
    }

    private var _binding: LayoutSelectableIconCardBinding? = null
    /**
     * Throws if read before init assigns _binding. Every constructor runs init, so afterwards this
     * always returns the inflated layout.
     */
    private val binding get() = _binding!!

    /**
     * The value is kept apart from the TextView so onSaveInstanceState can read it back directly.
     */
    private var selectableCardTextValue = ""
    var selectableCardText: String
        get() = selectableCardTextValue
        set(value) {
            selectableCardTextValue = value;
            binding.tvSelectableCardText.text = value;
        }

    private var selectableCardIconDrawable: Drawable? = null;
    var selectableCardIcon: Drawable?
        get() = selectableCardIconDrawable
        set(value) {
            selectableCardIconDrawable = value;
            binding.imgSelectableCardIcon.setImageDrawable(value);
        }

    private var isCheckedInternal = false
    private var checkedChangeListener: ((SelectableIconCard, Boolean) -> Unit)? = null

    private fun init(context: Context, attrs: AttributeSet?) {
        _binding = LayoutSelectableIconCardBinding.inflate(
            LayoutInflater.from(context),
            this
        )

        binding.vgTouchContainer.setOnClickListener {
            isChecked = !isChecked
        }

        if (attrs != null) {
            context.obtainStyledAttributes(
                attrs,
                R.styleable.SelectableIconCard,
                0,
                0
            ).apply {
                if (hasValue(R.styleable.SelectableIconCard_android_text)) {
                    selectableCardText =
                        getStringOrThrow(R.styleable.SelectableIconCard_android_text)
                }
                if (hasValue(R.styleable.SelectableIconCard_android_src)) {
                    selectableCardIcon =
                        getDrawableOrThrow(R.styleable.SelectableIconCard_android_src)
                }
                // Defaults to the current flag, which is false at this point, so a missing
                // attribute leaves the card unchecked. No listener can be set yet, so nothing is
                // notified.
                isChecked =
                    getBoolean(R.styleable.SelectableIconCard_android_checked, isChecked)

                recycle()
            }
        }
    }

    override fun setChecked(checked: Boolean) {
        // Returning on an unchanged value keeps the listener from firing on repeated calls, such
        // as setting true twice.
        if (checked == isCheckedInternal) {
            return
        }

        isCheckedInternal = checked
        refreshDrawableState()
        checkedChangeListener?.invoke(this, checked)
    }

    override fun toggle() {
        isChecked = !isChecked
    }

    @Override
    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // One extra slot is requested so that state_checked can be merged into the returned array.
        super.onCreateDrawableState(extraSpace + 1).apply {
            if (isChecked) {
                mergeDrawableStates(this, listOf(android.R.attr.state_checked).toIntArray())
                return this;
            }
            return this
        }
    }


    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable>) {
        // Children are not frozen on their own. The card saves and restores its text and flag
        // itself through onSaveInstanceState.
        dispatchFreezeSelfOnly(container)
    }

    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>) {
        dispatchThawSelfOnly(container)
    }

    @Override
    override fun onSaveInstanceState(): Parcelable? {
        // Only the text and the checked flag are written. The icon drawable is not part of the
        // saved state.
        val savedState = SavedState(super.onSaveInstanceState() ?: AbsSavedState.EMPTY_STATE)
        savedState.selectableCardText = selectableCardText;
        savedState.isChecked = isChecked;
        return savedState;
    }

    @Override
    override fun onRestoreInstanceState(state: Parcelable?) {
        // States of any other class go straight to the parent, leaving the text and the flag
        // unchanged.
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }
        super.onRestoreInstanceState(state.getSuperState())
        selectableCardText = state.selectableCardText;
        // Because this goes through setChecked, a restore that changes the flag also refreshes the
        // drawable state and calls any listener already set.
        isChecked = state.isChecked;
    }

    override fun isChecked() : Boolean {
        return isCheckedInternal;
    }

    public fun setOnCheckedChangeListener(listener: ((SelectableIconCard, Boolean) -> Unit)?) {
        checkedChangeListener = listener
    }

    class SavedState : View.BaseSavedState {
        public var selectableCardText = ""
        public var isChecked = false

        constructor(superState: Parcelable) : super(superState)

        private constructor(parcelIn: Parcel) : super(parcelIn) {
            parcelIn.readString().also { selectableCardText = it ?: "" }
            // Fields are read in the order writeToParcel wrote them: the string first, then the
            // flag as 1 or 0.
            isChecked = parcelIn.readInt() == 1
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeString(selectableCardText)
            out.writeInt(if (isChecked) 1 else 0)
        }

        companion object {
            /**
             * JvmField exposes CREATOR as a static field, which Android's Parcelable unmarshalling
             * looks up by name.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(parcelIn: Parcel): SavedState {
                    return SavedState(parcelIn)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
