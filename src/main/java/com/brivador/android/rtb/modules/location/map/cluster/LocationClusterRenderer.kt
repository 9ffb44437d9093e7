/*
 * Draws clustered user locations on a Google map. Groups of two or more show a blue oval with a
 * count, and single users show their own location marker. Choosing a user swaps in a larger marker
 * that shows their shift hours. Marker images come from the view model's getLocationMarker through
 * a callback, so most paths apply icons through the fragment context's runOnUiThread. Selection is
 * tracked by currentClusterItem and each item's isSelected flag: setSelectedAnnotation sets them
 * and resetCurrentMarker clears the flags. setSelectedCluster, setShowingDetail and
 * clusterItemPosition together make one cluster show a single member's marker with a count badge
 * instead of the plain count.
 */
package com.brivador.android.rtb.modules.location.map.cluster

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.google.maps.android.ui.IconGenerator
import com.google.maps.android.ui.SquareTextView
import com.brivador.android.hammerhead.R
import com.brivador.android.rtb.modules.location.map.LocationMainFragment
import com.brivador.android.rtb.modules.location.map.viewModels.LocationMapViewModel
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.extensions.toBitmapDescriptor
import com.brivador.android.utils.helpers.DateTimeHelper
import com.brivador.android.utils.helpers.UIHelper

import org.jetbrains.anko.runOnUiThread

/**
 * The fragment supplies the Context for inflation and colours, and also owns the pulse animation
 * drawn under the logged-in user's marker.
 */
