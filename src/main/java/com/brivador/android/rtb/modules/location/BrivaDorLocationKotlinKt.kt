/*
 * An extension that fills a BrivaDorLocation from a map keyed by column names. It parses ids,
 * booleans, coordinates and an ISO 8601 mtime, then looks up the server id that matches the local
 * id.
 */
package com.brivador.android.rtb.modules.location

import com.brivador.android.utils.helpers.DateTimeHelper

fun BrivaDorLocation.initFromDictionary(record: Map<String,String>){
    localId = record["_id"]?.toInt() ?: 0

    // A missing active key defaults to true, while a missing provisioned key defaults to false.
    active = record["active"]?.toBoolean() ?: true
    addr1 = record["addr1"]
    addr2 = record["addr2"]
    city = record["city"]
    state = record["state"]
    zip = record["zip"]
    country = record["country"]
    label = record["label"]
    notes = record["notes"]
    latitude = record["latitude"]?.toDouble() ?: 0.0
    longitude = record["longitude"]?.toDouble() ?: 0.0
    provisioned = record["provisioned"]?.toBoolean() ?: false
    googleMapsPlaceId = record["google_maps_place_id"]
    mTime = DateTimeHelper.getInstance().dateObjectFromISO8601(record["mtime"])
    // With no server id mapped, brivadorId is 0.
    brivadorId = (dbHelper.getTsIdFromLocalId("locations", localId))?.toInt() ?: 0

}
