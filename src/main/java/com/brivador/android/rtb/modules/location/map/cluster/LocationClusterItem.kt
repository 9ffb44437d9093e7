/*
 * Wraps one geolocation and its totals record as a map clustering item. The position is fixed when
 * the item is built, from the geolocation's latitude and longitude. The companion builder turns a
 * who's-working list into items. The title is null until setTitle is called, and the snippet
 * always stays null.
 */
package com.brivador.android.rtb.modules.location.map.cluster

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem
import com.brivador.android.rtb.modules.location.BrivaDorGeolocation
import com.brivador.android.rtb.modules.whosworking.UserCurrentTotalsModel

class LocationClusterItem(val geolocation: BrivaDorGeolocation,
                          val total: UserCurrentTotalsModel): ClusterItem {

    companion object {
        fun createClusterItemsFromLocations(whosWorkingList: List<UserCurrentTotalsModel?>?): List<LocationClusterItem> {
            val clusterArray: ArrayList<LocationClusterItem> = arrayListOf()
            // A null list gives an empty result. Null entries, and entries whose
            // latestShiftGeolocation is null, are skipped, so the output can be shorter than the
            // input.
            whosWorkingList?.forEach { total ->
                total?.latestShiftGeolocation?.let {
                    clusterArray.add(
                        LocationClusterItem(it, total)
                    )
                }
            }
            return clusterArray
        }
    }
    var isSelected = false
    private val position: LatLng = LatLng(geolocation.latitude, geolocation.longitude)
    private var title: String? = null
    private val snippet: String? = null

    override fun getPosition(): LatLng {
        return position
    }

    override fun getTitle(): String? {
        return title
    }

    override fun getSnippet(): String? {
        return snippet
    }

    override fun getZIndex(): Float? = null

    fun setTitle(title: String) {
        this.title = title
    }
}
