// Stand-in for the DorroTro FIDO client SDK: a one-shot promise; resolve or reject settles it once, then/error handlers run when it settles (at once if it already has).
package com.dorrotro.android.client.utils;

import java.util.ArrayList;
import java.util.List;

public class Promise {

    public interface Handler {
        Object apply(Object arg);
    }

    private enum State { PENDING, RESOLVED, REJECTED }

    private State state = State.PENDING;
    private Object value;
    private final List<Handler> onResolved = new ArrayList<>();
    private final List<Handler> onRejected = new ArrayList<>();

    public void resolve(Object result) {
        settle(State.RESOLVED, result);
    }

    public void reject(Object error) {
        settle(State.REJECTED, error);
    }

    public Promise then(Handler handler) {
        return register(State.RESOLVED, handler);
    }

    public Promise error(Handler handler) {
        return register(State.REJECTED, handler);
    }

    private Promise register(State on, Handler handler) {
        boolean runNow;
        synchronized (this) {
            runNow = state == on;
            if (state == State.PENDING) {
                (on == State.RESOLVED ? onResolved : onRejected).add(handler);
            }
        }
        if (runNow) {
            handler.apply(value);
        }
        return this;
    }

    private void settle(State newState, Object newValue) {
        List<Handler> handlers;
        synchronized (this) {
            if (state != State.PENDING) {
                return;
            }
            state = newState;
            value = newValue;
            handlers = new ArrayList<>(newState == State.RESOLVED ? onResolved : onRejected);
            onResolved.clear();
            onRejected.clear();
        }
        for (Handler handler : handlers) {
            handler.apply(newValue);
        }
    }
}
