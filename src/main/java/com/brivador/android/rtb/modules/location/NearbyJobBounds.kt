package com.brivador.android.rtb.modules.location

//==================================================
// Model:
//==================================================

class NearbyJobBounds(val minLat: Double, val maxLat: Double, val minLong: Double, val maxLong: Double)
