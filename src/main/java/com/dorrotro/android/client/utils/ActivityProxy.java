/*
 * Lets background threads run code on an Activity's UI thread and wait for the outcome. A worker
 * thread posts an IActivityCommand to the proxy's LiveData, and the observer attached in
 * onActivityCreate runs it on the main thread with the Activity. The command must call onResult,
 * which stores a value and releases the semaphore the worker blocks on. A static registry keyed by
 * hashCode lets an Activity started with the AP_HASHCODE extra, or recreated from saved state,
 * find its proxy. onActivityDestroy ends a finishing proxy and wakes any waiter.
 */
package com.dorrotro.android.client.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.concurrent.Semaphore;

public class ActivityProxy {

    public interface ActivityLifeCycleListener {
        void onActivityDestroy(AppCompatActivity activity);
    }

    /**
     * Maps a proxy's hashCode to the proxy; every access holds the ActivityProxy.class lock.
     */
    private static final HashMap registry = new HashMap();

    private final MutableLiveData<IActivityCommand> liveData;
    /**
     * Fair semaphore starting at zero permits: each onResult releases one, and each
     * executeInActivity waits for one.
     */
    private final Semaphore semaphore;

    private ActivityLifeCycleListener lifeCycleListener;
    private boolean finished;
    private Object result;
    private Intent intent;

    private final boolean startsWorker;
    private final boolean fromActivity;
    private final String callingPackage;
    private final ComponentName callingActivity;
    private final Context applicationContext;
    private final Uri referrer;
    private final String refAppPackage;


    /**
     * Caller details are captured from the Activity at construction time; this constructor
     * registers the proxy even when startsWorker is false.
     */
    private ActivityProxy(Activity activity, boolean startsWorker) {
        this.liveData = new MutableLiveData<>();
        this.semaphore = new Semaphore(0, true);
        this.finished = false;
        this.fromActivity = true;
        this.startsWorker = startsWorker;

        applicationContext = activity.getApplicationContext();
        callingPackage = activity.getCallingPackage();
        callingActivity = activity.getCallingActivity();
        intent = activity.getIntent();
        referrer = readReferrer(activity);
        refAppPackage = readReferrerPackage(activity);

        register();
    }

    private ActivityProxy(Context context, boolean startsWorker) {
        this.liveData = new MutableLiveData<>();
        this.semaphore = new Semaphore(0, true);
        this.finished = false;
        // fromActivity is true only when a worker Activity is launched, so a plain context proxy
        // cannot run commands, and startActivity uses the application context.
        this.fromActivity = startsWorker;
        this.startsWorker = startsWorker;

        applicationContext = context.getApplicationContext();
        callingPackage = null;
        callingActivity = null;
        intent = null;

        if (startsWorker) {
            referrer = buildAppReferrer(context);
            refAppPackage = getContextPackageName(context);
            register();
        } else {
            referrer = null;
            refAppPackage = null;
        }
    }

    public static ActivityProxy createFromActivity(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("Activity is required");
        }

        Logger.i("ActivityProxy", "ActivityProxy starts new Worker Activity. Was created from: " + activity.getClass().getName());

        ActivityProxy proxy = new ActivityProxy(activity, true);
        Intent proxyInvoker = new Intent(activity, WorkerActivity.class);
        // The launched Activity looks its proxy up through this extra in onActivityCreate.
        proxyInvoker.putExtra("AP_HASHCODE", proxy.hashCode());

