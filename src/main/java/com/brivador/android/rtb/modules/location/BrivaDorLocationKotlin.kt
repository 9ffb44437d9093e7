/*
 * Factories that build BrivaDorLocation objects from three sources: a string map, a Places Place,
 * or an address string with a LatLng. The Place and address paths first ask LocationDao for a
 * location at the same coordinates and return it if one exists. Otherwise they fill a new object
 * and set googleMapsPlaceId, active, and empty addr2 and notes.
 */
package com.brivador.android.rtb.modules.location

import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.Place
import com.intuit.workforcecommons.util.tryOptional
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.utils.TLog

object BrivaDorLocationKotlin {
    
    @JvmStatic
    fun create(record: Map<String, String>): BrivaDorLocation? {
        // Any exception from initFromDictionary, such as a NumberFormatException from a
        // non-numeric latitude, is logged, and null is returned instead.
        return try {
            BrivaDorLocation(BrivaDorMobile.getContext()).apply {
                initFromDictionary(record)
            }
        } catch (e: Exception) {
            TLog.error("Failed to create user from JSON!", e)
            null
        }
    }

    fun create(place: Place): BrivaDorLocation {
        // Check to see if this lat/lng already exists in local DB
        LocationDao.findLocationForLatLong(place.latLng?.latitude ?: 0.0, place.latLng?.longitude ?: 0.0)?.let {
            return it
        }

        val addrComp = place.addressComponents?.asList()

        return BrivaDorLocation(BrivaDorMobile.getContext()).apply {
            latitude = place.latLng?.latitude ?: 0.0
            longitude = place.latLng?.longitude ?: 0.0

            label = place.name
            // addr1 is the text before the first comma. It stays null when the place has no
            // address.
            addr1 = place.address?.split(",")?.get(0)
            // Each field takes the shortName of the first component whose types include the tag,
            // or "" when none matches.
            city = addrComp?.firstOrNull { it.types.contains("locality") }?.shortName ?: ""
            state = addrComp?.firstOrNull { it.types.contains("administrative_area_level_1") }?.shortName ?: ""
            zip = addrComp?.firstOrNull { it.types.contains("postal_code") }?.shortName ?: ""
            country = addrComp?.firstOrNull { it.types.contains("country") }?.shortName ?: ""
            googleMapsPlaceId = place.id
            active = true

            // Set some defaults
            addr2 = ""
            notes = ""
        }
    }

    fun create(address: String, latLng: LatLng): BrivaDorLocation {
        // Don't create duplicate locations
        LocationDao.findLocationForLatLong(latLng.latitude, latLng.longitude)?.let {
            return it
        }

        return BrivaDorLocation(BrivaDorMobile.getContext()).apply {
            latitude = latLng.latitude
            longitude = latLng.longitude

            // With "123 Main St, Springfield, IL 62704, USA", the comma split gives label and
            // addr1 "123 Main St", city " Springfield" (with its leading space), and country "
            // USA". The third piece, " IL 62704", splits on spaces into "", "IL" and "62704",
            // which gives the state and zip.
            label = tryOptional { address.split(",")[0] } ?: ""
            addr1 = tryOptional { address.split(",")[0] } ?: ""
            city = tryOptional { address.split(",")[1] } ?: ""
            state = tryOptional { address.split(",")[2].split(" ")[1] } ?: ""
            zip = tryOptional { address.split(",")[2].split(" ")[2] } ?: ""
            country = tryOptional { address.split(",")[3] } ?: ""
            googleMapsPlaceId = "0" // unknown places are denoted as "0"
            active = true

            // Set some defaults
            addr2 = ""
            notes = ""
        }
    }
}
