package com.obvavo.bolt.location;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.BatteryManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obvavo.bolt.controllers.SettingsController;
import com.obvavo.bolt.controllers.UserController;
import com.obvavo.bolt.models.User;
import com.obvavo.bolt.models.location.ApiRecord;
import com.obvavo.bolt.models.location.Data;
import com.obvavo.bolt.models.location.DeviceData;
import com.obvavo.bolt.models.location.Record;
import com.obvavo.bolt.util.ObvaVoIntent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;
import kotlin.Unit;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One tracking run: refreshes the settings (and with them the geofences), lets LocationFinder
 * gather fixes for the settings' timeout, stores the best fix as a Data row, posts every stored
 * row, then stops LocationFinder and itself.
 */
public class LocationTracking extends Service
{
    public static final String LocationTrackingStartAction = "com.obvavo.bolt.location.LocationTracking.Start";
    public static final String TAG = "LOCATION_TRACKING";

    /**
     * True from the start of a run until it ends, so repeated start commands do not overlap runs.
     * While it is true no other run stores rows, which lets a successful post clear all of them.
     */
    private static boolean isTracking = false;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public LocationTracking()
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
        super.onStartCommand(intent, flags, startId);

        // UserLoggedIn is nullable on the Kotlin side; only true counts.
        if (!Boolean.TRUE.equals(UserController.Companion.getInstance().UserLoggedIn()))
        {
            Log.i(TAG, "No signed-in user, not tracking");
            if (!isTracking)
            {
                stopSelf();
            }
            return START_NOT_STICKY;
        }

        if (isTracking)
        {
            return START_NOT_STICKY;
        }
        isTracking = true;

        // Either way the run goes on: on failure getLocationTimeout still has the cached or default value.
        SettingsController.Companion.getInstance().updateFromApi(
                settings -> {
                    startFinding();
                    return Unit.INSTANCE;
                },
                settings -> {
                    Log.w(TAG, "Settings refresh failed, using the stored location timeout");
                    startFinding();
                    return Unit.INSTANCE;
                });

        return START_NOT_STICKY;
    }

    private void startFinding()
    {
        this.startService(new ObvaVoIntent(LocationFinder.LocationFinderStartAction, this));

        long timeoutMs = SettingsController.Companion.getInstance().getLocationTimeout() * 1000L;
        handler.postDelayed(this::finishFinding, timeoutMs);
    }

    private void finishFinding()
    {
        Location location = LocationFinder.BestLocation;

        // stopService runs LocationFinder's onDestroy, which removes its location updates.
        this.stopService(new ObvaVoIntent(LocationFinder.LocationFinderStopAction, this));

        // The user may have signed out during the timeout.
        User user = UserController.Companion.getInstance().getItem();
        if (user == null || user.getAccessToken() == null)
        {
            stopTracking();
            return;
        }

        if (location != null)
        {
            storeLocation(location, user.getDeviceUid());
        }
        else
        {
            Log.i(TAG, "No location found within the timeout");
        }

        postStoredRecords(user);
    }

    private void storeLocation(Location location, String deviceUid)
    {
        Data data = new Data();
        data.setUid(deviceUid);
        data.setLatitude(location.getLatitude());
        data.setLongitude(location.getLongitude());
        data.setAccuracy(location.getAccuracy());
        data.setAltitude(location.getAltitude());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && location.hasVerticalAccuracy())
        {
            data.setAltitudeAccuracy(location.getVerticalAccuracyMeters());
        }
        data.setSpeed(location.getSpeed());
        data.setHeading(location.getBearing());
        data.setTimestampMs(location.getTime());
        data.setBatteryLevel(getBatteryLevel());

        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.copyToRealm(data);
        realm.commitTransaction();
    }

    /**
     * Battery charge as a fraction from 0 to 1, read from the sticky ACTION_BATTERY_CHANGED
     * broadcast; -1 when it is not available.
     */
    private double getBatteryLevel()
    {
        Intent battery = this.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null)
        {
            return -1;
        }

        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (level < 0 || scale <= 0)
        {
            return -1;
        }

        return (double) level / scale;
    }

    /**
     * Posts every stored Data row as one ApiRecord. Rows stay stored until the server accepts
     * them, so a failed post is retried on the next run.
     */
    private void postStoredRecords(User user)
    {
        Realm realm = Realm.getDefaultInstance();
        List<Data> stored = realm.copyFromRealm(realm.where(Data.class).findAll());
        if (stored.isEmpty())
        {
            stopTracking();
            return;
        }

        List<Record> records = new ArrayList<>();
        for (Data data : stored)
        {
            Record record = new Record();
            record.setData(data);
            records.add(record);
        }

        ApiRecord apiRecord = new ApiRecord();
        apiRecord.setDeviceData(getDeviceData(user.getDeviceUid()));
        apiRecord.setRecords(records);

        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        String payload;
        try
        {
            // The d field is declared encoded=true, so it is URL-encoded here.
            payload = URLEncoder.encode(gson.toJson(apiRecord), "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            Log.e(TAG, "Failed to encode location records", e);
            stopTracking();
            return;
        }

        SettingsController.Companion.getInstance().getClient()
                .postApiRecords(payload, user.getAccessToken(), user.getDeviceUid())
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response)
                    {
                        if (response.isSuccessful())
                        {
                            // isTracking kept other runs from storing rows since the read above,
                            // so every stored row is one that was just posted.
                            Realm realm = Realm.getDefaultInstance();
                            realm.beginTransaction();
                            realm.delete(Data.class);
                            realm.commitTransaction();
                        }
                        else
                        {
                            Log.e(TAG, "Posting location records failed: " + response.code());
                        }
                        stopTracking();
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t)
                    {
                        Log.e(TAG, "Posting location records failed", t);
                        stopTracking();
                    }
                });
    }

    private DeviceData getDeviceData(String deviceUid)
    {
        DeviceData deviceData = new DeviceData();
        deviceData.setDeviceOsName("Android");
        deviceData.setDeviceOsVersion(Build.VERSION.RELEASE);
        deviceData.setDeviceModel(Build.MODEL);
        deviceData.setDeviceUid(deviceUid);
        deviceData.setDevicePlatform("Android");
        try
        {
            deviceData.setAppVersion(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Log.e(TAG, "Failed to read the app version", e);
        }
        return deviceData;
    }

    private void stopTracking()
    {
        isTracking = false;
        stopSelf();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // A run cut short by the system must not block the next one.
        handler.removeCallbacksAndMessages(null);
        isTracking = false;
    }
}
