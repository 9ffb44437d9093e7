package com.brivador.android.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.brivador.android.modules.applicationStartUp.SplashActivity;
import com.brivador.stub.server.StubServers;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The app's start command (README): sends the launcher intent with the manifest's Application, follows the
 * activities it starts, prints the screen it lands on (visible texts and view ids), saves a screenshot and
 * takes the steps given in -Dsteps (";"-separated: "tap:TEXT", "tap:id/NAME", "type:id/NAME=TEXT", "back",
 * "wait:SECONDS"), printing the screen after each. Not part of the test run; run with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StartAppApplication.class) // the manifest's Application on this machine as its device
public class StartApp {
    private Activity current;

    @Test
    public void start() throws Exception {
        ShadowChoreographer.setPaused(true); // spinners animate without end; frames run as the clock advances
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            current = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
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
        if (step.equals("back")) {
            current.onBackPressed();
        } else if (step.startsWith("wait:")) {
            // Real time too, for the answers background threads bring to the main looper; activities started meanwhile are followed.
            long end = System.currentTimeMillis() + Long.parseLong(step.substring(5)) * 1000;
            while (System.currentTimeMillis() < end) {
                follow();
                Thread.sleep(50);
            }
        } else if (step.startsWith("tap:")) {
            View v = find(step.substring(4));
            if (v == null) throw new AssertionError("no view " + step.substring(4));
            while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent(); // a text's tap reaches its clickable view
            v.performClick();
        } else if (step.startsWith("type:")) {
            String[] kv = step.substring(5).split("=", 2);
            View v = find(kv[0]);
            if (!(v instanceof EditText)) throw new AssertionError("no field " + kv[0]);
            ((EditText) v).setText(kv[1]);
        } else {
            throw new IllegalArgumentException("unknown step " + step);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Follows the activities the current one starts and runs the services the app starts, as the system would. */
    private void follow() throws Exception {
        long deadline = System.currentTimeMillis() + 30_000;
        for (int hop = 0; hop < 8; hop++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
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
            if (next == null || next.getComponent() == null) return;
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            System.out.println("-> " + cls.getName());
            current = Robolectric.buildActivity(cls, next).setup().get();
        }
    }

    private View find(String what) {
        View root = current.getWindow().getDecorView();
        if (what.startsWith("id/")) {
            int id = current.getResources().getIdentifier(what.substring(3), "id", current.getPackageName());
            return id == 0 ? null : root.findViewById(id);
        }
        return findText(root, what);
    }

    private static View findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v.getContentDescription() != null && text.contentEquals(v.getContentDescription())) return v; // an icon's label, as the tab bar's unselected tabs
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = findText(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    private void print(String after) throws Exception {
        System.out.println("== screen after " + after + ": " + current.getClass().getName());
        View root = current.getWindow().getDecorView();
        dump(root, 0);
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String file = System.getProperty("screenshot", "screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + new java.io.File(file).getAbsolutePath());
    }

    private void dump(View v, int depth) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = "";
        if (v.getId() != View.NO_ID) {
            try { id = " id/" + v.getResources().getResourceEntryName(v.getId()); } catch (RuntimeException ignored) { }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\""
                : v.getContentDescription() != null ? " desc=\"" + v.getContentDescription() + "\"" : "";
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println("  ".repeat(Math.min(depth, 20)) + v.getClass().getSimpleName() + id + text);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1);
        }
    }
}
