package com.brivador.android.rtb.modules.location

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem

/**
 * This class represents an item in the MapView. It provides all of the
 * required fields for the ClusterManager to read and write from.
 *
 * To generate the ClusterItem array to pass into the ClusterManager,
 * a special companion method is provided:
 * {@code MapViewClusterItem.createClusterItemsFromLocations(null)}
 */
class MapViewClusterItem : ClusterItem {
    private var position: LatLng
    private var title: String? = null
    private var snippet: String? = null


    /**
     * Title and snippet stay null until set, and ClusterItem readers must allow null.
     */
    constructor(lat: Double, lng: Double) {
        position = LatLng(lat, lng)
    }

    constructor(lat: Double, lng: Double, title: String?, snippet: String?) {
        position = LatLng(lat, lng)
        this.title = title
        this.snippet = snippet
    }

    override fun getPosition(): LatLng = position

    override fun getSnippet(): String? = snippet

    override fun getTitle(): String? = title

    override fun getZIndex(): Float? = null

    fun setSnippet(snippet: String) {
        this.snippet = snippet
    }

    fun setTitle(title: String) {
        this.title = title
    }

    /**
     * Items built here carry only a position, and their title and snippet stay null.
     */
    companion object {
        /**
         * Converts a list of locations into MapViewClusterItems to display
         * on the main map view.
         */
        fun createClusterItemsFromLocations(locations: List<BrivaDorGeolocation>?): List<MapViewClusterItem> {
            val clusterItems = arrayListOf<MapViewClusterItem>()

            // A null list gives an empty list, so callers can always pass the result to the
            // cluster manager.
            if (locations == null) {
                return clusterItems
            }

            for (location in locations) {
                clusterItems.add(MapViewClusterItem(location.latitude, location.longitude))
            }

            return clusterItems
        }
    }
}
