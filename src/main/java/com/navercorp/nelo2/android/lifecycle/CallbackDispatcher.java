/*
 * Fans each activity lifecycle event out to every registered ActivityEventListener through one
 * process-wide instance, the one ActivityCallbackRegistrar uses before ICE_CREAM_SANDWICH.
 * Listeners are added while holding a lock on the list. Each callback takes a copy of the list
 * under the same lock and then calls the listeners outside it. As a result, a listener added
 * during a dispatch sees only later events, and no lock is held while listener code runs.
 */
package com.navercorp.nelo2.android.lifecycle;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Class is responsible for distributing lifecycle callbacks
 * to individual listeners that are interested in them.
 */
public class CallbackDispatcher implements ActivityEventListener {
    /**
     * Created eagerly; the private constructor leaves getInstance as the only way to reach it.
     */
    private final static CallbackDispatcher INSTANCE = new CallbackDispatcher();
    private ArrayList<ActivityEventListener> listeners = new ArrayList();
    private CallbackDispatcher(){}

    /**
     * Returns null rather than an empty array when nothing is registered, which is why every
     * callback checks for null before looping.
     */
    private Object[] snapshotListeners() {
        synchronized (listeners) {
            return listeners.size() > 0 ? listeners.toArray() : null;
        }
    }

    public static CallbackDispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * Package-private, so only code in this package such as ActivityCallbackRegistrar can
     * register. Duplicates are not filtered: adding the same listener twice delivers each event to
     * it twice.
     */
    void addListener(ActivityEventListener listener) {
        synchronized(listeners) {
            listeners.add( listener );
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Iterating the snapshot means a registration from another thread cannot cause a
        // ConcurrentModificationException here.
        Object[] listeners = snapshotListeners();
        if (listeners != null) {
            // Listeners are called in registration order, and an exception thrown by one stops
            // delivery to those after it.
            for (Object l : listeners) {
                ((ActivityEventListener) l).onActivityCreated(activity, savedInstanceState);
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Object[] listeners = snapshotListeners();
        if (listeners != null) {
            for (Object l : listeners) {
                ((ActivityEventListener) l).onActivityDestroyed(activity);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Object[] listeners = snapshotListeners();
        if (listeners != null) {
            for (Object l : listeners) {
                ((ActivityEventListener) l).onActivityPaused(activity);
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Object[] listeners = snapshotListeners();
        if (listeners != null) {
            for (Object l : listeners) {
                ((ActivityEventListener) l).onActivityResumed(activity);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Object[] listeners = snapshotListeners();
        if (listeners != null) {
            for (Object l : listeners) {
                ((ActivityEventListener) l).onActivitySaveInstanceState(activity, outState);
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Object[] listeners = snapshotListeners();
        if (listeners != null) {
            for (Object l : listeners) {
                ((ActivityEventListener) l).onActivityStarted(activity);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Object[] listeners = snapshotListeners();
        if (listeners != null) {
            for (Object l : listeners) {
                ((ActivityEventListener) l).onActivityStopped(activity);
            }
        }
    }

}
