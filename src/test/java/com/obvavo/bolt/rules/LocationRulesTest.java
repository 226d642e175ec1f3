/*
 * Exercises LocationFinder's choice of a best fix, SettingsController's location timeout before
 * and after a settings fetch, and LocationTracking started by an intent under Robolectric. The
 * tracking tests find the services the tracker starts by draining the application's
 * started-service queue. They build a LocationFinder from that intent, feed it a simulated fix,
 * and stop the server so the post fails. LocationFinder.BestLocation is static and shared, so the
 * first test resets it between its two halves.
 */
package com.obvavo.bolt.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.obvavo.bolt.AppTestCase;
import com.obvavo.bolt.controllers.SettingsController;
import com.obvavo.bolt.location.LocationFinder;
import com.obvavo.bolt.location.LocationTracking;
import com.obvavo.bolt.models.location.Data;
import com.obvavo.bolt.util.ObvaVoIntent;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import io.realm.Realm;

/** The rules background location rests on: best fix, location timeout, and LocationTracking's other branches. */
public class LocationRulesTest extends AppTestCase {
    private static Location fix(Float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(52.37);
        location.setLongitude(4.89);
        // With null accuracy, the location is left without any accuracy set.
        if (accuracy != null) location.setAccuracy(accuracy);
        return location;
    }

    /**
     * getNextStartedService removes each intent it returns. The loop skips intents for other
     * packages and returns this app's next intent, or null once the queue is empty.
     */
    private Intent nextAppService() {
        Intent next;
        while ((next = shadowOf((Application) context).getNextStartedService()) != null && !context.getPackageName().equals(next.getPackage())) { }
        return next;
    }

    private ServiceController<LocationTracking> startTracking() {
        return Robolectric.buildService(LocationTracking.class,
                new ObvaVoIntent(LocationTracking.LocationTrackingStartAction, context)).create().startCommand(0, 1);
    }

    @Test
    public void firstFixIsTakenBetterAccuracyReplacesNoAccuracyNeverCompares() {
        LocationFinder finder = new LocationFinder();
        Location noAccuracy = fix(null);
        finder.onLocationChanged(noAccuracy);
        assertSame(noAccuracy, LocationFinder.BestLocation);
        finder.onLocationChanged(fix(5f));
        // A first fix is taken even without accuracy, and a best fix without accuracy is never
        // replaced, even by a 5 m fix.
        assertSame(noAccuracy, LocationFinder.BestLocation);

        // The static is cleared so the second half starts with no best fix.
        LocationFinder.BestLocation = null;
        Location twenty = fix(20f);
        finder.onLocationChanged(twenty);
        finder.onLocationChanged(fix(30f));
        finder.onLocationChanged(fix(null));
        // A worse fix (30 m) and a fix without accuracy both leave the 20 m fix in place.
        assertSame(twenty, LocationFinder.BestLocation);
        Location eight = fix(8f);
        finder.onLocationChanged(eight);
        // A more accurate fix (8 m) replaces the 20 m one.
        assertSame(eight, LocationFinder.BestLocation);
    }

    @Test
    public void locationTimeoutIsTwentyUntilSettingsGiveOne() throws Exception {
        SettingsController settings = SettingsController.Companion.getInstance();
        assertEquals(20, settings.getLocationTimeout());

        boolean[] done = {false};
        settings.updateFromApi(s -> { done[0] = true; return kotlin.Unit.INSTANCE; },
                s -> { throw new AssertionError("settings refused"); });
        waitFor(() -> done[0]);
        // The fetched settings replace the default of 20 with 30.
        assertEquals(30, settings.getLocationTimeout());
    }

    @Test
    public void trackingStopsAtOnceWithoutUser() {
        ServiceController<LocationTracking> tracking = startTracking();

        // With no signed-in user, tracking stops itself at once and starts no other service of
        // this app.
        assertTrue(shadowOf(tracking.get()).isStoppedBySelf());
        assertEquals(null, nextAppService());
    }

    @Test
    public void refusedPostKeepsTheStoredFix() throws Exception {
        signIn(ANN, ANN_PASSWORD);
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Permissions and an enabled GPS provider let tracking go on to start the finder service.
        shadowOf(context.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ServiceController<LocationTracking> tracking = startTracking();
        Intent[] finderStart = {null};
        waitFor(() -> (finderStart[0] = nextAppService()) != null);
        Robolectric.buildService(LocationFinder.class, finderStart[0]).create().startCommand(0, 1);
        shadowOf(context.getSystemService(LocationManager.class)).simulateLocation(fix(12f));

        server.stop();
        // Advances the main looper's clock 30 s so the services' delayed work runs with the server
        // down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitFor(() -> shadowOf(tracking.get()).isStoppedBySelf());

        // The fix stays stored as one Data row in Realm, and the server recorded nothing.
        assertEquals(1, Realm.getDefaultInstance().where(Data.class).findAll().size());
        assertTrue(server.records().isEmpty());
    }
}
