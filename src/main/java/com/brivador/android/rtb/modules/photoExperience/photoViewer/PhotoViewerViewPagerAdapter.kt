/*
 * Supplies the viewer's pages, one per photo, each built from an inflated item binding that serves
 * as the page's key object. instantiateItem picks how Glide loads each image from the photo's
 * source. A remote non-API URL is loaded without headers, a local URI is loaded as is, and an API
 * URL gets the Authorization header from headers and is optionally disk-cached. A tap on any photo
 * is passed to the callback, and destroyItem removes the page's root view again.
 */
package com.brivador.android.rtb.modules.photoExperience.photoViewer

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.RequestOptions
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.PhotoViewerItemBinding
import com.brivador.android.rtb.modules.photoExperience.utils.BrivaDorPhoto

class PhotoViewerViewPagerAdapter(
    private val context: Context,
    private val photos: List<BrivaDorPhoto>,
    private val feedItemCallback: PhotoViewerCallback,
    private val headers: Map<String, String>,
    private val shouldCache: Boolean = false): PagerAdapter() {

    /**
     * PhotoViewerFragment implements this to toggle its full-screen mode on taps.
     */
    interface PhotoViewerCallback {
        fun onPhotoTapped()
    }

    /**
     * Pages are keyed by their binding, so a view belongs to a key only when it is that binding's
     * root.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        val binding = `object` as PhotoViewerItemBinding
        return view == binding.root
    }

    override fun getCount() = photos.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val binding = PhotoViewerItemBinding.inflate(inflater, container, false)
        val photoView = binding.photoViewerPhotoView
        val photo = photos[position]
        // A missing Authorization entry still produces the header, with an empty value.
        val cookie = headers["Authorization"] ?: ""

        // White spinner shown as the placeholder until each image loads; it is started here so
        // that it animates.
        val progressCircle = CircularProgressDrawable(context).apply {
            strokeWidth = 5f
            centerRadius = 60f
            setColorSchemeColors(ContextCompat.getColor(context, R.color.white))
            start()
        }

        // Checked before isLocal, so a photo flagged as remote non-API takes this branch even if
        // it also counts as local.
        if (photo.isRemoteNotFromAPI) {
            Glide.with(context)
                .load(GlideUrl(photo.uri.toString()))
                .priority(Priority.IMMEDIATE)
                .placeholder(progressCircle)
                .apply(RequestOptions.timeoutOf(3000))
                .into(photoView)
        } else if (photo.isLocal()) {
            Glide.with(context)
                .load(photo.uri)
                .placeholder(progressCircle)
                .into(photoView)
        } else {
            // API photos are requested with the Authorization header attached through LazyHeaders.
            val glideUrl = GlideUrl(photo.uri.toString(), LazyHeaders.Builder().addHeader("Authorization", cookie).build())
            // DiskCacheStrategy.AUTOMATIC is set only when shouldCache is true; otherwise Glide's
            // default disk caching applies. Both API branches use immediate priority and a 3000 ms
            // timeout.
            if (shouldCache) {
                Glide.with(context)
                    .load(glideUrl)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .priority(Priority.IMMEDIATE)
                    .placeholder(progressCircle)
                    .apply(RequestOptions.timeoutOf(3000))
                    .into(photoView)
            } else {
                Glide.with(context)
                    .load(glideUrl)
                    .priority(Priority.IMMEDIATE)
                    .placeholder(progressCircle)
                    .apply(RequestOptions.timeoutOf(3000))
                    .into(photoView)
            }

        }

        // Any tap on the photo reaches the fragment, which toggles the user info.
        photoView.setOnPhotoTapListener { _, _, _ ->
            feedItemCallback.onPhotoTapped()
        }

        (container as ViewPager).addView(binding.root, 0)

        // The binding, not the view, is returned as the key, which matches isViewFromObject and
        // destroyItem.
        return binding
    }

    /**
     * Casts the key back to its binding to remove the same root view that instantiateItem added.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        val binding = `object` as PhotoViewerItemBinding
        container.removeView(binding.root)
    }

}
