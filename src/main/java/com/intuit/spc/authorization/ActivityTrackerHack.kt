package com.intuit.spc.authorization

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.intuit.identity.internal.IdentityLibrary
import java.lang.ref.WeakReference

/**
 * Keeps a weak reference to the app's activity in front (the last one created or resumed), for
 * the SDK code that has to start a screen from outside any activity. It also records in
 * IdentityLibrary that an activity has started.
 */
class ActivityTrackerHack : Application.ActivityLifecycleCallbacks {
    var activityReference: WeakReference<Activity> = WeakReference(null)
        private set

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activityReference = WeakReference(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        IdentityLibrary.hasAppStartedHack = true
    }

    override fun onActivityResumed(activity: Activity) {
        activityReference = WeakReference(activity)
    }

    override fun onActivityPaused(activity: Activity) = Unit

    override fun onActivityStopped(activity: Activity) = Unit

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityDestroyed(activity: Activity) {
        if (activityReference.get() === activity) activityReference = WeakReference(null)
    }
}
