/*
 * Shows config.files in a RecyclerView, with an add-file row at position 0 when the config allows
 * it. Every row uses one layout, and FileExperienceItemViewHolder fills it as a file or as the
 * button according to the view type. Row taps come back through the holder listener. They are
 * dropped while config.isEnabled is false and otherwise passed on to the adapter's own listener.
 */
package com.brivador.android.rtb.modules.fileExperience

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.brivador.android.hammerhead.R
import com.brivador.android.rtb.modules.fileExperience.utils.BrivaDorDocument

class FileExperienceAdapter(
    var config: FileExperienceConfig,
    var callback: FileExperienceAdapterListener)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>(), FileExperienceItemViewHolder.FileExperienceItemViewHolderListener {

    companion object {
        const val ADD_FILE_BUTTON = 0
        const val FILE = 1
    }

    interface FileExperienceAdapterListener {
        fun onFileTapped(file: BrivaDorDocument)
        fun onAddFileTapped()
        fun onFileDeleted(file: BrivaDorDocument)
    }

    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.file_experience_item, parent, false)
        return FileExperienceItemViewHolder(view, this)
    }

    /**
     * The extra slot is the add-file row, so 3 files plus the button gives 4 rows.
     */
    override fun getItemCount(): Int {
        return if (config.canEdit && config.isShowingAddButton()) {
            config.files.size + 1
        } else {
            config.files.size
        }
    }

    override fun getItemViewType(position: Int): Int {
        // These are the same conditions as isShowingAddButton, so only position 0 is ever the
        // button, and only while getItemCount counts that extra slot.
        if (config.canEdit && position == 0 && !config.isAtMaxFiles() && !config.isUsingExternalAddButton) {
            return ADD_FILE_BUTTON
        }

        return FILE
    }

    override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int
    ) {
        when (holder) {
            is FileExperienceItemViewHolder -> {
                when(holder.itemViewType) {
                    ADD_FILE_BUTTON -> holder.setUp(config, null)
                    FILE -> holder.setUp(config, config.files[getFileIndex(position)])
                }
            }
        }
    }

    override fun onFileTapped(file: BrivaDorDocument) {
        if (config.isEnabled) {
            callback.onFileTapped(file)
        }
    }

    override fun onDeleteTapped(position: Int) {
        if (config.isEnabled) {
            val index = getFileIndex(position)
            val file = config.files[index]
            // Deleting can bring the count below maxFiles and put the add row back, which shifts
            // every position, so the whole list is refreshed; the listener hears of the delete
            // only after the removal.
            config.files.removeAt(index)
            notifyDataSetChanged()
            callback.onFileDeleted(file)
        }
    }

    override fun onAddFileTapped() {
        if (config.isEnabled) {
            callback.onAddFileTapped()
        }
    }

    // The add-file button occupies position 0 when shown, so file positions are shifted by one.
    private fun getFileIndex(position: Int): Int {
        // With the button shown, position 2 maps to files[1].
        return if (config.isShowingAddButton())  {
            position - 1
        } else {
            position
        }
    }
}
