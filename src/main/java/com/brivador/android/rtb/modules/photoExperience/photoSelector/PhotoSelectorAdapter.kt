/*
 * Feeds a grid of album photos, optionally led by a camera tile, and tracks which photos the user
 * picks and in what order. getView binds each cell through a reused PhotoSelectorItemViewHolder
 * kept in the view's tag. Taps come back through onPhotoTapped, which edits selectedPositions and
 * renumbers the remaining picks. It then calls notifyDataSetChanged so every cell rebinds with its
 * current number and limit overlay.
 */
package com.brivador.android.rtb.modules.photoExperience.photoSelector

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.brivador.android.hammerhead.databinding.PhotoSelectorItemBinding
import com.brivador.android.rtb.modules.photoExperience.utils.BrivaDorPhoto

class PhotoSelectorAdapter(
    var context: Context,
    var albumPhotos: ArrayList<BrivaDorPhoto>,
    private var maxPhotosSelectable: Int,
    var showCamera: Boolean,
    var callback: PhotoSelectorCallback,
) : BaseAdapter(), PhotoSelectorItemViewHolder.PhotoSelectorItemListener {
    /**
     * Picks in tap order. Each stores its adapter position with the camera tile counted, so with
     * showCamera a position is one more than its albumPhotos index.
     */
    var selectedPositions = ArrayList<SelectedPhoto>()

    interface PhotoSelectorCallback {
        fun onCameraClick()
    }

    companion object {
        const val ADD_PHOTO_BUTTON = 0
        const val PHOTO = 1
    }

    /**
     * Compared with ==, so it turns true once the pick count reaches maxPhotosSelectable. Unpicked
     * cells are then dimmed and further picks are refused.
     */
    private val isAtMaxPhotos: Boolean
        get() = selectedPositions.size == maxPhotosSelectable

    override fun getCount(): Int {
        // The camera tile takes one extra slot at the front, e.g. 5 photos with showCamera give 6
        // cells.
        return if (showCamera) albumPhotos.size + 1 else albumPhotos.size
    }

    override fun getItem(position: Int): Any? {
        // Cells read albumPhotos directly in getView, so no item object is exposed here.
        return null
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Both types use the same layout and holder, so a recycled view may switch role; setUp resets
     * the visibility of every part for that reason.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0 && showCamera) {
            ADD_PHOTO_BUTTON
        } else {
            PHOTO
        }
    }

    override fun getView(position: Int, convertView: View?, parentView: ViewGroup): View {
        val view: View
        val viewHolder: PhotoSelectorItemViewHolder

        // New views get a holder stored in the tag; recycled views reuse it instead of binding
        // again.
        if (convertView == null) {
            val binding = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).let {
                PhotoSelectorItemBinding.inflate(it, parentView, false)
            }
            view = binding.root
            viewHolder = PhotoSelectorItemViewHolder(binding, this)
            view.tag = viewHolder
        } else {
            view = convertView
            viewHolder = view.tag as PhotoSelectorItemViewHolder
        }

        if (getItemViewType(position) == ADD_PHOTO_BUTTON) {
            // camera view
            viewHolder.setUp(context, null, true, false, -1, position)
        } else {
            var albumPhotoPosition = position
            // photo
            // when showCamera is true, the first item in the positions array is the "Add Photo" button
            val offset = if (showCamera) -1 else 0
            albumPhotoPosition += offset
            // Selection and number are looked up by adapter position, not album index: with
            // showCamera, position 3 shows albumPhotos[2].
            viewHolder.setUp(context, albumPhotos[albumPhotoPosition], false, isPositionSelected(position), getDisplayNumber(position), position, isAtMaxPhotos)
        }
        return view
    }

    /**
     * Only empties the list; no notifyDataSetChanged is called here.
     */
    fun clearSelection() {
        selectedPositions.clear()
    }

    /**
     * Closes the gap left by a removed pick: numbers above it drop by one, e.g. picks 1,2,3 with 2
     * removed become 1,2. For an added pick nothing is numbered above it, so only the redraw
     * matters.
     */
    private fun updateSelectedPositions(position: SelectedPhoto) {
        for (photo in selectedPositions) {
            if (photo.displayNumber > position.displayNumber) {
                photo.displayNumber -= 1
            }
        }

        notifyDataSetChanged()
    }

    /**
     * Moves every stored adapter position one slot later, so picks stay matched to their photos
     * when all cells shift by one.
     */
    fun increaseSelectedPositions() {
        for (photo in selectedPositions) {
            photo.position += 1;
        }
    }

    private fun isPositionSelected(position: Int) : Boolean {
        return selectedPositions.any { it.position == position}
    }

    private fun getDisplayNumber(position: Int) : Int {
        // -1 means the cell is not picked.
        return selectedPositions.singleOrNull { it.position == position }?.displayNumber ?: -1
    }

    override fun onCameraButtonTapped() {
        callback.onCameraClick()
    }

    override fun onPhotoTapped(viewHolder: PhotoSelectorItemViewHolder) {
        val photo = viewHolder.photo ?: return
        // Numbered one past the current count, so a new pick is always last in order.
        var selectedPosition = SelectedPhoto(viewHolder.listPosition, selectedPositions.size+1, photo)
        if (!viewHolder.isSelected()) {
            if (isAtMaxPhotos) {
                return
            } else {
                selectedPositions.add(selectedPosition)
                viewHolder.setSelected(selectedPosition.displayNumber)
            }
        } else {
            // Swaps in the stored entry so removal and renumbering use its real displayNumber
            // rather than the provisional one.
            for (position in selectedPositions) {
                if (position.position == selectedPosition.position) {
                    viewHolder.setUnselected()
                    selectedPosition = position
                }
            }
            selectedPositions.remove(selectedPosition)
        }
        updateSelectedPositions(selectedPosition)
    }
}
