/*
 * Drives location reporting end to end under Robolectric, with location permissions granted and
 * the GPS provider enabled. LocationMonitor is started by hand, and the app's own service start
 * that it requests (LocationTracking) is built from that exact Intent. Its next start
 * (LocationFinder) is built the same way, so the order of nextStartedService calls follows the
 * order in which the services start one another. The test checks the two geofences stored in Realm
 * and feeds one simulated GPS fix. It then advances the main looper up to the acquisition limit
 * and expects the finder to stop, one record to be posted with the fix's coordinates and a device
 * uid, and tracking to stop itself.
 */
package com.obvavo.bolt.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.obvavo.bolt.AppTestCase;
import com.obvavo.bolt.location.LocationFinder;
import com.obvavo.bolt.location.LocationMonitor;
import com.obvavo.bolt.location.LocationTracking;
import com.obvavo.bolt.models.location.Data;
import com.obvavo.bolt.models.location.GeofenceItem;
import com.obvavo.bolt.util.ObvaVoIntent;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import io.realm.Realm;

/** LocationMonitor → LocationTracking → settings, geofences, a GPS fix within the timeout, posted. */
public class LocationTrackingTest extends AppTestCase {
    private Application app() {
        return (Application) context;
    }

    /** The next of the app's own services it asked to start (libraries start theirs too), waiting for server answers. */
    private Intent nextStartedService() throws InterruptedException {
        // A one-element array lets the lambda keep the intent it pulled, because a captured local
        // must be effectively final. Each poll removes one intent from the queue, so intents
        // started by libraries are skipped on the way.
        Intent[] next = {null};
        // Only an intent whose package equals the app's package ends the wait; anything else makes
        // waitFor poll again.
        waitFor(() -> (next[0] = shadowOf(app()).getNextStartedService()) != null && context.getPackageName().equals(next[0].getPackage()));
        return next[0];
    }

    private ServiceController<LocationTracking> startTracking() throws InterruptedException {
        // Both permissions and an enabled provider are set before any service is built, so the
        // services see them from their first start.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(context.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        Robolectric.buildService(LocationMonitor.class, new ObvaVoIntent(LocationMonitor.LocationMonitorStartAction, context))
                .create().startCommand(0, 1);
        Intent tracking = nextStartedService();
        assertEquals(LocationTracking.LocationTrackingStartAction, tracking.getAction());
        // Building the service from the Intent the monitor sent passes on whatever extras that
        // Intent carried.
        return Robolectric.buildService(LocationTracking.class, tracking).create().startCommand(0, 1);
    }

    private static Location fix(double lat, double lon, float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(accuracy);
        // A fixed timestamp makes every run feed the same fix.
        location.setTime(1700000000000L);
        return location;
    }

    @Test
    public void monitorPostsTheGpsFixAndStoresGeofences() throws Exception {
        signIn(ANN, ANN_PASSWORD);
        ServiceController<LocationTracking> tracking = startTracking();

        Intent finderStart = nextStartedService();
        assertEquals(LocationFinder.LocationFinderStartAction, finderStart.getAction());
        ServiceController<LocationFinder> finder = Robolectric.buildService(LocationFinder.class, finderStart).create().startCommand(0, 1);
        Realm realm = Realm.getDefaultInstance();
        // The geofences arrive from the server later, so the count is polled before any item is
        // read.
        waitFor(() -> realm.where(GeofenceItem.class).findAll().size() == 2);
        GeofenceItem first = realm.where(GeofenceItem.class).findAll().get(0);
        assertEquals(37.7749, first.getLat(), 1e-9);
        assertEquals(150f, first.getRad(), 0f);

        shadowOf(context.getSystemService(LocationManager.class)).simulateLocation(fix(52.3702, 4.8952, 12f));
        // The seed's MaximumTimeAcquiringLocation is 30 s: nothing is posted before it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        // getNextStoppedService gives null when no stop was requested, so the finder is still
        // running one second short of the limit.
        assertEquals(null, shadowOf(app()).getNextStoppedService());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The last second reaches the limit and the stop request appears; destroy() then runs the
        // finder's teardown as the system would.
        assertEquals(LocationFinder.LocationFinderStopAction, shadowOf(app()).getNextStoppedService().getAction());
        finder.destroy();

        waitFor(() -> !server.records().isEmpty());
        List<String> records = server.records();
        // One fix yields exactly one posted record.
        assertEquals(1, records.size());
        assertTrue(records.get(0), records.get(0).contains("\"latitude\":52.3702") && records.get(0).contains("\"longitude\":4.8952")
                && records.get(0).contains("\"device_uid\""));
        // Polled, because the self-stop comes only after the post.
        waitFor(() -> shadowOf(tracking.get()).isStoppedBySelf());
        assertEquals(0, realm.where(Data.class).findAll().size());
    }
}
