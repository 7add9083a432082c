/*
 * Checks that a listener registered through ActivityCallbackRegistrar hears each activity
 * lifecycle callback in order, and that BrokenInfo keeps its fields through a Parcel when it is
 * written inside a typed array. The first test records event names in a list and compares the
 * whole sequence, so a missing or reordered callback fails it. The second test writes the array,
 * rewinds the parcel and reads it back before checking each getter.
 */
package com.navercorp.nelo2.android.lifecycle;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {

    @Test
    public void registeredListenerReceivesEachLifecycleEvent() {
        List<String> events = new ArrayList<>();
        ActivityEventListener listener = new ActivityEventListener() {
            public void onActivityCreated(Activity a, Bundle b) { events.add("created"); }
            public void onActivityStarted(Activity a) { events.add("started"); }
            public void onActivityResumed(Activity a) { events.add("resumed"); }
            public void onActivityPaused(Activity a) { events.add("paused"); }
            public void onActivityStopped(Activity a) { events.add("stopped"); }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { events.add("saved"); }
            public void onActivityDestroyed(Activity a) { events.add("destroyed"); }
        };
        // Registered on the application before the activity is built, so the callbacks fired
        // during setup reach the listener; registering after setup would miss created, started and
        // resumed.
        ActivityCallbackRegistrar.registerActivityCallbacks(RuntimeEnvironment.getApplication(), listener);

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
        // setup() runs create, start and resume, and the explicit calls drive the rest, so the
        // list expects exactly seven entries in this order.
        controller.setup().pause().stop().saveInstanceState(new Bundle()).destroy();

        assertEquals(List.of("created", "started", "resumed", "paused", "stopped", "saved", "destroyed"), events);
    }

    @Test
    public void brokenInfoSurvivesParcelInAnArray() {
        BrokenInfo info = new BrokenInfo();
        info.setThrowable(new IllegalStateException("boom"));
        info.setResDialogTitle(7);
        info.setResDialogText(8);
        info.setNeloEnable(true);
        info.setNeloDebug(false);
        info.setMaxFileSize(1024);

        Parcel parcel = Parcel.obtain();
        parcel.writeTypedArray(new BrokenInfo[]{info}, 0);
        // Rewinds to the start; without it createTypedArray would read from the end of what was
        // written.
        parcel.setDataPosition(0);
        BrokenInfo copy = parcel.createTypedArray(BrokenInfo.CREATOR)[0];
        parcel.recycle();

        assertEquals("boom", copy.getThrowable().getMessage());
        // The icon was never set, yet it comes back as -1 next to the fields that were set.
        assertEquals(-1, copy.getResDialogIcon());
        assertEquals(7, copy.getResDialogTitle());
        assertEquals(8, copy.getResDialogText());
        assertEquals(Boolean.TRUE, copy.getNeloEnable());
        assertEquals(Boolean.FALSE, copy.getNeloDebug());
        assertEquals(1024, copy.getMaxFileSize());
    }
}
