package com.brivador.android.start

import android.content.BroadcastReceiver
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.SignedInSeed
import com.google.firebase.FirebaseApp
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.system.exitProcess
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBroadcastPendingResult
import org.robolectric.shadows.ShadowBuild
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * The start command's Application: the manifest's `BrivaDorMobile` on this machine as its device. Before its onCreate,
 * what a device gives it and this machine lacks (the stand-in servers, the network, a key store, WorkManager's and
 * Firebase's start-up initializers of the merged manifest, the system's downloads provider that the app looks for before
 * it downloads a file, the media store that its photo selector lists and the camera writes into), and a device that is not Robolectric's, so that onCreate and the rest of the app take their
 * device path (`Utils.isUnitTesting()` is false).
 */
class StartAppApplication : BrivaDorMobile() {
    override fun onCreate() {
        // Where a device shows "the app has stopped": the crash that the app's handlers pass on last, printed before the
        // process ends as theirs would.
        Thread.setDefaultUncaughtExceptionHandler { thread, crash ->
            println("-- crash: on thread ${thread.name}: ${crash.stackTraceToString()}")
            exitProcess(1)
        }
        SignedInSeed.startHost(this)
        ShadowBuild.setDevice("host")
        ShadowBuild.setProduct("host")
        FirebaseApp.initializeApp(this)
        shadowOf(packageManager).installPackage(PackageInfo().also {
            it.packageName = "com.android.providers.downloads"
            it.applicationInfo = ApplicationInfo().also { info -> info.packageName = it.packageName }
        })
        Robolectric.buildContentProvider(StartApp.Media::class.java).create(MediaStore.AUTHORITY)
        super.onCreate()
        // A device calls a default-network callback at once with the network it has; Robolectric only keeps the callback.
        val connectivity = getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(connectivity.activeNetwork!!) }
    }

    /**
     * A broadcast that names a receiver of the manifest goes, as on a device, to that receiver alone and to a new
     * instance of it with its own pending result (Robolectric hands it to every manifest receiver whose filter takes
     * the action, and always to the same instance, whose pending result a broadcast run meanwhile finishes).
     */
    override fun sendBroadcast(intent: Intent) {
        val receiver = try {
            intent.component?.let { packageManager.getReceiverInfo(it, 0) }
        } catch (notInManifest: PackageManager.NameNotFoundException) {
            null
        } ?: return super.sendBroadcast(intent)
        val delivered = Intent(intent)
        Handler(mainLooper).post {
            val instance = Class.forName(receiver.name).getDeclaredConstructor().newInstance() as BroadcastReceiver
            instance.pendingResult = ReflectionHelpers.callStaticMethod(ShadowBroadcastPendingResult::class.java, "create",
                ClassParameter.from(Int::class.javaPrimitiveType, 0), ClassParameter.from(String::class.java, null),
                ClassParameter.from(Bundle::class.java, null), ClassParameter.from(Boolean::class.javaPrimitiveType, false))
            shadowOf(instance).onReceive(this, delivered, AtomicBoolean(false))
        }
    }
}
