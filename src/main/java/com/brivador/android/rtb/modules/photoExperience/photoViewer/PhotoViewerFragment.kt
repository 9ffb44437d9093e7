/*
 * Shows a full-screen, swipeable viewer for the photos in a PhotoExperienceConfig, with author
 * details, a page counter and a caption for the current photo. onCreateView reads the config and
 * the starting index from the arguments and binds the views. It then waits for the image headers
 * before it fills the author info, builds the pager adapter and attaches the page listener, in
 * that order. The current position is held in displayPosition as a one-based number, and
 * getCurrentIndex turns it back into a list index for captions, editing and the closing result.
 * Editing goes through a modal activity whose returned config replaces the held one, and closing
 * hands the config and index back to the hosting activity.
 */
package com.brivador.android.rtb.modules.photoExperience.photoViewer

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.FragmentPhotoViewerBinding
import com.brivador.android.modules.navigation.TSMModalActivity
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.rtb.modules.database.TimeDatabase
import com.brivador.android.rtb.modules.photoExperience.PhotoExperienceConfig
import com.brivador.android.rtb.modules.photoExperience.utils.BrivaDorPhoto
import com.brivador.android.rtb.modules.users.UserIconView
import com.brivador.android.utils.TLog

class PhotoViewerFragment: BrivaDorFragment(), PhotoViewerViewPagerAdapter.PhotoViewerCallback {

    companion object {
        /**
         * Request code that ties the edit activity's result back to onActivityResult.
         */
        private const val EDIT_PHOTO: Int = 126
    }

    private var config: PhotoExperienceConfig? = null
    /**
     * One-based: for a photoIndex argument of 2 this holds 3, and getCurrentIndex returns 2.
     */
    private var displayPosition = 0
    private var captionTextView: AppCompatTextView? = null
    private var profileImageView: UserIconView? = null
    private var nameTextView: AppCompatTextView? = null
    private var dateTextView: AppCompatTextView? = null
    private var editButton: AppCompatImageButton? = null
    private var closeButton: AppCompatImageButton? = null
    private var imageNumberTextView: AppCompatTextView? = null
    private var userInfoView: ConstraintLayout? = null
    private var viewPager: HackyViewPager? = null
    private var viewPagerAdapter: PhotoViewerViewPagerAdapter? = null
    /**
     * Flipped by each photo tap; true means the user info is faded out.
     */
    private var isFullScreen = false
    /**
     * Stays empty until the getImageHeaders callback sets it, just before the adapter that uses it
     * is built.
     */
    private var defaultHeaders: Map<String, String> = emptyMap()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = FragmentPhotoViewerBinding.inflate(inflater, container, false)
        view = binding.root
        // Without arguments no view is returned at all, and nothing below runs.
        arguments?.let { bundle ->
            if (bundle.containsKey("config")) {
                config = bundle.getParcelable("config")
            }

            // Stored plus one so it can go straight into the page counter.
            displayPosition = bundle.getInt("photoIndex") + 1
        } ?: return null

        captionTextView = binding.photoViewerCaption
        profileImageView = binding.photoViewerProfileImage
        nameTextView = binding.photoViewerName
        dateTextView = binding.photoViewerDate
        editButton = binding.photoViewerEditButton
        editButton?.setOnClickListener {
            editPhoto()
        }
        closeButton = binding.photoViewerCloseButton
        closeButton?.setOnClickListener {
            closePhotoViewer()
        }
        imageNumberTextView = binding.photoViewerImageNumber
        viewPager = binding.photoViewerViewPager
        userInfoView = binding.photoViewerUserInfoLayout

        // The info, pager and listener are set up only inside this callback, because the adapter
        // needs the headers.
        BrivaDorPhoto.getImageHeaders() { imageHeaders ->
            this.defaultHeaders = imageHeaders
            setPhotoInfo()
            setUpViewPager()
            setUpOnPageListener()
        }

