/*
 * Holds one main geolocation with a replaceable list of sublocations.
 */
package com.brivador.android.rtb.modules.location

class LocationCluster(val mainLocation: BrivaDorGeolocation, var sublocations: List<BrivaDorGeolocation>)
