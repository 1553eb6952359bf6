/*
 * Builds and posts an error notification that opens MainActivity when tapped, with the app's round
 * launcher icon as its large icon. All work runs in a GlobalScope coroutine that fills in the
 * helper's shared builder, builds the notification and then posts it from a separate
 * Main-dispatcher coroutine.
 */
package ru.talveria.overseer.ui.notifications

import android.app.PendingIntent
import app.notification.NotificationHelper
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import androidx.core.app.NotificationCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import ru.talveria.overseer.MainActivity
import ru.talveria.overseer.R

internal fun NotificationHelper.updatedError(
    title: String,
    text: String,
    infoText: String,
) {
    GlobalScope.launch {
        val activityIntent = Intent(context, MainActivity::class.java)

        // Request code 0 with FLAG_UPDATE_CURRENT reuses any matching PendingIntent and updates it
        // rather than creating another.
        @Suppress("DEPRECATION")
        val launchActivityIntent = PendingIntent.getActivity(
            context,
            0,
            activityIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )

        builder.setSmallIcon(R.drawable.ic_eye)
        // The non-null assertion throws if the icon resource cannot be loaded.
        val iconDrawable = context.getDrawable(R.mipmap.ic_launcher_round)!!
        val iconWidth = iconDrawable.intrinsicWidth
        val iconHeight = iconDrawable.intrinsicHeight

        val iconBitmap = if (iconDrawable is BitmapDrawable) {
            if (
                iconWidth != iconDrawable.intrinsicWidth
                || iconHeight != iconDrawable.intrinsicHeight
            ) {
                Bitmap.createScaledBitmap(iconDrawable.bitmap, iconWidth, iconHeight, true)
            } else {
                iconDrawable.bitmap
            }
        } else {
            // setBounds changes the drawable itself, so its bounds are saved here and restored
            // after drawing into the bitmap.
            val oldLeft = iconDrawable.bounds.left
            val oldTop = iconDrawable.bounds.top
            val oldRight = iconDrawable.bounds.right
            val oldBottom = iconDrawable.bounds.bottom
            // createBitmap throws if the intrinsic size is zero or negative.
            val bitmap = Bitmap.createBitmap(iconWidth, iconHeight, Bitmap.Config.ARGB_8888)
            iconDrawable.setBounds(0, 0, iconWidth, iconHeight)
            iconDrawable.draw(Canvas(bitmap))
            iconDrawable.setBounds(oldLeft, oldTop, oldRight, oldBottom)

            bitmap
        }


        // BigTextStyle shows the whole text when expanded, and auto-cancel dismisses the
        // notification on tap.
        builder
            .setLargeIcon(iconBitmap)
            .setContentTitle(title)
            .setContentText(text)
            .setSubText(infoText)
            .setStyle(NotificationCompat.BigTextStyle().bigText(text))
            .setContentIntent(launchActivityIntent)
            .setAutoCancel(true)

        val notification = builder.build()

        // The notification itself is posted from the main thread
        GlobalScope.launch(Dispatchers.Main) {
            // A fixed id makes each new error replace the previous one, and a null manager posts
            // nothing.
            notificationManager?.notify(1235494432, notification)
        }
    }
}
