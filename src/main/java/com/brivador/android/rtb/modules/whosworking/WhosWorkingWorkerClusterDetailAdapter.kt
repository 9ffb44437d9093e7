/*
 * A RecyclerView adapter for a worker cluster's bottom sheet that shows one detail view per
 * WhosWorkingWorkerDetailViewModel in a fixed list. Each holder inflates its own binding with a
 * transparent background. Binding passes the bottom sheet and the item at that position to the
 * row's detail view.
 */
package com.brivador.android.rtb.modules.whosworking

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.WhosWorkingWorkerDetailBottomsheetLayoutBinding

class WhosWorkingWorkerClusterDetailAdapter(
        val context: WhosWorkingWorkerDetailBottomSheet,
        val data: List<WhosWorkingWorkerDetailViewModel>
) : RecyclerView.Adapter<WhosWorkingWorkerClusterDetailAdapter.WhosWorkingWorkerClusterDetailViewHolder>(){

    /**
     * Only the most recently inflated binding is kept here, while each holder keeps its own
     * binding.
     */
    private lateinit var binding: WhosWorkingWorkerDetailBottomsheetLayoutBinding

    inner class WhosWorkingWorkerClusterDetailViewHolder(val binding: WhosWorkingWorkerDetailBottomsheetLayoutBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WhosWorkingWorkerClusterDetailViewHolder {
        binding = WhosWorkingWorkerDetailBottomsheetLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        binding.root.setBackgroundColor(ContextCompat.getColor(parent.context, R.color.transparent))
        return WhosWorkingWorkerClusterDetailViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: WhosWorkingWorkerClusterDetailViewHolder, position: Int) {
        // `data` is fixed at construction, so positions always index within `getItemCount`.
        holder.binding.whosWorkingDetailBottomsheetSingle.bind(context, data[position])
    }
}
