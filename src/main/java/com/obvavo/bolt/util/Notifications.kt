package com.obvavo.bolt.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import android.support.v4.app.NotificationCompat
import com.obvavo.bolt.R
import java.util.concurrent.atomic.AtomicInteger

private const val CHANNEL_ID = "obvavo_general"
private const val CHANNEL_NAME = "General"

// Each notification gets its own id, so a second one does not replace the first.
private val nextNotificationId = AtomicInteger(1)

/**
 * Posts a notification that opens the app when tapped. From API 26 on it goes through a channel,
 * created here on first use.
 */
fun sendNotification(context: Context, title: String, text: String) {
    val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        manager.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT))
    }

    val builder = NotificationCompat.Builder(context, CHANNEL_ID)
        .setSmallIcon(R.drawable.ic_survey)
        .setContentTitle(title)
        .setContentText(text)
        .setStyle(NotificationCompat.BigTextStyle().bigText(text))
        .setAutoCancel(true)

    val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)
    if (launchIntent != null) {
        builder.setContentIntent(
            PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_IMMUTABLE))
    }

    manager.notify(nextNotificationId.getAndIncrement(), builder.build())
}
