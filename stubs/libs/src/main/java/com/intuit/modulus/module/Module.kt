// Stand-in for the Modulus library: creates and binds the view holders of one item class.
package com.intuit.modulus.module

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.intuit.modulus.item.ModuleItem

abstract class Module<I : ModuleItem, VH : RecyclerView.ViewHolder> {

    abstract fun onCreateViewHolder(parent: ViewGroup): VH

    abstract fun onBindViewHolder(viewHolder: VH, item: I)

    open fun onViewAttachedToWindow(viewHolder: VH) {}

    open fun onViewDetachedFromWindow(viewHolder: VH) {}

    @Suppress("UNCHECKED_CAST")
    val safeType: Module<ModuleItem, RecyclerView.ViewHolder>?
        get() = this as? Module<ModuleItem, RecyclerView.ViewHolder>
}
