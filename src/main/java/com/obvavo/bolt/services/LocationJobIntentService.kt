/*
 * Runs queued background work that starts the location monitor service when the user has an access
 * token, and otherwise posts a notification asking the user to log in. Callers queue work through
 * the companion's enqueueWork, and JobIntentService then calls onHandleWork on a worker thread.
 * After either branch, the method checks battery optimization and may post a second notification.
 */
package com.obvavo.bolt.services

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.PowerManager
import android.support.v4.app.JobIntentService
import android.util.Log

import com.obvavo.bolt.controllers.UserController
import com.obvavo.bolt.util.DiskLogger
import com.obvavo.bolt.util.sendNotification
import com.obvavo.bolt.util.ObvaVoIntent

class LocationJobIntentService : JobIntentService()
{
    companion object
    {
        // Every enqueueWork call passes this single id, and JobIntentService expects one fixed job
        // id per service class.
        private var JOB_ID = 1
        private var TAG = "LOCATION_BOOT_RECEIVER"

        fun getJOB_ID(): Int
        {
            return JOB_ID
        }

        fun enqueueWork(context: Context, work: Intent)
        {
            JobIntentService.enqueueWork(context, LocationJobIntentService::class.java, getJOB_ID(), work)
        }
    }

    override fun onHandleWork(intent: Intent)
    {
        val token = UserController.getInstance().item?.accessToken

        Log.i(TAG, "Boot Receiver onHandleWork")
        DiskLogger.LogToDisk("Boot Receiver onHandleWork", Log.VERBOSE)

        // A null user item and a null token both take this branch.
        if (token == null)
        {
            sendNotification(applicationContext, "ObvaVo", "Log in to earn more rewards")
        } else
        {
            val locationServiceIntent = ObvaVoIntent("com.obvavo.bolt.location.LocationMonitor.Start", this)
            // From API 26 on, a background start must use startForegroundService, and the started
            // service must then call startForeground promptly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                startForegroundService(locationServiceIntent)
            } else
            {
                startService(locationServiceIntent)
            }
        }

        // This runs whether or not a token was found, so a logged-out user can receive both
        // notifications.
        if (checkBatteryOptimized())
        {
            sendNotification(applicationContext, "ObvaVo wants to find you new surveys!",
                "Please open the app and grant permission for it to run in the background. " +
                        "This will allow you to receive new surveys and help you earn rewards.")
        }
    }

    /**
     * Returns true only on API 23 and above when the package is not exempt from battery
     * optimization. Below API 23 it returns false, so no prompt is shown.
     */
    fun checkBatteryOptimized(): Boolean
    {
        val pm = applicationContext.getSystemService(Context.POWER_SERVICE) as PowerManager
        val packageName: String = applicationContext.packageName
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            return !pm.isIgnoringBatteryOptimizations(packageName)
        }
        return false
    }
}
