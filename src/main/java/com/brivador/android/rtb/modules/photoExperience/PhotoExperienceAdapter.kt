/*
 * Feeds a RecyclerView grid of photo previews from a shared PhotoExperienceConfig, with an
 * optional add-photo cell at position 0. Item count, view type and photo index are all recomputed
 * from the config on each call, so they follow config.photos once the list is notified. View
 * holders report taps back through PhotoListener. The adapter forwards these to
 * PhotoAdapterListener only while config.isEnabled, and it removes deleted photos from the config
 * itself.
 */
package com.brivador.android.rtb.modules.photoExperience

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.brivador.android.hammerhead.databinding.PhotoPreviewGridItemBinding
import com.brivador.android.rtb.modules.photoExperience.utils.BrivaDorPhoto

class PhotoExperienceAdapter(
    var config: PhotoExperienceConfig,
    private val adapterCallback: PhotoAdapterListener,
    private val fragment: Fragment? = null,
    private val permissionLauncher: ActivityResultLauncher<Array<String>>?
): RecyclerView.Adapter<RecyclerView.ViewHolder>(), PhotoExperienceItemViewHolder.PhotoListener {

    // Interface
    interface PhotoAdapterListener {
        fun onAddPhotosButtonClicked(permissionLauncher: ActivityResultLauncher<Array<String>>?)
        fun onPhotoDeleted(photo: BrivaDorPhoto)
        fun onPhotoTapped(photo: BrivaDorPhoto)
        fun selectPhotos()
    }

    companion object {
        const val ADD_PHOTO_BUTTON = 0
        const val PHOTO = 1
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // A single holder class serves both view types. What it shows depends on the photo passed
        // to setUp.
        return PhotoExperienceItemViewHolder(
            PhotoPreviewGridItemBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            this
        )
    }

    override fun getItemCount(): Int {
        // For example, 3 editable photos under the limit give 4 cells. Without the add cell, 6
        // photos with showLastPhotoAsMore give 4 cells.
        return if (config.canEdit && config.isShowingAddButton())
            config.photos.size + 1
        else if (config.showLastPhotoAsMore && config.photos.size > 4)
            4
        else config.photos.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is PhotoExperienceItemViewHolder) {
            when (holder.itemViewType) {
                // A null photo makes the holder draw the add button. Only photo cells receive the
                // fragment.
                ADD_PHOTO_BUTTON -> holder.setUp(config, null)
                PHOTO -> holder.setUp(
                    config,
                    config.photos[getPhotoIndex(position)],
                    fragment)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // These are the same three conditions as isShowingAddButton, so the add cell and the index
        // shift in getPhotoIndex appear together.
        return if (config.canEdit &&
            position == 0 &&
            !config.isAtMaxPhotos() &&
            !config.isUsingExternalAddButton
        ) ADD_PHOTO_BUTTON
        else PHOTO
    }

    override fun onAddPhotosButtonClicked() {
        if(config.isEnabled)
            adapterCallback.onAddPhotosButtonClicked(permissionLauncher)
    }

    override fun onDeletePhotoButtonClicked(position: Int) {
        if(config.isEnabled) {
            // Remove the photo from the config's list
            val photo = config.photos[position]
            config.photos.removeAt(position)
            // A full refresh is used because removal changes the count and shifts every later
            // photo's position.
            notifyDataSetChanged()
            adapterCallback.onPhotoDeleted(photo)
        }
    }

    override fun onPhotoTapped(photo: BrivaDorPhoto) {
        if(config.isEnabled)
            adapterCallback.onPhotoTapped(photo)
    }

    private fun getPhotoIndex(position: Int): Int {
        // When the add cell occupies position 0, adapter position 3 maps to photos[2].
        return if (config.isShowingAddButton()) position - 1 else position
    }
}
