// Stand-in for the IDS component library: a plain button that can show an icon loaded from a uri.
package com.intuit.uicomponents

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.AppCompatButton

open class IDSButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.buttonStyle,
) : AppCompatButton(context, attrs, defStyleAttr) {

    @set:JvmName("setIdsOnClickListener")
    var onClickListener: View.OnClickListener? = null
        set(value) {
            field = value
            setOnClickListener(value)
        }

    /** Shows the image at [uri] before the label; a null or unreadable uri leaves the icon as it is. */
    fun setIconUri(uri: Uri?) {
        if (uri == null) return
        val icon = context.contentResolver.openInputStream(uri)?.use {
            Drawable.createFromResourceStream(resources, TypedValue(), it, uri.toString())
        } ?: return
        setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null)
    }
}
