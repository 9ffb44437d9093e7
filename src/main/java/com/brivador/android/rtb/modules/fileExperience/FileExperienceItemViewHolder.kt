/*
 * Binds one row of the file list, either as the add-file button or as a file with its name, size,
 * type icon and, when editing is allowed, a delete button. setUp must run first, because it stores
 * the config that later reads rely on and picks the mode from whether a file was given. Clicks go
 * to the listener, which the adapter implements. Delete reports the row position, and the adapter
 * turns that position into a file index.
 */
package com.brivador.android.rtb.modules.fileExperience

import android.text.format.Formatter
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.fileExperience.utils.FileType
import com.brivador.android.rtb.modules.fileExperience.utils.BrivaDorDocument
import com.brivador.android.utils.setSafeOnClickListener

class FileExperienceItemViewHolder(
        itemView: View,
        val callback: FileExperienceItemViewHolderListener
) : RecyclerView.ViewHolder(itemView) {
    interface FileExperienceItemViewHolderListener {
        fun onFileTapped(file: BrivaDorDocument)
        fun onDeleteTapped(position: Int)
        fun onAddFileTapped()
    }

    /**
     * Only assigned in file mode; setFileIcon and getSize read it.
     */
    private var file: BrivaDorDocument? = null
    private val iconImageView: ImageView = itemView.findViewById(R.id.fileExperienceItemFileIcon)
    private val fileNameTextView: TextView = itemView.findViewById(R.id.fileExperienceItemFileName)
    private val fileSizeTextView: TextView = itemView.findViewById(R.id.fileExperienceItemFileSize)
    private val deleteImageView: ImageView = itemView.findViewById(R.id.fileExperienceItemDelete)
    private val addFileImageView: ImageView = itemView.findViewById(R.id.fileExperienceItemAddFile)

    lateinit var config: FileExperienceConfig

    fun setUp(config: FileExperienceConfig, file: BrivaDorDocument?) {
        this.config = config

        // Holders are recycled between the two modes, so each mode sets the visibility of every
        // view itself instead of relying on the layout defaults.
        file?.run { setUpAsFile(this)} ?: setUpAsAddFileButton()
    }

    private fun setUpAsAddFileButton() {
        addFileImageView.visibility = View.VISIBLE
        iconImageView.visibility = View.INVISIBLE
        fileNameTextView.visibility = View.INVISIBLE
        fileSizeTextView.visibility = View.INVISIBLE
        deleteImageView.visibility = View.INVISIBLE

        itemView.setSafeOnClickListener {
            callback.onAddFileTapped()
        }
    }

    private fun setUpAsFile(file: BrivaDorDocument) {
        this.file = file

        if (!config.canEdit) {
            // Read-only rows take the full width, and a width of 0 lets the ConstraintLayout
            // constraints size the file name.
            itemView.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
            val fileNameLayoutParams = fileNameTextView.layoutParams
            fileNameLayoutParams.width = 0
            fileNameTextView.layoutParams = fileNameLayoutParams
        }

        fileNameTextView.text = file.fileName
        fileSizeTextView.text = getSize()

        addFileImageView.visibility = View.INVISIBLE
        iconImageView.visibility = View.VISIBLE
        fileNameTextView.visibility = View.VISIBLE
        fileSizeTextView.visibility = View.VISIBLE

        itemView.setSafeOnClickListener {
            callback.onFileTapped(file)
        }

        if (config.canEdit) {
            deleteImageView.visibility = View.VISIBLE
            deleteImageView.setSafeOnClickListener {
                // adapterPosition is read at click time, so it reflects removals made after this
                // row was bound.
                callback.onDeleteTapped(adapterPosition)
            }
        } else {
            deleteImageView.visibility = View.INVISIBLE
        }

        setFileIcon()
    }

    private fun setFileIcon() {
        // A null file type leaves whatever icon the recycled view last showed.
        when (file?.fileType) {
            FileType.DOC, FileType.DOCX -> iconImageView.setImageResource(R.drawable.ic_word)
            FileType.PPT, FileType.PPTX -> iconImageView.setImageResource(R.drawable.ic_powerpoint)
            FileType.XLS, FileType.XLSX -> iconImageView.setImageResource(R.drawable.ic_excel)
            FileType.PDF -> iconImageView.setImageResource(R.drawable.ic_pdf)
            FileType.OTHER -> iconImageView.setImageResource(R.drawable.ic_default_file)
            null -> {}
        }
    }

    private fun getSize(): String {
        // A missing size is shown as zero bytes, formatted with the app context.
        return Formatter.formatShortFileSize(BrivaDorMobile.getContext(), file?.size?.toLong() ?: 0)
    }
}
