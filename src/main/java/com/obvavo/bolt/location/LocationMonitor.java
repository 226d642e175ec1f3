/*
 * Runs a service whose only job on each start is to start another service with the
 * LocationTracking start action through ObvaVoIntent and log the call; START_STICKY asks the
 * system to recreate it after it is killed.
 */
package com.obvavo.bolt.location;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.obvavo.bolt.util.ObvaVoIntent;

public class LocationMonitor extends Service
{
    public static final String LocationMonitorStartAction = "com.obvavo.bolt.location.LocationMonitor.Start";
    /**
     * Ready-made intent carrying the start action, for callers that start this service.
     */
    public static final Intent LocationMonitorStartIntent = new Intent(LocationMonitorStartAction);
    public static final String TAG = "LOCATION_MONITOR";

    public LocationMonitor()
    {
        super();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // The returned binder exposes no methods of its own.
        return new Binder();
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId)
    {
        super.onStartCommand(intent, flags, startId);

        this.startService(new ObvaVoIntent("com.obvavo.bolt.location.LocationTracking.Start", this));

        Log.i(TAG, "Location Monitor onStartCommand");

        return START_STICKY;
    }
}
