/*
 * Holds the views of one grid cell and switches it between the camera tile and a photo tile. The
 * adapter calls setUp on every bind, which stores the cell's state and then draws through
 * setAsCameraButton or setAsPhoto. Taps go back to the adapter through PhotoSelectorItemListener.
 * The adapter can call setSelected or setUnselected to change the border and number at once,
 * before its full redraw.
 */
package com.brivador.android.rtb.modules.photoExperience.photoSelector

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.bumptech.glide.Glide
import com.intuit.time.R
import com.brivador.android.hammerhead.databinding.PhotoSelectorItemBinding
import com.brivador.android.rtb.modules.photoExperience.utils.BrivaDorPhoto
import com.brivador.android.utils.setSafeOnClickListener

class PhotoSelectorItemViewHolder(
        binding: PhotoSelectorItemBinding,
        private val itemCallback: PhotoSelectorItemListener) : RecyclerView.ViewHolder(binding.root) {
    private var isCameraButton = false
    private var isAtMaxPhotos = false
    lateinit var context: Context
    var photo: BrivaDorPhoto? = null
    var imageView: SquareImageView
    /**
     * Adapter position with the camera tile counted, used by the adapter to match this cell to its
     * stored pick.
     */
    var listPosition = 0
    private var isSelected = false
    var numberTextView: TextView
    var blueBorder : View
    var overlayView : View
    var cameraView : CardView
    /**
     * -1 while the cell is not picked.
     */
    var displayNumber = -1

    /**
     * context is lateinit, so setUp must run before either draw helper, which reads it together
     * with the photo and flags stored here.
     */
    fun setUp(context: Context, photo: BrivaDorPhoto?, isCameraButton: Boolean, isSelected: Boolean, displayNumber : Int = -1, position: Int, isAtMaxPhotos: Boolean = false) {
        this.context = context
        this.photo = photo
        this.isCameraButton = isCameraButton
        this.isSelected = isSelected
        this.listPosition = position
        this.displayNumber = displayNumber
        this.isAtMaxPhotos = isAtMaxPhotos

        if (isCameraButton) {
            setAsCameraButton()
        } else {
            setAsPhoto()
        }
    }

    /**
     * Hides every photo part so a recycled photo cell shows only the camera card.
     */
    private fun setAsCameraButton() {
        blueBorder.visibility = View.INVISIBLE
        numberTextView.visibility = View.INVISIBLE
        imageView.visibility = View.INVISIBLE
        overlayView.visibility = View.INVISIBLE
        cameraView.visibility = View.VISIBLE

        itemView.setSafeOnClickListener { itemCallback.onCameraButtonTapped() }
    }

    private fun setAsPhoto() {
        cameraView.visibility = View.INVISIBLE
        imageView.visibility = View.VISIBLE
        // A spinning progress drawable shown as the placeholder until Glide finishes loading the
        // photo's uri into the image.
        val loadingPhoto = CircularProgressDrawable(context)
        loadingPhoto.setStrokeWidth(5f);
        loadingPhoto.centerRadius = 30f;
        loadingPhoto.setColorSchemeColors(ContextCompat.getColor(context, R.color.lightGray))
        loadingPhoto.start()
        Glide.with(context)
            .load(photo?.uri)
            .placeholder(loadingPhoto)
            .into(imageView)

        if (isSelected) {
            blueBorder.visibility = View.VISIBLE
            numberTextView.visibility = View.VISIBLE
            numberTextView.text = displayNumber.toString()
        } else {
            blueBorder.visibility = View.INVISIBLE
            numberTextView.visibility = View.INVISIBLE
        }

        // Unpicked photos are dimmed once the limit is reached, showing they cannot be added.
        if (isAtMaxPhotos && !isSelected) {
            overlayView.visibility = View.VISIBLE
        } else {
            overlayView.visibility = View.INVISIBLE
        }

        // Passes the holder itself so the adapter can read photo, listPosition and the selection
        // flag.
        itemView.setSafeOnClickListener {
            itemCallback.onPhotoTapped(this)
        }
    }

    /**
     * Updates the views immediately so the tapped cell changes before the adapter's full redraw.
     */
    fun setSelected(displayNumber: Int) {
        isSelected = true
        this.displayNumber = displayNumber

        blueBorder.visibility = View.VISIBLE
        numberTextView.visibility = View.VISIBLE
        numberTextView.text = displayNumber.toString()
    }

    fun setUnselected() {
        isSelected = false
        displayNumber = -1

        blueBorder.visibility = View.INVISIBLE
        numberTextView.visibility = View.INVISIBLE
    }

    fun isSelected(): Boolean {
        return isSelected
    }

    /**
     * Only flips the flag; the border and number stay as they are until the next setUp.
     */
    fun setSelected(isSelected: Boolean) {
        this.isSelected = isSelected
    }

    interface PhotoSelectorItemListener {
        fun onCameraButtonTapped()
        fun onPhotoTapped(viewHolder: PhotoSelectorItemViewHolder)
    }

    /**
     * Binds the view fields once, when the holder is built for a newly inflated layout.
     */
    init {
        imageView = binding.photoSelectorImageView
        blueBorder = binding.photoSelectorBorder
        numberTextView = binding.photoSelectorNumberTextView
        overlayView = binding.photoSelectorDarkOverlay
        cameraView = binding.photoSelectorCameraCardView
    }
}
