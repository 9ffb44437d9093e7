/*
 * Shows one removed capability as a row: the item-taking constructor inflates
 * item_capability_removed into this LinearLayout, then fills its icon and text from the item's
 * resource ids.
 */
package com.brivador.android.modules.capabilities.removal

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.brivador.android.hammerhead.R

class CapabilityRemovedItemRow @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): LinearLayout(context, attrs, defStyleAttr) {
    constructor(
        context: Context,
        capabilityRemovedItem: CapabilityRemovedItem
    ): this(context) {
        // With attachToRoot true, inflate returns this row itself, so the lookups below search the
        // freshly added children.
        val row = LayoutInflater.from(context).inflate(
            R.layout.item_capability_removed,
            this,
            true
        )

        row.findViewById<ImageView>(R.id.item_capability_removed_icon)
            .setImageResource(capabilityRemovedItem.iconResource)

        row.findViewById<TextView>(R.id.item_capability_removed_text)
            .setText(capabilityRemovedItem.textResource)
    }
}
