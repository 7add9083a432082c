/*
 * Adapts the platform's Application.ActivityLifecycleCallbacks to ActivityEventListener by passing
 * every callback, with its arguments unchanged, to a single delegate. ActivityCallbackRegistrar
 * creates one per registration on ICE_CREAM_SANDWICH and later and registers it with the
 * Application. The delegate then receives events for every activity in the process.
 */
package com.navercorp.nelo2.android.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class LifecycleCallbackForwarder implements Application.ActivityLifecycleCallbacks {

    /**
     * Set once in the constructor with no null check, so a null delegate fails on the first
     * lifecycle event rather than at construction.
     */
    private ActivityEventListener delegate;

    public LifecycleCallbackForwarder(ActivityEventListener delegate ) {
        this.delegate = delegate;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        delegate.onActivityCreated(activity,savedInstanceState);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        delegate.onActivityDestroyed( activity );
    }

    @Override
    public void onActivityPaused(Activity activity) {
        delegate.onActivityPaused( activity );
    }

    @Override
    public void onActivityResumed(Activity activity) {
        delegate.onActivityResumed( activity );
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        delegate.onActivitySaveInstanceState(  activity, outState );
    }

    @Override
    public void onActivityStarted(Activity activity) {
        delegate.onActivityStarted( activity );
    }

    @Override
    public void onActivityStopped(Activity activity) {
        delegate.onActivityStopped( activity );
    }

}
