package com.obvavo.bolt.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Hands the boot broadcast to LocationJobIntentService, which notifies or starts location
 * monitoring.
 */
class LocationBootReceiver : BroadcastReceiver()
{
    override fun onReceive(context: Context, intent: Intent)
    {
        if (intent.action == Intent.ACTION_BOOT_COMPLETED)
        {
            LocationJobIntentService.enqueueWork(context, intent)
        }
    }
}
