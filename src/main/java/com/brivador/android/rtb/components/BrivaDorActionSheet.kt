package com.brivador.android.rtb.components

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.brivador.android.hammerhead.databinding.ActionSheetActionBinding
import com.brivador.android.hammerhead.databinding.ActionSheetBinding
import com.brivador.android.utils.extensions.setTextOrHide

/**
 * A bottom sheet listing actions (icon, title, optional subtitle). Tapping one closes the sheet
 * and runs it.
 */
class BrivaDorActionSheet(private val context: Context) {

    private val actions = mutableListOf<ActionSheetAction>()

    /** Adds a row; a null or empty subtitle is hidden, as is a null icon. */
    fun addAction(imageId: Int?, title: String, subtitle: String?, onClick: Runnable) {
        actions.add(ActionSheetAction(imageId, title, subtitle, onClick))
    }

    fun show() {
        val inflater = LayoutInflater.from(context)
        val sheet = BottomSheetDialog(context)
        val binding = ActionSheetBinding.inflate(inflater)
        binding.title.visibility = View.GONE

        actions.forEach { action ->
            val row = ActionSheetActionBinding.inflate(inflater, binding.actionSheetLayout, true)
            row.actionSheetActionTitle.text = action.title
            row.actionSheetActionSubtitle.setTextOrHide(action.subtitle)
            if (action.imageId != null) {
                row.actionSheetActionIcon.setImageDrawable(ContextCompat.getDrawable(context, action.imageId))
                row.actionSheetActionIcon.visibility = View.VISIBLE
            } else {
                row.actionSheetActionIcon.visibility = View.GONE
            }
            row.root.setOnClickListener {
                sheet.dismiss()
                action.onClick.run()
            }
        }

        sheet.setContentView(binding.root)
        sheet.show()
    }
}
