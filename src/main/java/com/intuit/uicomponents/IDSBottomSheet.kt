/*
 * A FrameLayout that inflates its own grabber and content frame and attaches a BottomSheetBehavior
 * to itself, so that it can act as a bottom sheet inside a CoordinatorLayout. Construction runs
 * the following steps in order: inflation, view binding, reading peek height, hideable and content
 * layout from XML, behavior setup, and theming. The XML values and content are applied only on the
 * first global layout. The bottomSheetBehavior getter attaches a new behavior whenever the current
 * layout params carry none, and content may only be added while the parent is a CoordinatorLayout.
 */
package com.intuit.uicomponents

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.annotation.LayoutRes
import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.bottomsheet.BottomSheetBehavior

/*
 * The base class for the bottom sheet component of the design system
 */
open class IDSBottomSheet @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Stays 0 without XML attributes; with attributes a missing peekHeight becomes -1.
     */
    private var peekHeight: Int = 0
    private var hideable: Boolean = false
    @LayoutRes
    private var contentLayoutId: Int = 0
    lateinit var grabber: ImageView
    lateinit var contentView: FrameLayout
    /**
     * Kept so that repeated setups reuse one params object, each time with a fresh behavior.
     */
    private var bottomSheetLayoutParams: CoordinatorLayout.LayoutParams? = null

    init {
        init(attrs)
    }

    val bottomSheetBehavior: BottomSheetBehavior<FrameLayout>
        get() {
            // Expects CoordinatorLayout params; any other params type makes this cast throw.
            if ((layoutParams as CoordinatorLayout.LayoutParams).behavior == null) {
                setupBottomSheetBehavior()
            }
            return BottomSheetBehavior.from(this)
        }

    fun addBottomSheetContentView(child: View?) {
        validateRequiredParentView()
        contentView.addView(child)
    }

    fun addBottomSheetContentView(@LayoutRes childLayoutResId: Int) {
        validateRequiredParentView()
        contentView.addView(inflate(context, childLayoutResId, null))
    }

    private fun validateRequiredParentView() {
        // Throws IllegalArgumentException with the message below when the parent is anything else,
        // including null.
        require(parent is CoordinatorLayout) { BOTTOM_SHEET_NOT_IN_COORDINATOR_LAYOUT_EXCEPTION_MESSAGE }
    }

    private fun init(attrs: AttributeSet?) {
        // Attaches the layout as a child of this view; bindView depends on it running first.
        inflate(context, R.layout.ids_bottom_sheet_view, this)
        bindView()
        initAttributes(attrs)
        initBottomSheetBehavior()
        initBottomSheet()
        initDesignData()
    }

    private fun bindView() {
        grabber = findViewById(R.id.idsBottomSheetGrabberImageView)
        contentView = findViewById(R.id.idsBottomSheetContentView)
    }

    private fun initAttributes(attrs: AttributeSet?) {
        if (attrs != null) {
            val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.IDSBottomSheet, 0, 0)
            peekHeight = typedArray.getDimensionPixelSize(R.styleable.IDSBottomSheet_peekHeight, -1)
            hideable = typedArray.getBoolean(R.styleable.IDSBottomSheet_hideable, false)
            contentLayoutId = typedArray.getResourceId(R.styleable.IDSBottomSheet_contentLayout, 0)
            typedArray.recycle()
        }
    }

    private fun initBottomSheet() {
        updateBottomSheetProperties()
    }

    private fun updateBottomSheetProperties() {
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

            override fun onGlobalLayout() {
                // Removing itself first makes this body run only once.
                viewTreeObserver.removeOnGlobalLayoutListener(this)

                if (contentLayoutId != 0) {
                    // Runs after layout, so a content layout given in XML requires the
                    // CoordinatorLayout parent or throws here.
                    addBottomSheetContentView(contentLayoutId)
                }

                // The XML peek height replaces only a behavior value of 0, so a non-zero value
                // already set on the behavior is kept.
                if (bottomSheetBehavior.peekHeight == 0) {
                    bottomSheetBehavior.peekHeight = peekHeight
                }

                // XML can only switch hiding on; a behavior that is already hideable stays
                // hideable.
                if (!bottomSheetBehavior.isHideable) {
                    bottomSheetBehavior.isHideable = hideable
                }
            }
        })
    }

    private fun initBottomSheetBehavior() {
        setupBottomSheetBehavior()
    }

    private fun setupBottomSheetBehavior() {
        if (bottomSheetLayoutParams == null) {
            bottomSheetLayoutParams = CoordinatorLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        }
        // A new behavior replaces any earlier one, which drops the peek height and hideable
        // settings it held.
        bottomSheetLayoutParams!!.behavior = BottomSheetBehavior<View>()
        layoutParams = bottomSheetLayoutParams
    }

    private fun initDesignData() {
        setBackgroundColor(IDSBaseDesignData.getThemedColor(context, R.attr.ids_drawer_bottom_sheet_container_default_background_color))
        elevation = IDSBaseDesignData.getThemedDimension(context, R.attr.ids_drawer_container_default_elevation).toFloat()

        // The margins are changed on the existing params object rather than assigned as new
        // params.
        val grabberLayoutParams = grabber.layoutParams as ViewGroup.MarginLayoutParams
        grabberLayoutParams.topMargin = IDSBaseDesignData.getThemedDimension(context, R.attr.ids_drawer_grabber_default_spacing_top)
        grabberLayoutParams.bottomMargin = IDSBaseDesignData.getThemedDimension(context, R.attr.ids_drawer_grabber_default_spacing_bottom)
    }

    companion object {
        const val BOTTOM_SHEET_NOT_IN_COORDINATOR_LAYOUT_EXCEPTION_MESSAGE = "The IDSBottomSheet is not a child of CoordinatorLayout. Add this into a CoordinatorLayout first."
    }

}
