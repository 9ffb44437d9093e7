/*
 * Shows one photo from a PhotoExperienceConfig with an editable caption and writes the edited
 * caption back. onCreateView reads the config and photo index from the arguments, then setUI loads
 * the image with Glide and fills the caption field. The toolbar Save item checks the caption
 * length and calls saveAndClose, which updates the photo inside the config, optionally saves the
 * description to the file record, and returns the config to the calling activity. Back press asks
 * for confirmation when the field differs from the stored caption.
 */
package com.brivador.android.rtb.modules.photoExperience.photoViewer

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.CircularProgressDrawable

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.RequestOptions
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.AttachmentsViewEditPhotoFragmentBinding
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.rtb.modules.files.BrivaDorFile
import com.brivador.android.rtb.modules.photoExperience.PhotoExperienceConfig
import com.brivador.android.utils.TLog
import com.brivador.android.utils.helpers.UIHelper
import com.brivador.android.utils.helpers.UIHelperKt.hideKeyboardForView

class PhotoViewerEditPhotoFragment : BrivaDorFragment() {

    companion object {
        /**
         * Limit passed to the Latin-1 length check in isValidComment.
         */
        const val MAX_LENGTH: Int = 2000
    }

    /**
     * Lazy views resolve through binding, so they must not be touched before onCreateView assigns
     * it.
     */
    private val commentTextView: AppCompatEditText by lazy {
        binding.viewEditAttachedPhotoCommentText
    }
    private val photoImageView: ImageView by lazy {
        binding.viewEditAttachedPhotoActivityImage
    }
    /**
     * Assigned only when the "config" argument exists and casts; any path that indexes
     * config.photos needs it, so callers passing photoIndex must also pass config.
     */
    private lateinit var config: PhotoExperienceConfig
    private lateinit var binding : AttachmentsViewEditPhotoFragmentBinding
    /**
     * -1 means no photo was given; setUI, onBackPressed and saveAndClose then skip all photo work.
     */
    private var photoIndex: Int = -1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = AttachmentsViewEditPhotoFragmentBinding.inflate(inflater, container, false)
        view = binding.root
        setTitle(getString(R.string.photo_details))

        //get parameters passed to fragment
        if (arguments != null) {
            if (arguments!!.containsKey("config")) {
                var sConfig = arguments!!.getParcelable<Parcelable>("config") as? PhotoExperienceConfig
                if (sConfig != null) { config = sConfig }
            }
            if (arguments!!.containsKey("photoIndex")) {
                photoIndex = arguments!!.getInt("photoIndex")
            }
        }

        // Runs after the arguments are read because it depends on config and photoIndex.
        setUI()

