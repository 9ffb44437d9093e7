/*
 * Keeps a user's recorded locations together with the geofences of interest, and answers
 * map-framing and geofence-membership questions about them. When the constructor flag is set, init
 * groups the locations into clusters straight away. getAllLocations then uses each cluster's main
 * location in place of the raw list, and appends each geofence's compass-edge points, so
 * latLngBounds frames both the user and the fences. isUserInAGeofence looks only at the newest
 * recorded location.
 */
package com.brivador.android.rtb.modules.location

import android.location.Location

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.brivador.android.rtb.modules.geofence.Geofence
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode
import com.brivador.android.utils.toGeolocation
import com.brivador.android.utils.toLocation

class UserGeofenceIntention @JvmOverloads constructor(
    val userLocations: MutableList<BrivaDorGeolocation>,
    val interestedGeofences: List<Geofence>,
    val collapseUserLocations: Boolean = false
) {

    /**
     * Stays empty until collapseUserLocations runs, and getAllLocations switches to cluster main
     * locations as soon as it is non-empty. It is declared before the init block, so it already
     * holds an empty list when init replaces it.
     */
    var collapsedUserLocations: MutableList<LocationCluster> = mutableListOf()

    companion object {
        // Produces an uncollapsed intention with one user location and one geofence, built from
        // the job location's geofence config and the jobcode's config.
        fun buildUserGeofenceIntention(
            userLocation: LatLng,
            jobcode: BrivaDorJobcode,
            jobLocation: BrivaDorLocation
        ): UserGeofenceIntention {
            val userLocations = mutableListOf(userLocation.toLocation().toGeolocation())
            val listOfGeofences: List<Geofence> = listOf(
                Geofence(
                    jobLocation,
                    jobLocation.getGeofenceConfig(),
                    jobcode.getGeofenceConfig()
                )
            )
            return UserGeofenceIntention(userLocations, listOfGeofences)
        }
    }

    init {
        if (collapseUserLocations) {
            this.collapseUserLocations()
        }
    }

    fun getAllLocations(): MutableList<BrivaDorGeolocation> {
        val locations = if (this.collapsedUserLocations.isNotEmpty()) {
            this.collapsedUserLocations.map { it.mainLocation }
                .toMutableList()
        } else {
            this.userLocations.toMutableList()
        }

        // Each geofence adds its north, south, east and west points, so the bounds stretch to the
        // fence edges and not just the user's positions.
        this.interestedGeofences.forEach { geofence ->
            geofence.getNorthSouthEastWestCoords().forEach { latLng ->
                Location("").apply {
                    this.latitude = latLng.latitude
                    this.longitude = latLng.longitude
                }.toGeolocation()
                    .also { locations.add(it) }
            }
        }
        return locations
    }

    fun lastUserLocation(): LatLng? {
        return this.userLocations.lastOrNull()?.toLatLng()
    }

    /**
     * With no user locations and no geofence points, the builder has nothing included, and
     * LatLngBounds.Builder.build() throws in that case.
     */
    fun latLngBounds(): LatLngBounds {
        val builder = LatLngBounds.builder()
        getAllLocations().forEach {
            builder.include(it.toLatLng())
        }
        return builder.build()
    }

    fun isUserInAGeofence(): Boolean {
        // With no recorded location, the user counts as inside.
        val lastUserLocation = this.userLocations.lastOrNull() ?: return true

        // If no geofence is enabled, the result is true. Otherwise any geofence, enabled or not,
        // that contains the last location makes it true.
        if (this.interestedGeofences.any { it.isEnabled() }) {
            return this.interestedGeofences.any {
                it.isLocationInGeofence(lastUserLocation.toLocation())
            }
        }

        return true
    }

    /**
     * Clustering is one sequential pass: each location is compared only with the newest cluster's
     * main location, which is the cluster's first member. For points at 0, 30 and 60 m along a
     * line, 30 m joins the first cluster, but 60 m is 60 m from that main location and starts a
     * new cluster.
     */
    fun collapseUserLocations() {
        val userClusters = mutableListOf<LocationCluster>()

        this.userLocations.forEach { userLocation ->
            userClusters.lastOrNull()?.apply {
                // Locations within 50 meters of the last cluster's main location join that cluster
                if (mainLocation.toLocation().distanceTo(userLocation.toLocation()) < 50f) {
                    sublocations += userLocation
                    return@forEach
                }
            }
            userClusters.add(LocationCluster(userLocation, mutableListOf(userLocation)))
        }

        this.collapsedUserLocations = userClusters
    }
}
