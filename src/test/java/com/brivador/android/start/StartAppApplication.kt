package com.brivador.android.start

import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.SignedInSeed
import com.google.firebase.FirebaseApp
import org.robolectric.shadows.ShadowBuild

/**
 * The start command's Application: the manifest's `BrivaDorMobile` on this machine as its device. Before its onCreate,
 * what a device gives it and this machine lacks (the stand-in servers, the network, a key store, WorkManager's and
 * Firebase's start-up initializers of the merged manifest), and a device that is not Robolectric's, so that onCreate
 * and the rest of the app take their device path (`Utils.isUnitTesting()` is false).
 */
class StartAppApplication : BrivaDorMobile() {
    override fun onCreate() {
        SignedInSeed.startHost(this)
        ShadowBuild.setDevice("host")
        ShadowBuild.setProduct("host")
        FirebaseApp.initializeApp(this)
        super.onCreate()
    }
}
