/*
 * Binds one cell of a photo grid: a null photo turns the cell into an add-photo button, and any
 * other photo is loaded into a square image with Glide. The load source is picked from the photo's
 * flags and the config's headers. setUp must run on every bind, because the private helpers read
 * the config, photo and fragment it stores. Add, delete and tap events go out through
 * PhotoListener, and a tap also opens the full-screen viewer. Positions come from adapterPosition,
 * less one when the config shows the add button in the first slot.
 */
package com.brivador.android.rtb.modules.photoExperience

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.CircularProgressDrawable

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.RequestOptions
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.PhotoPreviewGridItemBinding
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.navigation.TSMModalActivity
import com.brivador.android.rtb.modules.photoExperience.photoSelector.SquareImageView
import com.brivador.android.rtb.modules.photoExperience.photoViewer.PhotoViewerFragment
import com.brivador.android.rtb.modules.photoExperience.utils.BrivaDorPhoto
import com.brivador.android.utils.Flags
import com.brivador.android.utils.TLog
import com.brivador.android.utils.extensions.hideKeyboard
import com.brivador.android.utils.setSafeOnClickListener

class PhotoExperienceItemViewHolder(val binding: PhotoPreviewGridItemBinding, private val itemCallback: PhotoListener) :
    RecyclerView.ViewHolder(binding.root) {

    /**
     * lateinit, so reading it before the first setUp throws.
     */
    lateinit var config: PhotoExperienceConfig
    private var photo: BrivaDorPhoto? = null
    private var fragment: Fragment? = null

    private var photoImageView: SquareImageView =
        binding.photoPreviewGridItemPhotoImageView
    private var cameraImageView: ImageView =
        binding.photoPreviewGridItemCameraImageView
    private var deleteImageView: ImageView =
        binding.photoPreviewGridItemDeleteImageView
    private var dimmedView: View = binding.photoPreviewGridItemDimmedView
    private var moreTextView: TextView = binding.photoPreviewGridItemMoreTextView

    /**
     * Without a fragment, the viewer opens with startActivity, so no result comes back to this
     * screen.
     */
    fun setUp(config: PhotoExperienceConfig, photo: BrivaDorPhoto?, fragment: Fragment? = null) {
        this.config = config
        this.photo = photo
        this.fragment = fragment

        if (isAddPhotoButton()) {
            setAddPhotoButton()
        } else {
            setPhoto()
        }
    }

    /**
     * INVISIBLE, unlike GONE, keeps the hidden views' layout space, so the cell keeps its size.
     */
    private fun setAddPhotoButton() {

        cameraImageView.visibility = View.VISIBLE
        photoImageView.visibility = View.INVISIBLE
        deleteImageView.visibility = View.INVISIBLE

        itemView.setSafeOnClickListener {
            itemCallback.onAddPhotosButtonClicked()
        }
    }

    private fun setPhoto() {

        // With no application context, this returns before any view is changed, so the cell keeps
        // whatever state it had.
        val context = BrivaDorMobile.getContext() ?: return

        cameraImageView.visibility = View.INVISIBLE
        photoImageView.visibility = View.VISIBLE

        // Runs before the load so the overlay state matches this position while the image is still
        // arriving.
        setAsMoreIfNeeded()

        // The spinner is only a placeholder; it animates because start() is called and shows until
        // Glide replaces it with the image.
        val loadingProgressDrawable = CircularProgressDrawable(context).apply {
            strokeWidth = 5f
            centerRadius = 30f
            setColorSchemeColors(ContextCompat.getColor(context, R.color.blue))
            start()
        }

        photo?.let {
            // The first matching branch wins: remote non-API URLs load without headers, local
            // photos load by uri, and anything else needs configured headers.
            when {

                it.isRemoteNotFromAPI -> {
                    // Loaded at immediate priority with a 30000 ms timeout.
                    val glideUrl = GlideUrl(it.uri.toString())
                    Glide.with(context)
                        .load(glideUrl)
                        .placeholder(loadingProgressDrawable)
                        .priority(Priority.IMMEDIATE)
                        .apply(RequestOptions.timeoutOf(30000)).into(photoImageView)
                }

                it.isLocal() -> Glide
                    .with(context)
                    .load(it.uri)
                    .placeholder(loadingProgressDrawable)
                    .into(photoImageView)

                config.imageHeaders != null -> {
                    config.imageHeaders?.let { headers ->
                        val authorization = headers["Authorization"] ?: ""
                        val glideUrl = GlideUrl(
                            it.uri.toString(),
                            LazyHeaders.Builder()
                                .addHeader("Authorization", authorization)
                                .build()
                        )
                        // shouldCache switches the disk cache to AUTOMATIC; otherwise Glide's
                        // default strategy applies.
                        if(config.shouldCache) {
                            Glide
                                .with(context)
                                .load(glideUrl)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .placeholder(loadingProgressDrawable)
                                .priority(Priority.IMMEDIATE)
                                .apply(RequestOptions.timeoutOf(30000)).into(photoImageView)
                        }
                        else {
                            Glide
                                .with(context)
                                .load(glideUrl)
                                .placeholder(loadingProgressDrawable)
                                .priority(Priority.IMMEDIATE)
                                .apply(RequestOptions.timeoutOf(30000)).into(photoImageView)
                        }
                    }
                }

                else -> TLog.error("Unable to download image. Headers are required to download image from API.")
            }

            // Inside this block the photo is non-null, so canEdit alone decides whether the delete
            // button shows.
            if (!isAddPhotoButton() && config.canEdit) {
                deleteImageView.visibility = View.VISIBLE
                deleteImageView.setSafeOnClickListener {
                    // The add button takes the first slot, so photo indexes are shifted by one
                    val pos = if (config.isShowingAddButton()) adapterPosition - 1 else adapterPosition
                    // For example, adapter position 3 with the add button shown reports photo
                    // index 2.
                    itemCallback.onDeletePhotoButtonClicked(pos)
                }
            } else {
                deleteImageView.visibility = View.GONE
            }

            // The listener sits on the image rather than the whole item, so taps on the delete
            // button don't open the viewer.
            photoImageView.setSafeOnClickListener {
                photoClickHandler()
            }
        }
    }

    /**
     * Only position 3 can show the overlay. For example, 7 photos at position 3 show "+3", the
     * count beyond the first four. Other positions clear the overlay, so a recycled holder doesn't
     * keep it.
     */
    private fun setAsMoreIfNeeded() {
        if (!config.showLastPhotoAsMore) return

        if (adapterPosition == 3 && config.photos.size > 4) {
            dimmedView.visibility = View.VISIBLE
            moreTextView.visibility = View.VISIBLE
            val additional = config.photos.size - 4
            moreTextView.text = "+$additional"
        } else {
            dimmedView.visibility = View.INVISIBLE
            moreTextView.visibility = View.INVISIBLE
        }
    }

    private fun photoClickHandler() {
        // A disabled config ignores taps entirely, including the listener callback.
        if (!config.isEnabled) return
        // The listener is told before the activity check, so it fires even when no activity is
        // available to open the viewer.
        photo?.let { itemCallback.onPhotoTapped(it) }
        val activity = BrivaDorMobile.activity ?: return

        val intent = Intent(activity, TSMModalActivity::class.java)

        val bundle = Bundle()
        // Same shift as the delete index: position 1 with the add button shown opens photo 0.
        val photoIndex = if (config.isShowingAddButton()) adapterPosition - 1 else adapterPosition

        // The modal activity reads this class name to decide which fragment to host.
        intent.putExtra("fragmentClassnameKey", PhotoViewerFragment::class.java.name)
        intent.putExtra("photoIndex", photoIndex)
        // The whole list is copied into an ArrayList, as putParcelableArrayList requires, so the
        // viewer can page through all photos.
        bundle.putParcelableArrayList("photos", ArrayList(config.photos))
        config.authorInfo?.let { bundle.putParcelable("userInfo", it) }
        intent.putExtra("config", config)
        intent.putExtras(bundle)

        // The keyboard is hidden before the modal covers the screen.
        activity.hideKeyboard()

        // With a fragment, the result comes back to that fragment under this request code;
        // otherwise the viewer opens without a result.
        fragment?.let {
            it.startActivityForResult(intent, Flags.FLAG_PHOTO_EXPERIENCE_CONFIG_UPDATED_RESULT)
        } ?: activity.startActivity(intent)
    }

    private fun isAddPhotoButton(): Boolean {
        return photo == null
    }

    /**
     * Callbacks to the owner; the delete position is already corrected for the add-button slot.
     */
    interface PhotoListener {
        fun onPhotoTapped(photo: BrivaDorPhoto)
        fun onAddPhotosButtonClicked()
        fun onDeletePhotoButtonClicked(position: Int)
    }
}
