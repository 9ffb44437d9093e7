// Stand-in for the DorroTro FIDO client SDK: counts the SDK tasks in progress; progress shows while the count is above zero and the indicator is not suspended, and enabled observers are told each change.
package com.dorrotro.android.client.utils;

import java.util.ArrayList;
import java.util.List;

public class ProgressIndicator {

    public interface Listener {
        void onProgressChanged(boolean showProgress);
    }

    private static final ProgressIndicator instance = new ProgressIndicator();

    private int counter;
    private boolean suspended;
    private final List<Listener> listeners = new ArrayList<>();

    public static ProgressIndicator getInstance() {
        return instance;
    }

    public void incCounter() {
        update(() -> counter++);
    }

    public void decCounter() {
        update(() -> {
            if (counter > 0) {
                counter--;
            }
        });
    }

    /** Hides the progress while a screen of the SDK waits for the user. */
    public void suspend() {
        update(() -> suspended = true);
    }

    public void resume() {
        update(() -> suspended = false);
    }

    public synchronized boolean isShowing() {
        return counter > 0 && !suspended;
    }

    public synchronized void addListener(Listener listener) {
        listeners.add(listener);
    }

    public synchronized void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    private void update(Runnable change) {
        boolean show;
        List<Listener> current;
        synchronized (this) {
            change.run();
            show = counter > 0 && !suspended;
            current = new ArrayList<>(listeners);
        }
        for (Listener listener : current) {
            listener.onProgressChanged(show);
        }
    }
}
