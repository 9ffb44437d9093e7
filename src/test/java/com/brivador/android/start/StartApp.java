package com.brivador.android.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.media.MediaScannerConnection;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import com.brivador.android.modules.applicationStartUp.SplashActivity;
import com.brivador.android.rtb.modules.SignedInSeed;
import com.brivador.stub.server.StubServers;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import kotlin.sequences.SequencesKt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The app's start command (README): sends the launcher intent with the manifest's Application, follows the
 * activities it starts (a finished one gives way to the one below, with its result), prints the screen it lands on (visible texts and view ids, Compose texts, each with its place on the screen in dp or "(off screen)", and the dialogs,
 * sheets and popups above the activity, topmost first), saves a screenshot and takes the steps given in -Dsteps
 * (";"-separated: "tap:TEXT" (also a list's row below its end on screen, in a list view or a recycler view, and the switch on the line of a Compose label that takes no tap itself), "tap:id/NAME", "type:id/NAME=TEXT", "type:TEXT=VALUE" (the Compose text field at or around the Compose text TEXT), "touch:TEXT" (a finger's tap on the Compose node showing TEXT, where a node holds more than one click), "draw:id/NAME" (a finger's stroke across a view, as on a signature pad), "back", "wait:SECONDS", "link:URL" (a VIEW link
 * sent to the activity whose intent filter takes it, as the system does), and the host's events: "widget:PROVIDER" (the
 * launcher places the manifest's widget provider of that simple name, with its initial layout), "push:KEY=VALUE,..."
 * (a push message with that data, handed to the manifest's messaging service as Firebase does) and "alarm" (the next
 * alarm the app set goes off; "alarm:RECEIVER", the next for that receiver), "fix:LAT,LNG" (the device's location provider reporting a fix), "geofence:enter" and "geofence:exit"
 * (Play services reporting the crossing of the geofences the app added that hold, or no longer hold, the last fix)), printing the screen after each, with the placed widgets, the posted notifications and the downloads handed to the system.
 * The system's permission prompts print as "-- permission asked" and "allow" or "deny" answers the last; an intent handed to another
 * app (one no activity of the app's manifest takes: a picker, the camera, a chooser) prints as "-- intent" and "pick:PATH" (that
 * file of this machine, as the picker's pick or the camera's photo) or "back" answers it.
 * Not part of the test run; run with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StartAppApplication.class, qualifiers = "w360dp-h640dp-xxhdpi", shadows = {StartApp.Geofencing.class, StartApp.MediaScanner.class}) // the manifest's Application on this machine as its device: a phone of the screenshot's 1080x1920 pixels, so its windows keep one size (a pager settles)
public class StartApp {
    private Activity current;
    private Service locationService; // the device's location is on once a fix step ran
    private Location lastFix;
    /** The activities opened, the current one on top: a finished one gives way to the one below, as the system's back stack. */
    private final ArrayDeque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Map<String, Integer> widgets = new LinkedHashMap<>(); // the widgets placed, by provider
    private Intent prompt; // the system's permission prompt for the app's last request, unanswered, and the activity that asked
    private Activity promptFor;
    private Intent handedOut; // the last intent handed to another app, unanswered (that app on top), and the activity that handed it
    private Activity handedOutBy;