        layout.window.navigationBarColor = Color.BLACK

        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Paired with onStop, which shows the action bar again when the viewer leaves the screen.
        layout.supportActionBar?.hide()
    }

    override fun onStop() {
        super.onStop()
        layout.supportActionBar?.show()
    }

    override fun onBackPressed(): Boolean? {
        closePhotoViewer()
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a successful EDIT_PHOTO result that carries data is used; a cancelled edit keeps
        // the current config.
        if (resultCode == RESULT_OK && requestCode == EDIT_PHOTO && data != null) {
            if (data.hasExtra("config")) {
                // The edited config replaces the held one, so the caption is redrawn from it and
                // closePhotoViewer later returns it.
                config = data.getParcelableExtra("config")
                updateCaption(getCurrentIndex())
            }
        }
    }

    private fun setPhotoInfo() {
        val config = config
        val authorInfo = config?.authorInfo
        // With no author info, the profile image and name are removed and the date is only made
        // invisible, so it keeps its space. The close button and counter are then moved up through
        // their top margins, which are in raw pixels.
        if (authorInfo == null) {
            profileImageView?.visibility = View.GONE
            dateTextView?.visibility = View.INVISIBLE
            nameTextView?.visibility = View.GONE

            (closeButton?.layoutParams as ConstraintLayout.LayoutParams)?.let { params ->
                params.topMargin = 16
                closeButton?.layoutParams = params
            }

            (imageNumberTextView?.layoutParams as ConstraintLayout.LayoutParams).let { params ->
                params.topMargin = 0
                imageNumberTextView?.layoutParams = params
            }
        } else {
            nameTextView?.text = authorInfo.displayName
            // A positive local ID means the author is looked up in the local database; otherwise
            // only their initials are shown.
            if (authorInfo.localUserId > 0) {
                TimeDatabase.userDao.findById(authorInfo.localUserId)?.let { user ->
                    profileImageView?.setUser(user, false)
                } ?: run {
                    // When the lookup finds no user, the profile image is left as it was and only
                    // an error is logged.
                    TLog.error("No user found with local ID ${authorInfo.localUserId} when setting profile info for project photo!")
                }
            } else {
                profileImageView?.setInitials(authorInfo.displayInitials)
            }
            dateTextView?.text = authorInfo.getDisplayDatePretty()
        }

        // A single photo needs no counter, so it is hidden.
        config?.photos?.let { photos ->
            if (photos.size == 1) {
                imageNumberTextView?.visibility = View.GONE
            }
        }

        config?.let { config ->
            if (config.showEditPhotoOption) {
                editButton?.visibility = View.VISIBLE
            }
        }
    }

    private fun setUpViewPager() {
        // Without a context or config no adapter is created and the pager stays empty.
        val ctx = context ?: return
        val config = config ?: return

        viewPagerAdapter = PhotoViewerViewPagerAdapter(ctx, config.photos, this, defaultHeaders, this.config?.shouldCache ?: false)
        viewPager?.adapter = viewPagerAdapter
        // Gap between pages, in pixels.
        viewPager?.pageMargin = 48
        // Opens on the photo given by the starting photoIndex argument.
        viewPager?.currentItem = getCurrentIndex()
        updateCaption(getCurrentIndex())
    }

    private fun setUpOnPageListener() {
        val ctx = context ?: return
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            // Runs on every scroll step and reads the pager's currentItem rather than the position
            // argument, so displayPosition, the counter and the caption follow the selected page.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                viewPager?.currentItem?.let{ currentItem ->
                    displayPosition = currentItem + 1
                    // For the third of five photos, this fills the page-number string with 3 and
                    // 5.
                    imageNumberTextView?.text = String.format(ctx.getString(R.string.photo_viewer_page_number), displayPosition, config?.photos?.size)
                    updateCaption(currentItem)
                }
            }

            override fun onPageSelected(position: Int) {}

        })
    }

    /**
     * position must be a valid index into config.photos, because it is read without a bounds
     * check.
     */
    private fun updateCaption(position: Int) {
        val config = config ?: return

        // An empty caption hides the caption view and clears its text.
        if (config.photos[position].caption.isNotEmpty()) {
            captionTextView?.visibility = View.VISIBLE
            captionTextView?.text = config.photos[position].caption
        } else {
            captionTextView?.visibility = View.GONE
            captionTextView?.text = ""
        }

    }

    /**
     * Fades the user info over 300 ms. Fading out leaves it VISIBLE at zero alpha, and fading in
     * also sets it VISIBLE before raising alpha back to 1.
     */
    private fun animateUserInfo() {
        if (isFullScreen) {
            userInfoView?.animate()?.alpha(0f)?.setDuration(300)
        } else {
            userInfoView?.visibility = View.VISIBLE
            userInfoView?.animate()?.alpha(1f)?.setDuration(300)
        }
    }
    /**
     * Called by the adapter when a page's photo is tapped; each tap toggles full-screen mode.
     */
    override fun onPhotoTapped() {
        isFullScreen = !isFullScreen
        animateUserInfo()
    }

    /**
     * Opens the edit fragment in a modal activity with the current config and index; the result
     * arrives in onActivityResult under EDIT_PHOTO.
     */
    private fun editPhoto() {
        val intent = Intent(activity, TSMModalActivity::class.java)
        intent.putExtra("fragmentClassnameKey", PhotoViewerEditPhotoFragment::class.java.name)
        intent.putExtra("config", config)
        intent.putExtra("photoIndex", getCurrentIndex())
        startActivityForResult(intent, EDIT_PHOTO)
    }

    /**
     * Hands the possibly edited config and the current index to the hosting activity as an OK
     * result, then finishes the fragment; nothing happens when the fragment has no activity.
     */
    private fun closePhotoViewer() {
        activity?.let { activity ->
            val intent = Intent()
            intent.putExtra("updatedConfig", config)
            intent.putExtra("photoIndex", getCurrentIndex())
            activity?.setResult(RESULT_OK, intent)
            layout.finishFragment()
        }

    }

    /**
     * Converts the one-based displayPosition back to a zero-based list index.
     */
    private fun getCurrentIndex(): Int {
        return displayPosition - 1
    }
}
