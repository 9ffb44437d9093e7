/*
 * A FrameLayout marker that inflates the user-icon layout into itself, shows the given text as
 * initials, and lets callers replace the icon with a profile bitmap.
 */
package com.brivador.android.rtb.modules.location

import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.brivador.android.hammerhead.databinding.DefaultUserIconBinding

class UserMarkerView(
    root: ViewGroup,
    text: String?,
    onPulse: (View) -> Unit
) : FrameLayout(root.context) {

    var binding: DefaultUserIconBinding
    private var mImage: ImageView
    private var mTitle: TextView

    init {
        // Passing this with attach set to true makes the inflated views children of this
        // FrameLayout.
        binding = DefaultUserIconBinding.inflate(LayoutInflater.from(context), this, true)
        mImage = binding.userIconImageView
        mTitle = binding.defaultUserIconImageInitials
        measure(0, 0)
        mTitle.text = text
    }

    /**
     * Changes the same ImageView that mImage refers to.
     */
    fun setProfileImage(bitmapDrawable: BitmapDrawable) {
        this.binding.userIconImageView.setImageDrawable(bitmapDrawable)
    }

    fun destroy() {
    }
}
