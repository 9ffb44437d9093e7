package com.intuit.qbdsandroid.uicomponents.custom

import android.content.Context
import android.content.res.TypedArray
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.AbsSavedState
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout

import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.databinding.LayoutDashBusinessHeaderCardBinding
import com.intuit.qbdsandroid.utils.setExtendedHtmlText
import com.intuit.qbdsandroid.utils.gone
import com.intuit.qbdsandroid.utils.visible

class DashBusinessHeaderCard : ConstraintLayout {
    private var _binding: LayoutDashBusinessHeaderCardBinding? = null
    /**
     * This throws if it is read before inflation. Every constructor calls initialize first, so the
     * setters can use it.
     */
    private val binding get() = _binding!!

    /** Keeps the message of the header */
    private var message: String = ""

    /** Keeps the title of the header */
    private var title: String = ""

    /**
     * Basic constructor
     * @param context the context
     */
    constructor(context: Context) : super(context) {
        initialize(context, null)
    }

    /**
     * Constructor with attrs
     * @param context the context
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initialize(context, attrs)
    }

    /**
     * Constructor with attrs and defStyleAttr
     * @param context the context
     */
    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initialize(context, attrs)
    }

    private fun initialize(context: Context, attrs: AttributeSet?) {
        // Passing this as the parent attaches the inflated views directly to the card.
        _binding = LayoutDashBusinessHeaderCardBinding.inflate(LayoutInflater.from(context), this)

        attrs?.let {
            var array: TypedArray = context.obtainStyledAttributes(
                it,
                R.styleable.DashBusinessHeaderCard,
                0, 0
            )

            // A missing attribute reads as null. orEmpty turns it into "" so the setters always
            // get a String.
            title = array.getString(R.styleable.DashBusinessHeaderCard_dashHeaderTitle).orEmpty()
            // Without attrs neither setter runs, so the views keep the layout's own defaults.
            setTitle(title)
            message = array.getString(R.styleable.DashBusinessHeaderCard_dashHeaderMessage).orEmpty()
            setMessage(message)

            // Every read from the array must come before this line, because the array is returned
            // to the pool here.
            array.recycle()
        }
    }

    /**
     * Setter function for title.
     * @param value : String
     */
    fun setTitle(value: String) {
        this.title = value
        binding.tvTitle.setExtendedHtmlText(value)
    }

    /**
     * Setter function for message. Hides the message view when the value is blank.
     * @param value : String
     */
    fun setMessage(value: String) {
        this.message = value
        binding.tvMessage.setExtendedHtmlText(value)
        // The value is never null here, so only blank matters. A whitespace-only message also
        // hides the view.
        if (value.isNullOrBlank()) {
            binding.tvMessage.gone()
        } else {
            binding.tvMessage.visible()
        }
    }

    /**
     * Getter function for title.
     * @return : String
     */
    fun getTitle(): String {
        return this.title
    }

    /**
     * Getter function for message.
     * @return : String
     */
    fun getMessage(): String {
        return this.message
    }

    // region SAVES THE COMPONENT'S STATE
    override fun onSaveInstanceState(): Parcelable {
        // The parent state can be null, but SavedState needs a non-null Parcelable, so EMPTY_STATE
        // stands in.
        return SavedState(super.onSaveInstanceState() ?: AbsSavedState.EMPTY_STATE).also {
            it.title = title
            it.message = message
        }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // A state this card did not produce goes to super unchanged.
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }

        // Super gets the unwrapped parent state, never this SavedState.
        super.onRestoreInstanceState(state.superState)
        setTitle(state.title)
        setMessage(state.message)
    }

    class SavedState : BaseSavedState {

        var title: String = ""
        var message: String = ""

        /**
         * Constructor
         * @param superState : Parcelable
         */
        constructor(superState: Parcelable) : super(superState)

        /**
         * Constructor with parcelIn param
         * @param parcelIn : Parcel
         */
        private constructor(parcelIn: Parcel) : super(parcelIn) {
            // The read order must match writeToParcel: title, then message.
            this.title = parcelIn.readString().orEmpty()
            this.message = parcelIn.readString().orEmpty()
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeString(title)
            out.writeString(message)
        }

        companion object {
            /* Required field that makes Parcelables from a Parcel */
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
    // endregion
}