        return binding.root
    }

    override fun redrawNavigationBar() {
        super.redrawNavigationBar()

        // The text icon item acts as the Save button handled in onMenuItemSelected.
        layout.setActionMenuItemVisibility(R.id.toolbar_textIcon, View.VISIBLE)
        layout.setTextIconText(R.id.toolbar_textIcon, getString(R.string.save))
    }

    override fun onMenuItemSelected(menuItemId: Int) {
        super.onMenuItemSelected(menuItemId)
        TLog.info("BUTTON CLICK: Save button")
        if (menuItemId == R.id.toolbar_textIcon) {
            // A too-long caption leaves the photo and config unchanged and only shows the error
            // dialog.
            if (isValidComment()) {
                saveAndClose()
            } else {
                TLog.info("The comment the user is trying to save it too long. Showing error message.")

                //show error message letting user know the comment they are trying to save exceeds maximum length.
                alertDialogHelper.createAlertDialog(
                    resources.getString(R.string.attachments_caption_max_length_error_title),
                    resources.getString(R.string.attachments_caption_max_length_error_message),
                    layout as Context
                )
            }
        }
    }

    override fun onBackPressed(): Boolean {
        TLog.info("BUTTON CLICK: Back button")
        if (photoIndex == -1) {
            return false
        }

        // Only an actual text difference triggers the prompt; an unchanged caption falls through
        // to return true.
        if (config.photos[this.photoIndex].caption != commentTextView.text.toString()) {
            AlertDialog.Builder(ContextThemeWrapper(
                activity,
                UIHelper.getAlertDialogStyle())).apply {
                setMessage(
                    resources
                        .getString(R.string.discard_changes)
                )
                setPositiveButton(
                    resources
                        .getString(R.string.discard)
                ) { _, _ ->
                    layout.abort()
                }
                setNegativeButton(
                    resources.getString(com.intuit.payroll.R.string.cancel)
                ) { dialog, _ ->
                    dialog.cancel()
                }
                // The dialog cannot be dismissed by tapping outside, so the user must pick Discard
                // or Cancel.
                setCancelable(false)
                alertDialogHelper.showDialog(this, getActivity(), false)
            }
            // false is returned both here and for a missing photo; true only when nothing was
            // edited.
            return false
        }

        return true
    }

    private fun setUI() {

        // Returns early when the fragment is detached and has no context.
        val context = if (this.context == null) return else this.context!!

        if (photoIndex != -1) {

            val photo = config.photos[this.photoIndex]

            // Spinner placeholder shown in the image view until Glide delivers the image.
            val drawable = CircularProgressDrawable(context)
            drawable.apply {
                strokeWidth = 5f
                centerRadius = 30f
                setColorSchemeColors(ContextCompat.getColor(context, R.color.blue))
                start()
            }

            //load image
            if (photo.isLocal()) {
                Glide.with(context)
                    .load(photo.uri)
                    .placeholder(drawable)
                    .into(photoImageView)
            } else {
                // Remote photos load only when headers exist; just the Authorization header is
                // forwarded, and an empty string is sent if that key is absent.
                if (config.imageHeaders != null) {
                    config.imageHeaders?.let { imageHeaders ->
                        val url = GlideUrl(
                            "${photo.uri}",
                            LazyHeaders.Builder()
                                .addHeader("Authorization", imageHeaders["Authorization"] ?: "")
                                .build())
                        // shouldCache picks the AUTOMATIC disk cache; otherwise Glide's default
                        // strategy applies. Both requests time out after 30000 ms, that is 30
                        // seconds.
                        if (config.shouldCache) {
                            Glide.with(context)
                                .load(url)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .placeholder(drawable)
                                .priority(Priority.IMMEDIATE)
                                .apply(RequestOptions.timeoutOf(30000))
                                .into(photoImageView)
                        } else {
                            Glide.with(context)
                                .load(url)
                                .placeholder(drawable)
                                .priority(Priority.IMMEDIATE)
                                .apply(RequestOptions.timeoutOf(30000))
                                .into(photoImageView)
                        }
                    }
                }
                else {
                    TLog.info("Unable to download image. Headers are required to download image from API.")
                }
            }

            //set photo comment
            if (photo.caption.length > 0) {
                commentTextView.setText(photo.caption)
            }
        }
    }

    private fun saveAndClose() {
        if (this.context == null) { return }

        // The keyboard is hidden even when photoIndex is -1 and nothing is saved.
        hideKeyboardForView(this.context!!, view)

        if (photoIndex == -1) {
            return
        }

        // The photo is changed in place inside config, so the config returned below carries the
        // new caption.
        val photo = config.photos[this.photoIndex]

        //update comment
        photo.caption = commentTextView.text.toString()

        //save comment to brivador file
        if (config.saveEditsToDatabase) {
            // A failed database save is only logged; the result is still set and the fragment
            // still closes.
            try {
                val ts = BrivaDorFile(this.context!!, photo.brivadorFileLocalId)
                ts.setDescription(photo.caption)
                // Clears the synchronized flag after the description changes.
                ts.setSynchronized(false)
                ts.save()
            }
            catch (ex: Exception) {
                TLog.info("Unable to save BrivaDorFile. " + ex.message)
            }
        }

        //set result and pass config back
        if (activity != null) {
            val returnIntent = Intent()
            activity!!.setResult(Activity.RESULT_OK, returnIntent)

            //pass config to calling activity
            returnIntent.putExtra("config", config as Parcelable)

            //close fragment
            layout.finishFragment()
        }
    }

    private fun isValidComment(): Boolean {
        // Valid only when dataHelper reports the caption's Latin-1 encoding does not exceed
        // MAX_LENGTH; an invalid result makes onMenuItemSelected show the length error instead of
        // saving.
        return !dataHelper.doesStringLatin1EncodingExceedLengthWithString(commentTextView.text.toString(), MAX_LENGTH)
    }
}
