/*
 * Shows an icon and a text label as a checkable card whose checked state flips when its inner
 * touch container is tapped. The icon and text setters write straight into the inflated binding,
 * so they work only after init has run, and every constructor runs it. The checked flag adds
 * state_checked to the drawable state and notifies an optional listener, but only when the value
 * actually changes. Text and checked state are saved in a custom SavedState, and child views are
 * kept from saving their own state.
 */
package com.intuit.qbdsandroid.uicomponents.custom

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.util.SparseArray
import android.view.AbsSavedState
import android.view.LayoutInflater
import android.widget.Checkable
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.getDrawableOrThrow
import androidx.core.content.res.getStringOrThrow
import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.databinding.LayoutSelectableIconCardBinding

class SelectableIconCard : ConstraintLayout, Checkable {

    private var _binding: LayoutSelectableIconCardBinding? = null
    /**
     * Throws if read before init sets _binding; every constructor calls init before anything else
     * touches it.
     */
    private val binding get() = _binding!!

    private var checkedChangeListener: ((SelectableIconCard, Boolean) -> Unit)? = null
    /**
     * Backing field for the Checkable contract; isChecked and setChecked both go through it.
     */
    private var isCheckedInternal = false

    var selectableCardIcon: Drawable? = null
        set(value) {
            field = value
            binding.imgSelectableCardIcon.setImageDrawable(value)
        }

    var selectableCardText: String = ""
        set(value) {
            field = value
            binding.tvSelectableCardText.text = value
        }


    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet? = null) {
        // Inflating with this as the parent attaches the card layout directly to this view.
        _binding = LayoutSelectableIconCardBinding.inflate(LayoutInflater.from(context), this)
        binding.vgTouchContainer.setOnClickListener {
            // Going through isChecked runs setChecked, so the drawable state and the listener stay
            // in step with the tap.
            isChecked = !isChecked
        }

        attrs?.let { set ->
            val attributes = context.obtainStyledAttributes(set, R.styleable.SelectableIconCard, 0, 0)
            with(attributes) {
                // hasValue guards the OrThrow getters, so a missing text or src leaves the current
                // empty text or null icon.
                if (hasValue(R.styleable.SelectableIconCard_android_text)) {
                    selectableCardText = getStringOrThrow(R.styleable.SelectableIconCard_android_text)
                }
                if (hasValue(R.styleable.SelectableIconCard_android_src)) {
                    selectableCardIcon = getDrawableOrThrow(R.styleable.SelectableIconCard_android_src)
                }
                // Defaults to the current false flag, so an absent attribute causes no change. The
                // listener is still null at this point, so no callback fires during construction.
                isChecked = getBoolean(R.styleable.SelectableIconCard_android_checked, isCheckedInternal)
                recycle()
            }
        }
    }

    override fun setChecked(checked: Boolean) {
        // Setting the same value again does nothing: there is no drawable refresh and no callback.
        if (isCheckedInternal != checked) {
            isCheckedInternal = checked
            // Triggers onCreateDrawableState, which adds or drops state_checked for the background
            // and tinting.
            refreshDrawableState()
            checkedChangeListener?.invoke(this, isCheckedInternal)
        }
    }

    override fun toggle() {
        isChecked = !isCheckedInternal
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // Reserves one extra slot, because mergeDrawableStates writes state_checked into the spare
        // space of the array it is given.
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        if (isChecked) {
            mergeDrawableStates(drawableState, intArrayOf(android.R.attr.state_checked))
        }
        return drawableState
    }

    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable>) {
        // Saves and restores only this view, so the children inside the binding keep no state of
        // their own. The card's text and check come back solely through SavedState.
        dispatchFreezeSelfOnly(container)
    }

    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>) {
        dispatchThawSelfOnly(container)
    }

    override fun onSaveInstanceState(): Parcelable {
        // The SavedState constructor needs a non-null parent state, so an empty placeholder stands
        // in when the parent returns null.
        val superState = super.onSaveInstanceState() ?: AbsSavedState.EMPTY_STATE
        return SavedState(superState).apply {
            this.selectableCardText = this@SelectableIconCard.selectableCardText
            this.isChecked = this@SelectableIconCard.isChecked
        }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // A state this class did not write goes to the parent unchanged, and nothing here is
        // updated.
        if (state !is SelectableIconCard.SavedState) {
            super.onRestoreInstanceState(state)
            return
        }

        // The parent state is unwrapped and restored first. Assigning isChecked then runs
        // setChecked, so a listener already set is notified if the restored value differs.
        super.onRestoreInstanceState(state.superState)
        selectableCardText = state.selectableCardText
        isChecked = state.isChecked
    }

    override fun isChecked(): Boolean {
        return isCheckedInternal
    }

    fun setOnCheckedChangeListener(listener: ((checkableView: SelectableIconCard, isChecked: Boolean) -> Unit)?) {
        checkedChangeListener = listener
    }

    internal class SavedState : BaseSavedState {

        var selectableCardText: String = ""
        var isChecked: Boolean = false

        constructor(superState: Parcelable) : super(superState)

        /**
         * Fields must be read in the same order writeToParcel wrote them: the string first, then
         * the int.
         */
        private constructor(parcelIn: Parcel) : super(parcelIn) {
            selectableCardText = parcelIn.readString() ?: ""
            // The flag is stored as an int, with 1 meaning checked and 0 meaning unchecked.
            isChecked = parcelIn.readInt() == 1
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)

            out.writeString(selectableCardText)
            out.writeInt(if (isChecked) 1 else 0)
        }

        companion object {
            /**
             * Exposes CREATOR as a static field, which is where Parcelable unmarshalling looks for
             * the factory.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> = object :
                Parcelable.Creator<SavedState> {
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