class LocationClusterRenderer (model: LocationMapViewModel, val locationMainFragment: LocationMainFragment, val map: GoogleMap?, clusterManager: ClusterManager<LocationClusterItem>?) :
        DefaultClusterRenderer<LocationClusterItem>(locationMainFragment.context, map, clusterManager) {

    /**
     * This is a dp amount, not a density; makeSquareTextView converts it with UIHelper.pixelsForDP
     * and uses it as padding on all four sides of the count text.
     */
    private val PIXEL_DENSITY = 12
    private val minimumClusterSize = 1
    private val iconGenerator = IconGenerator(locationMainFragment.context)
    private var currentClusterItem: LocationClusterItem? = null
    private var currentCluster: Cluster<LocationClusterItem>? = null
    /**
     * Index into currentCluster's items for the member whose marker carries the badge in detail
     * mode; it must be below that cluster's size or the lookup in getClusterIcon throws.
     */
    var clusterItemPosition: Int = 0
    private var model: LocationMapViewModel = model
    private var showingDetail: Boolean = false
    /**
     * Read once when the renderer is built, so a later change of logged-in user is not seen here.
     */
    val currentUserId = UserService.getLoggedInUserId()

    override fun shouldRenderAsCluster(cluster: Cluster<LocationClusterItem>): Boolean {
        // With minimumClusterSize 1, a cluster of 2 is drawn as a count bubble and a cluster of 1
        // as the user's own marker.
        return cluster?.size?.let { it > minimumClusterSize } ?: super.shouldRenderAsCluster(cluster)
    }

    override fun onClusterItemRendered(clusterItem: LocationClusterItem, marker: Marker) {
        // Restores the normal user icon. The callback may set anchor and icon later, and the
        // returned options' icon is set at once. For the logged-in user the pulse is removed
        // before being re-added, so only one pulse follows their position.
        val setIconToUserMarker = {
            clusterItem?.let { item ->
                val userMarker = model.getLocationMarker(item.geolocation, false, { opts, _, bMapDescriptor ->
                    marker?.setAnchor(opts.anchorU, opts.anchorV)
                    marker?.setIcon(bMapDescriptor)
                    true;
                })
                marker?.setIcon(userMarker.icon)

                if (item.geolocation.userId == currentUserId) {
                    locationMainFragment.removePulseAnimation()
                    locationMainFragment.addPulseAnimation(LatLng(item.geolocation.latitude, item.geolocation.longitude), map)
                }
            }
        }

        // The selected icon is used only when this item is the same user as currentClusterItem and
        // is still flagged selected; every other case, including no current selection, gets the
        // normal icon.
        clusterItem?.let { item ->
            currentClusterItem?.let { selectedItem ->
                if (item.geolocation.userId == selectedItem.geolocation.userId) {
                    if (item.isSelected) {
                        getSelectedClusterItemIcon(item) {
                            marker?.setIcon(it)
                            return@getSelectedClusterItemIcon true
                        }
                    } else {
                        setIconToUserMarker()
                    }
                } else {
                    setIconToUserMarker()
                }
            } ?: run {
                setIconToUserMarker()
            }
        } ?: run {
            setIconToUserMarker()
        }
    }

    override fun onBeforeClusterRendered(cluster: Cluster<LocationClusterItem>, markerOptions: MarkerOptions) {
        // Applied through runOnUiThread so the marker options are changed on the main thread
        // whichever thread runs the completion.
        getClusterIcon(cluster) {
            locationMainFragment.context?.runOnUiThread {
                markerOptions?.icon(it)
            }
        }
    }

    override fun onClusterUpdated(cluster: Cluster<LocationClusterItem>, marker: Marker) {
        getClusterIcon(cluster) {
            locationMainFragment.context?.runOnUiThread {
                marker?.setIcon(it)
            }
        }
    }

    /**
     * The selection flags are set straight away, even if the icon arrives later, and the method
     * always returns true.
     */
    fun setSelectedAnnotation(item: LocationClusterItem): Boolean {
        val clusterMarker = getMarker(item)
        getSelectedClusterItemIcon(item) {
            locationMainFragment.context?.runOnUiThread {
                // Anchor (0.5, 1) pins the bottom centre of the selected marker to the location.
                clusterMarker?.setAnchor(0.5F, 1F)
                clusterMarker?.setIcon(it)
                if (item.geolocation.userId == currentUserId) {
                    locationMainFragment.removePulseAnimation()
                }
            }
            return@getSelectedClusterItemIcon true
        }
        item.isSelected = true
        currentClusterItem = item
        return true
    }

    fun resetCurrentMarker() {
        // Clears every item the algorithm holds, not just the current one. currentClusterItem is
        // left as is, so onClusterItemRendered depends on isSelected being false to avoid
        // redrawing a selected icon.
        model.getAlgorithm()?.items?.forEach {
            it.isSelected = false
            val clusterMarker = getMarker(it)
            clusterMarker?.let { marker ->
                val userMarker = model.getLocationMarker(it.geolocation, false, { _, _, bMapDescriptor ->
                    locationMainFragment.context?.runOnUiThread {
                        marker.setIcon(bMapDescriptor)
                    }
                    true
                })
                locationMainFragment.context?.runOnUiThread {
                    marker.setAnchor(userMarker.anchorU, userMarker.anchorV)
                    marker.setIcon(userMarker.icon)

                    if (it.geolocation.userId == currentUserId) {
                        locationMainFragment.removePulseAnimation()
                        locationMainFragment.addPulseAnimation(LatLng(it.geolocation.latitude, it.geolocation.longitude), map)
                    }
                }
            }
        }
    }

    private fun getClusterIcon(cluster: Cluster<LocationClusterItem>?, completion: (BitmapDescriptor?) -> Any?) {
        // Detail mode applies only to the cluster given to setSelectedCluster, compared with ==;
        // other clusters still get the plain count icon.
        if (showingDetail && currentCluster == cluster) {
            val clusterItem = (currentCluster?.items as List<*>)[clusterItemPosition] as LocationClusterItem
            model.getLocationMarker(clusterItem.geolocation, false, { _, bmUserMarker, bMapDescriptor ->
                iconGenerator.setContentView(makeSquareTextView())
                iconGenerator.setTextAppearance(com.intuit.time.R.style.amu_ClusterIcon_TextAppearance)
                iconGenerator.setBackground(makeClusterBackground())

                // Draw the cluster count badge over the selected user's marker
                if (bmUserMarker != null && bmUserMarker.config != null) {
                    val bmClusterIcon = iconGenerator.makeIcon(cluster?.size.toString())
                    val bmCountIcon = Bitmap.createScaledBitmap(bmClusterIcon, 40, 40, false)
                    // The canvas is 20px wider and taller than the marker so the badge can
                    // overhang it. For example, a 100x100 marker gives a 120x120 bitmap, with the
                    // 40x40 badge drawn at (72, 6.8).
                    val bmUserMarkerWithCount = Bitmap.createBitmap(bmUserMarker.width + 20, bmUserMarker.height + 20, bmUserMarker.config)
                    val canvas = Canvas(bmUserMarkerWithCount)
                    canvas.drawBitmap(bmUserMarker, Matrix(), null)
                    canvas.drawBitmap(bmCountIcon, (bmUserMarker.width * 0.72F), (bmUserMarker.height * 0.068F), null)

                    // A null result from completion makes it run once more with the plain marker
                    // descriptor.
                    if (completion(BitmapDescriptorFactory.fromBitmap(bmUserMarkerWithCount)) == null) {
                        completion(bMapDescriptor)
                    }
                } else {
                    completion(bMapDescriptor)
                }
                true
            })
        } else {
            // The default path draws the member count on the blue oval; a cluster of 5 shows "5".
            iconGenerator.setContentView(makeSquareTextView())
            iconGenerator.setTextAppearance(com.intuit.time.R.style.amu_ClusterIcon_TextAppearance)
            iconGenerator.setBackground(makeClusterBackground())
            completion(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon(cluster?.size.toString())))
        }

    }

    private fun getSelectedClusterItemIcon(clusterItem: LocationClusterItem, completion: (BitmapDescriptor)  -> Boolean) {
        // The view is inflated without a parent, and its text is the item's shift seconds
        // formatted as hours and minutes.
        val customMarkerView = LayoutInflater.from(locationMainFragment.context).inflate(R.layout.whos_working_marker, null)
        customMarkerView.findViewById<TextView>(R.id.whos_working_marker_profile_textview).text = DateTimeHelper.getDisplayFormattedHoursMinutesString(locationMainFragment.context, clusterItem.total.shiftSeconds)

        // The marker bitmap from the callback fills the image view, and only then is the whole
        // view turned into a descriptor for completion.
        model.getLocationMarker(clusterItem.geolocation, true, { _, bmMarker, _ ->
            customMarkerView.findViewById<ImageView>(R.id.whos_working_marker_profile_imageview).setImageBitmap(bmMarker)
            completion(customMarkerView.toBitmapDescriptor())
            return@getLocationMarker true
        })
    }

    /**
     * A new drawable is built on each call. Without a context, the oval keeps the paint's default
     * colour.
     */
    private fun makeClusterBackground(): LayerDrawable {
        val shape = ShapeDrawable(OvalShape())
        locationMainFragment.context?.let {
            shape.paint.color = ContextCompat.getColor(it, R.color.blue)
        }
        return LayerDrawable(arrayOf<Drawable>(shape))
    }

    private fun makeSquareTextView(): SquareTextView {
        val squareTextView = SquareTextView(locationMainFragment.context)
        val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        squareTextView.layoutParams = layoutParams
        // IconGenerator looks up its text view by this id when it is given a content view, so
        // makeIcon can place the count in it.
        squareTextView.id = com.intuit.time.R.id.amu_text

        val twelveDpAsPixels = UIHelper.pixelsForDP(PIXEL_DENSITY)
        squareTextView.setPadding(twelveDpAsPixels, twelveDpAsPixels, twelveDpAsPixels, twelveDpAsPixels)

        return squareTextView
    }

    /**
     * getClusterIcon checks this together with showingDetail and clusterItemPosition. It takes
     * effect only when the renderer next calls it for that cluster.
     */
    fun setSelectedCluster(cluster: Cluster<LocationClusterItem>?) {
        this.currentCluster = cluster
    }

    /**
     * While this is false, every cluster gets the plain count icon, whatever cluster was last
     * selected.
     */
    fun setShowingDetail(showing: Boolean) {
        this.showingDetail = showing
    }


}