        activity.startActivity(proxyInvoker);
        return proxy;
    }

    public static ActivityProxy createFromAppContext(Context context, boolean startsWorker) {
        if (context == null) {
            throw new IllegalArgumentException("Context is required");
        }

        ActivityProxy proxy = new ActivityProxy(context, startsWorker);
        if (startsWorker) {
            Intent proxyInvoker = new Intent(context, WorkerActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is required when starting an Activity from a non-Activity
            // context.
            proxyInvoker.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            proxyInvoker.putExtra("AP_HASHCODE", proxy.hashCode());
            context.startActivity(proxyInvoker);

            // From here on, getIntent returns the invoker Intent rather than null.
            proxy.intent = proxyInvoker;
            Logger.i("ActivityProxy", "ActivityProxy starts new Worker Activity. Was created from the context");
        }

        return proxy;
    }

    public static ActivityProxy find(Activity activity) {
        try {
            // Casting any other Activity class throws ClassCastException, which is turned into a
            // null result.
            return ((WorkerActivity) activity).getActivityProxy();
        } catch (ClassCastException e) {
            return null;
        }
    }

    /**
     * Indicates whether ActivityProxy was converted from an Activity
     * @return true if ActivityProxy was converted from an Activity
     */
    public boolean hasActivity() {
        return fromActivity;
    }

    /**
     * This method MUST only be called in the onCreate() method of the hosting
     * {@link androidx.appcompat.app.AppCompatActivity} or its descendants.
     *
     * It will find the existing ActivityProxy or create a new one if it's the first call.
     *
     * The method will initialize ActivityProxy's live data.
     *
     * @param activity a descendant of the  AppCompatActivity base class
     * @param savedInstanceState persisted instance state
     * @return new or found ActivityProxy
     */
    public static ActivityProxy onActivityCreate(AppCompatActivity activity, Bundle savedInstanceState) {
        ActivityProxy proxy = null;
        int ap_hashcode = activity.getIntent().getIntExtra("AP_HASHCODE", 0);

        if (ap_hashcode != 0) {
            proxy = findProxy(ap_hashcode);
            // The extra is present but the proxy is no longer registered, for example after a
            // finishing destroy, so the Activity is closed.
            if (proxy == null) {
                Logger.i("ActivityProxy", "Activity Proxy is not present in the hashmap. Finish Worker Activity.");
                activity.finish();
                return null;
            }
        } else if (savedInstanceState != null) {
            // recreate the activity
            ap_hashcode = savedInstanceState.getInt("AP_HASHCODE", 0);
            proxy = findProxy(ap_hashcode);
            if (proxy == null) {
                Logger.i("ActivityProxy", "Activity Proxy is not present in the hashmap.");
                return null;
            }
        }

        if (proxy == null) {
            // With neither the extra nor saved state, the Activity hosts its own proxy; finish
            // never closes such an Activity because startsWorker is false.
            proxy = new ActivityProxy(activity, false);
        }

        Logger.i("ActivityProxy", "ActivityProxy will use Activity: " + activity.getClass().getName());

        proxy.getLiveData().observe(activity, iActivityCommand -> {
            // Null is skipped because onResult posts null to clear the command; LiveData delivers
            // the current value to a new observer, so the clearing keeps a recreated Activity from
            // re-running a completed command.
            if (iActivityCommand != null) {
                iActivityCommand.executeInActivity(activity);
            }
        });

        return proxy;
    }

    public interface IActivityCommand {
        void executeInActivity(Activity activity);
    }

    /**
     * Schedules execution of IActivityCommand in the UI thread via live data
     *
     * @param command IActivityCommand to execute in UI Thread
     * @return a value returned by IActivityCommand to this method
     */
    public Object executeInActivity(IActivityCommand command) {
        // The command runs on the main thread, so blocking that same thread on the semaphore would
        // never return.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Would block the Main thread");
        }
        // Holding the monitor serializes callers, so only one command and one result slot are in
        // use at a time. The command must call onResult, or the caller stays blocked.
        synchronized (this) {
            if (finished) {
                throw new IllegalStateException("Activity is finished");
            }

            if (!fromActivity) {
                throw new IllegalStateException("Activity Proxy was not converted from Activity");
            }

            liveData.postValue(command);
            try {
                semaphore.acquire();
                Object result = this.result;
                // An InterruptedException here is the marker stored by onActivityDestroy; it
                // leaves as an IllegalStateException.
                if (result instanceof InterruptedException) {
                    throw (InterruptedException) result;
                }
                this.result = null;
                return result;
            } catch (InterruptedException ex) {
                throw new IllegalStateException("ActivityProxy waiting thread interrupted", ex);
            }
        }
    }

    /**
     * Exposes liveData for
     * {@link LiveData#observe(androidx.lifecycle.LifecycleOwner, androidx.lifecycle.Observer)}.
     *
     * Consider using {@link #onActivityCreate(AppCompatActivity activity, Bundle savedInstanceState)}
     * instead.
     *
     * @return LiveData to host activity or fragment
     */
    public MutableLiveData<IActivityCommand> getLiveData() {
        return liveData;
    }

    /**
     * Calls Activity.finish for the Worker Activity
     */
    public void finish() {
        // This monitor is re-entered by executeInActivity, which Java allows for the same thread.
        synchronized (this) {
            if (!finished) {
                // Only proxies that launched a worker Activity close it; for any other proxy this
                // call does nothing.
                if (fromActivity && startsWorker) {
                    executeInActivity(activity -> {
                        activity.finish();
                        // Passing 0 and 0 suppresses the closing transition animation.
                        activity.overridePendingTransition(0, 0);
                        onResult(null);
                    });
                }
            }
        }
    }


    public Activity getWorkerActivity() {
        // The command hands back the Activity it ran in, which becomes the return value.
        return (Activity) executeInActivity(activity -> onResult(activity));
    }

    /**
     * When the Worker Activity is finishing, marks the proxy as finished and removes it from
     * the registry, then notifies the lifecycle listener.
     */
    public void onActivityDestroy(AppCompatActivity activity) {
        // A destroy for a configuration change is followed by recreation, so only a real finish
        // ends the proxy.
        if (activity.isFinishing() && !activity.isChangingConfigurations()) {
            finished = true;
            synchronized (ActivityProxy.class) {
                registry.remove(hashCode());
            }
            // Wakes a thread blocked in executeInActivity, which then throws an
            // IllegalStateException.
            onResult(new InterruptedException("Activity destroyed"));
        }

        if (lifeCycleListener != null) {
            lifeCycleListener.onActivityDestroy(activity);
        }
    }

    public void onActivitySaveSate(Bundle outState) {
        outState.putInt("AP_HASHCODE", this.hashCode());
    }

    public void setListener(ActivityLifeCycleListener listener) {
        this.lifeCycleListener = listener;
    }


    public void setIntentClass(Intent intent, Class<?> clazz) {
        executeInActivity(activity -> {
            // setClass changes the caller's own Intent, using the Activity as package context; the
            // caller blocks until this is done.
            Intent activityIntent = intent.setClass(activity, clazz);
            onResult(activityIntent);
        });
    }

    public Intent createIntent(Class<?> clazz) {
        return (Intent) executeInActivity(activity -> {
            Intent activityIntent = new Intent(activity, clazz);
            onResult(activityIntent);
        });
    }

    /**
     * Implements startActivityForResult on top of startActivity: the incoming data is published
     * with the Intent, and the response set by the target Activity via
     * {@link ActivityInOutParams#setResult(Activity, Object)} is awaited.
     *
     * @param <IN> Type of the Request object
     * @param <OUT> Type of the Response object
     */
    public <IN, OUT> OUT startActivityForResult(Intent intent, IN incomingData) {
        // Publishing first puts the SDATA_HASHCODE extra on the Intent before it is started.
        ActivityInOutParams information = ActivityInOutParams.publish(incomingData, intent);
        startActivity(intent);
        // Blocks for up to 2000 ms until the target is created, then with no limit until it calls
        // setResult.
        return information.waitForResult();
    }

    private static Uri buildAppReferrer(Context context) {
        Uri.Builder builder = new Uri.Builder();
        return builder.scheme("android-app")
                .authority(context.getPackageName())
                .build();
    }

    /**
     * Starts the activity from the application context, or in the Worker Activity if there is one
     */
    public void startActivity(Intent intent) {
        if (!fromActivity) {
            // These flags are added to the caller's Intent object; NEW_TASK is required when
            // starting from the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            applicationContext.startActivity(intent);
        } else {
            executeInActivity(activity -> {
                activity.startActivity(intent);
                onResult(null);
            });
        }
    }

    public void onResult(Object result) {
        // The result is written before the release so the woken thread reads it after acquire;
        // posting null clears the pending command.
        this.result = result;
        liveData.postValue(null);
        semaphore.release();
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public ComponentName getCallingActivity() {
        return callingActivity;
    }

    public String getCallingPackage() {
        return callingPackage;
    }

    public Intent getIntent() {
        return intent;
    }

    private static ActivityProxy findProxy(int hashcode) {
        synchronized (ActivityProxy.class) {
            return (ActivityProxy) registry.get(hashcode);
        }
    }

    private void register() {
        synchronized (ActivityProxy.class) {
            registry.put(hashCode(), this);
        }
    }

    public String getRefAppPackage() {
        return refAppPackage;
    }

    private static String readReferrerPackage(Activity activity) {
        try {
            // Reads the private Activity field mReferrer by reflection; a missing or inaccessible
            // field yields null.
            Field field = Activity.class.getDeclaredField("mReferrer");
            field.setAccessible(true);
            return (String) field.get(activity);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            Logger.i("ActivityProxy", "Failed to get refAppPackage");
            return null;
        }
    }

    private static Uri readReferrer(Activity activity) {
        return activity.getReferrer();
    }

    private static String getContextPackageName(Context context) {
        return context.getPackageName();
    }

    public Uri getReferrer() {
        return referrer;
    }
}
