/*
 * Runs as an Android service that keeps the most accurate GPS fix it has seen in the static
 * BestLocation. Each start returns early if the GPS provider is off. Otherwise it clears
 * BestLocation, seeds it asynchronously from the fused provider's last known location, and
 * registers this object for GPS updates once, guarded by the static isRunning flag. Every fix
 * passes through onLocationChanged, which keeps the one with the smaller accuracy radius.
 * onDestroy unregisters and clears the flag; removing the task starts a service with
 * LocationMonitor's start action.
 */
package com.obvavo.bolt.location;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.obvavo.bolt.util.ObvaVoIntent;

public class LocationFinder extends Service implements LocationListener
{
    /**
     * Shared across the app; null from each start until the first fix arrives.
     */
    public static Location BestLocation;
    public static final String BestProvider = LocationManager.GPS_PROVIDER;
    public static final Criteria LocationCriteria = new Criteria();
    public static final String LocationFinderStartAction = "com.obvavo.bolt.location.LocationFinder.Start";
    public static final String LocationFinderStopAction = "com.obvavo.bolt.location.LocationFinder.Stop";

    /**
     * Static, so it spans service instances; it becomes true only once updates are actually
     * registered.
     */
    private static boolean isRunning = false;

    private static LocationFinder _Instance;


    /**
     * This will get this classes location manager
     * @param context
     * @return LocationManager
     */
    public static LocationManager GetLocationManager(Context context)
    {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * This will get the instance of the location finder
     * @return LocationFinder
     */
    private static LocationFinder getInstance()
    {
        // Creates the object with the plain constructor on first call and returns the same one
        // afterwards.
        if(_Instance == null)
        {
            _Instance = new LocationFinder();
        }

        return _Instance;
    }

    /**
     * Configures the shared criteria for fine accuracy at high power.
     */
    static
    {
        LocationCriteria.setAccuracy(Criteria.ACCURACY_FINE);
        LocationCriteria.setPowerRequirement(Criteria.POWER_HIGH);
    }

    public LocationFinder()
    {
        super();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return new Binder();
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId)
    {
        // If GPS is off, nothing is reset or registered, and START_NOT_STICKY keeps the system
        // from recreating the service.
        boolean hasGps = GetLocationManager(this).isProviderEnabled( LocationManager.GPS_PROVIDER );

        if (!hasGps)
        {
            return START_NOT_STICKY;
        }

        // Cleared so the first fix after this start is accepted without comparison.
        LocationFinder.BestLocation = null;

        // The fused lookup is asynchronous; its result joins the same comparison as live updates.
        this.getLastLocation();

        super.onStartCommand(intent, flags, startId);

        // Checked again inside the lock so two starts cannot both register. A 0 ms interval and 0
        // m distance ask for every update the provider produces.
        if(!isRunning)
        {
            synchronized (this)
            {
                if (!isRunning)
                {
                    // Both fine and coarse permission are required. If either is missing, nothing
                    // registers and isRunning stays false, so a later start tries again.
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                            ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                    {
                        LocationManager locationManager = LocationFinder.GetLocationManager(this.getApplicationContext());
                        locationManager.requestLocationUpdates(LocationFinder.BestProvider, 0, 0, this);

                        isRunning = true;
                    }
                }
            }
        }

        return START_NOT_STICKY;
    }

    private void getLastLocation()
    {
        FusedLocationProviderClient lastLocationClient = LocationServices.getFusedLocationProviderClient(this);

        Task<Location> task = lastLocationClient.getLastLocation();

        task.addOnSuccessListener(new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location result) {
                // A null result means no cached location exists, so nothing is recorded.
                if (result != null) {
                    onLocationChanged(result);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {

                // Log the error
                Log.d("MapDemoActivity", "Error trying to get last GPS location");
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        LocationFinder.getInstance();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        LocationManager locationManager = GetLocationManager(this.getApplicationContext());
        // Unregisters this listener so GPS updates stop with the service.
        locationManager.removeUpdates(this);

        synchronized (this)
        {
            isRunning = false;
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent)
    {
        super.onTaskRemoved(rootIntent);

        // Swiping the app away starts a service with LocationMonitor's start action, built through
        // ObvaVoIntent.
        this.startService(new ObvaVoIntent(LocationMonitor.LocationMonitorStartAction, this));
    }

    @Override
    public void onLocationChanged(Location location)
    {
        if(BestLocation == null)
        {
            BestLocation = location;

            return;
        }

        // Fixes are compared only when both carry an accuracy; otherwise the current best is kept.
        if (!BestLocation.hasAccuracy() || !location.hasAccuracy())
        {
            return;
        }

        // Accuracy is a radius in metres, so smaller wins: with a best of 25 m, a new 10 m fix
        // replaces it and a 40 m fix is ignored.
        if(BestLocation.getAccuracy() > location.getAccuracy())
        {
            BestLocation = location;
        }
    }

    /**
     * Provider enable, disable and status events are ignored; only fixes matter here.
     */
    @Override
    public void onProviderDisabled(String provider)
    {
    }

    @Override
    public void onProviderEnabled(String provider)
    {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras)
    {
    }

}