    @Test
    public void start() throws Exception {
        ShadowChoreographer.setPaused(true); // spinners animate without end; frames run as the clock advances
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            open(Robolectric.buildActivity(SplashActivity.class, launcher));
            follow();
            print("start");
            String steps = System.getProperty("steps", "");
            for (String step : steps.split(";")) {
                if (step.isBlank()) continue;
                step(step.trim());
                follow();
                print(step.trim());
            }
        } finally {
            StubServers.stop();
        }
    }

    private void step(String step) throws Exception {
        if (step.equals("back") && handedOut != null) { // leaves the other app: the activity that handed it the intent gets its cancel
            handBack(Activity.RESULT_CANCELED, null);
        } else if (step.equals("back") && prompt != null) { // dismisses the prompt: the permissions stay denied
            answerPrompt(false);
        } else if (step.equals("back")) {
            current.onBackPressed();
        } else if (step.equals("allow") || step.equals("deny")) {
            if (prompt == null) throw new AssertionError("no permission asked");
            answerPrompt(step.equals("allow"));
        } else if (step.startsWith("pick:")) {
            if (handedOut == null) throw new AssertionError("no intent handed to another app");
            File file = new File(step.substring(5));
            Uri output = handedOut.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class);
            if (output != null) { // the camera's photo, written where the app asked; no data comes back
                try (OutputStream out = current.getContentResolver().openOutputStream(output)) { Files.copy(file.toPath(), out); }
                handBack(Activity.RESULT_OK, null);
            } else { // copied into the device's storage and handed back as a content URI the app may read, as the system's picker does
                handBack(Activity.RESULT_OK, new Intent().setData(Media.store(file)).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
            }
        } else if (step.startsWith("wait:")) {
            // Real time too, for the answers background threads bring to the main looper; activities started meanwhile are followed.
            long end = System.currentTimeMillis() + Long.parseLong(step.substring(5)) * 1000;
            while (System.currentTimeMillis() < end) {
                follow();
                Thread.sleep(50);
            }
        } else if (step.startsWith("tap:")) {
            Object found = find(step.substring(4));
            if (found == null && windows().stream().anyMatch(w -> tapListRow(w, step.substring(4)))) return;
            if (found == null) throw new AssertionError("no view " + step.substring(4));
            if (found instanceof SemanticsNode) { // a Compose text's tap reaches its clickable node
                SemanticsNode n = (SemanticsNode) found;
                while (n != null && !n.getConfig().contains(SemanticsActions.INSTANCE.getOnClick())) n = n.getParent();
                androidx.compose.ui.geometry.Rect line = ((SemanticsNode) found).getBoundsInRoot();
                // a switch's label: the tap reaches the switch on its line, as a user taps it
                if (n == null) for (SemanticsNode c : SequencesKt.asIterable(SignedInSeed.INSTANCE.all(((ViewRootForTest) foundIn).getSemanticsOwner().getUnmergedRootSemanticsNode())))
                    if (n == null && c.getConfig().contains(SemanticsProperties.INSTANCE.getToggleableState()) && c.getConfig().contains(SemanticsActions.INSTANCE.getOnClick())
                            && c.getBoundsInRoot().getTop() < line.getBottom() && line.getTop() < c.getBoundsInRoot().getBottom()) n = c;
                if (n == null) throw new AssertionError("nothing clickable at " + step.substring(4));
                n.getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
            } else {
                View v = (View) found; // a text's tap reaches its clickable view, or its row's item click in a list
                while (!v.isClickable() && !(v.getParent() instanceof AdapterView) && v.getParent() instanceof View) v = (View) v.getParent();
                if (!v.isClickable() && v.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) v.getParent();
                    int position = list.getPositionForView(v);
                    list.performItemClick(v, position, list.getItemIdAtPosition(position));
                } else {
                    v.performClick();
                }
            }
        } else if (step.startsWith("link:")) {
            // A VIEW link, handed to the activity whose intent filter takes it, as the system does for a tapped link.
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(step.substring(5))).addCategory(Intent.CATEGORY_BROWSABLE);
            ActivityInfo target = current.getPackageManager().resolveActivity(view, 0).activityInfo;
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(target.name);
            System.out.println("-> " + cls.getName());
            stack.peek().pause();
            open(Robolectric.buildActivity(cls, view.setClassName(target.packageName, target.name)));
        } else if (step.startsWith("widget:")) {
            android.app.Application app = RuntimeEnvironment.getApplication();
            for (ActivityInfo r : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_RECEIVERS | PackageManager.GET_META_DATA).receivers) {
                if (!r.name.endsWith("." + step.substring(7)) || r.metaData == null) continue;
                XmlResourceParser info = app.getResources().getXml(r.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
                while (info.next() != XmlResourceParser.START_TAG) { }
                int layout = info.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0);
                @SuppressWarnings("unchecked")
                Class<? extends AppWidgetProvider> provider = (Class<? extends AppWidgetProvider>) Class.forName(r.name);
                widgets.put(step.substring(7), shadowOf(AppWidgetManager.getInstance(app)).createWidget(provider, layout));
            }
            if (!widgets.containsKey(step.substring(7))) throw new AssertionError("no widget provider " + step.substring(7));
        } else if (step.startsWith("push:")) {
            Map<String, String> data = new HashMap<>();
            for (String kv : step.substring(5).split(",")) data.put(kv.split("=", 2)[0], kv.split("=", 2)[1]);
            Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(current.getPackageName());
            @SuppressWarnings("unchecked")
            Class<? extends FirebaseMessagingService> service = (Class<? extends FirebaseMessagingService>)
                    Class.forName(current.getPackageManager().resolveService(event, 0).serviceInfo.name);
            Robolectric.buildService(service, event).create().get().onMessageReceived(new RemoteMessage.Builder("fcm").setData(data).build());
        } else if (step.equals("alarm") || step.startsWith("alarm:")) { // the next alarm set (for the receiver named), as time passes to it
            org.robolectric.shadows.ShadowAlarmManager alarms = shadowOf(current.getSystemService(AlarmManager.class));
            org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm next = null;
            for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
                String to = a.operation == null || shadowOf(a.operation).getSavedIntent().getComponent() == null ? "" : shadowOf(a.operation).getSavedIntent().getComponent().getShortClassName();
                if ((step.length() == 5 || to.endsWith("." + step.substring(6))) && (next == null || a.getTriggerAtMs() < next.getTriggerAtMs())) next = a;
            }
            if (next == null) throw new AssertionError("no alarm set");
            System.out.println("-- alarm: " + (next.operation == null ? "a listener" : shadowOf(next.operation).getSavedIntent().getComponent()));
            alarms.fireAlarm(next);
        } else if (step.startsWith("touch:")) { // a finger's tap at the middle of the Compose node showing TEXT, as a device delivers it
            Object found = find(step.substring(6));
            if (!(found instanceof SemanticsNode)) throw new AssertionError("no Compose node " + step.substring(6));
            androidx.compose.ui.geometry.Rect b = ((SemanticsNode) found).getBoundsInRoot();
            float x = (b.getLeft() + b.getRight()) / 2, y = (b.getTop() + b.getBottom()) / 2;
            long t = android.os.SystemClock.uptimeMillis();
            foundIn.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
            foundIn.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        } else if (step.startsWith("draw:")) { // a finger's stroke across the view (a signature pad), as a device delivers it
            View v = (View) find(step.substring(5));
            if (v == null) throw new AssertionError("no view " + step.substring(5));
            long t = android.os.SystemClock.uptimeMillis();
            float[][] stroke = {{.2f, .6f}, {.4f, .3f}, {.6f, .6f}, {.8f, .3f}}; // down, moves, up: a scribble
            for (int i = 0; i < stroke.length; i++) {
                int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == stroke.length - 1 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
                v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 40 * i, action, v.getWidth() * stroke[i][0], v.getHeight() * stroke[i][1], 0));
            }
        } else if (step.startsWith("type:")) {
            String[] kv = step.substring(5).split("=", 2);
            // a Compose text field (a sheet's over a form too): the first node with SetText at or around the Compose text named, as a user taps it and types
            SemanticsNode field = null;
            for (View w : windows()) for (ViewRootForTest r : SignedInSeed.INSTANCE.roots(w)) {
                Object t = field == null ? findText((View) r, kv[0]) : null;
                for (SemanticsNode n = t instanceof SemanticsNode ? (SemanticsNode) t : null; field == null && n != null; n = n.getParent())
                    field = SequencesKt.firstOrNull(SequencesKt.filter(SignedInSeed.INSTANCE.all(n), c -> c.getConfig().contains(SemanticsActions.INSTANCE.getSetText())));
            }
            if (field != null) {
                field.getConfig().get(SemanticsActions.INSTANCE.getSetText()).getAction().invoke(new AnnotatedString(kv[1], List.of(), List.of()));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            Object v = find(kv[0]);
            // a form field (a layout around its text box) takes the typing in its text box, as a tap on it focuses it
            if (v instanceof ViewGroup) for (View c : ((ViewGroup) v).getTouchables()) if (c instanceof EditText) { v = c; break; }
            if (!(v instanceof EditText)) throw new AssertionError("no field " + kv[0]);
            ((EditText) v).setText(kv[1]);
        } else if (step.startsWith("fix:")) {
            String[] at = step.substring(4).split(",");
            Location fix = new Location("fused");
            fix.setLatitude(Double.parseDouble(at[0]));
            fix.setLongitude(Double.parseDouble(at[1]));
            fix.setAccuracy(8f);
            fix.setTime(System.currentTimeMillis());
            locationDevice(lastFix = fix);
        } else if (step.equals("geofence:enter") || step.equals("geofence:exit")) {
            if (lastFix == null) throw new AssertionError("no fix");
            Geofencing.report(step.endsWith("enter") ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT, lastFix);
        } else {
            throw new IllegalArgumentException("unknown step " + step);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The device's location, as Play services' fused provider gives it: on the first fix, location turned on and
     * permitted, and the app's location service (the manifest's foreground service of type location) created and
     * bound when the app binds it, as the system does; each fix goes to the fused-location callback it holds.
     */
    private void locationDevice(Location fix) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        if (locationService == null) {
            shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            shadowOf(app.getSystemService(android.location.LocationManager.class)).setLocationEnabled(true);
            for (ServiceInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
                if ((info.getForegroundServiceType() & ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION) == 0) continue;
                @SuppressWarnings("unchecked")
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(info.name);
                locationService = Robolectric.buildService(type).create().get();
                shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type),
                        locationService.onBind(new Intent(app, type)));
            }
        }
        for (java.lang.reflect.Field f : locationService.getClass().getDeclaredFields()) {
            if (!LocationCallback.class.isAssignableFrom(f.getType())) continue;
            f.setAccessible(true);
            LocationCallback callback = (LocationCallback) f.get(locationService);
            if (callback != null) callback.onLocationResult(LocationResult.create(List.of(fix)));
        }
    }

    /**
     * Play services' geofencing on the device: keeps the geofences the app adds, with the PendingIntent each reports to,
     * and reports a crossing as Play services does: the transition, the crossed geofences and the fix, filled into that
     * PendingIntent (one per PendingIntent).
     */
    @Implements(LocationServices.class)
    public static class Geofencing {
        private static final Map<String, Geofence> fences = new LinkedHashMap<>();
        private static final Map<String, PendingIntent> reportTo = new HashMap<>();

        @Implementation
        protected static GeofencingClient getGeofencingClient(Context context) {
            return new GeofencingClient() {
                @Override public Task<Void> addGeofences(GeofencingRequest request, PendingIntent to) {
                    for (Geofence g : request.getGeofences()) {
                        fences.put(g.getRequestId(), g);
                        reportTo.put(g.getRequestId(), to);
                    }
                    return Tasks.forResult(null);
                }
                @Override public Task<Void> removeGeofences(PendingIntent to) {
                    reportTo.entrySet().removeIf(e -> e.getValue().equals(to) && fences.remove(e.getKey()) != null);
                    return Tasks.forResult(null);
                }
                @Override public Task<Void> removeGeofences(List<String> ids) {
                    for (String id : ids) { fences.remove(id); reportTo.remove(id); }
                    return Tasks.forResult(null);
                }
                @Override public com.google.android.gms.common.api.internal.ApiKey<com.google.android.gms.common.api.Api.ApiOptions.NoOptions> getApiKey() {
                    return null;
                }
            };
        }

        /** The geofences taking the transition that the fix is now inside (enter) or outside (exit) of, reported. */
        static void report(int transition, Location fix) throws Exception {
            Map<PendingIntent, ArrayList<byte[]>> crossed = new LinkedHashMap<>();
            for (Geofence g : fences.values()) {
                float[] metres = new float[1];
                Location.distanceBetween(fix.getLatitude(), fix.getLongitude(), g.getLatitude(), g.getLongitude(), metres);
                if ((g.getTransitionTypes() & transition) == 0 || (metres[0] <= g.getRadius()) != (transition == Geofence.GEOFENCE_TRANSITION_ENTER)) continue;
                Parcel p = Parcel.obtain();
                ((Parcelable) g).writeToParcel(p, 0);
                crossed.computeIfAbsent(reportTo.get(g.getRequestId()), k -> new ArrayList<>()).add(p.marshall());
                p.recycle();
                System.out.println("-- geofence " + (transition == Geofence.GEOFENCE_TRANSITION_ENTER ? "enter" : "exit") + ": " + g.getRequestId());
            }
            if (crossed.isEmpty()) System.out.println("-- geofence: none of the app's crossed at the fix");
            for (Map.Entry<PendingIntent, ArrayList<byte[]>> e : crossed.entrySet()) {
                e.getKey().send(RuntimeEnvironment.getApplication(), 0, new Intent()
                        .putExtra("com.google.android.location.intent.extra.transition", transition)
                        .putExtra("com.google.android.location.intent.extra.geofence_list", e.getValue())
                        .putExtra("com.google.android.location.intent.extra.triggering_location", new Location(fix)));
            }
        }
    }

    /**
     * The device's media store (MediaStore's provider, "media"): the images on the device's storage, which the app's photo
     * selector lists; a row the app inserts gets its file there (the camera writes it), and a file a pick step hands back is
     * copied in. Registered by the host's Application (StartAppApplication).
     */
    public static class Media extends ContentProvider {
        private static final Map<Long, ContentValues> rows = new LinkedHashMap<>();
        private static long lastId;
        private static final String[] COLUMNS = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.RELATIVE_PATH, MediaStore.MediaColumns.DATE_ADDED,
                MediaStore.MediaColumns.BUCKET_ID, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, MediaStore.MediaColumns.ORIENTATION};

        /** A file of this machine copied into the device's pictures: its content URI. */
        static Uri store(File file) throws Exception {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
            values.put(MediaStore.MediaColumns.MIME_TYPE, java.net.URLConnection.guessContentTypeFromName(file.getName()));
            Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(uri)) { Files.copy(file.toPath(), out); }
            return uri;
        }

        /** The content URI of the image stored at the path, as the media scanner reports it (null for none). */
        static Uri scanned(String path) {
            for (ContentValues r : rows.values()) if (path.equals(r.getAsString(MediaStore.MediaColumns.DATA))) return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, r.getAsLong(MediaStore.MediaColumns._ID));
            return null;
        }

        @Override public boolean onCreate() {
            return true;
        }

        @Override public Uri insert(Uri uri, ContentValues values) {
            ContentValues row = new ContentValues(values);
            long id = ++lastId;
            String dir = row.containsKey(MediaStore.MediaColumns.RELATIVE_PATH) ? row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH) : Environment.DIRECTORY_PICTURES;
            File file = new File(new File(Environment.getExternalStorageDirectory(), dir), row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
            file.getParentFile().mkdirs();
            row.put(MediaStore.MediaColumns._ID, id);
            row.put(MediaStore.MediaColumns.DATA, file.getPath());
            row.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
            row.put(MediaStore.MediaColumns.BUCKET_ID, file.getParent().toLowerCase(java.util.Locale.ROOT).hashCode());
            row.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
            row.put(MediaStore.MediaColumns.ORIENTATION, 0);
            rows.put(id, row);
            return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        }

        /** The images (newest first where asked), or the one the URI names. */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            if (!uri.getPath().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.getPath())) return null;
            MatrixCursor cursor = new MatrixCursor(projection == null ? COLUMNS : projection);
            List<ContentValues> found = new ArrayList<>();
            for (ContentValues r : rows.values()) {
                boolean named = uri.getPathSegments().size() > 3 && r.getAsLong(MediaStore.MediaColumns._ID) == ContentUris.parseId(uri);
                if (named || uri.getPathSegments().size() == 3 && String.valueOf(r.getAsString(MediaStore.MediaColumns.MIME_TYPE)).startsWith("image/")) found.add(r);
            }
            if (sortOrder != null && sortOrder.endsWith("DESC")) Collections.reverse(found);
            for (ContentValues r : found) {
                r.put(MediaStore.MediaColumns.SIZE, new File(r.getAsString(MediaStore.MediaColumns.DATA)).length());
                Object[] values = new Object[cursor.getColumnCount()];
                for (int i = 0; i < values.length; i++) values[i] = r.get(cursor.getColumnName(i));
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override public String getType(Uri uri) {
            ContentValues r = uri.getPathSegments().size() > 3 ? rows.get(ContentUris.parseId(uri)) : null;
            return r != null ? r.getAsString(MediaStore.MediaColumns.MIME_TYPE) : "vnd.android.cursor.dir/image";
        }

        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            ContentValues r = rows.get(ContentUris.parseId(uri));
            if (r == null) throw new FileNotFoundException(uri.toString());
            return ParcelFileDescriptor.open(new File(r.getAsString(MediaStore.MediaColumns.DATA)), ParcelFileDescriptor.parseMode(mode));
        }

        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) {
            ContentValues r = rows.get(ContentUris.parseId(uri));
            if (r != null) r.putAll(values);
            return r == null ? 0 : 1;
        }

        @Override public int delete(Uri uri, String selection, String[] args) {
            ContentValues r = rows.remove(ContentUris.parseId(uri));
            if (r != null) new File(r.getAsString(MediaStore.MediaColumns.DATA)).delete();
            return r == null ? 0 : 1;
        }
    }

    /** The device's media scanner: scans each path on a thread of its own and reports the path with its media store URI (null for none), as a device does. */
    @Implements(MediaScannerConnection.class)
    public static class MediaScanner {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes, MediaScannerConnection.OnScanCompletedListener callback) {
            new Thread(() -> {
                for (String path : paths) if (callback != null) callback.onScanCompleted(path, Media.scanned(path));
            }).start();
        }
    }

    /** Follows the activities the current one starts and runs the services the app starts, as the system would. */
    private void follow() throws Exception {
        long deadline = System.currentTimeMillis() + 30_000;
        for (int hop = 0; hop < 8; hop++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            focus(stack.peek(), handedOut == null); // the activity on top has the window focus (another app's, while it is open)
            for (Intent s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                @SuppressWarnings("unchecked")
                Class<? extends Service> service = (Class<? extends Service>) Class.forName(s.getComponent().getClassName());
                Robolectric.buildService(service, s).create().startCommand(0, 1);
            }
            Intent next = shadowOf(current).getNextStartedActivity();
            // The splash routes from Branch's session callback, which may come from a background thread.
            if (next == null && current instanceof SplashActivity && System.currentTimeMillis() < deadline) {
                Thread.sleep(50);
                hop--;
                continue;
            }
            if ((next == null || next.getComponent() == null) && current.isFinishing() && stack.size() > 1) {
                // Finished: the activity below comes back, with the result of the finished one where it asked for one.
                Activity done = current;
                stack.pop().pause().stop().destroy();
                current = stack.peek().get();
                try {
                    shadowOf(current).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                } catch (RuntimeException notStartedForResult) { }
                stack.peek().resume();
                System.out.println("<- " + current.getClass().getName());
                continue;
            }
            if (next != null && next.getComponent() == null && outside(next)) continue;
            if (next == null || next.getComponent() == null) return;
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            System.out.println("-> " + cls.getName());
            if (current.isFinishing()) stack.pop().pause().stop().destroy(); else stack.peek().pause();
            open(Robolectric.buildActivity(cls, next));
        }
    }

    /**
     * An activity started outside the app: the system's permission prompt (Activity.requestPermissions starts it, whichever way
     * the app asks), printed and held for "allow" or "deny", or an intent that no activity of the app's manifest takes, handed to
     * another app, which covers the app until "pick:PATH" or "back" answers it. False for an intent the app's own activities take.
     */
    private boolean outside(Intent intent) throws Exception {
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            prompt = intent;
            promptFor = current;
            String[] names = intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            System.out.println("-- permission asked: " + String.join(", ", names));
            if (Arrays.stream(names).noneMatch(this::askable)) { // each granted already or not in the manifest: the system answers at once, without a prompt
                System.out.println("-- permission answered without a prompt (granted already or not asked for in the manifest)");
                answerPrompt(false);
            }
            return true;
        }
        ResolveInfo own = current.getPackageManager().resolveActivity(intent, 0);
        if (own != null && own.activityInfo.packageName.equals(current.getPackageName())) return false;
        System.out.println("-- intent: " + describe(intent));
        if (handedOut == null) stack.peek().pause();
        handedOut = intent;
        handedOutBy = current;
        return true;
    }

    /** A permission the system's prompt asks the user for: one the manifest asks for, not granted yet. */
    private boolean askable(String permission) {
        try {
            String[] declared = current.getPackageManager().getPackageInfo(current.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            return declared != null && Arrays.asList(declared).contains(permission) && current.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The prompt's answer, as the system delivers it: the asked permissions granted to the app (allow) or left denied (deny;
     * one granted already stays granted, one the manifest doesn't ask for is denied), as the result of the activity's request.
     */
    private void answerPrompt(boolean allow) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        String[] names = prompt.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            if (askable(names[i]) && allow) shadowOf(app).grantPermissions(names[i]);
            else if (askable(names[i])) shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(names[i], true); // denied once, as a device then tells
            results[i] = app.checkSelfPermission(names[i]);
        }
        Intent asked = prompt;
        prompt = null;
        shadowOf(promptFor).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /** The other app's answer: its result to the activity that handed it the intent (where it asked for one), back on top. */
    private void handBack(int resultCode, Intent data) {
        Intent out = handedOut;
        handedOut = null;
        try {
            shadowOf(handedOutBy).receiveResult(out, resultCode, data);
        } catch (RuntimeException notStartedForResult) { }
        stack.peek().resume();
    }

    /** An intent's action, type and data (and a chooser's intent). */
    private String describe(Intent intent) {
        Intent chosen = Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class) : null;
        String type = intent.resolveType(current);
        return intent.getAction() + (type == null ? "" : ", " + type) + (intent.getData() == null ? "" : ", " + intent.getData())
                + (chosen == null ? "" : " of " + describe(chosen));
    }

    /** Sets an activity up on top; the one it covers loses the window focus (see follow). */
    private void open(ActivityController<? extends Activity> activity) {
        if (!stack.isEmpty()) focus(stack.peek(), false);
        stack.push(activity.setup());
        current = activity.get();
    }

    /** Gives or takes the window focus, as the system does once the activity's window is laid out. */
    private static void focus(ActivityController<? extends Activity> activity, boolean has) {
        if (activity.get().getWindow().getDecorView().isAttachedToWindow() && activity.get().hasWindowFocus() != has) activity.windowFocusChanged(has);
    }

    /** The app's windows, topmost first: the dialogs, sheets and popups above the current activity's, then its own. */
    private List<View> windows() {
        List<View> all = WindowManagerGlobal.getInstance().getWindowViews();
        View own = current.getWindow().getDecorView();
        List<View> windows = new ArrayList<>(all.subList(all.indexOf(own) + 1, all.size()));
        // and a dialog the activity showed in onCreate, before its own window was added
        for (View w : all.subList(0, Math.max(all.indexOf(own), 0))) if (activityOf(w.getContext()) == current) windows.add(0, w);
        Collections.reverse(windows);
        windows.add(own);
        return windows;
    }

    private static Activity activityOf(Context c) {
        while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
        return c instanceof Activity ? (Activity) c : null;
    }

    /** Taps a list's row that shows {@code text} but lies below the list's end on screen, as a user scrolls it into view and taps it. */
    private boolean tapListRow(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (findText(row, text) != null) {
                    list.setSelection(i);
                    list.performItemClick(row, i, list.getItemIdAtPosition(i));
                    shadowOf(Looper.getMainLooper()).idle();
                    return true;
                }
            }
        }
        if (v instanceof androidx.recyclerview.widget.RecyclerView && ((androidx.recyclerview.widget.RecyclerView) v).getAdapter() != null) {
            androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) v;
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i); // laid out on the next frame, as a user's scroll brings the row in
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                View row = list.getLayoutManager() == null ? null : list.getLayoutManager().findViewByPosition(i);
                if (row != null && findText(row, text) != null) {
                    row.performClick();
                    shadowOf(Looper.getMainLooper()).idle();
                    return true;
                }
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (tapListRow(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** The view (or Compose node) named, in the topmost window that holds it. */
    private Object find(String what) {
        int id = current.getResources().getIdentifier(what.replaceFirst("^id/", ""), "id", current.getPackageName());
        List<View> roots = windows();
        for (int widget : widgets.values()) roots.add(shadowOf(AppWidgetManager.getInstance(current)).getViewFor(widget));
        for (View root : roots) {
            Object f = !what.startsWith("id/") ? findText(root, what) : id == 0 ? null : shown(root, id);
            if (f != null) return f;
        }
        for (View root : roots) if (id != 0 && what.startsWith("id/") && root.findViewById(id) != null) return root.findViewById(id);
        return null;
    }

    /** The first view of that id that shows (it and its parents visible), as the one a user sees to tap: a list's rows share their ids. */
    private static View shown(View v, int id) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v.getId() == id) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = shown(((ViewGroup) v).getChildAt(i), id);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The Compose view holding the node findText found last. */
    private static View foundIn;

    private static Object findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v.getContentDescription() != null && text.contentEquals(v.getContentDescription())) return v; // an icon's label, as the tab bar's unselected tabs
        if (v instanceof ViewRootForTest) {
            SemanticsNode root = ((ViewRootForTest) v).getSemanticsOwner().getUnmergedRootSemanticsNode();
            for (SemanticsNode n : SequencesKt.asIterable(SignedInSeed.INSTANCE.all(root))) if (labels(n).contains(text)) {
                foundIn = v;
                return n;
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                Object f = findText(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** A Compose node's texts and content descriptions. */
    private static List<String> labels(SemanticsNode n) {
        List<String> labels = new ArrayList<>(n.getConfig().getOrElse(SemanticsProperties.INSTANCE.getContentDescription(), List::of));
        for (AnnotatedString s : n.getConfig().getOrElse(SemanticsProperties.INSTANCE.getText(), List::<AnnotatedString>of)) labels.add(s.getText());
        return labels;
    }

    private void print(String after) throws Exception {
        // The screen as a device shows it, on its next frame: that frame's callbacks (the steps of view animations started
        // meanwhile) run before it is drawn. Drawn first here, an animation would take this drawing as its start, and
        // Robolectric, which steps animations on frames, would step it no further: a fragment sliding out would never go.
        shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
        System.out.println("== screen after " + after + ": " + current.getClass().getName());
        List<View> windows = windows();
        Map<View, Rect> placed = new HashMap<>(); // each window laid out on the device's screen, as its layout params ask
        for (View root : windows) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
            root.measure(spec(lp.width, 1080), spec(lp.height, 1920));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
            Rect at = new Rect();
            Gravity.apply(lp.gravity, root.getMeasuredWidth(), root.getMeasuredHeight(), new Rect(0, 0, 1080, 1920), lp.x, lp.y, at);
            placed.put(root, at);
        }
        for (View root : windows) {
            if (root != current.getWindow().getDecorView()) System.out.println("-- window above the activity (a dialog, sheet or popup):");
            dump(root, 0, placed.get(root));
        }
        for (Map.Entry<String, Integer> w : widgets.entrySet()) {
            System.out.println("-- home-screen widget " + w.getKey() + ":");
            View widget = shadowOf(AppWidgetManager.getInstance(current)).getViewFor(w.getValue());
            widget.measure(spec(1080, 1080), spec(960, 1920)); // laid out as the launcher's cell does, so its list has rows
            widget.layout(0, 0, 1080, 960);
            dump(widget, 0, new Rect(0, 0, 1080, 960));
        }
        for (StatusBarNotification n : current.getSystemService(NotificationManager.class).getActiveNotifications()) {
            System.out.println("-- notification: \"" + n.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE)
                    + "\" \"" + n.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT) + "\"");
        }
        org.robolectric.shadows.ShadowDownloadManager downloads = shadowOf(current.getSystemService(android.app.DownloadManager.class));
        for (long id = 0; id <= downloads.getRequestCount(); id++) { // the files the app handed to the system's download manager
            if (downloads.getRequest(id) != null) System.out.println("-- download: \"" + shadowOf(downloads.getRequest(id)).getTitle() + "\" " + shadowOf(downloads.getRequest(id)).getUri());
        }
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int i = windows.size() - 1; i >= 0; i--) { // the activity's window, then each above it, placed as its layout params ask
            View root = windows.get(i);
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
            Rect at = placed.get(root);
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) canvas.drawColor(Color.argb(lp.dimAmount, 0, 0, 0));
            canvas.save();
            canvas.translate(at.left, at.top);
            root.draw(canvas);
            canvas.restore();
        }
        String file = System.getProperty("screenshot", "screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + new java.io.File(file).getAbsolutePath());
    }

    private static int spec(int size, int screen) {
        return size >= 0 ? View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(screen, size == ViewGroup.LayoutParams.MATCH_PARENT ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST);
    }

    /** A view with its place on the device's screen (dp), or "(off screen)" where none of it shows in its window (at: the window's place, px). */
    private void dump(View v, int depth, Rect at) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = "";
        if (v.getId() != View.NO_ID) {
            try { id = " id/" + v.getResources().getResourceEntryName(v.getId()); } catch (RuntimeException ignored) { }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\""
                : v.getContentDescription() != null ? " desc=\"" + v.getContentDescription() + "\"" : "";
        if (!id.isEmpty() || !text.isEmpty()) {
            Rect shown = shown(v);
            System.out.println("  ".repeat(Math.min(depth, 20)) + v.getClass().getSimpleName() + id + text
                    + (shown != null ? place(shown, at, v.getResources().getDisplayMetrics().density) : " (off screen)"));
        }
        if (v instanceof ViewRootForTest) dump(((ViewRootForTest) v).getSemanticsOwner().getUnmergedRootSemanticsNode(), depth + 1, at, shown(v));
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1, at);
        }
    }

    /**
     * The part of a view that shows in its window (px, window coordinates): its bounds moved and transformed up through its
     * parents, cut by each that clips its children and by the window; null where nothing of it shows.
     */
    private static Rect shown(View v) {
        android.graphics.RectF f = new android.graphics.RectF(0, 0, v.getWidth(), v.getHeight());
        for (View c = v; ; ) {
            if (!c.getMatrix().isIdentity()) c.getMatrix().mapRect(f);
            f.offset(c.getLeft(), c.getTop());
            if (!(c.getParent() instanceof ViewGroup)) break;
            ViewGroup p = (ViewGroup) c.getParent();
            f.offset(-p.getScrollX(), -p.getScrollY());
            if (p.getClipChildren() && !f.intersect(0, 0, p.getWidth(), p.getHeight())) return null;
            c = p;
        }
        Rect r = new Rect();
        f.round(r);
        return r.isEmpty() ? null : r;
    }

    /** A rectangle of a window (px) on the device's screen, in dp: " @x,y WxH". */
    private static String place(Rect r, Rect window, float density) {
        return String.format(java.util.Locale.ROOT, " @%d,%d %dx%d", Math.round((r.left + window.left) / density), Math.round((r.top + window.top) / density),
                Math.round(r.width() / density), Math.round(r.height() / density));
    }

    /** A Compose node with its texts and content descriptions ("clickable" where it takes a tap), and those below it. */
    private static void dump(SemanticsNode n, int depth, Rect at, Rect clip) { // clip: the part of its Compose view that shows (null: none)
        List<String> labels = labels(n);
        Object toggle = n.getConfig().getOrElse(SemanticsProperties.INSTANCE.getToggleableState(), () -> null);
        if (toggle != null) labels.add("[" + toggle + "]"); // a switch or check box: its state
        if (!labels.isEmpty()) {
            androidx.compose.ui.geometry.Rect b = n.getBoundsInWindow(); // clipped by its parents, as it shows
            Rect shown = new Rect(Math.round(b.getLeft()), Math.round(b.getTop()), Math.round(b.getRight()), Math.round(b.getBottom()));
            System.out.println("  ".repeat(Math.min(depth, 20)) + "Compose" + (n.getConfig().contains(SemanticsActions.INSTANCE.getOnClick()) ? " clickable" : "")
                    + " \"" + String.join("\" \"", labels) + "\""
                    + (clip == null || !shown.intersect(clip) ? " (off screen)" : place(shown, at, RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density)));
        }
        for (SemanticsNode c : n.getChildren()) dump(c, labels.isEmpty() ? depth : depth + 1, at, clip);
    }
}
