package com.brivador.android.rtb.modules.location

import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode

//==================================================
// Model:
//==================================================

class NearbyJob(val jobcode: BrivaDorJobcode, val location: BrivaDorLocation, val distance: Float)
