// Stand-in for the IDS component library: the parts of a modal dialog and the choices they take.
package com.intuit.uicomponents.interfaces

import androidx.appcompat.app.AppCompatDialog

interface IDSModalDialogInterface {

    /** Builds the part's views from the values set so far; [dialog] is the dialog it is shown in. */
    fun apply(dialog: AppCompatDialog)

    enum class HeaderAlignment { LEFT, CENTER }

    enum class HeaderImageSize { NONE, SMALL_ICON, MEDIUM_ICON }

    enum class HeaderLayoutPaddingType { NONE, BOTTOM }

    enum class ContentTextAlignment { LEFT, CENTER }

    enum class CTAButtonOrientation { HORIZONTAL, VERTICAL }

    enum class CTAButtonType { PRIMARY, SECONDARY, DISMISSIVE }

    fun interface OnClickListener {
        fun onClick(dialog: AppCompatDialog, which: CTAButtonType)
    }
}
